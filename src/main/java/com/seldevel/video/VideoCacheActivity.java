/*
 * Shows the locally cached course videos in two tabs: a tree of finished downloads and a flat list
 * of unfinished download rows. On startup it fetches the course catalog, then the study records,
 * and buildList trims the catalog to the entries whose vid has a finished row in the greenDAO
 * VideoDownLoad table, adding up watched time along the way. Download events arrive through
 * EventBus and are passed to MyHandler, which refreshes the flat list and the storage label on the
 * main thread. Edit mode lets the user select rows or tree nodes, which are then removed from
 * FileDownloader and the table. Every query here goes through videoDownLoadDao, which only
 * initData assigns.
 */
package com.seldevel.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.VideoCacheListAdapter;
import com.seldevel.adapter.VideoListAdapter;
import com.seldevel.bean.Video1Bean;
import com.seldevel.bean.Video2Bean;
import com.seldevel.bean.Video3Bean;
import com.seldevel.bean.Video4Bean;
import com.seldevel.bean.VideoListBean;
import com.seldevel.bean.VideoStudyListBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.TabEntity;
import com.seldevel.entity.VideoDownLoad;
import com.seldevel.entity.VideoDownLoadDao;
import com.seldevel.enumclass.DownloadState;
import com.seldevel.event.DownloadEvent;
import com.seldevel.event.DownloadRefreshEvent;
import com.seldevel.event.VideoLookEvent;
import com.seldevel.event.VideoRefreshEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.DownloadManager;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Tab 0 shows the downloaded tree in recyclerView_video_already, and tab 1 shows the in-progress
 * rows in recyclerView_video_cache. onTabSelect swaps which list is visible, and refreshData,
 * deleteTask, showEditMode and onDownloadEvent all branch on the current tab index.
 */
public class VideoCacheActivity extends BaseActivity implements OnTabSelectListener {

    /**
     * The cache list is backed by adapter, which holds VideoDownLoad rows. The already list is
     * backed by listAdapter, which holds the expandable Video1Bean to Video4Bean tree.
     */
    private RecyclerView recyclerView_video_cache, recyclerView_video_already;

    private TextView textView_title, textView_right, tv_all_control, tv_sjnc;
    private ImageView imageView_back;
    /**
     * Edit mode is turned on and off by the right title button and the cancel button, and is
     * forced off on a tab change and after a delete.
     */
    private boolean isEdit;
    /**
     * Read from the intent with a default of 0, and sent to the catalog request as the vtfid
     * parameter.
     */
    private int vtid;
    private Context mContext = this;
    /**
     * Replaced by each table query and then handed to adapter.setNewData, so the adapter does not
     * keep the empty list it was built with.
     */
    private List<VideoDownLoad> list = new ArrayList<>();
    private List<MultiItemEntity> itemBeans = new ArrayList<>();
    /**
     * The top level of the catalog. buildList changes these beans in place and replaces each
     * infoList with the kept children, so after a build it matches the tree shown and is the tree
     * deleteTask walks for selections.
     */
    private List<Video1Bean> beanList = new ArrayList<>();
    /**
     * The raw catalog response, kept so that a tab change or a delete can parse a fresh, untrimmed
     * copy. It stays empty until the catalog request returns status 0.
     */
    private String json = "";
    private VideoCacheListAdapter adapter = new VideoCacheListAdapter(list);
    private VideoListAdapter listAdapter = new VideoListAdapter(itemBeans);
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Throttle state for progress refreshes; a lastRefreshTime of 0 means no progress refresh has
     * happened yet.
     */
    private long lastRefreshTime = 0, currentTime = 0;
    private CommonTabLayout tabLayout_cache;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private View noData1, noData2;
    /**
     * Study records from getVideoStudy. buildList uses them to fill srid and the srTime totals in
     * the tree.
     */
    public List<VideoStudyListBean.DataBean> studyList = new ArrayList<>();
    private LoadDialog loadingDialog;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);

        // Registration is needed for the four @Subscribe methods below, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_video_cache);
    }

    @Override
    public void initView() {

        // 标题栏
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        tv_all_control = findViewById(R.id.tv_all_control);
        tv_sjnc = findViewById(R.id.tv_sjnc);
        textView_right.setVisibility(View.VISIBLE);

        tabLayout_cache = findViewById(R.id.tabLayout_cache);

        recyclerView_video_cache = (RecyclerView) findViewById(R.id.recyclerView_video_cache);
        recyclerView_video_already = (RecyclerView) findViewById(R.id.recyclerView_video_already);
        recyclerView_video_cache.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_video_already.setLayoutManager(new LinearLayoutManager(mContext));

        recyclerView_video_cache.setAdapter(adapter);
        listAdapter.setType(2);
        recyclerView_video_already.setAdapter(listAdapter);

        loadingDialog = DialogUtil.loadDialog(mContext);

        // Each empty view is inflated against its list's parent so it gets matching layout params,
        // but it is not attached. The adapter shows it only while its data is empty.
        noData1 = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_video_already.getParent(), false);
        noData2 = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_video_cache.getParent(), false);
        TextView textView1 = noData1.findViewById(R.id.textView_content);
        textView1.setText("亲！您还没有缓存此类视频");
        TextView textView2 = noData2.findViewById(R.id.textView_content);
        textView2.setText("亲！您还没有正在下载的视频");
        listAdapter.setEmptyView(noData1);
        adapter.setEmptyView(noData2);
    }

    @Override
    public void initData() {

        final Intent intent = getIntent();

        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        // greenDAO's createTable with ifNotExists set to true makes sure the table exists before
        // the first query on a fresh install.
        videoDownLoadDao = daoSession.getVideoDownLoadDao();
        VideoDownLoadDao.createTable(daoSession.getDatabase(), true);
        QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
        // State 1 marks a finished download. The unfinished states used below are 0 (running) and
        // 2 (paused).
        builder.where(VideoDownLoadDao.Properties.State.eq(1));
        list = builder.list();

        // The catalog request below sends this value, so it must be read before getVideoList()
        // runs.
        vtid = intent.getIntExtra("vtid", 0);

        adapter.setNewData(list);

        textView_title.setText("本地缓存");
        try {
            String dataTitle = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(dataTitle)) {
                textView_title.setTextSize(15);
                textView_title.setText("本地缓存" + "(" + dataTitle + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView_right.setText("编辑");

        // isGet becomes true only inside a successful catalog response, so the network load starts
        // here only while no catalog has been stored.
        if (!isGet) {
            getVideoList();
        }
        showSjnc();
    }

    /**
     * Builds the "used / available" storage label. If a size lookup throws, the label keeps
     * whatever text was built before the failure.
     */
    private void showSjnc() {
        String shuju = "已占用：";
        try {

            shuju = shuju + Utils.fileSizeByteToM(getTotalsize());
            shuju = shuju + "\t\t可用：" + Utils.fileSizeByteToM(Utils.getAvailableInternalMemorySize());
        } catch (Exception e) {
            e.printStackTrace();
        }


        tv_sjnc.setText(shuju);
    }

    /**
     * Adds up the byte size of the file behind every row, whatever its state. Rows with a null
     * path, a missing file or a zero-length file add nothing. An exception stops the loop and
     * returns the partial sum.
     */
    private long getTotalsize() {
        long size = 0;

        try {
            QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
            try {

                List<VideoDownLoad> listSize = builder.list();
                for (VideoDownLoad v : listSize) {
                    if (v.getVideoPath() == null) {
                        continue;
                    }
                    File file = new File(v.getVideoPath());
                    if (file.exists()) {
                        if (file.length() > 0) {
                            size = size + file.length();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public void inEvent() {

        tv_all_control.setOnClickListener(this);
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
        findViewById(R.id.textView_cancel).setOnClickListener(this);
        findViewById(R.id.textView_delete).setOnClickListener(this);

        mTabEntities.clear();
        // The order here fixes the tab indexes: 0 is the downloaded tree and 1 is the in-progress
        // list.
        mTabEntities.add(new TabEntity("已下载", 0, 0));
        mTabEntities.add(new TabEntity("正在下载", 0, 0));
        tabLayout_cache.setTabData(mTabEntities);

        tabLayout_cache.setOnTabSelectListener(this);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the start icon switches a row between state 0 (running) and state 2
                // (paused). A row in any other state is left unchanged.
                VideoDownLoad d = (VideoDownLoad) adapter.getItem(position);
                Log.i(TAG, d.getState() + "");
                if (view.getId() == R.id.imageView_start) {
                    if (d.getState() == 0) {
                        // 正在下载的时候点击，则暂停
                        FileDownloader.getImpl().pause(d.getDownloadId());
                        d.setState(2);
                        adapter.notifyItemChanged(position);

                    } else if (d.getState() == 2) {
                        // 开始下载
                        try {
                            // A blank path is filled from the video URL before the download
                            // starts, and the result stays on the row object.
                            if (TextUtils.isEmpty(d.getVideoPath())) {
                                d.setVideoPath(Utils.getDownLoadPath(mContext, d.getVideoURL()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DownloadManager.getImpl().startDownload(d.getVideoURL(), d.getVideoPath());
                        d.setState(0);
                        adapter.notifyItemChanged(position);
                    }

                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                VideoCacheListAdapter showTypeAdapter = (VideoCacheListAdapter) adapter;
                VideoDownLoad v = (VideoDownLoad) adapter.getItem(position);

                // showEditMode sets type 1 in edit mode and type 0 otherwise. Any non-zero type
                // turns a tap into a selection toggle that deleteTask reads later.
                if (showTypeAdapter.getType() != 0) {
                    v.setSelected(!v.isSelected());
                    adapter.notifyItemChanged(position);
                    return;
                }


                // Playback starts only while tab 0 is current. On tab 1 a normal tap does nothing.
                if (tabLayout_cache.getCurrentTab() == 0) {
                    try {
                        if (TextUtils.isEmpty(v.getVideoPath())) {
                            v.setVideoPath(Utils.getDownLoadPath(mContext, v.getVideoURL()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(v.getVideoPath())) {
                        DialogUtil.tipDialog(mContext, "温馨提示", "视频不存在").show();
                        return;
                    }
                    // Opens the player in local mode with the file path, title and cover from the
                    // row.
                    Intent intent = new Intent(mContext, VideoActivity_Ali.class);
                    intent.putExtra("title", v.getVideoName());
                    intent.putExtra("isLocalPlay", true);
                    intent.putExtra("path", v.getVideoPath());
                    intent.putExtra("cover", v.getImgURL());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                this.finish();
                break;
            case R.id.textView_cancel:
                isEdit = false;
                showEditMode(isEdit);
                break;
            case R.id.textView_right:
                // The right button toggles edit mode, and showEditMode changes its label between
                // edit and cancel.
                isEdit = !isEdit;
                showEditMode(isEdit);
                break;
            case R.id.textView_delete:
                deleteTask();
                break;
            case R.id.tv_all_control:
                // With no rows there is nothing to start or pause, so a toast is shown and the
                // label stays as it is.
                if (adapter.getData().size() < 1) {
                    toast("任务为空");
                    return;
                }
                // The current button text decides the action. "全部开始" starts every row and flips
                // the label to "全部暂停"; any other text pauses every row and flips it back.
                if (tv_all_control.getText().equals("全部开始")) {
                    tv_all_control.setText("全部暂停");
                    for (VideoDownLoad d : adapter.getData()) {
                        // 开始下载
                        try {
                            if (TextUtils.isEmpty(d.getVideoPath())) {
                                d.setVideoPath(Utils.getDownLoadPath(mContext, d.getVideoURL()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Every row in the adapter is sent to DownloadManager, and each is marked
                        // running locally. There is one redraw after the loop.
                        DownloadManager.getImpl().startDownload(d.getVideoURL(), d.getVideoPath());
                        d.setState(0);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    tv_all_control.setText("全部开始");
                    // 暂停下载
                    for (VideoDownLoad d : adapter.getData()) {
                        // Each row is paused by its downloadId and marked state 2 in memory only.
                        FileDownloader.getImpl().pause(d.getDownloadId());
                        d.setState(2);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {

        // showEditMode works on the tab that is now current. Each branch below also resets its own
        // adapter's selection mode.
        if (isEdit) {
            isEdit = !isEdit;
            showEditMode(isEdit);
        }

        if (position == 0) {
            // The saved JSON is parsed again because an earlier build trimmed the old beans in
            // place. With an empty json the parse fails inside getVideoList(String), which returns
            // an empty list.
            beanList = getVideoList(json);
            buildList(beanList, true);
            listAdapter.setSelect(false);
            listAdapter.notifyDataSetChanged();
            recyclerView_video_already.setVisibility(View.VISIBLE);
            recyclerView_video_cache.setVisibility(View.GONE);
            tv_all_control.setVisibility(View.GONE);
        } else {

            // Tab 1 lists every row that is not finished, which means running and paused rows.
            QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
            builder.where(VideoDownLoadDao.Properties.State.notEq(1));
            list = builder.list();

            adapter.setType(0);
            adapter.setNewData(list);

            recyclerView_video_cache.setVisibility(View.VISIBLE);
            recyclerView_video_already.setVisibility(View.GONE);
            tv_all_control.setVisibility(View.VISIBLE);
            // The button label is taken from the first row only. For example, a first row in state
            // 0 shows "全部暂停"; otherwise the earlier label stays.
            if (list.size() > 0 && list.get(0).getState() == 0) {
                tv_all_control.setText("全部暂停");
            }
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    private boolean isGet = false;

    /**
     * Loads the catalog for vtid and the user's course. On status 0 it stores the beans and the
     * raw JSON, then chains getVideoStudy(true) so the tree is built only after the study records
     * arrive.
     */
    private void getVideoList() {
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.VideoList_Year)
                .addParams("vtfid", vtid + "")
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + String.valueOf(e));
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<VideoListBean>() {
                        }.getType();
                        VideoListBean videoListBean = gson.fromJson(response, type);
                        // A non-zero status shows the server's errMsg and leaves isGet false.
                        if (videoListBean.getStatus() == 0) {
                            isGet = true;
                            beanList = videoListBean.getData().getInfoList();
                            json = response;
                            getVideoStudy(true);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", videoListBean.getErrMsg()).show();
                        }
                    }

                });
    }

    /**
     * Parses the saved catalog JSON again. The result is an empty list unless parsing succeeds
     * with status 0, and parse errors are caught and only printed.
     */
    private List<Video1Bean> getVideoList(String json) {
        Log.i(TAG, json);
        List<Video1Bean> list = new ArrayList<>();
        Gson gson = new Gson();
        Type type = new TypeToken<VideoListBean>() {
        }.getType();
        try {
            VideoListBean videoListBean = gson.fromJson(json, type);
            if (videoListBean.getStatus() == 0) {
                list = videoListBean.getData().getInfoList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // 构建展开式的列表数据
    private void buildList(List<Video1Bean> list, boolean isStart) {

        // A null catalog leaves the tree and the adapter untouched.
        if (list == null) {
            return;
        }

        // Resets srTime on the first, third and fourth levels before the totals below are added up
        // again, so a repeat call from onRestart starts those levels from zero.
        for (Video1Bean video1Bean : list) {
            video1Bean.setSrTime(0);
            for (Video2Bean video2Bean : video1Bean.getInfoList()) {
                for (Video3Bean video3Bean : video2Bean.getInfoList()) {
                    video3Bean.setSrTime(0);
                    for (Video4Bean video4Bean : video3Bean.getInfoList()) {
                        video4Bean.setSrTime(0);
                    }
                }
            }
        }
        // Only finished rows for the current user's course and exam can mark catalog nodes as
        // downloaded.
        QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
        builder.where(
                VideoDownLoadDao.Properties.State.eq(1),
                VideoDownLoadDao.Properties.CourseID.eq(SPUtil.getUserCourseID(mContext)),
                VideoDownLoadDao.Properties.ExamID.eq(SPUtil.getUserExamID(mContext))
        );
        List<VideoDownLoad> downLoads = builder.list();
        // Maps vid to row, and a later row with the same vid replaces an earlier one. A finished
        // row with no path or a missing file is deleted from the table and left out. If the check
        // throws, the row is still mapped.
        SparseArray map = new SparseArray();
        for (VideoDownLoad d : downLoads) {
            try {
                if (d.getState() == 1 && d.getVideoPath() == null) {
                    videoDownLoadDao.delete(d);
                    continue;
                }
                // 判断文件是否存在
                File file = new File(d.getVideoPath());
                if (d.getState() == 1 && !file.exists()) {
                    videoDownLoadDao.delete(d);
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put(d.getVid(), d);
        }

        List<Video1Bean> video1Beans = new ArrayList<>();
        Log.i(TAG, list.size() + "size");
        try {
            // 根据Vid分组，并筛选出最新数据
            Map<Integer, VideoStudyListBean.DataBean> studyBeanMap = new HashMap<>();
            for (VideoStudyListBean.DataBean dataBean : studyList) {
                if (studyBeanMap.containsKey(dataBean.getVid())) {
                    if (Utils.newerThen(dataBean.getInsertTime(), studyBeanMap.get(dataBean.getVid()).getInsertTime())) {
                        studyBeanMap.put(dataBean.getVid(), dataBean);
                    }
                } else {
                    studyBeanMap.put(dataBean.getVid(), dataBean);
                }
            }
            // Each record is matched against every node of the tree. The matching node takes the
            // srid; a leaf takes srTime outright and a branch adds it, and every ancestor adds it
            // as well. For example, a record with srTime 120 on a third-level leaf sets that leaf
            // to 120 and adds 120 to its second-level and first-level ancestors.
            for (VideoStudyListBean.DataBean s : studyBeanMap.values()) {
                for (Video1Bean v1 : list) {
                    if (v1.getVid() == s.getVid()) {
                        v1.setSrid(s.getSrid());
                        if (v1.getInfoList().size() == 0) {
                            v1.setSrTime(s.getSrTime());
                        } else {
                            v1.setSrTime(v1.getSrTime() + s.getSrTime());
                        }
                    }
                    for (Video2Bean v2 : v1.getInfoList()) {
                        if (v2.getVid() == s.getVid()) {
                            v2.setSrid(s.getSrid());
                            if (v2.getInfoList().size() == 0) {
                                v2.setSrTime(s.getSrTime());
                            } else {
                                v2.setSrTime(v2.getSrTime() + s.getSrTime());
                            }
                            v1.setSrTime(v1.getSrTime() + s.getSrTime());
                        }
                        for (Video3Bean v3 : v2.getInfoList()) {
                            if (v3.getVid() == s.getVid()) {
                                v3.setSrid(s.getSrid());
                                if (v3.getInfoList().size() == 0) {
                                    v3.setSrTime(s.getSrTime());
                                } else {
                                    v3.setSrTime(v3.getSrTime() + s.getSrTime());
                                }
                                v2.setSrTime(v2.getSrTime() + s.getSrTime());
                                v1.setSrTime(v1.getSrTime() + s.getSrTime());
                            }
                            for (Video4Bean v4 : v3.getInfoList()) {
                                if (v4.getVid() == s.getVid()) {
                                    v4.setSrid(s.getSrid());
                                    v4.setSrTime(s.getSrTime());
                                    v3.setSrTime(v3.getSrTime() + s.getSrTime());
                                    v2.setSrTime(v2.getSrTime() + s.getSrTime());
                                    v1.setSrTime(v1.getSrTime() + s.getSrTime());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isStart true trims and rebinds the tree. False, as used from onRestart, only redraws the
        // existing tree with the new times.
        if (isStart) {
            label:
            for (Video1Bean video1Bean : list) { // 一级目录
                try {
                    // A downloaded top-level vid keeps the whole node with its full subtree, and
                    // the label continue skips the inner trimming.
                    if ((VideoDownLoad) map.get(video1Bean.getVid()) != null) {
                        VideoDownLoad videoDownLoad = (VideoDownLoad) map.get(video1Bean.getVid());
                        video1Bean.setIsBuy(0);
                        video1Bean.setPath(videoDownLoad.getVideoPath());
                        video1Bean.setdID(videoDownLoad.getDownloadId());
                        video1Bean.setDownloaded(1);
                        video1Beans.add(video1Bean);
                        continue label;
                    }
                    // The flags is1, is2 and is3 record whether anything below was kept at that
                    // depth. A node without its own download survives only when one of its
                    // descendants was kept.
                    boolean is1 = false;
                    List<Video2Bean> video2Beans = new ArrayList<>();
                    for (Video2Bean v2 : video1Bean.getInfoList()) { // 二级目录
                        if ((VideoDownLoad) map.get(v2.getVid()) != null) {
                            VideoDownLoad videoDownLoad = (VideoDownLoad) map.get(v2.getVid());
                            v2.setIsBuy(0);
                            v2.setPath(videoDownLoad.getVideoPath());
                            v2.setDownloaded(1);
                            v2.setdID(videoDownLoad.getDownloadId());
                            is1 = true;
                            video2Beans.add(v2);
                            continue;
                        }
                        boolean is2 = false;
                        List<Video3Bean> video3Beans = new ArrayList<>();
                        for (Video3Bean v3 : v2.getInfoList()) { // 三级目录
                            if ((VideoDownLoad) map.get(v3.getVid()) != null) {
                                VideoDownLoad videoDownLoad = (VideoDownLoad) map.get(v3.getVid());
                                v3.setIsBuy(0);
                                v3.setPath(videoDownLoad.getVideoPath());
                                v3.setDownloaded(1);
                                is1 = true;
                                is2 = true;
                                v3.setdID(videoDownLoad.getDownloadId());
                                video3Beans.add(v3);
                                continue;
                            }
                            boolean is3 = false;
                            List<Video4Bean> video4Beans = new ArrayList<>();
                            for (Video4Bean v4 : v3.getInfoList()) { // 四级目录
                                if ((VideoDownLoad) map.get(v4.getVid()) != null) {
                                    VideoDownLoad videoDownLoad = (VideoDownLoad) map.get(v4.getVid());
                                    v4.setIsBuy(0);
                                    v4.setPath(videoDownLoad.getVideoPath());
                                    v4.setDownloaded(1);
                                    is1 = true;
                                    is2 = true;
                                    is3 = true;
                                    v4.setdID(videoDownLoad.getDownloadId());
                                    video4Beans.add(v4);
                                }
                            }
                            // Replacing infoList with the kept children changes the catalog beans
                            // in place, which is why callers parse json again before rebuilding.
                            v3.setSubItems(video4Beans);
                            v3.setInfoList(video4Beans);
                            v3.setIsBuy(0);
                            if (is3) {
                                video3Beans.add(v3);
                            }
                        }
                        v2.setSubItems(video3Beans);
                        v2.setInfoList(video3Beans);
                        v2.setIsBuy(0);
                        if (is2) {
                            video2Beans.add(v2);
                        }
                    }
                    video1Bean.setSubItems(video2Beans);
                    video1Bean.setInfoList(video2Beans);
                    video1Bean.setIsBuy(0);
                    if (is1) {
                        video1Beans.add(video1Bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Copies each trimmed infoList into subItems at every level so the expandable adapter
            // sees only the kept children. Only the first-level beans go into the adapter's
            // top-level data.
            List<MultiItemEntity> res = new ArrayList<>();
            for (Video1Bean video1Bean : video1Beans) {
                for (Video2Bean video2Bean : video1Bean.getInfoList()) {
                    for (Video3Bean video3Bean : video2Bean.getInfoList()) {
                        video3Bean.setSubItems(video3Bean.getInfoList());
                    }
                    video2Bean.setSubItems(video2Bean.getInfoList());
                }
                video1Bean.setSubItems(video1Bean.getInfoList());
                res.add(video1Bean);
            }
            listAdapter.setNewData(res);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With true, it queries again for the current tab (state 1 on tab 0, every other state on tab
     * 1) into the flat adapter. With false, it only redraws the rows it already has, which is what
     * the frequent progress ticks use.
     */
    public void refreshData(boolean isOk) {
        if (isOk) {
            if (tabLayout_cache.getCurrentTab() == 0) {
                QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
                builder.where(VideoDownLoadDao.Properties.State.eq(1));
                list = builder.list();
                adapter.setNewData(list);
            } else {
                QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
                builder.where(VideoDownLoadDao.Properties.State.notEq(1));
                list = builder.list();
                adapter.setNewData(list);
            }
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    public void refreshComplete() {

    }

    public void toast(String s) {
        if (mContext == null) {
            return;
        }
        Utils.Toastshow(mContext, s);
    }

    /**
     * Holds the activity weakly, so a queued message runs nothing once the activity is gone.
     * Created on the main thread, it runs the view updates there even for events posted from other
     * threads.
     */
    private class MyHandler extends Handler {
        private final WeakReference<VideoCacheActivity> mActivity;

        public MyHandler(VideoCacheActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoCacheActivity videoCacheActivity = mActivity.get();
            if (videoCacheActivity == null) {
                return;
            }
            Bundle bundle = msg.getData();
            // The storage label is refreshed for every message type, before the switch, so it
            // follows each refresh of the download progress.
            showSjnc();
            switch (msg.what) {
                case REFRESH_ADAPTER_FLAG:
                    videoCacheActivity.refreshData(false);
                    break;
                case MESSAGE_FLAG:
                    // Shows the message carried in the bundle, or an empty string when none was
                    // set.
                    videoCacheActivity.toast(bundle.getString("msg", ""));
                    break;
                case COMPLETE_FLAG:
                    videoCacheActivity.refreshData(true);
                    break;
                case COMPLETE_REFRESH:
                    videoCacheActivity.refreshComplete();
                    break;
                default:
                    break;
            }
        }
    }

    private VideoDownLoadDao videoDownLoadDao;

    /**
     * On tab 0 it turns checkboxes on or off in the tree adapter; on tab 1 it switches the flat
     * adapter between type 1 (select) and type 0 (normal). The bottom bar with cancel and delete
     * is visible only in edit mode.
     */
    private void showEditMode(boolean isEdit) {
        if (isEdit) {
            // 进入编辑模式
            textView_right.setText("取消");
            // 展示CB
            if (tabLayout_cache.getCurrentTab() == 0) {
                listAdapter.setSelect(true);
                listAdapter.notifyDataSetChanged();
            } else {
                adapter.setType(1);
                adapter.notifyDataSetChanged();
            }
            findViewById(R.id.LinearLayout_bottom).setVisibility(View.VISIBLE);
        } else {
            // 取消编辑模式
            textView_right.setText("编辑");
            // 隐藏CB
            if (tabLayout_cache.getCurrentTab() == 0) {
                listAdapter.setSelect(false);
                listAdapter.notifyDataSetChanged();
            } else {
                adapter.setType(0);
                adapter.notifyDataSetChanged();
            }
            findViewById(R.id.LinearLayout_bottom).setVisibility(View.GONE);
        }
    }


    private static final String TAG = "VideoCacheActivity";
    private static final int REFRESH_ADAPTER_FLAG = 0;//刷新Adapter
    private static final int MESSAGE_FLAG = 1;//提示信息
    private static final int COMPLETE_FLAG = 2;
    private static final int COMPLETE_REFRESH = 3;
    private static final int BUILD_LIST = 4;

    /**
     * POSTING delivers the event on the poster's thread, and this only redraws the tree.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoRefreshEvnet(VideoRefreshEvent event) {
        listAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoLookEvent(VideoLookEvent event) {
        if (tabLayout_cache.getCurrentTab() == 0) {
            if (TextUtils.isEmpty(event.getPath())) {
                DialogUtil.tipDialog(mContext, "温馨提示", "视频不存在").show();
                return;
            }
            Intent intent = new Intent(mContext, VideoActivity_Ali.class);
            intent.putExtra("title", event.getTitle());
            intent.putExtra("isLocalPlay", true);
            intent.putExtra("path", event.getPath());
            intent.putExtra("srid", event.getSrid());
            intent.putExtra("currentPosition", event.getCurrentPosition());
            intent.putExtra("vtime", event.getVtime());
            startActivity(intent);
        }
    }

    private void deleteTask() {

        // On tab 0 the selection lives on the tree beans in beanList. On tab 1 it lives on the
        // VideoDownLoad rows in the adapter.
        if (tabLayout_cache.getCurrentTab() == 0) {

            // 先检查是否有选择
            int size = 0;
            // Counts the selected nodes at all four levels, only to decide whether anything was
            // chosen.
            for (Video1Bean v1 : beanList) {
                if (v1.isSelect()) {
                    size++;
                }
                for (Video2Bean v2 : v1.getInfoList()) {
                    if (v2.isSelect()) {
                        size++;
                    }
                    for (Video3Bean v3 : v2.getInfoList()) {
                        if (v3.isSelect()) {
                            size++;
                        }
                        for (Video4Bean v4 : v3.getInfoList()) {
                            if (v4.isSelect()) {
                                size++;
                            }
                        }
                    }
                }
            }
            if (size == 0) {
                Utils.Toastshow(mContext, "请选择要删除的任务！");
            } else {
                // 如果有，则删除
                QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
                builder.where(VideoDownLoadDao.Properties.State.eq(1));
                List<String> paths = new ArrayList<>();
                for (Video1Bean v1 : beanList) {
                    if (v1.isSelect()) {
                        // Each selected node has its download data and file cleared by id and
                        // path, and its path is collected for the table cleanup below.
                        FileDownloader.getImpl().clear(v1.getdID(), v1.getPath());
                        paths.add(v1.getPath());
                    }
                    for (Video2Bean v2 : v1.getInfoList()) {
                        if (v2.isSelect()) {
                            FileDownloader.getImpl().clear(v2.getdID(), v2.getPath());
                            paths.add(v2.getPath());
                        }
                        for (Video3Bean v3 : v2.getInfoList()) {
                            if (v3.isSelect()) {
                                FileDownloader.getImpl().clear(v3.getdID(), v3.getPath());
                                paths.add(v3.getPath());
                            }
                            for (Video4Bean v4 : v3.getInfoList()) {
                                if (v4.isSelect()) {
                                    FileDownloader.getImpl().clear(v4.getdID(), v4.getPath());
                                    paths.add(v4.getPath());
                                }
                            }
                        }
                    }
                }
                // A finished row is deleted when its path equals a collected path, and null paths
                // are skipped. For example, selecting a node whose path is a.mp4 deletes every
                // finished row stored with a.mp4.
                List<VideoDownLoad> downloads = builder.list();
                for (VideoDownLoad d : downloads) {
                    for (String s : paths) {
                        if (s == null) {
                            continue;
                        }
                        if (s.equals(d.getVideoPath())) {
                            videoDownLoadDao.delete(d);
                        }
                    }
                }
            }

            // The tree is rebuilt from the saved JSON, and the deleted rows are gone from the
            // table, so their nodes drop out.
            beanList = getVideoList(json);
            buildList(beanList, true);

            isEdit = false;
            showEditMode(isEdit);
        } else {
            List<VideoDownLoad> downloads = adapter.getData();
            // 先看是否有选择
            int size = 0;
            for (VideoDownLoad d : downloads) {
                if (d.isSelected()) {
                    size++;
                }
            }
            if (size == 0) {
                Utils.Toastshow(mContext, "请选择要删除的任务！");
            } else {
                // 如果有，则删除
                for (VideoDownLoad d : downloads) {
                    if (d.isSelected()) {
                        // Clears the task and file, then deletes the row, and refreshData(true)
                        // below queries the table again for this tab.
                        FileDownloader.getImpl().clear(d.getDownloadId(), d.getVideoPath());
                        videoDownLoadDao.delete(d);
                    }
                }
                isEdit = false;
                showEditMode(isEdit);
                refreshData(true);
            }
        }
    }

    /**
     * Updates the start/pause label from the suspended flag and queries again. Any exception from
     * the update is caught and printed.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    public void onDownloadRefreshEvent(DownloadRefreshEvent event) {
        try {
            if (event.isSuspended()) {
                tv_all_control.setText("全部开始");
            } else {
                tv_all_control.setText("全部暂停");
            }
            refreshData(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(priority = 13, threadMode = ThreadMode.POSTING)
    public void onDownloadEvent(DownloadEvent event) {
        if (tabLayout_cache.getCurrentTab() != 1) {
            return;
        }
        // 接收下载消息
        if (event.getState() != DownloadState.PROGRESS) // 只要不是普通的刷新进度，都要刷新适配器
            mHandler.sendEmptyMessage(REFRESH_ADAPTER_FLAG);
        // This message is only a placeholder. The ERROR and WARN branches build and send their
        // own, and the other branches send nothing.
        Message msg = new Message();
        msg.what = MESSAGE_FLAG;
        Bundle bundle = new Bundle();
        switch (event.getState()) {
            case PENDING:
                Log.i(TAG, "PENDING");
                break;
            case STARTED:
                Log.i(TAG, "STARTED");
                break;
            case PROGRESS:
                Log.i(TAG, "PROGRESS:" + event.getSoFarBytes() + " " + event.getTotalBytes());
                // The first progress event redraws at once. After that a redraw happens only when
                // more than 1000 ms have passed since the last one; for example, events at 0, 400
                // and 1200 ms redraw at 0 and 1200.
                if (lastRefreshTime == 0) {
                    lastRefreshTime = new Date().getTime();
                    mHandler.sendEmptyMessage(REFRESH_ADAPTER_FLAG);
                } else {
                    currentTime = new Date().getTime();
                    if (currentTime - lastRefreshTime > 1000) {
                        mHandler.sendEmptyMessage(REFRESH_ADAPTER_FLAG);
                        lastRefreshTime = new Date().getTime();
                    }
                }
                break;
            case COMPLETED:
                // The finished row no longer matches the tab 1 query, so querying again removes it
                // from the list.
                mHandler.sendEmptyMessage(COMPLETE_FLAG);
                Log.i(TAG, "COMPLETED");
                break;
            case PAUSED:
                Log.i(TAG, "PAUSED");
                break;
            case ERROR:
                msg = new Message();
                msg.what = MESSAGE_FLAG;
                bundle = new Bundle();
                bundle.putString("msg", event.getMsg());
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                Log.i(TAG, "ERROR:" + event.getMsg());
                break;
            case WARN:
                msg = new Message();
                msg.what = MESSAGE_FLAG;
                bundle = new Bundle();
                bundle.putString("msg", "已在下载队列中！");
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                Log.i(TAG, "WARN");
                break;
        }
    }

    /**
     * 页面结束时要调用的方法
     */
    @Override
    protected void onDestroy() {
        // Pending messages are dropped first, so no queued refresh touches the views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 页面之间交换时要调用的方法
     */
    @Override
    protected void onRestart() {
        // Reloads the study records without trimming, so times watched in the player show up when
        // the user comes back.
        getVideoStudy(false);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // The download service is bound again on every resume so that pause, clear and progress
        // calls reach it.
        FileDownloader.getImpl().bindService();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    /**
     * Loads the user's study records for the course and stores them in studyList, then runs
     * buildList on the current beanList. isStart picks between a full rebuild and a redraw only.
     */
    private void getVideoStudy(boolean isStart) {
        loadingDialog.show();
        //上课记录
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.VideoStudyRecord)
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + String.valueOf(e));
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<VideoStudyListBean>() {
                        }.getType();
                        VideoStudyListBean videoListBean = gson.fromJson(response, type);
                        if (videoListBean.getStatus() == 0) {
                            studyList = videoListBean.getData();
                            buildList(beanList, isStart);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", videoListBean.getErrMsg()).show();
                        }
                    }
                });
    }

}
