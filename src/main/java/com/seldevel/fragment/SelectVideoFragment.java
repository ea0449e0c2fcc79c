/*
 * Shows a course's videos as a four-level expandable list (Video1Bean down to Video4Bean). It
 * keeps each row's download state, study time, total duration and purchase flag in step with local
 * greenDAO tables and two HTTP endpoints. Data comes either from the fragment arguments in
 * lazyLoad or, when none were passed, from getVideoList, which chains to getVideoStudy for
 * logged-in users and then runs MyRunnable on a worker thread to apply permissions and call the
 * two-argument buildList. Both buildList overloads rewrite the shared itemBeans list the adapter
 * was built on and post REFRESH_LIST_FLAG to mHandler, so refreshList and its auto-expand run on
 * that handler's thread. Download progress arrives through goEvent, which updates the
 * VideoDownLoad row, re-applies download state to the beans via initDownloadVideo and shows toasts
 * through MyHandlerDown.
 */
package com.seldevel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.VideoListAdapter;
import com.seldevel.bean.Video1Bean;
import com.seldevel.bean.Video2Bean;
import com.seldevel.bean.Video3Bean;
import com.seldevel.bean.Video4Bean;
import com.seldevel.bean.VideoListBean;
import com.seldevel.bean.VideoStudyListBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.Permission;
import com.seldevel.entity.PermissionDao;
import com.seldevel.entity.VideoDownLoad;
import com.seldevel.entity.VideoDownLoadDao;
import com.seldevel.event.DownloadEvent;
import com.seldevel.event.PermissionEvent;
import com.seldevel.event.VideoExpandEvent;
import com.seldevel.impl.PermissionRunnable;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoActivity_Ali;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class SelectVideoFragment extends LazyFragment {

    private final String TAG = "SelectVideoFragment";
    private LoadDialog loadingDialog;
    private VideoDownLoadDao videoDownLoadDao;
    /**
     * What codes for the two handlers: REFRESH_LIST_FLAG is handled only by mHandler and the rest
     * only by MyHandlerDown. The two switch separately, so a code value may repeat across them.
     */
    private static final int REFRESH_LIST_FLAG = 0;
    private static final int STORAGE_IS_FULL = 1;//保存空间已满
    private static final int ALREADY_IN_QUEUE = 2;//任务已在队列中
    private static final int DOWNLOAD_COMPLETED = 4;//视频已下载完成
    private static final int MESSAGE_FLAG = 5;//toast内容
    private static final int SET_VIDEO_INFO = 0;
    /**
     * Top level of the video tree, replaced by the arguments in lazyLoad and by the response in
     * getVideoList, and read by the worker threads, the resume runnable and initDownloadVideo. It
     * may be null, which both buildList overloads treat as nothing to show.
     */
    public List<Video1Bean> beanList = new ArrayList<>();
    /**
     * The same list object the adapter is constructed with on the next line, so clearing or adding
     * here changes the adapter's backing data directly. It holds only top-level Video1Bean rows;
     * deeper levels hang off them as sub-items.
     */
    public List<MultiItemEntity> itemBeans = new ArrayList<>();
    /**
     * Study records from getVideoStudy. It stays empty for users who are not logged in, so the
     * merge in the two-argument buildList adds no study time for them.
     */
    public List<VideoStudyListBean.DataBean> studyList = new ArrayList<>();
    private VideoListAdapter adapter = new VideoListAdapter(itemBeans);
    private RecyclerView recyclerView_video;
    private int vtfid;
    public int currentCourseId;
    private PermissionDao permissionDao;
    /**
     * Created with the no-argument Handler constructor while the fragment is constructed, so it is
     * bound to that thread's Looper; refreshList and the resume runnable run there.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Replaced with a new instance on every goEvent call.
     */
    private MyHandlerDown handlerDown;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout's root gets no layout params from a parent; the framework
        // attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_select_video, null);
        recyclerView_video = (RecyclerView) view.findViewById(R.id.recyclerView_video);
        recyclerView_video.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView_video.setAdapter(adapter);

        // The cast requires the host activity to be VideoActivity_Ali; any other host throws
        // ClassCastException here. The current vid and expanded vtid are copied only once, at view
        // creation.
        adapter.setCurrentVid(((VideoActivity_Ali) getActivity()).vid);
        adapter.setExpandVtid(((VideoActivity_Ali) getActivity()).expandVtid);

        loadingDialog = DialogUtil.loadDialog(getContext());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // createTable with true creates each table only when it is missing, so both DAOs work on a
        // fresh database.
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        permissionDao = daoSession.getPermissionDao();
        PermissionDao.createTable(daoSession.getDatabase(), true);
        videoDownLoadDao = daoSession.getVideoDownLoadDao();
        VideoDownLoadDao.createTable(daoSession.getDatabase(), true);
        // Pairs with the unregister in onDestroy; without it the VideoExpandEvent and
        // PermissionEvent subscribers never fire.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void lazyLoad() {
        // getArguments must not be null here. When "list" is absent, beanList becomes null,
        // buildList returns at once and the list is fetched from the server instead. vtfid falls
        // back to 0 and currentCourseId to -1 when missing.
        Bundle bundle = getArguments();
        beanList = (List<Video1Bean>) bundle.getSerializable("list");
        vtfid = bundle.getInt("vtfid", 0);
        this.currentCourseId = bundle.getInt("currentCourseId", -1);
        buildList(beanList);
        // setNewData runs right away with the same itemBeans, and refreshList repeats it once the
        // REFRESH_LIST_FLAG message posted by buildList is handled.
        adapter.setNewData(itemBeans);
        if (beanList == null) {
            getVideoList(true);
        }
    }

    /**
     * POSTING mode runs this on the poster's thread, so goExpandPos creates its Handler on that
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoRefreshEvnet(VideoExpandEvent videoExpandEvent) {
        goExpandPos(videoExpandEvent.getPos());
    }

    /**
     * Expands the row at pos after 200 ms on a Handler bound to the calling thread's Looper, which
     * that thread must have. Any exception from expand, such as a position that no longer exists,
     * is caught and only printed.
     */
    private void goExpandPos(int pos) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.expand(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and runnable, so no REFRESH_LIST_FLAG or
        // resume rebuild reaches refreshList after destruction.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the rows on the main thread through mHandler. The adapter itself is
        // updated later through mHandler.
        mHandler.post(runnable);
    }

    /**
     * Each event starts a new thread with PermissionRunnable and hands it the beanList reference
     * current at this moment. If getVideoList later replaces beanList, that thread does not see
     * the new list.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPermissionEvent(PermissionEvent permissionEvent) {
        PermissionRunnable mRunnable = new PermissionRunnable(getContext(), beanList, permissionDao, mHandler);
        new Thread(mRunnable).start();
    }

    /**
     * Reads the beanList field when it runs, not when it is posted, so it rebuilds whichever list
     * is current. The one-argument buildList skips the study-record merge and the duration sums.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            buildList(beanList);
        }
    };


    /**
     * Copies state and path from every VideoDownLoad row whose examID matches the user's exam ID
     * onto each bean with the same vid, at any of the four levels. A row with vid 12 marks both a
     * top-level and a nested bean if both carry vid 12. Returns without change while the DAO is
     * still unset.
     */
    private void initDownloadVideo() {
        if (videoDownLoadDao == null)
            return;
        QueryBuilder<VideoDownLoad> queryBuilder = videoDownLoadDao.queryBuilder();
        List<VideoDownLoad> list = queryBuilder.list();
        for (VideoDownLoad video : list) {
            if (video.getExamID() != SPUtil.getUserExamID(getContext()))
                continue;
            for (Video1Bean bean : beanList) {
                if (bean.getVid() == video.getVid()) {
                    bean.setDownloaded(video.getState());
                    bean.setPath(video.getVideoPath());
                }
                for (Video2Bean bean1 : bean.getInfoList()) {
                    if (bean1.getVid() == video.getVid()) {
                        bean1.setDownloaded(video.getState());
                        bean1.setPath(video.getVideoPath());
                    }
                    for (Video3Bean bean2 : bean1.getInfoList()) {
                        if (bean2.getVid() == video.getVid()) {
                            bean2.setDownloaded(video.getState());
                            bean2.setPath(video.getVideoPath());
                        }
                        for (Video4Bean bean3 : bean2.getInfoList()) {
                            if (bean3.getVid() == video.getVid()) {
                                bean3.setDownloaded(video.getState());
                                bean3.setPath(video.getVideoPath());
                            }
                        }
                    }
                }
            }
        }
        // The -1 reset runs only when the table holds no rows at all. Rows that exist only for
        // other exam IDs leave earlier bean values untouched. The table is queried a second time
        // here.
        if (queryBuilder.list().size() == 0) {
            for (Video1Bean bean : beanList) {
                bean.setDownloaded(-1);
                for (Video2Bean bean1 : bean.getInfoList()) {
                    bean1.setDownloaded(-1);
                    for (Video3Bean bean2 : bean1.getInfoList()) {
                        bean2.setDownloaded(-1);
                        for (Video4Bean bean3 : bean2.getInfoList()) {
                            bean3.setDownloaded(-1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Links each level's infoList as its sub-items, leaving Video4Bean as a leaf, and adds only
     * top-level beans to itemBeans. Download state is applied first so the rows carry current
     * flags, and the adapter update is posted to mHandler.
     */
    private void buildList(List<Video1Bean> beanList) {
        if (itemBeans == null || beanList == null)
            return;
        initDownloadVideo();
        itemBeans.clear();
        for (Video1Bean bean : beanList) {
            for (Video2Bean bean1 : bean.getInfoList()) {
                for (Video3Bean bean2 : bean1.getInfoList()) {
                    bean2.setSubItems(bean2.getInfoList());
                }
                bean1.setSubItems(bean1.getInfoList());
            }
            bean.setSubItems(bean.getInfoList());
            itemBeans.add(bean);
        }
        mHandler.sendEmptyMessage(REFRESH_LIST_FLAG);
    }

    /**
     * Auto-expands by the count of top-level rows. Fewer than 3 expands everything; 3 to 5 expands
     * the first row, plus the second when the first has fewer than 3 children; 6 or more expands
     * nothing.
     */
    public void refreshList() {
        adapter.setNewData(itemBeans);
        try {
            if (itemBeans.size() < 3) {
                adapter.expandAll();
            } else if (itemBeans.size() < 6) {
                if (itemBeans.size() > 1
                        && ((Video1Bean) itemBeans.get(0)).getSubItems().size() < 3) {
                    // Position 1 is expanded before 0 because expanding row 0 first inserts its
                    // children and pushes the second top-level row past position 1. With rows A,
                    // B, C and two children under A, this order opens B at row 1 and then A,
                    // giving A, a1, a2, B, B's children, C.
                    adapter.expand(1);
                    adapter.expand(0);
                } else {
                    adapter.expand(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the event from reaching further subscribers, then looks up the VideoDownLoad row by
     * URL. greenDAO's unique returns null for no match and throws when several rows match, which
     * the outer catch absorbs. handlerDown uses the no-argument Handler constructor, so the
     * calling thread needs a Looper.
     */
    public void goEvent(DownloadEvent downloadEvent) {
        try {
            EventBus.getDefault().cancelEventDelivery(downloadEvent);
            QueryBuilder<VideoDownLoad> queryBuilder = videoDownLoadDao.queryBuilder();
            queryBuilder.where(VideoDownLoadDao.Properties.VideoURL.eq(downloadEvent.getUrl()));
            VideoDownLoad video = queryBuilder.unique();
            Message msg = new Message();
            Bundle bundle = new Bundle();
            handlerDown = new MyHandlerDown(getContext());
            switch (downloadEvent.getState()) {
                // PENDING only updates a row that already exists for the URL; with none, a failure
                // toast is shown and nothing is saved. State 0 is written for the queued entry,
                // and initDownloadVideo copies it onto the matching beans before the adapter
                // redraws.
                case PENDING:
                    Log.i(TAG, "PENDING");
                    if (video == null) {
                        Utils.Toastshow(getContext(), "下载失败");
                        return;
                    }
                    try {
                        // If the cast or lookup fails, the row keeps its earlier course ID and the
                        // save still goes ahead.
                        video.setCourseID(((VideoActivity_Ali) getActivity()).currentCourseId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    video.setDownloadId(downloadEvent.getDownloadId());
                    video.setExamID(SPUtil.getUserExamID(getContext()));
                    video.setInsertTime(Utils.getYY_MM_DD_HH_mm_ss());
                    video.setSoFarBytes(downloadEvent.getSoFarBytes());
                    video.setState(0);
                    video.setTotalBytes(downloadEvent.getTotalBytes());
                    video.setVideoPath(downloadEvent.getPath());
                    video.setVideoURL(downloadEvent.getUrl());
                    videoDownLoadDao.save(video);
                    msg.what = MESSAGE_FLAG;
                    bundle.putString("msg", "已加入下载队列！");
                    msg.setData(bundle);
                    initDownloadVideo();
                    adapter.notifyDataSetChanged();
                    // The toast text travels in the message bundle under "msg", which
                    // MyHandlerDown reads for MESSAGE_FLAG.
                    handlerDown.sendMessage(msg);
                    break;
                case STARTED:
                    Log.i(TAG, "STARTED");
                    break;
                case PROGRESS:
                    Log.i(TAG, "PROGRESS:" + downloadEvent.getSoFarBytes() + " " + downloadEvent.getTotalBytes());
                    break;
                // Completed and paused downloads re-read the download table so the row's state and
                // path reach the beans; the row itself is not written here.
                case COMPLETED:
                    try {
                        Log.i(TAG, "COMPLETED");
                        handlerDown.sendEmptyMessage(DOWNLOAD_COMPLETED);
                        initDownloadVideo();
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PAUSED:
                    try {
                        Log.i(TAG, "PAUSED");
                        initDownloadVideo();
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ERROR:
                    Log.i(TAG, "ERROR:" + downloadEvent.getMsg());
                    // The download's own message text becomes the toast.
                    msg.what = MESSAGE_FLAG;
                    bundle.putString("msg", downloadEvent.getMsg());
                    msg.setData(bundle);
                    handlerDown.sendMessage(msg);
                    break;
                case WARN:
                    Log.i(TAG, "WARN");
                    // WARN maps to the already-in-queue toast.
                    handlerDown.sendEmptyMessage(ALREADY_IN_QUEUE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed fragment
     * reachable; once the reference is cleared, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SelectVideoFragment> mFragment;

        public MyHandler(SelectVideoFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectVideoFragment fragment = mFragment.get();
            if (fragment == null)
                return;
            msg.getData();
            switch (msg.what) {
                case REFRESH_LIST_FLAG:
                    fragment.refreshList();
                    break;
            }
        }
    }

    /**
     * Inner class, so it calls the enclosing fragment's getContext when each message is handled.
     * Any exception from showing a toast is caught and printed.
     */
    private class MyHandlerDown extends Handler {
        private final WeakReference<Context> mActivity;

        public MyHandlerDown(Context activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle data = msg.getData();
                switch (msg.what) {
                    case STORAGE_IS_FULL:
                        Utils.Toastshow(getContext(), "存储空间已满！");
                        break;
                    case ALREADY_IN_QUEUE:
                        Utils.Toastshow(getContext(), "任务已在队列中！");
                        break;
                    case DOWNLOAD_COMPLETED:
                        Utils.Toastshow(getContext(), "视频已下载完成！");
                        break;
                    case MESSAGE_FLAG:
                        Utils.Toastshow(getContext(), data.getString("msg", ""));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 合并播放记录、统计时长后构建列表
     */
    private void buildList(List<Video1Bean> beanList, boolean firstBuild) {
        // Runs on MyRunnable's worker thread. It zeroes study time on the top, third and fourth
        // levels, merges the newest study record per vid into the tree and applies download state.
        // On a first build it also sums durations and rebuilds itemBeans.
        if(itemBeans==null||beanList==null)
            return;
        for (Video1Bean bean : beanList) {
            bean.setSrTime(0);
            for (Video2Bean bean1 : bean.getInfoList()) {
                for (Video3Bean bean2 : bean1.getInfoList()) {
                    bean2.setSrTime(0);
                    for (Video4Bean bean3 : bean2.getInfoList()) {
                        bean3.setSrTime(0);
                    }
                }
            }
        }
        try {
            // 每个视频只保留最新的播放记录
            Map<Integer, VideoStudyListBean.DataBean> map = new HashMap<>();
            // A record replaces the kept one for its vid only when Utils.newerThen returns true
            // for its insertTime against the kept record's, so with two records for vid 7 exactly
            // one is merged.
            for (VideoStudyListBean.DataBean videoStudy : studyList) {
                if (map.containsKey(videoStudy.getVid())) {
                    if (Utils.newerThen(videoStudy.getInsertTime(), map.get(videoStudy.getVid()).getInsertTime())) {
                        map.put(videoStudy.getVid(), videoStudy);
                    }
                } else {
                    map.put(videoStudy.getVid(), videoStudy);
                }
            }
            // Every bean with the record's vid gets its srid. A leaf takes the record's srTime as
            // is, a matching node with children adds it on top of what its children added, and
            // each ancestor of the match adds it too. A Video4Bean record of 30 under parents at 0
            // gives 30 on all four levels.
            for (VideoStudyListBean.DataBean videoStudy : map.values()) {
                for (Video1Bean bean : beanList) {
                    if (bean.getVid() == videoStudy.getVid()) {
                        bean.setSrid(videoStudy.getSrid());
                        if (bean.getInfoList().size() == 0) {
                            bean.setSrTime(videoStudy.getSrTime());
                        } else {
                            bean.setSrTime(bean.getSrTime() + videoStudy.getSrTime());
                        }
                    }
                    for (Video2Bean bean1 : bean.getInfoList()) {
                        if (bean1.getVid() == videoStudy.getVid()) {
                            bean1.setSrid(videoStudy.getSrid());
                            if (bean1.getInfoList().size() == 0) {
                                bean1.setSrTime(videoStudy.getSrTime());
                            } else {
                                bean1.setSrTime(bean1.getSrTime() + videoStudy.getSrTime());
                            }
                            bean.setSrTime(bean.getSrTime() + videoStudy.getSrTime());
                        }
                        for (Video3Bean bean2 : bean1.getInfoList()) {
                            if (bean2.getVid() == videoStudy.getVid()) {
                                bean2.setSrid(videoStudy.getSrid());
                                if (bean2.getInfoList().size() == 0) {
                                    bean2.setSrTime(videoStudy.getSrTime());
                                } else {
                                    bean2.setSrTime(bean2.getSrTime() + videoStudy.getSrTime());
                                }
                                bean1.setSrTime(bean1.getSrTime() + videoStudy.getSrTime());
                                bean.setSrTime(bean.getSrTime() + videoStudy.getSrTime());
                            }
                            for (Video4Bean bean3 : bean2.getInfoList()) {
                                if (bean3.getVid() == videoStudy.getVid()) {
                                    bean3.setSrid(videoStudy.getSrid());
                                    bean3.setSrTime(videoStudy.getSrTime());
                                    bean2.setSrTime(bean2.getSrTime() + videoStudy.getSrTime());
                                    bean1.setSrTime(bean1.getSrTime() + videoStudy.getSrTime());
                                    bean.setSrTime(bean.getSrTime() + videoStudy.getSrTime());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure part-way through the merge is printed, and the build carries on with
            // whatever times were already set.
            e.printStackTrace();
        }
        initDownloadVideo();
        // Durations are summed from leaves only: i for the top bean, j for a Video2Bean, k for a
        // Video3Bean. A Video3Bean with two Video4Bean leaves of 100 and 200 gets vtime 300, and
        // 300 is also added to its Video2Bean and top bean. A sum of 0 leaves the node's existing
        // vtime in place.
        if (firstBuild) {
            itemBeans.clear();
            for (Video1Bean bean : beanList) {
                int i = 0;
                for (Video2Bean bean1 : bean.getInfoList()) {
                    // A Video2Bean without children counts as a leaf, so its vtime goes toward the
                    // top-level total only.
                    if (bean1.getInfoList().size() == 0) {
                        i += bean1.getVtime();
                    }
                    int j = 0;
                    for (Video3Bean bean2 : bean1.getInfoList()) {
                        if (bean2.getInfoList().size() == 0) {
                            i += bean2.getVtime();
                            j += bean2.getVtime();
                        }
                        int k = 0;
                        for (Video4Bean bean3 : bean2.getInfoList()) {
                            i += bean3.getVtime();
                            j += bean3.getVtime();
                            k += bean3.getVtime();
                        }
                        if (k > 0) {
                            bean2.setVtime(k);
                        }
                        bean2.setSubItems(bean2.getInfoList());
                    }
                    if (j > 0) {
                        bean1.setVtime(j);
                    }
                    bean1.setSubItems(bean1.getInfoList());
                }
                if (i > 0) {
                    bean.setVtime(i);
                }
                bean.setSubItems(bean.getInfoList());
                itemBeans.add(bean);
            }
            // itemBeans is rebuilt on the worker thread, and the adapter is told through mHandler
            // so refreshList and the auto-expand run on that handler's thread.
            mHandler.sendEmptyMessage(REFRESH_LIST_FLAG);
        } else {
            // On later builds itemBeans keeps its rows, and the adapter is only notified to redraw
            // the updated bean fields.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取视频列表
     */
    private void getVideoList(final boolean firstRun) {
        // Fetches the video tree for vtfid and currentCourseId. On success, logged-in users go on
        // to getVideoStudy and others go straight to MyRunnable with whatever studyList already
        // holds. Each callback path dismisses the loading dialog.
        loadingDialog.show();
        String url = Constant.VideoList_Year;
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(url)
                .addParams("vtfid", String.valueOf(vtfid))
                .addParams("courseid", String.valueOf(currentCourseId))
                .build()
                .execute(new TokenCallback() {
                    // Any request failure shows the timeout toast with the exception text
                    // appended.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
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
                        VideoListBean json = new Gson().fromJson(response, new TypeToken<VideoListBean>() {
                        }.getType());
                        // Status 0 means success. Any other status shows the server's errMsg in a
                        // tip dialog and leaves beanList unchanged.
                        if (json.getStatus() == 0) {
                            // The old list is replaced, not merged, so download and study values
                            // set on the previous beans do not carry over until the next build
                            // re-applies them.
                            beanList = json.getData().getInfoList();
                            if (beanList == null) {
                                Utils.Toastshow(getContext(), "暂无视频");
                                return;
                            }

                            if (SPUtil.getIsLogin(getContext())) {
                                getVideoStudy(firstRun);
                            } else {
                                // The build runs off the main thread because MyRunnable reads the
                                // permission table.
                                Thread thread = new Thread(new MyRunnable(firstRun));
                                thread.start();
                            }
                        } else {
                            DialogUtil.tipDialog(getContext(), "温馨提示", json.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * 获取播放记录
     */
    private void getVideoStudy(final boolean firstRun) {
        // Fetches this user's study records for the course. On status 0 it replaces studyList and
        // starts MyRunnable, which merges them through the two-argument buildList. Any exception
        // from showing the dialog is caught, so the request is still sent.
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.get().headers(APIUtil.getHeadMap(getContext())).url(Constant.VideoStudyRecord)
                .addParams("courseid", String.valueOf(currentCourseId))
                .addParams("uid", String.valueOf(SPUtil.getUserID(getContext())))
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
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
                VideoStudyListBean json = new Gson().fromJson(response, new TypeToken<VideoStudyListBean>() {
                }.getType());
                if (json.getStatus() == 0) {
                    // studyList is replaced before the thread starts, so the merge sees the new
                    // records.
                    studyList = json.getData();

                    Thread thread = new Thread(new MyRunnable(firstRun));
                    thread.start();
                } else {
                    DialogUtil.tipDialog(getContext(), "温馨提示", json.getErrMsg()).show();
                }


            }
        });
    }

    /**
     * Worker-thread step shared by both loading paths: it applies purchase flags from the local
     * Permission table and then builds the list, reading the beanList field as it is when it runs.
     */
    private class MyRunnable implements Runnable {
        boolean firstBuild;

        public MyRunnable(boolean firstBuild) {
            this.firstBuild = firstBuild;
        }

        @Override
        public void run() {
            try {
                // 已购买权限对应的视频标记为已购
                List<Permission> permissions = permissionDao.loadAll();
                for (Permission permission : permissions) {
                    // Only permissions for the current course count. A bean on any level whose
                    // appType equals the permission's gets isBuy 0; this loop never sets any other
                    // value, so unmatched beans keep the value they already had.
                    if (permission.getCourseid() != currentCourseId)
                        continue;
                    for (Video1Bean bean : beanList) {
                        if (permission.getAppType() == bean.getAppType())
                            bean.setIsBuy(0);
                        for (Video2Bean bean1 : bean.getInfoList()) {
                            if (permission.getAppType() == bean1.getAppType())
                                bean1.setIsBuy(0);
                            for (Video3Bean bean2 : bean1.getInfoList()) {
                                if (permission.getAppType() == bean2.getAppType())
                                    bean2.setIsBuy(0);
                                for (Video4Bean bean3 : bean2.getInfoList()) {
                                    if (permission.getAppType() == bean3.getAppType())
                                        bean3.setIsBuy(0);
                                }
                            }
                        }
                    }
                }
                buildList(beanList, firstBuild);
            } catch (Exception e) {
                // Any exception here skips the build and is only printed.
                e.printStackTrace();
            }
        }
    }


}
