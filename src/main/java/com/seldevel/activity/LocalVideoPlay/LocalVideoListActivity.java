/*
 * Shows either unfinished download tasks or cached video files in a swipeable list, chosen by the
 * "flag" intent extra. Flag 0 lists URLs stored in preferences as unfinished, and flags 1 and 2
 * list files in two course folders under the downloader's default save root. initFiles rebuilds
 * fileList, and every view update goes through mHandler, which hands the adapter either the whole
 * list or one row index. Download progress arrives as DownloadEvent through EventBus; it rewrites
 * the matching beans and posts a refresh, and a completion triggers a full rescan with a new
 * adapter. Edit mode swaps swipe deletion for checkbox selection, and both delete routes end in
 * deleteFilesOrTask.
 */
package com.seldevel.activity.LocalVideoPlay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.seldevel.R;
import com.seldevel.activity.LocalVideoPlay.adapter.LocalVideoListRVAdapter;
import com.seldevel.activity.accountant.VideoPlayerActivity;
import com.seldevel.MyApplication;
import com.seldevel.BaseActivity;
import com.seldevel.enumclass.DownloadState;
import com.seldevel.event.DownloadEvent;
import com.seldevel.listener.OnItemClickListener;
import com.seldevel.utils.DownloadManager;
import com.seldevel.utils.NetWorkUtils;
import com.seldevel.utils.SPUtils;
import com.seldevel.utils.Utils;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地视频列表页面
 *
 */
public class LocalVideoListActivity extends BaseActivity {
    private Context mContext = this;//Activity对象
    private SwipeMenuRecyclerView recyclerView_videoList;//RecyclerView列表组件
    private LocalVideoListRVAdapter localVideoListRVAdapter;//RecyclerView列表适配器
    private ImageView imageView_back;//返回图片组件
    private TextView textView_title;//标题文本组件
    private TextView textView_selectAll;//全选文本组件
    private TextView textView_delete;//删除文本组件
    private TextView textView_right;//编辑文本组件
    private LinearLayout LinearLayout_edit;//编辑组件
    private SwipeMenuCreator swipeMenuCreator;//列表项滑动创建菜单对象
    private SwipeMenuItem deleteItem;//列表项删除对象
    /**
     * initFiles clears and refills this same instance instead of assigning a new list, and the
     * handler passes it to the adapter on each refresh.
     */
    private List<LocalVideoBean> fileList = new ArrayList<LocalVideoBean>();//本地视频列表
    /**
     * These message codes must stay distinct.
     */
    private final int ALL_DATA_REFRESH = 0;//表示"设置所有列表项刷新"的标志
    private final int POTITON_DATA_REFRESH = 1;//表示"设置第index项列表项刷新"的标志
    private final int COMPLETE_DATA_REFRESH = 2;//表示"下载完成后列表刷新"的标志
    private final int PAUSE_DATA_REFRESH = 3;//表示"暂停后列表刷新"的标志
    private final int PENDING_DATA_REFRESH = 4;//表示"等待下载（"加入队列"）列表刷新"的标志
    private final int EDIT_MODEL_REFRESH = 5;//表示"编辑模式改变"的标志
    private SPUtils spUtils;
    private AlertDialog.Builder mAlertDialogBuilder;//显示AlertDialog对象
    private android.support.v7.app.AlertDialog alertDialog;

    /**
     * 子线程（非UI线程）发起的请求:
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages sent with sendEmptyMessage carry an empty Bundle, so only the index-based
            // cases read it; -1 is the fallback when no index was put.
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case ALL_DATA_REFRESH:
                    localVideoListRVAdapter.setList(fileList);
                    break;
                case PENDING_DATA_REFRESH://等待下载（"加入队列"）列表刷新标志
                    // Pending, progress and pause messages all redraw just the row at the given
                    // index; they differ only in the type that onVideoDownLoadEvent already wrote
                    // to that bean.
                    localVideoListRVAdapter.setList(fileList, bundle.getInt("index", -1));
                    break;
                case POTITON_DATA_REFRESH://指定列表项刷新标志
                    localVideoListRVAdapter.setList(fileList, bundle.getInt("index", -1));
                    break;
                case COMPLETE_DATA_REFRESH://所有列表刷新标志
                    // The rebuild replaces the adapter, so edit mode and the listeners
                    // must be set again on the new instance.
                    initFiles(flag);
                    localVideoListRVAdapter = new LocalVideoListRVAdapter(mContext, fileList);
                    recyclerView_videoList.setAdapter(localVideoListRVAdapter);
                    localVideoListRVAdapter.setIsEditModel(isEdit);
                    localVideoListRVAdapter.setDownloadClickListener(downloadClickListener);
                    localVideoListRVAdapter.setOnItemClickListener(onItemClickListener);
                    localVideoListRVAdapter.setOnLongClickListener(onLongClickListener);
                    // When the rescan leaves nothing, the selection bar is hidden and edit mode is
                    // left, so an empty list is not shown in edit mode.
                    if (fileList != null && fileList.size() == 0) {
                        isSelectAll = false;
                        LinearLayout_edit.setVisibility(View.GONE);
                        textView_right.setText("编辑");
                        if (isEdit) {
                            initEditModel();
                        }
                    }
                    break;
                case PAUSE_DATA_REFRESH:
                    localVideoListRVAdapter.setList(fileList, bundle.getInt("index", -1));
                    break;
                case EDIT_MODEL_REFRESH:
                    // Setting the adapter again rebinds every row, so rows already on screen pick
                    // up the new edit mode.
                    recyclerView_videoList.setAdapter(localVideoListRVAdapter);
                    localVideoListRVAdapter.setIsEditModel(bundle.getBoolean("isEdit", false));
                    break;
            }
        }
    };

    /**
     * Stays -1 when the intent has no "flag" extra; initData then loads nothing, and onRestart's
     * initFiles(-1) only clears the list.
     */
    private int flag = -1;
    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);  //把此activity加入到application的List集合中
        // Matched by the unregister in onDestroy; onVideoDownLoadEvent receives events only while
        // this registration is active.
        EventBus.getDefault().register(this);   //注册到事件主线上
        setContentView(R.layout.activity_local_video_list);
    }

    @Override
    public void initView() {

        // One menu item instance is shared by every row's right menu; initEditModel removes or
        // adds this same object to switch swipe deletion off and on.
        deleteItem = new SwipeMenuItem(mContext)
                .setBackgroundDrawable(R.color.red)
                .setImage(R.drawable.delete)
                .setWidth(Utils.dip2px(mContext, 50.0F))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //List列表项滑动菜单项创建
        swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                swipeRightMenu.addMenuItem(deleteItem);// 添加删除按钮
            }
        };
        //底部选中组件
        LinearLayout_edit = (LinearLayout) findViewById(R.id.LinearLayout_edit);
        //标题文本组件
        textView_title = (TextView) findViewById(R.id.textView_title);
        //全选文本组件
        textView_selectAll = (TextView) findViewById(R.id.textView_selectAll);
        //删除文本组件
        textView_delete = (TextView) findViewById(R.id.textView_delete);
        //编辑文本组件
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setVisibility(View.VISIBLE);
        //返回组件
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        //视频RecyclerView列表组件
        recyclerView_videoList = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView_videoList);
        //初始化Adapter
        recyclerView_videoList.setSwipeMenuCreator(swipeMenuCreator);
        // The adapter starts with the still-empty fileList; rows appear once initData fills the
        // list and posts ALL_DATA_REFRESH.
        localVideoListRVAdapter = new LocalVideoListRVAdapter(mContext, fileList);
        recyclerView_videoList.setLayoutManager(new LinearLayoutManager(this));
        //设置具有固定大小的组件
        recyclerView_videoList.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView_videoList.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView_videoList.setAdapter(localVideoListRVAdapter);
    }

    @Override
    public void inEvent() {
        // widgetClick handles these four view ids.
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
        textView_delete.setOnClickListener(this);
        textView_selectAll.setOnClickListener(this);
        //rv每个item的删除滑动菜单项的监听事件
        recyclerView_videoList.setSwipeMenuItemClickListener(onSwipeMenuItemClickListener);
        //播放视频
        localVideoListRVAdapter.setOnItemClickListener(onItemClickListener);
        //rv每个item的长按事件的监听事件
        localVideoListRVAdapter.setOnLongClickListener(onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isEdit) {
                    Toast.makeText(mContext, "请使用左滑进行删除!", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });
        //下载监听事件
        localVideoListRVAdapter.setDownloadClickListener(downloadClickListener);
    }

    @Override
    public void initData() {
        spUtils = new SPUtils(MyApplication.getInstance());
        textView_title.setText("本地缓存视频");
        textView_right.setText("编辑");
        // The selection snapshot is cleared so that initFiles restores no select flags left over
        // from an earlier visit.
        MyApplication.fileList.clear();
        // 0 selects unfinished downloads, while 1 and 2 select the two finished-video folders;
        // each of these values also gets its own title below.
        flag = getIntent().getIntExtra("flag", -1);
        if (flag != -1) {
            initFiles(flag);
            mHandler.sendEmptyMessage(ALL_DATA_REFRESH);
        }
        if (flag == 0) {
            textView_title.setText("正在缓存");
        }
        if (flag == 1) {
            textView_title.setText("初级会计实务");
        }
        if (flag == 2) {
            textView_title.setText("初级经济法基础");
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.textView_selectAll://全选操作
                // Passing the current state makes selectAll toggle: when every row is selected it
                // clears them all, otherwise it selects them all.
                selectAll(isSelectAll);
                break;
            case R.id.textView_delete://删除操作
                // Snapshots the current beans with their select flags; each successful delete
                // rescans through initFiles, which copies select flags back from this snapshot by
                // URL or file name, so the remaining selections survive.
                MyApplication.fileList.clear();
                MyApplication.fileList.addAll(fileList);
                //每删除一项后列表会重新加载，所以从头开始查找选中项
                int i = 0;
                while (i < fileList.size()) {
                    if (fileList.get(i).isSelect()) {
                        LocalVideoBean selected = fileList.get(i);
                        deleteFilesOrTask(i);
                        // A failed or skipped delete leaves the same bean (compared by reference)
                        // at i, so the scan moves on. A successful delete rebuilds the list with
                        // new beans, so the scan restarts at 0. Example: rows A (selected), B, C
                        // (selected). A is deleted and the list becomes B, C with C still
                        // selected; the restart finds C at 1 and deletes it, and the next pass
                        // finds nothing.
                        if (i < fileList.size() && fileList.get(i) == selected) {
                            i++;
                        } else {
                            i = 0;
                        }
                        continue;
                    }
                    i++;
                }
                // Once every row is gone, edit mode is left the same way COMPLETE_DATA_REFRESH
                // leaves it.
                if (fileList != null && fileList.size() == 0) {
                    isSelectAll = false;
                    LinearLayout_edit.setVisibility(View.GONE);
                    textView_right.setText("编辑");
                    if (isEdit) {
                        initEditModel();
                    }
                }
                break;
            case R.id.imageView_back://返回
                finish();
                break;
            case R.id.textView_right://编辑模式按钮
                //切换编辑状态;编辑状态下可对RecyclerView列表对象进行删除操作
                if (fileList != null && fileList.size() == 0) {
                    Toast.makeText(mContext, "当前列表为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                initEditModel();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rescans so that files or task states that changed while the activity was stopped are
        // shown.
        initFiles(flag);
        if (localVideoListRVAdapter != null) {
            mHandler.sendEmptyMessage(ALL_DATA_REFRESH);
        }
    }

    /**
     * True only when every row is selected; the select-all button text follows this flag.
     */
    private boolean isSelectAll = false;//是否全选标志
    private boolean isEdit = false;//是否能进行编辑操作标志
    private View.OnLongClickListener onLongClickListener;//列表项长按监听

    /**************************************--自定义方法--**************************************/
    private void initEditModel() {
        // Entering edit mode removes the shared delete item from newly created swipe menus, clears
        // every selection and shows the bottom bar. Leaving adds the item back and hides the bar.
        // Both branches post EDIT_MODEL_REFRESH so the adapter learns the mode through the
        // handler.
        if (!isEdit) {//进入编辑状态
            isEdit = true;//可对选项进行编辑操作
            recyclerView_videoList.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                    swipeRightMenu.removeMenuItem(deleteItem);// 删除删除按钮
                }
            });
            textView_right.setText("取消");
            // true means "all currently selected", so every row is deselected and the button shows
            // its select-all text; edit mode therefore always starts with nothing selected.
            selectAll(true);
            LinearLayout_edit.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEdit", isEdit);
            Message msg = new Message();
            msg.setData(bundle);
            // The handler re-sets the adapter and then passes on the new mode.
            msg.what = EDIT_MODEL_REFRESH;
            mHandler.sendMessage(msg);
        } else {
            isEdit = false;
            recyclerView_videoList.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

                    swipeRightMenu.addMenuItem(deleteItem);// 添加删除按钮
                }
            });
            textView_right.setText("编辑");
            LinearLayout_edit.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEdit", isEdit);
            Message msg = new Message();
            msg.setData(bundle);
            msg.what = EDIT_MODEL_REFRESH;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 全选按钮
     */
    private void selectAll(boolean isSelectAll) {
        // The parameter is the state before the toggle. true clears every row and sets the field
        // to false, while false selects every row and sets the field to true. The parameter
        // shadows the field, so this.isSelectAll is the value written.
        if (isSelectAll) {
            this.isSelectAll = false;
            textView_selectAll.setText("全选");
        } else {
            this.isSelectAll = true;
            textView_selectAll.setText("取消全选");
        }
        for (LocalVideoBean localVideoBean : fileList) {
            localVideoBean.setSelect(this.isSelectAll);
        }
        mHandler.sendEmptyMessage(ALL_DATA_REFRESH);
    }

    /**
     * 判断是否是全选状态
     *
     * @return
     */
    private boolean isSelectAllState() {
        // Counts the selected rows and compares the count with the size; an empty list gives 0 ==
        // 0 and so reports all selected.
        int count = 0;
        for (LocalVideoBean localVideoBean : fileList) {
            if (localVideoBean.isSelect())
                count++;
        }
        if (fileList != null && count == fileList.size()) {
            return true;
        }
        return false;
    }


    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The bean read from the row's tag decides the new state, while the flag is written
            // through fileList at position; both must refer to the same entry.
            LocalVideoBean localVideoBean = (LocalVideoBean) view.getTag();
            if (isEdit) {
                if (localVideoBean.isSelect()) {
                    fileList.get(position).setSelect(false);
                } else {
                    fileList.get(position).setSelect(true);
                }
                // After each toggle the select-all button is synced with whether every row is now
                // selected.
                if (isSelectAllState()) {
                    isSelectAll = true;
                    textView_selectAll.setText("取消全选");
                } else {
                    isSelectAll = false;
                    textView_selectAll.setText("全选");
                }
                mHandler.sendEmptyMessage(ALL_DATA_REFRESH);
            } else {
                // Outside edit mode only finished files (type 0) open the player, which receives
                // the File and a fromTag of 1; task rows do nothing when tapped.
                if (localVideoBean.type == 0) {
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("fromTag", 1);
                    intent.putExtra("video", localVideoBean.file);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 质询用户是否于移动或者无网络环境中接续开始缓存
     */
    private void showDownloadAlert(final String url) {
        // A new dialog is built on each call. Only the positive button starts a download; the
        // negative button and a cancel just close the dialog.
        mAlertDialogBuilder = new AlertDialog.Builder(mContext);
        mAlertDialogBuilder.setIcon(R.drawable.warn);
        mAlertDialogBuilder.setTitle("警告");
        mAlertDialogBuilder.setMessage("现在处于移动网络或没有网络连接环境中！是否继续缓冲？");
        mAlertDialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String playPath = url;
                String fileName = Utils.getFileName(playPath);
                // An empty name from Utils.getFileName means the URL yields no usable file name,
                // so nothing is queued.
                if (!"".equals(fileName)) {//截取文件名称有效
                    // The wifi-only flag is cleared only around the startDownload calls in this
                    // branch and is set back to true right after.
                    MyApplication.useWifiOnly = false;//不接受仅wifi下载
                    //选取不同的路径保存视频
                    if (playPath.contains("cjjjfjc")) {
                        DownloadManager.getImpl().startDownload(playPath, FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + "cjjjfjc" + File.separator + fileName);
                    }
                    if (playPath.contains("cjkjsw")) {
                        DownloadManager.getImpl().startDownload(playPath, FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + "cjkjsw" + File.separator + fileName);
                    }
                    MyApplication.useWifiOnly = true;//重置为仅wifi下载
                } else {
                    Toast.makeText(mContext, "加入队列失败!", Toast.LENGTH_SHORT).show();
                }
            }
        }); //监听确定
        mAlertDialogBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });//监听取消
        mAlertDialogBuilder.setCancelable(true);
        alertDialog = mAlertDialogBuilder.create();
        alertDialog.show();
    }

    //下载监听事件
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("downloadClickListener", "downloadClickListener");
            // The clicked view's tag holds the row index as an Integer, which picks the bean from
            // fileList.
            LocalVideoBean localVideoBean = fileList.get((Integer) v.getTag());
            String playPath = localVideoBean.url;
            String fileName = Utils.getFileName(playPath);
            // Rows not yet started (-2) and paused rows (-1) start or resume a download. Off wifi
            // the user confirms through showDownloadAlert first; on wifi the download is queued
            // directly, with the same subfolder choice the dialog uses.
            if (localVideoBean.type == -2 || localVideoBean.type == -1) {
                if (!NetWorkUtils.isWifiConnected(mContext)) {//当前处于移动网络或没有网络连接的环境中
                    showDownloadAlert(localVideoBean.url);
                } else {//处于WIFI环境中,直接加入队列，开始缓冲
                    if (!"".equals(fileName)) {//截取文件名称有效
                        //选取不同的路径保存视频
                        if (playPath.contains("cjjjfjc")) {
                            DownloadManager.getImpl().startDownload(playPath, FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + "cjjjfjc" + File.separator + fileName);
                        }
                        if (playPath.contains("cjkjsw")) {
                            DownloadManager.getImpl().startDownload(playPath, FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + "cjkjsw" + File.separator + fileName);
                        }
                    } else {
                        Toast.makeText(mContext, "加入队列失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            /**暂停某任务*/
            if (localVideoBean.type == 1) {
                // A running task (type 1) is paused by the download id that progress events stored
                // on the bean.
                FileDownloader.getImpl().pause(localVideoBean.getDownloadId());
            }
            /**暂停队列中的某任务*/
            if (localVideoBean.type == -3) {
                // A queued row built by initFiles carries no stored id, so the id is derived from
                // the URL and its video path, the same pair initFiles uses for its pending check.
                int id = FileDownloadUtils.generateId(playPath, Utils.getVideoFilePath(fileName));
                FileDownloader.getImpl().pause(id);
            }
        }
    };


    /**
     * ItemView右滑到底部的删除菜单项监听
     */
    private OnSwipeMenuItemClickListener onSwipeMenuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu is closed before the delete so that the row does not stay open while the
            // list changes.
            closeable.smoothCloseMenu();
            switch (menuPosition) {
                // Index 0 is deleteItem, the only item ever added to the right menu.
                case 0:
                    try {
                        // If the position is no longer in fileList, the IndexOutOfBoundsException
                        // from fileList.get becomes a "file does not exist" toast.
                        deleteFilesOrTask(adapterPosition);
                    } catch (IndexOutOfBoundsException e) {
                        Toast.makeText(mContext, "文件不存在!", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };



    /**
     * 删除文件或者任务
     */
    private void deleteFilesOrTask(int adapterPosition) {
        // Dispatches on the bean's type: finished files are deleted from storage, and each task
        // type is cleared through the downloader. Each success rescans with initFiles(flag) and
        // then notifies the removed position; each failure leaves fileList unchanged.
        LocalVideoBean localVideoBean = fileList.get(adapterPosition);
        //已完成下载项删除，类型=0
        if (localVideoBean.type == 0) {
            // A finished entry whose file is already gone is left as it is, with no message.
            if (localVideoBean.file.exists()) {
                // 删除本地保存录像文件
                if (localVideoBean.file.delete()) {
                    initFiles(flag);
                    localVideoListRVAdapter.notifyItemRemoved(adapterPosition);
                    Log.e("文件已删除", "文件已删除");

                    Toast.makeText(mContext, "文件已删除!", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(mContext, "文件删除失败!", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            String playPath = localVideoBean.url;
            String fileName = Utils.getFileName(playPath);
            // The URL is marked true before the attempt so that the rescan in each success branch
            // no longer lists it under flag 0; each failure branch sets it back to false so that
            // the task stays listed.
            SPUtils.setURL(mContext, playPath, true);
            //-- 等待下载项删除 -- 或者排队等待下载
            if (localVideoBean.type == -2) {
                //本地有类似于 CJEDSWa8m2.mp4.temp的临时项
                File videoTemp = new File(Utils.getVideoFilePath(fileName + ".temp"));
                // For a row that was never started, only a leftover .temp file is removed; if
                // there is none, nothing else happens and the URL stays marked true.
                if (videoTemp.exists()) {
                    if (videoTemp.delete()) {
                        initFiles(flag);
                        localVideoListRVAdapter.notifyItemRemoved(adapterPosition);
                        Toast.makeText(mContext, "任务已删除!", Toast.LENGTH_SHORT).show();
                    } else {
                        SPUtils.setURL(mContext, playPath, false);
                        Toast.makeText(mContext, "任务删除失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            //-- 暂停下载项删除
            if (localVideoBean.type == -1) {
                // The boolean from clear decides between rescanning and restoring the preference
                // entry.
                boolean c = FileDownloader.getImpl().clear(localVideoBean.getDownloadId(), Utils.getVideoFilePath(fileName));
                if (c) {
                    initFiles(flag);
                    localVideoListRVAdapter.notifyItemRemoved(adapterPosition);
                    Toast.makeText(mContext, "任务已删除!", Toast.LENGTH_SHORT).show();
                } else {
                    SPUtils.setURL(mContext, playPath, false);
                    Toast.makeText(mContext, "任务删除失败!", Toast.LENGTH_SHORT).show();
                }
            }
            //-- 正在下载项删除
            if (localVideoBean.type == 1) {
                // A running task is paused before it is cleared.
                FileDownloader.getImpl().pause(localVideoBean.getDownloadId());
                boolean c = FileDownloader.getImpl().clear(localVideoBean.getDownloadId(), Utils.getVideoFilePath(fileName));
                if (c) {
                    initFiles(flag);
                    localVideoListRVAdapter.notifyItemRemoved(adapterPosition);
                    Toast.makeText(mContext, "任务已删除!", Toast.LENGTH_SHORT).show();
                } else {
                    SPUtils.setURL(mContext, playPath, false);
                    Toast.makeText(mContext, "任务删除失败!", Toast.LENGTH_SHORT).show();
                }
            }
            //-- 等待队列项删除
            if (localVideoBean.type == -3) {
                // Queued rows are addressed by the id generated from the URL and path, the same
                // way downloadClickListener does it.
                int id = FileDownloadUtils.generateId(playPath, Utils.getVideoFilePath(fileName));
                FileDownloader.getImpl().pause(id);
                boolean c = FileDownloader.getImpl().clear(id, Utils.getVideoFilePath(fileName));
                if (c) {
                    initFiles(flag);
                    localVideoListRVAdapter.notifyItemRemoved(adapterPosition);
                    Toast.makeText(mContext, "任务已删除!", Toast.LENGTH_SHORT).show();
                } else {
                    SPUtils.setURL(mContext, playPath, false);
                    Toast.makeText(mContext, "任务删除失败!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 得到SD卡视频在本地或者得到进行中的任务
     */
    private void initFiles(int flag) {
        // Rebuilds fileList in place with new beans. Select flags are copied from
        // MyApplication.fileList, matched by URL for tasks and by file name for finished files,
        // which is how bulk delete keeps selections across rescans. Any flag other than 0, 1 or 2
        // leaves the list empty.
        if (fileList != null) {//如果列表不为空，则先清空
            fileList.clear();
        }
        if (flag == 0) {//正在缓存的任务列表
            // Keys are video URLs; a false value marks a download that has not finished or been
            // removed, and true entries are skipped. Rows follow the map's key iteration order.
            if (SPUtils.getAllURL(mContext) != null) {
                Map<String, ?> map = SPUtils.getAllURL(mContext);
                for (String key : map.keySet()) {
                    Object value = map.get(key);
                    Boolean v = (Boolean) value;
                    if (!v) {
                        LocalVideoBean localVideoBean = new LocalVideoBean(key, null, -2);
                        for (int i = 0; i < MyApplication.fileList.size(); i++) {
                            if (key.equals(MyApplication.fileList.get(i).url)) {//匹配
                                localVideoBean.setSelect(MyApplication.fileList.get(i).isSelect());
                            }
                        }
                        // A URL that the downloader reports as pending becomes a queued row (-3),
                        // and startDownload is issued for it again; otherwise the row stays at -2.
                        if (FileDownloader.getImpl().getStatus(key, Utils.getVideoFilePath(Utils.getFileName(key))) == FileDownloadStatus.pending) {
                            //在待下载列表中
                            localVideoBean.type = -3;
                            DownloadManager.getImpl().startDownload(key, Utils.getVideoFilePath(Utils.getFileName(key)));
                        }
                        fileList.add(localVideoBean);
                    }
                }
            }
        }
        if (flag == 1 || flag == 2) {//已缓存的视频文件
            File fileDir = null;
            switch (flag) {
                case 1:
                    // The folder path is the downloader's default save root, then a hidden .video
                    // folder, then the course folder constant for flag 1 or 2.
                    fileDir = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + MyApplication.CJKJSW);
                    break;
                case 2:
                    fileDir = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + MyApplication.CJJJFJC);
                    break;
            }

                if (fileDir != null) {
                    // A missing folder is created. If that throws a SecurityException the user is
                    // told, and listFiles on a folder that still does not exist returns null, so
                    // the list stays empty.
                    if (!fileDir.exists()) {
                        try {
                            fileDir.mkdir();
                        } catch (SecurityException e) {
                            Toast.makeText(mContext, "无文件权限!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    File[] files = fileDir.listFiles();
                    List<File> fl = sortList(files);//File集合给排序
                    if (fl != null) {//文件列表有效
                        for (int i = 0; i < fl.size(); i++) {
                            // Partial downloads, whose names contain .mp4.temp, are skipped; every
                            // other entry, directories included, becomes a finished row of type 0
                            // with an empty URL.
                            if (!fl.get(i).getName().contains(".mp4.temp")) {
                                LocalVideoBean localVideoBean = new LocalVideoBean("", fl.get(i), 0);
                                for (int j = 0; j < MyApplication.fileList.size(); j++) {
                                    if (fl.get(i).getName().equals(MyApplication.fileList.get(j).file.getName())) {//匹配
                                        localVideoBean.setSelect(MyApplication.fileList.get(j).isSelect());
                                    }
                                }
                                fileList.add(localVideoBean);
                            }
                        }
                    }
                }

        }
    }

    /**
     * 给文件列表排序
     *
     * @param files 接收文件列表
     * @return 返回排序的新集合
     */
    private List<File> sortList(File[] files) {
        // Returns null for a null array, which initFiles treats as no files. Directories sort
        // before files, and names then follow case-sensitive String.compareTo order; for example,
        // "B.mp4" comes before "a.mp4".
        List<File> fileList = null;
        if (files == null) {
            return fileList;
        }
        fileList = new ArrayList<File>();
        for (File f : files) {
            fileList.add(f);
        }
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.isDirectory() && o2.isFile())
                    return -1;
                if (o1.isFile() && o2.isDirectory())
                    return 1;
                return o1.getName().compareTo(o2.getName());
            }
        });
        return fileList;
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops download events from reaching the activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 下载事件回调：根据下载状态更新对应列表项
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoDownLoadEvent(DownloadEvent event) {
        // POSTING mode runs this method on whichever thread posted the event. Bean fields are
        // changed here, and view updates are posted to mHandler, which runs on the thread that
        // created the activity. Every row whose URL equals the event's URL is updated, not just
        // the first one.
        for (int i = 0; i < fileList.size(); i++) {
            String url = fileList.get(i).url;
            // Event states: PENDING sets -3, PROGRESS sets 1, PAUSED sets -1, ERROR is an error,
            // WARN is only logged, COMPLETED triggers a full rebuild; STARTED is ignored.
            if (url.equals(event.getUrl())) {
                Message msg = new Message();
                // Each state writes the row's type and, where given, its id and byte counts, then
                // asks the handler to redraw row i alone.
                if (event.getState() == DownloadState.PENDING) {//等待下载
                    Log.e("pending", "pending");
                    Toast.makeText(mContext, "加入下载队列!", Toast.LENGTH_SHORT).show();
                    fileList.get(i).type = -3;
                    fileList.get(i).setDownloadId(event.getDownloadId());
                    msg.what = PENDING_DATA_REFRESH;
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", i);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
                if (event.getState() == DownloadState.PROGRESS) {//正在下载
                    Log.e("progress", "progress");
                    fileList.get(i).setDownloadId(event.getDownloadId());
                    fileList.get(i).setProgress(event.getSoFarBytes());
                    fileList.get(i).setTotal(event.getTotalBytes());
                    fileList.get(i).type = 1;
                    msg.what = POTITON_DATA_REFRESH;
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", i);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
                if (event.getState() == DownloadState.PAUSED) {//暂停下载
                    Log.e("paused", "paused");
                    fileList.get(i).setDownloadId(event.getDownloadId());
                    fileList.get(i).setProgress(event.getSoFarBytes());
                    fileList.get(i).setTotal(event.getTotalBytes());
                    fileList.get(i).type = -1;
                    msg.what = PAUSE_DATA_REFRESH;
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", i);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
                if (event.getState() == DownloadState.ERROR) {//错误，下载暂停
                    /**OutOfSpace 强制暂停*/
                    if ("存储空间已满！".equals(event.getMsg())) {
                        Toast.makeText(mContext, "内存空间不足!", Toast.LENGTH_SHORT).show();
                    }
                    /**Socket 强制暂停 */
                    // DownloadManager passes the error's toString(), so only a plain SocketException
                    // matches here, not subclasses such as ConnectException.
                    if (event.getMsg().startsWith(SocketException.class.getName())) {
                        // A socket failure is recorded like a user pause: type -1 with the last
                        // byte counts, so a tap on the row resumes the download.
                        fileList.get(i).setDownloadId(event.getDownloadId());
                        fileList.get(i).setProgress(event.getSoFarBytes());
                        fileList.get(i).setTotal(event.getTotalBytes());
                        fileList.get(i).type = -1;
                        msg.what = PAUSE_DATA_REFRESH;
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", i);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                        Toast.makeText(mContext, "下载暂停!", Toast.LENGTH_SHORT).show();
                    }
                }
                if (event.getState() == DownloadState.WARN) {//警告
                    Log.e("warn", "warn");
                }
                if (event.getState() == DownloadState.COMPLETED) {//完成
                    Log.e("completed", "completed");
                    // Marking the URL true drops it from the flag 0 rescan, and
                    // COMPLETE_DATA_REFRESH rebuilds the list and the adapter, so the finished
                    // task leaves the in-progress view.
                    SPUtils.setURL(mContext, url, true);
                    mHandler.sendEmptyMessage(COMPLETE_DATA_REFRESH);
                }
            }
        }
    }
}
