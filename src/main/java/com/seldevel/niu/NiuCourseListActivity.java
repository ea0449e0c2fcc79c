/*
 * Shows a course catalogue as a tree of Niu_Course_Expandable nodes in a RecyclerView. The
 * "ncType" intent extra chooses the start path. Type 2 fetches a video list at once with ncid "0"
 * and shows those videos as the roots. Any other type fetches the course list and builds the tree
 * with reduceTreeList and setChildSubItem. Row clicks come back as EventBus events to
 * onLevel1Event: a video node asks for a play link and opens WebNiuPlayActivity, while a course
 * node becomes selectedexam1 and gets its videos fetched and attached under it. The selected node
 * and the adapter are the shared state that ties these steps together.
 */
package com.seldevel.niu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.ad.WebNiuPlayActivity;
import com.seldevel.adapter.NiuCourseListAdapter;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.Niu_Course_Expandable;
import com.seldevel.bean.Niu_Course_List_Bean;
import com.seldevel.bean.Niu_Video_List_Bean;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 牛专项时长课程
 * */
public class NiuCourseListActivity extends BaseActivity {

    /**
     * Activity context used for dialogs, toasts, request headers and starting activities from
     * inside the network callbacks.
     */
    private Context mContext = this;
    private LoadDialog loadDialog;
    private ImageView imageView_back;
    private TextView textView_title;
    private RecyclerView recyclerView_niu_course;
    /**
     * Top-level course nodes from the last successful course-list response; reduceTreeList swaps a
     * null value for an empty list before walking it.
     */
    List<Niu_Course_List_Bean.DataBean> niu_Course_List;

    /**
     * Root rows given to the adapter in course mode; the video callback builds its own local list
     * of the same name, which shadows this field.
     */
    List<MultiItemEntity> res;
    /**
     * Node whose videos are fetched and attached: set by onLevel1Event for course rows, or to a
     * level-0, type-2 node in ncType 2 mode, and its level sets the levels of the attached videos.
     */
    Niu_Course_Expandable selectedexam1;
    private static final String TAG = "SelectExamActivity";

    /**
     * Sent as the "pid" extra, with "ptype" 1, when the buy button opens the order screen.
     */
    private int pid=0;
    @Override
    public void initLayout() {
        // Registered here and unregistered in onDestroy, so onLevel1Event receives every
        // Niu_Course_Expandable posted while this activity exists.
        EventBus.getDefault().register(this);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_niu_course_list);
    }
    @Override
    public void initView() {
        imageView_back=findViewById(R.id.imageView_back);
        textView_title=findViewById(R.id.textView_title);
        loadDialog=DialogUtil.loadDialog(mContext);
        recyclerView_niu_course=findViewById(R.id.recyclerView_niu_course);
        // Vertical scrolling is turned off so the list lays out at full height and the enclosing
        // scroll view scrolls it; the same manager is set again each time a new adapter is
        // installed.
        recyclerView_niu_course.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {//让RecyclerView可以嵌套ScrollView
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        loadDialog=DialogUtil.loadDialog(mContext);

        findViewById(R.id.textview_buy).setOnClickListener(this);
        // The banner loads only when the "spBanner" extra is non-empty; the placeholder shows
        // while loading, for a null model and on error.
        String tmpShowImg = getIntent().getStringExtra("spBanner");
        if (!TextUtils.isEmpty(tmpShowImg)) {
            ImageView ImageNIU = findViewById(R.id.iv_show_banner);
            int placeholder = R.drawable.video_placeholder;//占位图
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholder)
                    .fallback(placeholder)
                    .error(placeholder);
            Glide.with(mContext.getApplicationContext()).load(tmpShowImg).apply(options).into(ImageNIU);
        }

    }
    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }
    @Override
    public void initData() {
        textView_title.setText("课程目录");
        // ncType 2 skips the course tree: a level-0, type-2 node is stored as the selection before
        // the video request is sent.
        if (getIntent().getIntExtra("ncType", 0) == 2) {
            selectedexam1 = new Niu_Course_Expandable(0, 2);//牛专项视频特殊处理
            getNiuVideoList();
        } else {
            getNiuCourseList();
        }
    }
    @Override
    public void widgetClick(View v) {
        // Receives clicks from views that were given this activity as their listener in initView
        // and inEvent.
        switch (v.getId()) {
            case R.id.imageView_back:
                this.finish();
                break;
            case R.id.imageView_right_contact://客服qq联系
                if(Utils.isQQClientAvailable(mContext)) { //判断用户是否有安装qq
                    //打開聊天窗口
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin="+SPUtil.getQQNumber(mContext).trim();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                } else {
                    Utils.Toastshow(mContext, "请安装QQ");
                }

                break;
            case R.id.textview_buy:
                // Opens order confirmation with the pid field and product type 1.
                Intent i=new Intent(mContext, ConfirmOrderActivity.class);
                i.putExtra("pid",pid);
                i.putExtra("ptype",1);
                mContext.startActivity(i);
                break;
        }
    }

    /**
     * Loads the course tree for the "sid" extra with dev "2"; the loading dialog shown here is
     * dismissed in each callback (error, logout, response), so it never stays up.
     */
    private void getNiuCourseList() {
        loadDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.NiuaccSetMealList)
                .addParams("sid",getIntent().getStringExtra("sid"))
                .addParams("dev","2")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }
                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        jumpLogin();
                    }
                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadDialog.dismiss();
                        Niu_Course_List_Bean NiuCourse = new Gson
                                ().fromJson(response,new TypeToken<Niu_Course_List_Bean>() {
                        }.getType());
                        // Status 0 means success and builds the tree from Data; any other status
                        // only toasts ErrMsg and keeps the current list.
                        if (NiuCourse.Status==0) {
                            niu_Course_List=NiuCourse.Data;
                            reduceTreeList();
                        } else
                            Utils.Toastshow(mContext, NiuCourse.ErrMsg);
                    }
                });
    }
    /*
    *获取牛视频列表
    *
    * */
    private void getNiuVideoList() {
        loadDialog.show();
        // The ncid parameter is "0" in ncType 2 mode; otherwise it is the selected course node's
        // ncid turned into a string, so ncid 15 is sent as "15".
        String ncid = "";
        if (getIntent().getIntExtra("ncType", 0) != 2)
            ncid += selectedexam1.getInfoListBean().ncid;
        else
            ncid = "0";          //0为牛专项视频
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.NiuaccVideoList)
                .addParams("sid", getIntent().getStringExtra("sid"))
                .addParams("ncid", ncid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }
                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadDialog.dismiss();
                        Niu_Video_List_Bean videoBean = new Gson()
                                .fromJson(response, new TypeToken<Niu_Video_List_Bean>() {
                                }.getType());
                        // A success with null or empty Data only toasts, so the tree already on
                        // screen is left as it was.
                        if (videoBean.Status == 0) {
                            if (videoBean.Data == null || videoBean.Data.size() == 0)
                                Utils.Toastshow(mContext, "暂无视频");
                            else {
                                List<Niu_Course_Expandable> res = new ArrayList<>();
                                // In ncType 2 mode each video becomes a level-0 root marked as a
                                // first video, with its nested videos from level 1 down, and a new
                                // adapter replaces the old one.
                                if (getIntent().getIntExtra("ncType", 0) == 2) //牛专项视频
                                {
                                    try {
                                        for (Niu_Video_List_Bean.DataBean infoListBean : videoBean.Data) {
                                            Niu_Course_Expandable dataBean = new Niu_Course_Expandable(0, 2);
                                            dataBean.setFirstVideo(true);
                                            dataBean.setInfoListBeanVideo(infoListBean);
                                            setChildSubItemVideo(1, infoListBean, dataBean);
                                            res.add(dataBean);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try
                                    {
                                        // Copied into a List<MultiItemEntity> because the adapter
                                        // takes that element type, and Java generics do not let a
                                        // List<Niu_Course_Expandable> be passed as one.
                                        List<MultiItemEntity> myres = new ArrayList<>();
                                        myres.addAll(res);
                                        niuCourseListAdapter = new NiuCourseListAdapter(myres);

                                        View footer = getLayoutInflater().inflate(R.layout.activity_niu_course_bottom_show, null);
                                        niuCourseListAdapter.addFooterView(footer);
                                        recyclerView_niu_course.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {//让RecyclerView可以嵌套ScrollView
                                            @Override
                                            public boolean canScrollVertically() {
                                                return false;
                                            }
                                        });
                                        recyclerView_niu_course.setAdapter(niuCourseListAdapter);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // In course mode the videos hang one level below the selected
                                    // node and their children two levels below: with the selection
                                    // at level 1, videos are level 2 and their children level 3.
                                    try {
                                        for (Niu_Video_List_Bean.DataBean infoListBean : videoBean.Data) {
                                            Niu_Course_Expandable dataBean = new Niu_Course_Expandable(selectedexam1.getLevel()+1, 2);
                                            dataBean.setFirstVideo(true);
                                            dataBean.setInfoListBeanVideo(infoListBean);
                                            setChildSubItemVideo(selectedexam1.getLevel()+2, infoListBean, dataBean);
                                            res.add(dataBean);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The new children replace the selected node's sub items, the
                                    // node is written back at the adapter's currentPos, and that
                                    // row is expanded; this relies on currentPos still being the
                                    // clicked row.
                                    selectedexam1.setSubItems(res);
                                    niuCourseListAdapter.setData(niuCourseListAdapter.currentPos,selectedexam1);
                                    niuCourseListAdapter.notifyDataSetChanged();
                                    niuCourseListAdapter.expand(niuCourseListAdapter.currentPos);

                                    try {
                                        // A second refresh 200 ms later is posted through a
                                        // Handler bound to the calling thread's looper, after the
                                        // expand has changed the rows.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
//execute the task
                                                niuCourseListAdapter.notifyDataSetChanged();
                                            }
                                        }, 200);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else {
                            // A failure status shows ErrMsg in a tip dialog rather than a toast.
                            DialogUtil.tipDialog(mContext, "温馨提示", videoBean.ErrMsg).show();
                        }
                    }
                });



    }

    private NiuCourseListAdapter niuCourseListAdapter;

    /**
     * Builds level-0, type-1 roots from niu_Course_List, each with its full subtree, and installs
     * a fresh adapter with a footer; an exception is only printed, and the previous adapter stays.
     */
    private void reduceTreeList() {
        try {
            res = new ArrayList<>();
            // A null list becomes empty after a toast, so the loop and adapter setup still run and
            // the list shows only the footer.
            if (niu_Course_List == null) {
                niu_Course_List = new ArrayList<>();
                Utils.Toastshow(mContext, "暂无课程");
            }
            for (Niu_Course_List_Bean.DataBean infoListBean : niu_Course_List) {
                Niu_Course_Expandable dataBean = new Niu_Course_Expandable(0, 1);
                dataBean.setInfoListBean(infoListBean);
                setChildSubItem(1, infoListBean, dataBean);
                res.add(dataBean);
            }

            niuCourseListAdapter = new NiuCourseListAdapter(res);

            View footer = getLayoutInflater().inflate(R.layout.activity_niu_course_bottom_show, null);
            niuCourseListAdapter.addFooterView(footer);
            recyclerView_niu_course.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {//让RecyclerView可以嵌套ScrollView
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recyclerView_niu_course.setAdapter(niuCourseListAdapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Depth-first recursion: direct children get childLevel and each deeper layer one more, so
     * root 0 gives children 1 and grandchildren 2; a node whose list is null or empty gets no sub
     * items and stays a leaf.
     */
    private void setChildSubItem(int childLevel, Niu_Course_List_Bean.DataBean node, Niu_Course_Expandable dataBean) {
        if (node.list != null && node.list.size() > 0) {
            List<Niu_Course_Expandable> childSubItem = new ArrayList<>();
            for (Niu_Course_List_Bean.DataBean infoListBean : node.list) {
                Niu_Course_Expandable myChildBean = new Niu_Course_Expandable(childLevel, 1);
                myChildBean.setInfoListBean(infoListBean);
                setChildSubItem(1+childLevel,infoListBean,myChildBean);
                childSubItem.add(myChildBean);
            }
            dataBean.setSubItems(childSubItem);
        }

    }

    /**
     * Same recursion as setChildSubItem for video nodes, creating type-2 nodes with mylevel,
     * mylevel+1 and so on down the tree.
     */
    private void setChildSubItemVideo(int mylevel, Niu_Video_List_Bean.DataBean infoListBean1, Niu_Course_Expandable dataBean) {
        if (infoListBean1.list != null && infoListBean1.list.size() > 0) {
            List<Niu_Course_Expandable> childSubItem = new ArrayList<>();
            for (Niu_Video_List_Bean.DataBean infoListBean : infoListBean1.list) {
                Niu_Course_Expandable myChildBean = new Niu_Course_Expandable(mylevel, 2);
                myChildBean.setInfoListBeanVideo(infoListBean);
                setChildSubItemVideo(mylevel+1,infoListBean,myChildBean);
                childSubItem.add(myChildBean);
            }
            dataBean.setSubItems(childSubItem);
        }
    }

    /**
     * 自定义的事件
     * MainThread是表示最终调用方法是在UI线程，这个事件无论在哪个线程发布，都会在主线程(UI线程)调用
     * BackgroundThread表示如果事件在UI线程发布，那么该方法在子线程执行，
     * 如果事件本来是子线程中发布出来的，那么该方法直接在发布事件的线程执行。
     * Async表示，无论在哪个线程发布事件，该方法都会直接在子线程执行。
     *
     * @param mtext
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel1Event(Niu_Course_Expandable mtext) {
        // Item type 2 marks a video node, which goes straight to the play-link request; every
        // other type is treated as a course node.
        if (mtext.getItemType() == 2)           //点开是视频，播放牛专项视频列表
        {
            //牛专项视频选中时
            getNiuPlayUrl(mtext.getInfoListBeanVideo());
        }
        else {
            // The node is stored before the check, but videos are fetched only while this activity
            // is the top of the foreground task, so events posted while another screen is in front
            // send no request.
            selectedexam1=mtext;
            if (getTopApp(mContext))
                getNiuVideoList();
        }
    }

    /**
     * 在Activity退出时，要取消订阅，否则不再使用EventBus，请取消注册。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, matching the register call in initLayout.
        EventBus.getDefault().unregister(this);
    }
    private void getNiuPlayUrl(Niu_Video_List_Bean.DataBean niu_listBean)
    {
        // An empty vid or a vid of "0" means no video: a toast is shown and no request is sent.
        if (TextUtils.isEmpty(niu_listBean.vid) || niu_listBean.vid.equals("0")) {
            Utils.Toastshow(this,"暂无视频");
        }
        else
        {
            String mNcid = "";
            // ncid is the "sid" extra in ncType 2 mode, otherwise the video's own ncid as a
            // string.
            if (getIntent().getIntExtra("ncType", 0) == 2) {
                mNcid = getIntent().getStringExtra("sid");
            } else {
                mNcid =  "" + niu_listBean.ncid;
            }
            loadDialog.show();
            // Asks for the play link with the video id, the stored user phone and dev "2"; on
            // status 0 the returned data is opened as the page URL.
            OkHttpUtils.get()
                    .headers(APIUtil.getHeadMap(mContext))
                    .url(Constant.NiuaccVedioLink)
                    .addParams("ncid", mNcid)
                    .addParams("vid", niu_listBean.vid)
                    .addParams("username", SPUtil.getUserPhone(mContext))
                    .addParams("dev","2")
                    .build()
                    .execute(new TokenCallback() {
                                 @Override
                                 public void onError(Call call, Exception e, int id) {
                                     loadDialog.dismiss();
                                     Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                                 }

                                 @Override
                                 public void logout() {
                                     loadDialog.dismiss();
                                     jumpLogin();
                                 }

                                 @Override
                                 public void onTokenResponse(String response, int id) {
                                     Log.i(TAG, response);
                                     loadDialog.dismiss();
                                     DataBean NiuPlay = new Gson()
                                             .fromJson(response, new TypeToken<DataBean>() {
                                             }.getType());
                                     if (NiuPlay.getStatus() == 0) {
                                         Intent intent = new Intent(mContext, WebNiuPlayActivity.class);
                                         // The title comes from the selected course node; if
                                         // reading it throws, the video's own title is used
                                         // instead.
                                         try {
                                             intent.putExtra("mytitle",selectedexam1.getInfoListBean().title);
                                         } catch (Exception e) {
                                             intent.putExtra("mytitle", niu_listBean.title);
                                             e.printStackTrace();
                                         }
                                         // The Data string from the response is passed as the URL
                                         // that WebNiuPlayActivity opens.
                                         intent.putExtra("myurl", NiuPlay.getData());
                                         mContext.startActivity(intent);
                                     } else {
                                         DialogUtil.tipDialog(mContext, "温馨提示", NiuPlay.getErrMsg()).show();
                                     }
                                 }
                             }
                    );
        }
    }

    @Override
    protected void onPause() {
        // StatService pause and resume are called in pairs around the lifecycle so the statistics
        // service can track time on this page.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }



    /*判断当前页面是否是栈顶activity top activity是最近活跃的界面*/
    private boolean getTopApp(Context context) {
        // Compares this class name with the top activity of the most recent task;
        // getRunningTasks(1) returns at most one task, and an empty result gives "", which never
        // matches.
        String topActivityClassName;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        if (list != null && !list.isEmpty()) {
            ActivityManager.RunningTaskInfo info = list.get(0);
            topActivityClassName = info.topActivity.getClassName();
        } else {
            topActivityClassName = "";
        }

        if (TextUtils.equals(this.getClass().getName(), topActivityClassName)) {
            return true;
        }
        return false;
    }
}
