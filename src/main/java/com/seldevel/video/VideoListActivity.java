/*
 * Shows one course's videos as a four-level expandable list (Video1Bean down to Video4Bean) and
 * lets the user play, download or buy them. Loading runs in a chain: getVideoList fetches the tree
 * into beanList. If the user is logged in, getVideoStudy then fetches study records into
 * studyList. A MyRunnable thread applies stored Permission rows and posts to MyHandler, which
 * calls buildList on the main thread. buildList sums study time, merges download rows and, on a
 * full refresh, rebuilds itemBeans for the adapter. EventBus subscribers react to clicks, download
 * progress, payment and permission changes by re-running parts of this chain.
 */
package com.seldevel.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.VideoListAdapter;
import com.seldevel.bean.ContinueVideoBean;
import com.seldevel.bean.Video1Bean;
import com.seldevel.bean.Video2Bean;
import com.seldevel.bean.Video3Bean;
import com.seldevel.bean.Video4Bean;
import com.seldevel.bean.VideoListBean;
import com.seldevel.bean.VideoStudyListBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.Permission;
import com.seldevel.entity.PermissionDao;
import com.seldevel.entity.TabEntity;
import com.seldevel.entity.VideoDownLoad;
import com.seldevel.entity.VideoDownLoadDao;
import com.seldevel.event.DownloadEvent;
import com.seldevel.event.DownloadRefreshEvent;
import com.seldevel.event.PayCompleteEvent;
import com.seldevel.event.PermissionEvent;
import com.seldevel.event.VideoClickEvent;
import com.seldevel.impl.PermissionRunnable;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 描述：课程视频列表
 */
public class VideoListActivity extends BaseActivity implements OnTabSelectListener {

    private static final String TAG = "VideoListActivity";
    /**
     * Holds the activity itself so that anonymous callbacks and inner classes can use it as a
     * Context.
     */
    private Context mContext = this;
    private CommonTabLayout tab_course;
    private ImageView imageView_back;
    private ImageView imageView_consulting;
    private ImageView imageView_cache;
    private ImageView imageView_close;
    private ImageView imageView_buy;
    private TextView textView_title;
    private TextView textView_price;
    private TextView continue_title;
    private RecyclerView recyclerView_video;
    /**
     * Top level of the video tree. getVideoList replaces it with each successful response, and the
     * click handlers pass it whole to the next screen.
     */
    public List<Video1Bean> beanList = new ArrayList<>();
    /**
     * The same list object is given to the adapter here and again in setNewData, so buildList's
     * clear and add on it change what the adapter shows.
     */
    public List<MultiItemEntity> itemBeans = new ArrayList<>();
    /**
     * Replaced by each successful study-record response. It stays empty when the user is not
     * logged in, so buildList then leaves every srTime at 0.
     */
    public List<VideoStudyListBean.DataBean> studyList = new ArrayList<>();
    private VideoListAdapter adapter = new VideoListAdapter(itemBeans);
    private LinearLayout linearLayout_continue, linearLayout_buy;
    private ContinueVideoBean continueVideoBean;
    private String title;
    /**
     * pid receives the pid of the last node that buildList finds with isBuy 1, and the buy button
     * sends it to the order screen.
     */
    private int vtid, pid = 0;
    /**
     * Recomputed on every full refresh in buildList; when true, the purchase bar shows and the
     * cache button is hidden.
     */
    private boolean isBuy = true;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private View noData, rel_header_img;
    private LoadDialog loadingDialog;
    private PermissionDao permissionDao;
    private VideoDownLoadDao videoDownLoadDao;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper; background threads post here to get buildList run on the UI thread.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Re-created on every download event, on the thread that delivers that event.
     */
    private MyHandlerDown handlerDown;
    /**
     * Course used for requests, download rows and the permission filter. initData sets it from
     * SPUtil or from the intent.
     */
    int currentCourseId;

    /**
     * These codes are shared between two handlers: 0 and 1 go to MyHandler, while 1, 2, 4 and 5 go
     * to MyHandlerDown. REFRESH_ADAPTER equals SET_VIDEO_INFO and REFRESH_ITEM equals
     * STORAGE_IS_FULL, so each code must go to the handler that owns it.
     */
    private static final int REFRESH_ADAPTER = 0;
    private static final int REFRESH_ITEM = 1;
    private static final int DOWNLOAD_COMPLETED = 4;
    private static final int ALREADY_IN_QUEUE = 2;
    private static final int SET_VIDEO_INFO = 0;
    private static final int MESSAGE_FLAG = 5;
    private static final int STORAGE_IS_FULL = 1;


    @Override
    public void initLayout() {
        // Registered before any view exists and unregistered in onDestroy, so every subscriber
        // below is live for the activity's whole life.
        EventBus.getDefault().register(this);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_video_list);
    }

    @Override
    public void initView() {
        rel_header_img = findViewById(R.id.rel_header_img);
        textView_title = (TextView) findViewById(R.id.textView_title);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_consulting = (ImageView) findViewById(R.id.imageView_right_contact);
        imageView_cache = (ImageView) findViewById(R.id.imageView_right);
        imageView_close = (ImageView) findViewById(R.id.continue_close);
        linearLayout_continue = (LinearLayout) findViewById(R.id.continue_linearlayout);
        continue_title = (TextView) findViewById(R.id.continue_title);
        linearLayout_buy = (LinearLayout) findViewById(R.id.lin_buy);
        imageView_buy = (ImageView) findViewById(R.id.imageView_buy);
        textView_price = (TextView) findViewById(R.id.textview_price);
        ((TextView) findViewById(R.id.textview_buy)).setOnClickListener(this);

        recyclerView_video = (RecyclerView) findViewById(R.id.recyclerView_video);
        recyclerView_video.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_video.setAdapter(adapter);
        // Inflated against the RecyclerView's parent only for layout params, and not attached.
        // buildList later hands it to the adapter as the empty view.
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_video.getParent(), false);
        TextView class_content = (TextView) noData.findViewById(R.id.textView_content);
        class_content.setText("课程正在整理中~~");
        loadingDialog = DialogUtil.loadDialog(mContext);

        tab_course = (CommonTabLayout) findViewById(R.id.tab_course);


    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_consulting.setOnClickListener(this);
        imageView_cache.setOnClickListener(this);
        imageView_close.setOnClickListener(this);
        linearLayout_continue.setOnClickListener(this);
        // Cleared first so that a repeated call does not add duplicate tabs. The first tab maps to
        // adapter type 0 and the second to type 1 in onTabSelect.
        mTabEntities.clear();
        mTabEntities.add(new TabEntity("章节课", 0, 0));
        mTabEntities.add(new TabEntity("讲义", 0, 0));
        tab_course.setTabData(mTabEntities);
        tab_course.setOnTabSelectListener(this);
    }

    @Override
    public void initData() {
        // The stored course id is the default. An intent extra of 0 or more overrides it, while an
        // absent extra or -1 keeps the stored value.
        currentCourseId = SPUtil.getUserCourseID(mContext);
        if (getIntent().getIntExtra("currentCourseId", -1) > -1)
            currentCourseId = getIntent().getIntExtra("currentCourseId", -1);
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        permissionDao = daoSession.getPermissionDao();
        // With ifNotExists set to true, these calls make sure both tables exist before the
        // permission pass and the download queries read them.
        PermissionDao.createTable(daoSession.getDatabase(), true);
        videoDownLoadDao = daoSession.getVideoDownLoadDao();
        VideoDownLoadDao.createTable(daoSession.getDatabase(), true);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // The intent's vtid is sent to the server as the vtfid parameter in getVideoList, and it
        // is passed on to the cache screen.
        vtid = intent.getIntExtra("vtid", 0);
        boolean hindimg = intent.getBooleanExtra("hindimg", false);
        if (hindimg) rel_header_img.setVisibility(View.GONE);
        String vtImg = intent.getStringExtra("imageUrl");

        textView_title.setText(title == null ? "课程视频" : title);
        textView_price.setText("￥" + intent.getStringExtra("vtPrice"));
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.video_placeholder);
        Glide.with(mContext).load(vtImg).apply(options).into((ImageView) findViewById(R.id.courselist_image));

        // Starts the load chain with a full refresh, so itemBeans is rebuilt and the groups are
        // expanded.
        getVideoList(true);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageView_right_contact:
                // Opens a QQ chat URI built from the number stored through SPUtil, but only when
                // the QQ client is installed; otherwise a toast asks the user to install it.
                if (Utils.isQQClientAvailable(mContext)) {
                    String qq = "mqqwpa://im/chat?chat_type=wpa&uin=" + SPUtil.getQQNumber(mContext).trim();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qq));
                    startActivity(intent);
                } else {
                    Utils.Toastshow(mContext, "请安装QQ");
                }
                break;
            case R.id.imageView_right:
                Intent intent = new Intent(mContext, VideoCacheActivity.class);
                intent.putExtra("vtid", vtid);
                intent.putExtra("title", title == null ? "" : title);
                startActivity(intent);
                break;

            case R.id.continue_close:
                linearLayout_continue.setVisibility(View.GONE);
                break;

            // Resumes the saved video using continueVideoBean, which setContinue fills from the
            // saved JSON. The list, vid list and title list are built from beanList as it is at
            // the moment of the click.
            case R.id.continue_linearlayout:
                Intent intentContinue = new Intent();
                intentContinue.putExtra("currentCourseId", currentCourseId);
                intentContinue.putExtra("title", continueVideoBean.continueTitle);
                intentContinue.putExtra("vid", continueVideoBean.continueVid);
                intentContinue.putExtra("vtid", continueVideoBean.continueVtid);
                intentContinue.putExtra("vtfid", continueVideoBean.continueVtfid);
                intentContinue.putExtra("srid", continueVideoBean.continueSrid);
                intentContinue.putExtra("list", (Serializable) beanList);
                intentContinue.putExtra("currentPosition", continueVideoBean.currentPosition);
                intentContinue.putExtra("vidList", (Serializable) Utils.getVidList(beanList));
                intentContinue.putExtra("titleList", (Serializable) Utils.getStringList(beanList));
                intentContinue.putExtra("isDownloaded", continueVideoBean.isDownloaded);
                intentContinue.putExtra("path", continueVideoBean.continuePath);
                intentContinue.putExtra("vtime", continueVideoBean.continueVtime);
                intentContinue.putExtra("isVideoList", true);
                intentContinue.setClass(mContext, VideoActivity_Ali.class);
                startActivity(intentContinue);
                break;
            case R.id.textview_buy:
                Intent buyintent = new Intent(mContext, ConfirmOrderActivity.class);
                // pid comes from buildList's last full refresh; ptype is always 1 from this
                // screen.
                buyintent.putExtra("pid", pid);
                buyintent.putExtra("ptype", 1);
                mContext.startActivity(buyintent);
                break;
        }
    }

    private void getVideoStudy(boolean isRefresh) {
        // If showing the dialog fails, the failure is only logged, so the request is still sent.
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.VideoStudyRecord)
                .addParams("courseid", "" + currentCourseId)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .build()
                .execute(new TokenCallback() {
                    // On a network error the continue banner is hidden and the exception text is
                    // shown in a toast.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        linearLayout_continue.setVisibility(View.GONE);
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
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
                        // Status 0 means success. Any other status shows the server's message, and
                        // the permission pass is then skipped for this round.
                        VideoStudyListBean bean = gson.fromJson(response, type);
                        int status = bean.getStatus();
                        if (status == 0) {
                            studyList = bean.getData();
                            // studyList is replaced before the thread starts, so the MyRunnable
                            // pass and the buildList that follows see the new records.
                            new Thread(new MyRunnable(isRefresh)).start();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Entry point of the load chain. isRefresh is passed through the study request and MyRunnable,
     * and decides whether buildList rebuilds the list or only notifies the adapter.
     */
    private void getVideoList(boolean isRefresh) {
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.VideoList_Year)
                .addParams("vtfid", vtid + "")
                .addParams("courseid", currentCourseId + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        linearLayout_continue.setVisibility(View.GONE);
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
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
                        VideoListBean bean = gson.fromJson(response, type);
                        int status = bean.getStatus();
                        if (status == 0) {
                            VideoListBean.DataBean dataBean = bean.getData();
                            List<Video1Bean> infoList = dataBean.getInfoList();
                            // A null infoList shows a toast and leaves beanList, and so the list
                            // on screen, unchanged.
                            if (infoList == null) {
                                Utils.Toastshow(mContext, "暂无视频");
                                return;
                            }
                            // beanList must be set before the next step, because both the
                            // MyRunnable thread and the study-record path read it.
                            beanList = infoList;
                            // A logged-out user skips the study request, so buildList runs with
                            // whatever studyList already holds.
                            if (SPUtil.getIsLogin(mContext))
                                getVideoStudy(isRefresh);
                            else {
                                new Thread(new MyRunnable(isRefresh)).start();
                            }
                            // Repeats onStart's banner check now that beanList holds the tree.
                            // Before this point getFullTitle finds nothing and the banner stays
                            // hidden.
                            try {
                                if (continueVideoBean != null) {
                                    String fullTitle = getFullTitle(continueVideoBean.continueVid);
                                    if (TextUtils.isEmpty(fullTitle)) {
                                        linearLayout_continue.setVisibility(View.GONE);
                                    } else {
                                        continue_title.setText(fullTitle);
                                        linearLayout_continue.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }

                    }
                });


    }

    /**
     * 初始化已下载视频播放地址
     */
    private void initDownloadVideo() {
        // Reads every download row. Rows whose exam id differs from the user's current one are
        // skipped.
        QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
        List<VideoDownLoad> list = builder.list();
        for (VideoDownLoad video : list) {
            if (video.getExamID() != SPUtil.getUserExamID(mContext)) continue;
            try {
                // A finished row (state 1) without a path, or whose file is missing, is deleted
                // and not applied. An exception in these checks is only logged, and the row is
                // then applied as usual.
                if (video.getState() == 1 && video.getVideoPath() == null) {
                    videoDownLoadDao.delete(video);
                    continue;
                }
                File f = new File(video.getVideoPath());
                if (video.getState() == 1 && !f.exists()) {
                    videoDownLoadDao.delete(video);
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copies the row's state and path onto every node, at any depth, that has the same
            // vid. This lets the adapter show download status at each level.
            for (Video1Bean bean1 : beanList) {
                if (bean1.getVid() == video.getVid()) {
                    bean1.setDownloaded(video.getState());
                    bean1.setPath(video.getVideoPath());
                }
                for (Video2Bean bean2 : bean1.getInfoList()) {
                    if (bean2.getVid() == video.getVid()) {
                        bean2.setDownloaded(video.getState());
                        bean2.setPath(video.getVideoPath());
                    }
                    for (Video3Bean bean3 : bean2.getInfoList()) {
                        if (bean3.getVid() == video.getVid()) {
                            bean3.setDownloaded(video.getState());
                            bean3.setPath(video.getVideoPath());
                        }
                        for (Video4Bean bean4 : bean3.getInfoList()) {
                            if (bean4.getVid() == video.getVid()) {
                                bean4.setDownloaded(video.getState());
                                bean4.setPath(video.getVideoPath());
                            }
                        }
                    }
                }
            }

        }

        // The table is queried again after the deletions above. Only when it is fully empty is
        // every node reset to -1, so removing the last row also clears stale marks.
        if (builder.list().size() == 0) {
            for (Video1Bean bean1 : beanList) {
                bean1.setDownloaded(-1);
                for (Video2Bean bean2 : bean1.getInfoList()) {
                    bean2.setDownloaded(-1);
                    for (Video3Bean bean3 : bean2.getInfoList()) {
                        bean3.setDownloaded(-1);
                        for (Video4Bean bean4 : bean3.getInfoList()) {
                            bean4.setDownloaded(-1);
                        }
                    }
                }
            }
        }
    }

    /**
     * 组合课程列表
     */
    private void buildList(List<Video1Bean> list, boolean isRefresh) {
        // Null input returns without changing anything, including the adapter.
        if (itemBeans == null || list == null) return;

        // srTime is cleared on all levels first because the loop below adds into parents. Without
        // this, repeated calls would keep adding the same time.
        for (Video1Bean bean1 : list) {
            bean1.setSrTime(0);
            for (Video2Bean bean2 : bean1.getInfoList()) {
                bean2.setSrTime(0);
                for (Video3Bean bean3 : bean2.getInfoList()) {
                    bean3.setSrTime(0);
                    for (Video4Bean bean4 : bean3.getInfoList()) {
                        bean4.setSrTime(0);
                    }
                }
            }
        }

        try {
            Map<Integer, VideoStudyListBean.DataBean> recordMap = new HashMap<Integer, VideoStudyListBean.DataBean>();
            // Keeps one record per vid. When a vid repeats, the record with the newer insertTime,
            // as judged by Utils.newerThen, wins.
            for (VideoStudyListBean.DataBean record : studyList) {
                if (recordMap.containsKey(record.getVid())) {
                    String newTime = record.getInsertTime();
                    String oldTime = recordMap.get(record.getVid()).getInsertTime();
                    if (Utils.newerThen(newTime, oldTime))
                        recordMap.put(record.getVid(), record);
                } else recordMap.put(record.getVid(), record);
            }
            Collection<VideoStudyListBean.DataBean> dbList = recordMap.values();
            // A record sets srTime outright on a node without children and adds it on a node with
            // children. It then adds the same time to every ancestor of that node. For example, a
            // record of 30 on a level-4 node sets that node to 30 and adds 30 to its level-3,
            // level-2 and level-1 parents.
            for (VideoStudyListBean.DataBean bean : dbList) {
                for (Video1Bean bean1 : list) {
                    if (bean1.getVid() == bean.getVid()) {
                        bean1.setSrid(bean.getSrid());
                        if (bean1.getInfoList().size() == 0)
                            bean1.setSrTime(bean.getSrTime());
                        else
                            bean1.setSrTime(bean1.getSrTime() + bean.getSrTime());
                    }
                    for (Video2Bean bean2 : bean1.getInfoList()) {

                        if (bean2.getVid() == bean.getVid()) {
                            bean2.setSrid(bean.getSrid());
                            if (bean2.getInfoList().size() == 0)
                                bean2.setSrTime(bean.getSrTime());
                            else
                                bean2.setSrTime(bean2.getSrTime() + bean.getSrTime());
                            bean1.setSrTime(bean1.getSrTime() + bean.getSrTime());
                        }

                        for (Video3Bean bean3 : bean2.getInfoList()) {

                            if (bean3.getVid() == bean.getVid()) {
                                bean3.setSrid(bean.getSrid());
                                if (bean3.getInfoList().size() == 0)
                                    bean3.setSrTime(bean.getSrTime());
                                else
                                    bean3.setSrTime(bean3.getSrTime() + bean.getSrTime());
                                bean2.setSrTime(bean2.getSrTime() + bean.getSrTime());
                                bean1.setSrTime(bean1.getSrTime() + bean.getSrTime());
                            }

                            for (Video4Bean bean4 : bean3.getInfoList()) {
                                if (bean4.getVid() == bean.getVid()) {
                                    bean4.setSrid(bean.getSrid());
                                    bean4.setSrTime(bean.getSrTime());
                                    bean3.setSrTime(bean3.getSrTime() + bean.getSrTime());
                                    bean2.setSrTime(bean2.getSrTime() + bean.getSrTime());
                                    bean1.setSrTime(bean1.getSrTime() + bean.getSrTime());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Download state is merged on every call, including the in-place refresh after download
        // events.
        initDownloadVideo();

        if(isRefresh) {
            // isBuy starts false and becomes true if any node at any level has isBuy 1. pid then
            // keeps the value from the last such node in tree order.
            isBuy = false;
            itemBeans.clear();
            for (Video1Bean bean1 : list) {
                if (bean1.getIsBuy() == 1) {
                    isBuy = true;
                    pid = bean1.getPid();
                }
                // Only leaves add their vtime: level-2 and level-3 nodes without children, and
                // every level-4 node. For example, two level-2 leaves of 100 and 200 give the
                // level-1 node a vtime of 300.
                int totalTime = 0;
                for (Video2Bean bean2 : bean1.getInfoList()) {
                    if (bean2.getInfoList().size() == 0) {
                        totalTime += bean2.getVtime();
                    }
                    if (bean2.getIsBuy() == 1) {
                        isBuy = true;
                        pid = bean2.getPid();
                    }
                    int twoTime = 0;

                    for (Video3Bean bean3 : bean2.getInfoList()) {
                        if (bean3.getInfoList().size() == 0) {
                            totalTime += bean3.getVtime();
                            twoTime += bean3.getVtime();
                        }
                        if (bean3.getIsBuy() == 1) {
                            isBuy = true;
                            pid = bean3.getPid();
                        }
                        int threeTime = 0;

                        for (Video4Bean bean4 : bean3.getInfoList()) {
                            totalTime += bean4.getVtime();
                            twoTime += bean4.getVtime();
                            threeTime += bean4.getVtime();
                            if (bean4.getIsBuy() == 1) {
                                isBuy = true;
                                pid = bean4.getPid();
                            }
                        }
                        // A parent's vtime is replaced only when its children add up to more than
                        // 0; otherwise the server's value stays.
                        if (threeTime > 0) bean3.setVtime(threeTime);
                        // setSubItems links the children at each level so the expandable adapter
                        // can open them.
                        bean3.setSubItems(bean3.getInfoList());
                    }
                    if (twoTime > 0) bean2.setVtime(twoTime);
                    bean2.setSubItems(bean2.getInfoList());
                }
                if (totalTime > 0) bean1.setVtime(totalTime);
                bean1.setSubItems(bean1.getInfoList());
                itemBeans.add(bean1);
            }
            adapter.setEmptyView(noData);
            adapter.setNewData(itemBeans);
            if (isBuy) {
                imageView_cache.setVisibility(View.GONE);
                imageView_consulting.setVisibility(View.VISIBLE);
                linearLayout_buy.setVisibility(View.VISIBLE);
                imageView_buy.setVisibility(View.GONE);
            } else {
                imageView_cache.setVisibility(View.VISIBLE);
                imageView_consulting.setVisibility(View.GONE);
                linearLayout_buy.setVisibility(View.GONE);
                imageView_buy.setVisibility(View.VISIBLE);
            }

            // With no items at all, the buy image stays hidden whatever isBuy says.
            if (itemBeans.size() == 0) imageView_buy.setVisibility(View.GONE);
            //控制展开的条目，扩展性较差
            if (itemBeans.size() < 3) adapter.expandAll();
            else if (itemBeans.size() < 6) {
                if (itemBeans.size() > 1 && ((Video1Bean) itemBeans.get(0)).getSubItems().size() < 3) {
                    // Group 1 is expanded before group 0 because opening group 0 first would
                    // insert its children and move group 1 to another adapter position.
                    adapter.expand(1);
                    adapter.expand(0);
                } else {
                    adapter.expand(0);
                }
            }
        }else {
            // Without a refresh the beans were changed in place, so a notify is enough and the
            // current expansion is kept.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Background pass that runs between a network response and buildList. It must finish before
     * the handler message is sent, because buildList reads the isBuy values it sets.
     */
    private class MyRunnable implements Runnable {
        boolean isRefresh;

        public MyRunnable(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }


        @Override
        public void run() {

            try {
                List<Permission> lp = permissionDao.loadAll();
                for (Permission permission : lp) {
                    // Only permissions stored for the current course apply. A matching appType
                    // sets isBuy to 0 on nodes at every level.
                    if (permission.getCourseid() != currentCourseId) continue;
                    for (Video1Bean bean1 : beanList) {
                        if (permission.getAppType() == bean1.getAppType())
                            bean1.setIsBuy(0);
                        for (Video2Bean bean2 : bean1.getInfoList()) {
                            if (permission.getAppType() == bean2.getAppType())
                                bean2.setIsBuy(0);
                            for (Video3Bean bean3 : bean2.getInfoList()) {
                                if (permission.getAppType() == bean3.getAppType())
                                    bean3.setIsBuy(0);
                                for (Video4Bean bean4 : bean3.getInfoList()) {
                                    if (permission.getAppType() == bean4.getAppType())
                                        bean4.setIsBuy(0);
                                }
                            }
                        }
                    }
                }
                // The caller's isRefresh decides the message: REFRESH_ADAPTER rebuilds the list,
                // while REFRESH_ITEM only re-merges and notifies.
                if (isRefresh) mHandler.sendEmptyMessage(REFRESH_ADAPTER);
                else mHandler.sendEmptyMessage(REFRESH_ITEM);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshAdapter() {
        buildList(beanList, true);
    }

    public void refreshItem() {
        buildList(beanList, false);
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.POSTING)
    public void onVideoClickEvent(VideoClickEvent event) {
        // Cancelling delivery stops lower-priority subscribers from also acting on the click;
        // EventBus allows cancelling only in POSTING mode.
        EventBus.getDefault().cancelEventDelivery(event);
        // A flag of 1 shows the server's message, and vid 0 shows a recording notice; in both
        // cases nothing is opened.
        if (event.getIsUsing() == 1) {
            DialogUtil.tipDialog(mContext, "温馨提示", event.getVtErrMsg()).show();
            return;
        }
        if (event.getVid() == 0) {
            DialogUtil.tipDialog(mContext, "温馨提示", "视频正在录制中").show();
            return;
        }
        Intent intent = new Intent();
        // Type 0 opens the player, and any other type opens the handout screen.
        if (event.getType() == 0)
            intent.setClass(mContext, VideoActivity_Ali.class);
        else
            intent.setClass(mContext, HandOutActivity.class);
        intent.putExtra("title", event.getTitle());
        intent.putExtra("vid", event.getVid());
        intent.putExtra("vtid", event.getVtid());
        intent.putExtra("vtfid", event.getVtfid());
        intent.putExtra("srid", event.getSrid());
        intent.putExtra("list", (Serializable) beanList);
        intent.putExtra("currentPosition", event.getCurrentPosition());
        intent.putExtra("vidList", (Serializable) Utils.getVidList(beanList));
        intent.putExtra("titleList", (Serializable) Utils.getStringList(beanList));
        // Only download state 1 counts as downloaded for the next screen.
        intent.putExtra("isDownloaded", event.getDownloaded() == 1);
        intent.putExtra("path", event.getLocalPath());
        intent.putExtra("vtime", event.getVtime());
        intent.putExtra("isVideoList", true);
        intent.putExtra("currentCourseId", currentCourseId);
        startActivity(intent);
    }

    /**
     * The event is not cancelled here, so subscribers with lower priority still receive it.
     */
    @Subscribe(priority = 8, threadMode = ThreadMode.POSTING)
    public void onDownloadRefreshEvent(DownloadRefreshEvent event) {
        // reload study records, which also resets `downloaded` && `path` info and refreshes the adapter
        getVideoStudy(false);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPermissionEvent(PermissionEvent permissionEvent) {
        // The list, the permission DAO and mHandler, the same handler MyRunnable posts to, are
        // handed to a PermissionRunnable on a new thread.
        PermissionRunnable permissionRunnable = new PermissionRunnable(mContext, beanList, permissionDao, mHandler);
        new Thread(permissionRunnable).start();
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    public void onPayCompleteEvent(PayCompleteEvent payCompleteEvent) {
        // Switches the header straight to the layout used when isBuy is false, without reloading
        // the list.
        imageView_cache.setVisibility(View.VISIBLE);
        imageView_consulting.setVisibility(View.GONE);
        linearLayout_buy.setVisibility(View.GONE);
        imageView_buy.setVisibility(View.VISIBLE);
    }


    /**
     * Static, holding only a weak reference, so a queued message does not keep a finished activity
     * in memory; messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<VideoListActivity> mActivity;

        public MyHandler(VideoListActivity activity) {
            mActivity = new WeakReference<VideoListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoListActivity activity = mActivity.get();
            if (activity == null) return;
            msg.getData();
            switch (msg.what) {
                case REFRESH_ADAPTER:
                    activity.refreshAdapter();
                    break;
                case REFRESH_ITEM:
                    activity.refreshItem();
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads the saved continue info on each start. On the first start beanList is still
        // empty, so the title check hides the banner until getVideoList repeats it.
        setContinue();
        try {
            if (continueVideoBean != null) {
                String fullTitle = getFullTitle(continueVideoBean.continueVid);
                if (TextUtils.isEmpty(fullTitle)) {
                    linearLayout_continue.setVisibility(View.GONE);
                } else {
                    continue_title.setText(fullTitle);
                    linearLayout_continue.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setContinue() {
        // The key is built by Utils.getContinueKey from the intent's vtid, so each video set keeps
        // its own resume point.
        String continueInfo = SPUtil.getString(mContext, Utils.getContinueKey(mContext,
                getIntent().getIntExtra("vtid", 0)));

        if (!TextUtils.isEmpty(continueInfo)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ContinueVideoBean>() {
                }.getType();
                // The banner is shown only after the JSON parses. A parse failure is logged, and
                // both the banner and continueVideoBean stay as they were.
                continueVideoBean = gson.fromJson(continueInfo, type);
                linearLayout_continue.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else linearLayout_continue.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {

        // Runs only for logged-in users. The list is updated in place, so the user's expansion
        // state is kept; onStart runs after this and reads the continue info again.
        if (SPUtil.getIsLogin(mContext)) {
            getVideoStudy(false);
            setContinue();
        }

        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onTabSelect(int position) {
        // Only positions 0 and 1 change the adapter type; a full notify redraws each row for the
        // new type.
        if (position == 0) {
            adapter.setType(0);
            adapter.notifyDataSetChanged();
        } else if (position == 1) {
            adapter.setType(1);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onTabReselect(int position) {

    }


    @Override
    protected void onPause() {
        // The StatService calls are paired with onResume below.
        StatService.onPause(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }


    /**
     * description： 下载事件
     */
    @Subscribe(priority = 11, threadMode = ThreadMode.POSTING)
    public void onDownloadEvent(DownloadEvent downloadEvent) {
        // Highest priority among these subscribers, and cancelled, so no other subscriber sees
        // download events. Any exception in the handling, such as more than one row for the URL,
        // is only logged.
        try {
            EventBus.getDefault().cancelEventDelivery(downloadEvent);
            QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
            builder.where(VideoDownLoadDao.Properties.VideoURL.eq(downloadEvent.getUrl()));
            // unique() returns null when no row has this URL; the PENDING case treats null as a
            // failed download.
            VideoDownLoad video = builder.unique();
            Message msg = new Message();
            Bundle b = new Bundle();
            handlerDown = new MyHandlerDown(this);

            switch (downloadEvent.getState()) {
                case PENDING:
                    Log.i(TAG, "PENDING");
                    if (video == null) {
                        Utils.Toastshow(this, "下载失败");
                    } else {
                        // Fills the existing row with the event's data and sets state 0. The exam
                        // id stored here is the one initDownloadVideo later checks.
                        video.setCourseID(currentCourseId);
                        video.setDownloadId(downloadEvent.getDownloadId());
                        video.setExamID(SPUtil.getUserExamID(this));
                        video.setInsertTime(Utils.getYY_MM_DD_HH_mm_ss());
                        video.setSoFarBytes(downloadEvent.getSoFarBytes());
                        video.setState(0);
                        video.setTotalBytes(downloadEvent.getTotalBytes());
                        video.setVideoPath(downloadEvent.getPath());
                        video.setVideoURL(downloadEvent.getUrl());
                        videoDownLoadDao.save(video);

                        msg.what = MESSAGE_FLAG;
                        b.putString("msg", "已加入下载队列！");
                        msg.setData(b);
                        // REFRESH_ITEM re-runs buildList in place, so the new row's state shows
                        // without collapsing the list; the toast text travels in the message
                        // bundle.
                        mHandler.sendEmptyMessage(REFRESH_ITEM);
                        handlerDown.sendMessage(msg);
                    }
                    break;
                case STARTED:
                    Log.i(TAG, "STARTED");
                    break;
                case PROGRESS:
                    Log.i(TAG, "PROGRESS:" + downloadEvent.getSoFarBytes() + " " + downloadEvent.getTotalBytes());
                    break;
                case COMPLETED:
                    Log.i(TAG, "COMPLETED");
                    // The completion toast and the in-place refresh are two separate messages to
                    // two handlers.
                    handlerDown.sendEmptyMessage(DOWNLOAD_COMPLETED);
                    try {
                        mHandler.sendEmptyMessage(REFRESH_ITEM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PAUSED:
                    Log.i(TAG, "PAUSED");
                    try {
                        mHandler.sendEmptyMessage(REFRESH_ITEM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ERROR:
                    Log.i(TAG, "ERROR:" + downloadEvent.getMsg());
                    // The error toast shows the event's own message through the MESSAGE_FLAG
                    // bundle.
                    msg.what = MESSAGE_FLAG;
                    b.putString("msg", downloadEvent.getMsg());
                    msg.setData(b);
                    handlerDown.sendMessage(msg);
                    break;
                case WARN:
                    Log.i(TAG, "WARN");
                    handlerDown.sendEmptyMessage(ALREADY_IN_QUEUE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inner class that shows toasts through the outer activity. Each message code maps to one
     * fixed text, except MESSAGE_FLAG, which reads the text from the bundle, or an empty string if
     * it is missing.
     */
    private class MyHandlerDown extends Handler {

        private final WeakReference<Context> mActivity;

        public MyHandlerDown(Context activity) {
            mActivity = new WeakReference<Context>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case DOWNLOAD_COMPLETED:
                        Utils.Toastshow(VideoListActivity.this, "视频已下载完成！");
                        break;
                    case STORAGE_IS_FULL:
                        Utils.Toastshow(VideoListActivity.this, "存储空间已满！");
                        break;
                    case ALREADY_IN_QUEUE:
                        Utils.Toastshow(VideoListActivity.this, "任务已在队列中！");
                        break;
                    case MESSAGE_FLAG:
                        Utils.Toastshow(VideoListActivity.this, b.getString("msg", ""));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A match at level 1 returns that title at once. Deeper matches append "top(middle…)" and
     * break only the innermost loop, so any later node with the same vid appends another segment.
     * For example, titles A, B and C with a level-3 match give "A(BC)", and a level-4 match also
     * adds a newline and the level-4 title before the closing parenthesis.
     */
    private String getFullTitle(int vid) {
        String title = "";
        try {
            for (Video1Bean bean1 : beanList) {
                if (bean1.getVid() == vid) {
                    title += bean1.getTitle();
                    return title;
                }
                for (Video2Bean bean2 : bean1.getInfoList()) {
                    if (bean2.getVid() == vid) {
                        title += bean1.getTitle() + "(" + bean2.getTitle() + ")";
                        break;
                    }
                    for (Video3Bean bean3 : bean2.getInfoList()) {
                        if (bean3.getVid() == vid) {
                            title += (bean1.getTitle() + "(" + bean2.getTitle() + bean3.getTitle() + ")");
                            break;
                        }
                        for (Video4Bean bean4 : bean3.getInfoList()) {
                            if (bean4.getVid() == vid) {
                                title += (bean1.getTitle() + "(" + bean2.getTitle() + bean3.getTitle()
                                        + "\n" + bean4.getTitle() + ")");
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string when nothing matches or beanList is empty; callers then hide the
        // banner.
        return title;
    }

}
