/*
 * Plays one course video, live replay or question-explanation video in an Aliyun player view, with
 * handout, video-selection and evaluation tabs below it. initData reads the Intent extras and
 * picks a start path. Local, live and direct-URL sources start at once. Question videos go through
 * initQ. All other starts fetch video info over HTTP, and MyHandler hands the result to
 * initVideoData as a SET_VIDEO_INFO message; initVideoData builds the quality and line menus,
 * calls initPlay and creates the tab fragments. Progress goes back to the server on pause and on
 * exit: saveStudyRecord adds or updates a record depending on srid, then chains saveVideoLog.
 * Downloads start through DownloadManager and come back as EventBus DownloadEvents that are
 * written to the download table; path, currentPosition and isCompletion are shared by all of these
 * steps.
 */
package com.seldevel.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.view.quality.QualityItem;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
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
import com.seldevel.adapter.IndexFragmentAdapter;
import com.seldevel.adapter.QVideoEvaluationAdapter;
import com.seldevel.bean.ContinueVideoBean;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.PermissionBean;
import com.seldevel.bean.QVideoEvaluationBean;
import com.seldevel.bean.QVideoEvaluationListBean;
import com.seldevel.bean.QVideoMineEvaluationBean;
import com.seldevel.bean.QuestionVideoBean;
import com.seldevel.bean.Video1Bean;
import com.seldevel.bean.Video2Bean;
import com.seldevel.bean.Video3Bean;
import com.seldevel.bean.Video4Bean;
import com.seldevel.bean.VideoInfoBean;
import com.seldevel.bean.VideoSourceItem;
import com.seldevel.bean.ZbListItemBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.Permission;
import com.seldevel.entity.PermissionDao;
import com.seldevel.entity.TabEntity;
import com.seldevel.entity.VideoDownLoad;
import com.seldevel.entity.VideoDownLoadDao;
import com.seldevel.event.DownloadEvent;
import com.seldevel.event.PayCompleteEvent;
import com.seldevel.event.PayFailedEvent;
import com.seldevel.event.QVideoEvaluationEvent;
import com.seldevel.event.VideoClickEvent;
import com.seldevel.fragment.EvaluationFragment;
import com.seldevel.fragment.HandoutFragment;
import com.seldevel.fragment.SelectVideoFragment;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.DownloadManager;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.QVideoEvaluationDialog;
import com.seldevel.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Implements OnTabSelectListener so that a tap on the CommonTabLayout turns the ViewPager page.
 * The page listener set in inEvent moves the tab back in step when the user swipes.
 */
public class VideoActivity_Ali extends BaseActivity implements OnTabSelectListener {

    /**
     * The activity itself, used as the Context for dialogs, toasts, preference reads and request
     * headers throughout the class.
     */
    private Context mContext = VideoActivity_Ali.this;

    private static final String TAG = "VideoActivity_Ali";

    // 下载所需的最小剩余空间（MB）
    public static final int MiniMemorySize = 500;

    /**
     * Four-level catalogue. initData replaces it with the "list" extra. getMultiItemEntity walks
     * it to find the next video, and it is forwarded to the fragments and to the next player
     * screen.
     */
    public List<Video1Bean> beanList = new ArrayList<>();

    /**
     * Set by initVideoData when path contains ".html". The WebView then loads the page and the
     * player area is hidden.
     */
    private boolean isWeb = false;
    /**
     * True when the extra says so, or when initVideoData finds a finished row in the download
     * table. It hides the download button, and initVideoData skips building the quality and line
     * menus.
     */
    private boolean isDownloaded = false;
    /**
     * Current play source, either a URL or a local file path. initData, initVideoData,
     * initQualitySet (LD preference and line host swap), the quality listener and getQVideoInfo
     * all rewrite it before initPlay reads it.
     */
    private String path = "";
    /**
     * Carries results from network callbacks to initVideoData and to toasts. It is created during
     * activity construction, so it uses that thread's looper, which is the main thread.
     */
    private MyHandler handler = new MyHandler(VideoActivity_Ali.this);
    /**
     * From the "isLiveDownloaded" extra. It makes initData play the live item through initPlay
     * directly instead of building quality menus from the source list, and it hides the download
     * button.
     */
    private boolean isLiveDownloaded = false;
    /**
     * Set in onPrepared. saveStudyRecord returns early until then, so no study record is sent for
     * a video that never finished loading.
     */
    private boolean isPrepared = false;
    /**
     * Tab labels handed to the tab layout in inEvent; cleared first so that repeated calls don't
     * duplicate tabs.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Set when playback finishes. The minute calculations read a position of 0 with this flag as
     * "watched to the end" and report the rounded-up duration instead of 0.
     */
    private boolean isCompletion = false;
    /**
     * Info area used under the player for live items instead of rlBelow; changeScreenMode hides it
     * in landscape.
     */
    private RelativeLayout rlBelow3;
    /**
     * From the "isLive" extra. It changes the start path, the info area shown, line and quality
     * switching (rebuilt from the intent's source list), and backAction, which then stores
     * progress locally instead of on the server.
     */
    private boolean isLive;
    /**
     * From the "isLocalPlay" extra. When true, onBackPressed goes straight to the superclass even
     * in landscape instead of rotating back to portrait.
     */
    private boolean isLocalPlay;
    /**
     * Created in initVideoData. onDownloadEvent passes it the download events that this screen did
     * not start itself.
     */
    SelectVideoFragment selectVideoFragment;

    // 可用空间（MB）
    double freeMem;
    // 下载中的视频大小（MB）
    double mydownloading;


    /**
     * Handler 消息类型
     */
    private static final int SET_VIDEO_INFO = 0x00;
    /**
     * Message codes read by MyHandler.handleMessage; each one maps either to initVideoData or to
     * one toast.
     */
    private static final int STORAGE_IS_FULL = 0x01;
    private static final int ALREADY_IN_QUEUE = 0x02;
    private static final int DOWNLOAD_COMPLETED = 0x04;
    /**
     * Carries free-form toast text under the "msg" key of the message bundle, used for the queued
     * notice and for download error text.
     */
    private static final int MESSAGE_FLAG = 0x05;
    /**
     * Tabs above the pages; its order (handout, selection, evaluation) must match the fragment
     * order set up in initVideoData.
     */
    private CommonTabLayout tabLayout_video;
    private ViewPager viewPager_video;
    /**
     * Shows the video when its path is an HTML page; its settings are set in initView and it is
     * destroyed in onDestroy.
     */
    private WebView mWebView;
    /**
     * Live-list item from the "zbItemBean" extra. When present, downloadCurrentVideo builds
     * videoInfoBean from its fields plus the current path, and initData shows the download button.
     */
    private ZbListItemBean zbListItemBean;
    /**
     * Maps each line name to a host. initQualitySet rebuilds it on every call, and the
     * LinkedHashMap keeps insertion order for the player's line menu.
     */
    LinkedHashMap<String, String> myLines = new LinkedHashMap<>();

    /**
     * Purchase prompt built in initQ. getQVideoInfo shows it when the user has no permission for
     * the question video.
     */
    private TipsDialog tipDialog;
    /**
     * Last video info, either from getVideoInfo or built in downloadCurrentVideo. Its data is
     * reused for line and quality switches and to fill the download table row.
     */
    private VideoInfoBean videoInfoBean;


    /**
     * 下载当前视频，可用空间不足时先提示
     */
    private void downloadCurrentVideo() {
        try {
            // Live items never fetch video info, so a VideoInfoBean is put together from the live
            // item and the current path. lvStart and lvEnd go into gradeItem and sourceJson, which
            // onDownloadEvent later joins with "_" as the stored video time.
            if (zbListItemBean != null) {
                videoInfoBean = new VideoInfoBean();
                VideoInfoBean.DataBean dataBean = new VideoInfoBean.DataBean();
                dataBean.setVid(zbListItemBean.lid);
                dataBean.setVTitle(zbListItemBean.lvTitle);
                dataBean.setTeacher(zbListItemBean.lvTeacher);
                dataBean.setGradeItem(zbListItemBean.lvStart);
                dataBean.setSourceJson(zbListItemBean.lvEnd);
                dataBean.setCourseid(zbListItemBean.courseid);
                dataBean.setVUrl(path);
                dataBean.setVtid(zbListItemBean.ltid);
                videoInfoBean.setData(dataBean);
            }
            // The URL always comes from videoInfoBean, so that field must have been set here or by
            // getVideoInfo. If neither has run, the exception is caught by the outer catch and no
            // download starts.
            final String url = videoInfoBean.getData().getVUrl();
            // isClickedDown makes onDownloadEvent handle the next DownloadEvent here instead of
            // passing it to the fragment. It is set just before the download starts so the first
            // event is not missed.
            if (checkDownloadSpace()) {
                isClickedDown = true;
                toast("正准备下载，请稍后");
                DownloadManager.getImpl().startDownload(url, Utils.getDownLoadPath(mContext, url));
            } else {
                // The size of downloads in progress is mentioned only when there is one; otherwise
                // the text just shows free space.
                String downloading = mydownloading > 0.0 ? "，下载中的视频大小" + mydownloading + "MB" : "";
                // The free space shown is freeMem minus the size of unfinished downloads, rounded
                // half-up to two decimals. For example, 480.126 − 100 shows as 380.13 MB.
                DialogUtil.tipWarnDialog(mContext, "温馨提示",
                        "您手机的可用内存较低，<br>建议清理内存后继续下载<br>(当前可用内存"
                                + new BigDecimal(freeMem - mydownloading).setScale(2, BigDecimal.ROUND_HALF_UP) + "MB" + downloading + ")",
                        "继续下载", "取消下载", new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog tipsDialog) {
                                // "Continue" starts the same download in spite of low space, with
                                // the same flag and toast as the normal path.
                                tipsDialog.dismiss();
                                isClickedDown = true;
                                toast("正准备下载，请稍后");
                                DownloadManager.getImpl().startDownload(url, Utils.getDownLoadPath(mContext, url));
                            }
                        }, new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog tipsDialog) {
                                tipsDialog.dismiss();
                            }
                        }).show();
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * 可用空间减去下载中的视频大小后是否仍足够下载
     */
    private boolean checkDownloadSpace() {
        // Free internal storage in megabytes, kept in a field so the warning dialog can show it.
        freeMem = Utils.fileSizeByteToOnlyMB(Utils.getAvailableInternalMemorySize());
        try {
            // Rows whose state is not 1 count as unfinished. The total byte size FileDownloader
            // holds for each download id is added up, and a failure while adding keeps whatever
            // sum was reached so far.
            QueryBuilder<VideoDownLoad> queryBuilder = videoDownLoadDao.queryBuilder();
            queryBuilder.where(VideoDownLoadDao.Properties.State.notEq(1));
            long total = 0L;
            try {
                for (VideoDownLoad videoDownLoad : queryBuilder.list()) {
                    total += FileDownloader.getImpl().getTotal(videoDownLoad.getDownloadId());
                }
            } catch (Exception e) {e.printStackTrace();}
            mydownloading = Utils.fileSizeByteToOnlyMB(total);
        } catch (Exception e) {e.printStackTrace();}
        // True when free space minus pending size is at least MiniMemorySize. For example, 700
        // free with 150 pending gives 550 ≥ 500, so true. If the query itself fails, mydownloading
        // keeps its previous value, which starts at 0.
        return !(freeMem - mydownloading < MiniMemorySize);
    }

    /**
     * Anything other than landscape, including an undefined orientation, counts as portrait, and
     * portrait is also assumed if the configuration can't be read.
     */
    private boolean isPortrait() {
        int orientation;
        try {
            orientation = getApplicationContext().getResources().getConfiguration().orientation;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * In landscape, back first turns the screen to portrait instead of leaving; local playback
     * skips the rotation and leaves at once.
     */
    @Override
    public void onBackPressed() {
        if (!isPortrait() && !isLocalPlay) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes a new wake lock before resuming, then resumes the player and the StatService page
     * timing.
     */
    @Override
    public void onResume() {
        // Each true call replaces the wakeLock field, so it pairs with the release in onPause or
        // onDestroy.
        keepScreenOn(this, true);
        super.onResume();
        try {
            if (mAliyunVodPlayerView!=null){mAliyunVodPlayerView.onResume();}
        } catch (Exception e) {e.printStackTrace();}
        StatService.onResume(this);
    }

    /**
     * Releases the wake lock, then sends study progress and caches continue-watching data while
     * the player still holds its position, and only after that pauses playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        keepScreenOn(this, false);
        saveStudyRecord();
        setContinue();

        // mAliyunVodPlayerView is assumed non-null here; if it is null, the catch skips the pause
        // and StatService still runs.
        try {
            if (mAliyunVodPlayerView.getmAliyunVodPlayer() != null) {
                mAliyunVodPlayerView.pause();
            }
        } catch (Exception e) {e.printStackTrace();}
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * All teardown steps share one try, so a failure at any step skips the steps after it.
     */
    @Override
    protected void onDestroy() {
        keepScreenOn(this, false);
        try {
            mAliyunVodPlayerView.onDestroy();
            // Drops queued MyHandler messages so that no SET_VIDEO_INFO or toast runs against a
            // destroyed screen.
            handler.removeCallbacksAndMessages(null);
            // Pairs with the register in initLayout; after this no subscriber method here receives
            // events.
            EventBus.getDefault().unregister(this);
            mWebView.destroy();
        } catch (Exception e) {e.printStackTrace();}
        super.onDestroy();
    }


    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(VideoActivity_Ali.this);
        EventBus.getDefault().register(this);
        // Sets the keep-screen-on window flag, in addition to the wake lock and the player's own
        // keep-screen-on setting.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_ali);
    }

    /**
     * The single wake lock this screen may hold; keepScreenOn(false) releases it and clears the
     * field.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * With true, takes a bright-screen wake lock with no timeout that also wakes the screen when
     * taken and keeps it lit briefly after release. With false, releases the held lock if there is
     * one. Errors are only printed.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void keepScreenOn(Context context, boolean on) {
        try {
            if (on) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");

                wakeLock.acquire();
            } else if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    private RelativeLayout rlBelow;
    /**
     * Player view found in initView. Almost every method reads or drives it, so initView must run
     * before initData and the request callbacks.
     */
    AliyunVodPlayerView mAliyunVodPlayerView;

    /**
     * Hooks the player's callbacks to this screen, finds the other views, creates the loading
     * dialog and sets up the WebView. The tips-exit callback and the back button both lead to
     * backAction.
     */
    @Override
    public void initView() {
        // Clears the "Ali_Zb" preference flag each time this screen is set up.
        SPUtil.setKeyValueBool(mContext, "Ali_Zb", false);
        rlBelow = (RelativeLayout) findViewById(R.id.rl_below_info);
        rlBelow3 = (RelativeLayout) findViewById(R.id.rl_below_info3);
        mAliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.video_view);
        // Screen-mode changes from the player pass no Configuration, so changeScreenMode decides
        // the layout and fullscreen flag from the mode alone.
        mAliyunVodPlayerView.setScreenMode(new AliyunVodPlayerView.ScreenMode() {
            @Override
            public void change(AliyunScreenMode screenMode) {
                changeScreenMode(null, screenMode);
            }
        });
        mAliyunVodPlayerView.setKeepScreenOn(true);
        // The player's exit prompt leads to the same backAction as the back key and the back
        // button.
        mAliyunVodPlayerView.setTipsExit(new AliyunVodPlayerView.TipsExit() {
            @Override
            public void goBack() {
                backAction();
            }
        });
        // Lets the player close the loading dialog when it shows its mobile-network prompt, so the
        // two dialogs don't overlap.
        mAliyunVodPlayerView.setMobileNet(new AliyunVodPlayerView.MobileNet() {
            @Override
            public void dimissPreparedDialog() {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {e.printStackTrace(); }
            }
        });
        // 设置下载按钮弹窗
        mAliyunVodPlayerView.getDownLoadView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a 4G connection the user must confirm before downloadCurrentVideo runs; on
                // other networks the download goes straight to the space check.
                if (NetWatchdog.is4GConnected(mContext)) {
                    DialogUtil.tipWarnDialog(mContext, "温馨提示", "当前为移动网络，确定下载吗", "继续下载", "取消下载", new TipsDialog.OnTipsClickListener() {
                        @Override
                        public void onClick(TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                            downloadCurrentVideo();
                        }
                    }, new TipsDialog.OnTipsClickListener() {
                        @Override
                        public void onClick(TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                        }
                    }).show();
                } else {
                    downloadCurrentVideo();
                }
            }
        });
        // Must follow the player view lookup, since it sets the line, quality and back listeners
        // on that view.
        initPlayListener();
        ivCenterPlay = (ImageView) findViewById(R.id.iv_center_play);
        viewPager_video = (ViewPager) findViewById(R.id.viewPager_video);
        tabLayout_video = (CommonTabLayout) findViewById(R.id.tabLayout_video);
        // Created here, before initData, because getVideoInfo and the question requests show it
        // before their first response.
        loadingDialog = DialogUtil.loadDialog(mContext);
        try {
            mWebView = (WebView) findViewById(R.id.webView_video);
            WebSettings webSettings = mWebView.getSettings();
            String ua = webSettings.getUserAgentString();
            // Adds an app tag to the WebView's user agent, then turns on JavaScript, DOM storage,
            // database and cache, and turns off saved passwords and form data.
            webSettings.setUserAgentString(ua + "SampleEduAndroid/6.0");
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        } catch (Exception e) {e.printStackTrace();}

    }


    /**
     * Start offset in milliseconds that onPrepared seeks to. initPlay sets it either from
     * changeQualityPosition or from the "currentPosition" extra counted in minutes.
     */
    int currentPosition;
    private LoadDialog loadingDialog;

    /**
     * Only the superclass runs here. Layout changes for rotation come through the player's
     * screen-mode callback instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Decides portrait or landscape from the device orientation; a player mode, if given,
     * overrides it (Small means portrait, any other mode landscape). The info area under the
     * player is shown only in portrait: rlBelow2 for question videos, rlBelow3 for live, rlBelow
     * otherwise.
     */
    private void changeScreenMode(Configuration newConfig, AliyunScreenMode screenMode) {
        try {
            boolean isP = true;
            if (isPortrait()) {
                isP = true;
            } else {
                isP = false;
            }
            if (screenMode != null) {
                if (screenMode == AliyunScreenMode.Small) {
                    isP = true;
                } else {
                    isP = false;
                }
            }

            // rlBelow2 is only found in initQLayout, so this branch depends on question mode
            // having gone through initQ.
            if (isQuestion) {
                if (isP) {
                    rlBelow2.setVisibility(View.VISIBLE);
                } else {
                    rlBelow2.setVisibility(View.GONE);
                }
            } else {
                if (isP) {
                    if (isLive) {
                        rlBelow3.setVisibility(View.VISIBLE);
                    } else {
                        rlBelow.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isLive) {
                        rlBelow3.setVisibility(View.GONE);
                    } else {
                        rlBelow.setVisibility(View.GONE);
                    }
                }
            }

            // A given Configuration decides the fullscreen flag by its own orientation; without
            // one, the portrait decision above is used.
            if (newConfig != null) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                if (isP) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        } catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Passing false turns off the page-scroll animation when a tab is tapped.
     */
    @Override
    public void onTabSelect(int position) {
        viewPager_video.setCurrentItem(position, false);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Keeps tabs and pages in step in both directions. The tab order here (handout, selection,
     * evaluation) must match the fragment list built in initVideoData.
     */
    @Override
    public void inEvent() {
        viewPager_video.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout_video.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mTabEntities.clear();
        mTabEntities.add(new TabEntity("讲义", 0, 0));
        mTabEntities.add(new TabEntity("选课", 0, 0));
        mTabEntities.add(new TabEntity("评价", 0, 0));
        tabLayout_video.setTabData(mTabEntities);
        tabLayout_video.setOnTabSelectListener(this);
    }

    boolean urlPlay;

    /**
     * The user's stored course ID, replaced by the "currentCourseId" extra when that is 0 or more;
     * a missing extra reads as -1 and is ignored.
     */
    public int currentCourseId;
    @Override
    public void initData() {
        // Without a login only the login tip is shown and nothing below runs, so no video loads
        // and no DAO is opened.
        if (!SPUtil.getIsLogin(mContext)) {
            Utils.showLoginTip(VideoActivity_Ali.this, true);
            return;
        }
        urlPlay = getIntent().getBooleanExtra("urlPlay", false);

        currentCourseId = SPUtil.getUserCourseID(mContext);

        if (getIntent().getIntExtra("currentCourseId", -1) > -1) {
            currentCourseId = getIntent().getIntExtra("currentCourseId", -1);
        }
        // The question branch returns before the download DAO is set up; initQ hides the download
        // button for this mode.
        isQuestion = getIntent().getBooleanExtra(QuestionFrom, false);
        if (isQuestion) {
            initQ();
            return;
        }
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        videoDownLoadDao = daoSession.getVideoDownLoadDao();
        // Creates the download table if it doesn't exist, before initVideoData or
        // checkDownloadSpace query it.
        VideoDownLoadDao.createTable(daoSession.getDatabase(), true);
        Intent intent = getIntent();
        vid = intent.getIntExtra("vid", 0);
        vtid = intent.getIntExtra("vtid", 0);
        srid = intent.getIntExtra("srid", 0);
        path = intent.getStringExtra("path");
        // Trims the path and encodes spaces as %20 so it can be used as a URL; initPlay repeats
        // the same step.
        if (path != null) {
            path = path.trim().replace(" ", "%20");
        }

        beanList = (List<Video1Bean>) intent.getSerializableExtra("list");
        isLocalPlay = getIntent().getBooleanExtra("isLocalPlay", false);
        isLive = getIntent().getBooleanExtra("isLive", false);
        isDownloaded = getIntent().getBooleanExtra("isDownloaded", false);
        zbListItemBean = (ZbListItemBean) intent.getSerializableExtra("zbItemBean");
        isLiveDownloaded = getIntent().getBooleanExtra("isLiveDownloaded", false);
        // The checks below run in order and later ones win. A live-list item (zbItemBean) shows
        // the download button even when isLive hid it, and isLiveDownloaded hides it again and
        // shows the cache marker.
        if (isLocalPlay || isDownloaded) {
            mAliyunVodPlayerView.getDownLoadView().setVisibility(View.INVISIBLE);
            mAliyunVodPlayerView.getmControlView().showHc(true);
        }
        if (urlPlay) {
            mAliyunVodPlayerView.getDownLoadView().setVisibility(View.INVISIBLE);
        }
        if (isLive) {
            mAliyunVodPlayerView.getDownLoadView().setVisibility(View.INVISIBLE);
            mAliyunVodPlayerView.getmControlView().showHc(false);
        }
        if (zbListItemBean != null) {
            mAliyunVodPlayerView.getDownLoadView().setVisibility(View.VISIBLE);
            mAliyunVodPlayerView.getmControlView().showHc(false);
        }
        if (isLiveDownloaded) {
            mAliyunVodPlayerView.getDownLoadView().setVisibility(View.INVISIBLE);
            mAliyunVodPlayerView.getmControlView().showHc(true);
        }


        // Local, live and direct-URL starts skip the info request. A live item that is not
        // downloaded first builds quality and line menus from the "sourceList" extra. Every other
        // start fetches video info, and the reply arrives later in initVideoData.
        if (isLocalPlay || isLive || urlPlay) {
            if (isLive && !isLiveDownloaded) {
                setLivePlay(false);
            } else {
                initPlay(false, getIntent().getStringExtra("title"), getIntent().getStringExtra("cover"));
            }
        } else {
            getVideoInfo();
        }

        // Live items use the rlBelow3 info area instead of rlBelow.
        if (isLive) {
            rlBelow.setVisibility(View.GONE);
            rlBelow3.setVisibility(View.VISIBLE);
        }
        // The next video comes from beanList. When there is one, the player shows its title, and
        // choosing next posts the same VideoClickEvent that onVideoClickEvent handles for a tap in
        // the list.
        final VideoClickEvent videoClickEvent = getNextVideo();
        if (videoClickEvent == null) {
            mAliyunVodPlayerView.setHasNext(null);
        } else {
            mAliyunVodPlayerView.setHasNext(videoClickEvent.getTitle());
            mAliyunVodPlayerView.setNextVideo(new AliyunVodPlayerView.NextVideo() {
                @Override
                public void goNextVideo() {
                    EventBus.getDefault().post(videoClickEvent);
                }
            });
        }
    }

    /**
     * Parses the "sourceList" extra as VideoSourceItems, builds the quality and line menus, then
     * starts playback with the intent's title. change=true keeps the position taken before a
     * switch. A missing extra parses to null, so initQualitySet falls back to one quality read
     * from path.
     */
    private void setLivePlay(boolean change) {
        String sourceList = getIntent().getStringExtra("sourceList");
        Type type = new TypeToken<List<VideoSourceItem>>() {}.getType();
        Gson gson = new Gson();
        List<VideoSourceItem> sourceItems = gson.fromJson(sourceList, type);
        initQualitySet(change, sourceItems);
        initPlay(change, getIntent().getStringExtra("title"), null);
    }

    /**
     * 设置播放源，启动播放
     */
    private void initPlay(boolean change, String title, String cover) {
        // Logs the source path to standard output before it is set on the player.
        System.out.println("=====================设置播放源" + path);

        // The player gets a source built from path and an optional title; the cover image is set
        // only when given.
        AliyunLocalSource.AliyunLocalSourceBuilder aliyunLocalSourceBuilder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        if (path != null) {
            path = path.trim().replace(" ", "%20");
        }
        aliyunLocalSourceBuilder.setSource(path);
        if (title != null) {
            aliyunLocalSourceBuilder.setTitle(title);
        }
        AliyunLocalSource aliyunLocalSource = aliyunLocalSourceBuilder.build();
        mAliyunVodPlayerView.setLocalSource(aliyunLocalSource);
        if (cover != null) {
            mAliyunVodPlayerView.setCoverUri(cover);
        }

        try {
            // Sets the same back action as initPlayListener, so each start routes the control
            // bar's back button to backAction again.
            mAliyunVodPlayerView.getmControlView().setOnBackClickListener(new ControlView.OnBackClickListener() {
                @Override
                public void onClick() {
                    backAction();
                }
            });
        } catch (Exception e) {e.printStackTrace();}

        // After a line or quality switch, playback resumes at the position taken before the
        // switch. Otherwise the local named vtime holds the "currentPosition" extra in minutes. It
        // becomes 0 when it equals the "vtime" extra, so playback restarts; otherwise it is
        // converted to milliseconds, for example 7 → 420000.
        if (change) {
            currentPosition = changeQualityPosition;
        } else {
            int vtime = getIntent().getIntExtra("currentPosition", 0);
            int currentSecond = getIntent().getIntExtra("vtime", 0);
            if (vtime == currentSecond) {
                currentPosition = 0;
            } else {
                currentPosition = vtime * 60 * 1000;
            }
        }

        // Completion sets isCompletion so later progress reports count the full duration, and
        // unlocks a locked fullscreen so the user can leave.
        mAliyunVodPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                isCompletion = true;
                if (mAliyunVodPlayerView.ismIsFullScreenLocked()) {
                    mAliyunVodPlayerView.lockScreen(false);
                }
            }
        });
        // The prepared callback goes through MyPrepareListener, which calls onPrepared only while
        // the activity can still be reached.
        mAliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(VideoActivity_Ali.this));
    }


    /**
     * 改变线路和清晰度
     */
    private void initPlayListener() {
        // A line switch saves the chosen line name as the default and records the current
        // position, then rebuilds the source. Live items rebuild from the intent's source list.
        // Other videos repost the current data with changeQuality=true, so initVideoData resets
        // path from it and initQualitySet swaps in the new line's host without recreating the
        // fragments.
        mAliyunVodPlayerView.setmLineChange(new AliyunVodPlayerView.LineChange() {

            @Override
            public void changeLine(String key) {

                // Saved before the rebuild because initQualitySet reads the default line from
                // preferences to choose the host.
                SPUtil.setDefaultLine(mContext, key);
                Toast.makeText(mContext, "切换到" + key, Toast.LENGTH_LONG).show();
                changeQualityPosition = mAliyunVodPlayerView.getCurrentPosition();
                if (isLive) {
                    setLivePlay(true);
                } else {
                    // Reads videoInfoBean; this branch assumes getVideoInfo or
                    // downloadCurrentVideo has already set it.
                    VideoInfoBean.DataBean dataBean = videoInfoBean.getData();
                    loadingDialog.show();
                    Message msg = Message.obtain();
                    msg.what = SET_VIDEO_INFO;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", dataBean);
                    bundle.putBoolean("changeQuality", true);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

            }

        });
        mAliyunVodPlayerView.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {

            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                // Only the custom quality menu is handled. The quality name is looked up in the
                // map set by initQualitySet, and a URL equal to the current path needs no reload.
                if (mAliyunVodPlayerView.getmControlView().isShowMyQuality()) {
                    String lineUrl = mAliyunVodPlayerView.getmControlView().getMyQualities().get(finalQuality);
                    if (lineUrl.equals(path)) {
                        return;
                    }
                    Toast.makeText(mContext, "切换到" + QualityItem.getItem(mContext, finalQuality, false).getName(), Toast.LENGTH_LONG).show();
                    changeQualityPosition = mAliyunVodPlayerView.getCurrentPosition();
                    if (isLive) {
                        // Live sources get the new URL straight in path. For other videos it goes
                        // into the data bean, and initVideoData copies it to path.
                        path = lineUrl;
                        setLivePlay(true);
                    } else {
                        VideoInfoBean.DataBean dataBean = videoInfoBean.getData();
                        dataBean.setVUrl(lineUrl);
                        loadingDialog.show();
                        Message msg = Message.obtain();
                        msg.what = SET_VIDEO_INFO;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", dataBean);
                        bundle.putBoolean("changeQuality", true);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
            }

        });


        // Routes the control bar's back button to backAction from the start, before any source is
        // set.
        try {
            mAliyunVodPlayerView.getmControlView().setOnBackClickListener(new ControlView.OnBackClickListener() {
                @Override
                public void onClick() {
                    backAction();
                }
            });
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Centre play icon, found in initView.
     */
    ImageView ivCenterPlay;

    /**
     * Marks the player prepared so progress can be saved, then seeks to currentPosition and
     * starts. The seek has its own try, so a failed seek still lets playback start, and the
     * loading dialog is closed first if it is still showing.
     */
    private void onPrepared() {
        isPrepared = true;

        try {mAliyunVodPlayerView.updateVideoPosition(currentPosition);} catch (Exception e) {e.printStackTrace();}

        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                mAliyunVodPlayerView.start();
            } else {
                mAliyunVodPlayerView.start();
            }
        } catch (Exception e) {e.printStackTrace();}
    }


    /**
     * 获取视频接口回调，初始化其他组件数据
     */
    public void initVideoData(final Bundle videoData) {
        // The bundle from MyHandler holds the video data under "bean", plus "changeQuality", which
        // is true only for line and quality switches.
        final VideoInfoBean.DataBean dataBean = (VideoInfoBean.DataBean) videoData.getSerializable("bean");
        if (dataBean == null) {
            return;
        }
        // A non-empty ccVid other than "0" skips the whole path and page selection below, leaving
        // path, isWeb and the visible views as they were.
        videoId = dataBean.getCcVid();
        if (videoId == null || "".equals(videoId) || "0".equals(videoId)) {
            videoId = "" + dataBean.getVid();
            // When the video is not already known to be downloaded and no path came with the
            // intent, the download table is checked by URL. A row with state 1 is a finished
            // download, so its local file plays and the download UI is hidden; any other case uses
            // the server URL. If more than one row matches, unique() throws and path stays null.
            if (!isDownloaded) {
                if (path == null) {
                    try {
                        QueryBuilder<VideoDownLoad> queryBuilder = videoDownLoadDao.queryBuilder();
                        queryBuilder.where(VideoDownLoadDao.Properties.VideoURL.eq(dataBean.getVUrl()));
                        VideoDownLoad itemBean = queryBuilder.unique();
                        if (itemBean == null || itemBean.getState() != 1) {
                            path = dataBean.getVUrl();
                        } else {
                            path = itemBean.getVideoPath();
                            mAliyunVodPlayerView.getDownLoadView().setVisibility(View.INVISIBLE);
                            mAliyunVodPlayerView.getmControlView().showHc(true);
                            isDownloaded = true;
                        }
                    } catch (Exception e) {e.printStackTrace(); }
                } else {
                    // A path from the intent is replaced by the server URL here; a local path only
                    // survives when isDownloaded was already true.
                    path = dataBean.getVUrl();
                }

            }
            // A path containing ".html" is shown in the WebView and the player area is hidden; any
            // other path plays in the player, and videoId becomes the server URL.
            if (path != null && path.contains(".html")) {
                isWeb = true;
                findViewById(R.id.rl_play).setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            } else {
                videoId = dataBean.getVUrl();
                isWeb = false;
                mWebView.setVisibility(View.GONE);
                findViewById(R.id.rl_play).setVisibility(View.VISIBLE);
            }
        }
        // The intent's title is used first; the server title fills in only when it is empty.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = dataBean.getVTitle();
        }
        if (isWeb) {
            loadingDialog.dismiss();
            mWebView.loadUrl(path);
        } else {
            try {
                // Downloaded files get no quality or line menus, so path stays the local file.
                if (!isDownloaded) {
                    initQualitySet(videoData.getBoolean("changeQuality", false), dataBean.getSourceList());
                }
            } catch (Exception e) {e.printStackTrace();}

            initPlay(videoData.getBoolean("changeQuality", false), title, dataBean.getVImg());
        }


        // Switches stop here, so the fragments already built and their state stay in place.
        if (videoData.getBoolean("changeQuality", false)) {
            return;
        }
        // One argument bundle is shared by all three fragments: ids, course, the data bean and the
        // catalogue list.
        Bundle bundle = new Bundle();
        bundle.putInt("vhid", dataBean.getVhid());
        bundle.putInt("vid", dataBean.getVid());
        bundle.putInt("vtid", dataBean.getVtid());
        bundle.putInt("vtfid", getIntent().getIntExtra("vtfid", 0));
        bundle.putInt("currentCourseId", currentCourseId);
        bundle.putSerializable("bean", dataBean);
        bundle.putSerializable("list", (Serializable) beanList);

        HandoutFragment fragment_handout = new HandoutFragment();
        fragment_handout.setArguments(bundle);

        selectVideoFragment = new SelectVideoFragment();
        selectVideoFragment.setArguments(bundle);

        EvaluationFragment evaluationFragment = new EvaluationFragment();
        evaluationFragment.setArguments(bundle);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(fragment_handout);
        fragmentList.add(selectVideoFragment);
        fragmentList.add(evaluationFragment);

        IndexFragmentAdapter adapter = new IndexFragmentAdapter(getSupportFragmentManager(), fragmentList);
        // A limit of 3 keeps all three pages alive while switching tabs, so no fragment is
        // rebuilt.
        viewPager_video.setOffscreenPageLimit(3);
        viewPager_video.setAdapter(adapter);
        tabLayout_video.setVisibility(View.VISIBLE);


    }


    /**
     * Builds the quality-to-URL map for the player's menu, picks which quality shows as current,
     * and rewrites the host in path to the saved default line.
     */
    private void initQualitySet(boolean change, List<VideoSourceItem> sourceList) {
        if (sourceList == null) {
            sourceList = new ArrayList<VideoSourceItem>();
        }

        // 自定义清晰度列表：< 清晰度：地址>
        mAliyunVodPlayerView.getmControlView().setShowMyQuality(true);
        LinkedHashMap<String, String> myQualities = new LinkedHashMap<String, String>();
        String finalQuality = "SD";
        String foucsQuality = null;
        // With two or more sources, each source type maps to its URL, and a repeated type keeps
        // the last URL. The current quality starts as LD and becomes the type whose URL equals
        // path. On a first load (change false) an LD source, if any, wins and path moves to its
        // URL. Example: SD, LD, HD sources with path on HD gives path on LD, shown as LD.
        if (sourceList != null && sourceList.size() > 1) {
            finalQuality = "LD";
            for (VideoSourceItem videoSourceItem : sourceList) {
                myQualities.put(videoSourceItem.getSourceType(), videoSourceItem.getvUrl());
                if (path.equals(videoSourceItem.getvUrl())) {
                    finalQuality = videoSourceItem.getSourceType();
                }
                if (!change) {
                    if ("LD".equals(videoSourceItem.getSourceType())) {
                        foucsQuality = videoSourceItem.getSourceType();
                        path = videoSourceItem.getvUrl();
                    }
                }
            }
            if (!TextUtils.isEmpty(foucsQuality)) {
                finalQuality = foucsQuality;
            }
        } else {
            // 只有一个地址时，从地址中判断清晰度
            finalQuality = "SD";
            if (path.contains("SD")) {
                finalQuality = "SD";
            } else if (path.contains("LD")) {
                finalQuality = "LD";
            } else if (path.contains("FD")) {
                finalQuality = "FD";
            } else if (path.contains("HD")) {
                finalQuality = "HD";
            } else if (path.contains("2K")) {
                finalQuality = "2K";
            }

            myQualities.put(finalQuality, path);
        }


        mAliyunVodPlayerView.getmControlView().setMyQualities(myQualities);

        // One of two host sets is chosen by whether path contains "partnerdu"; each set has the
        // same five line names.
        myLines.clear();
        if (path.contains("partnerdu")) {
            myLines.put("默认", "video.partneredu.example");
            myLines.put("电信", "dxvideo.partneredu.example");
            myLines.put("联通", "ltvideo.partneredu.example");
            myLines.put("教育网", "jyvideo.partneredu.example");
            myLines.put("移动", "ydvideo.partneredu.example");
        } else {
            myLines.put("默认", "v.sampleedu.example");
            myLines.put("电信", "dxv.sampleedu.cdn.example");
            myLines.put("联通", "ltv.sampleedu.cdn.example");
            myLines.put("教育网", "jyv.sampleedu.cdn.example");
            myLines.put("移动", "ydv.sampleedu.cdn.example");
        }
        // 将地址中的线路域名替换为用户选择的默认线路
        String defaultLine = SPUtil.getDefaultLine(mContext);
        for (String value : myLines.values()) {
            if (path.contains("/" + value)) {
                path = path.replace(value, myLines.get(defaultLine));
                break;
            }
        }

        // The line menu and its current entry are set after path is rewritten, so the menu matches
        // the host now in path.
        mAliyunVodPlayerView.getmControlView().setMyLines(myLines);
        mAliyunVodPlayerView.getmControlView().setCurrentLine(defaultLine);


        ///默认清晰度
        String definition = finalQuality;


        // Shows the chosen quality as current in the control bar.
        mAliyunVodPlayerView.getmControlView().setmCurrentQualityShow(definition);
    }


    // 视频信息
    private int vtid;
    /**
     * Study-record id. 0 means no record exists yet, so saveStudyRecord adds one and stores the
     * returned id; after that it updates the record.
     */
    private int srid;
    /**
     * Set in initVideoData, from ccVid or from the server URL.
     */
    private String videoId;
    /**
     * Id of the video being played; getMultiItemEntity compares catalogue entries against it, and
     * onVideoClickEvent ignores clicks on it.
     */
    public int vid;
    /**
     * Filled by getMultiItemEntity with the vtids of the catalogue levels that enclose the current
     * video, outermost first.
     */
    public List<Integer> expandVtid;

    /**
     * Opened in initData only when not in question mode; the download checks and onDownloadEvent
     * query it.
     */
    private VideoDownLoadDao videoDownLoadDao;


    // 获取视频信息
    private void getVideoInfo() {
        // The dialog can be cancelled so the user isn't stuck if the request hangs.
        loadingDialog.show();
        loadingDialog.setCancelable(true);
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.VideoInfo)
                .addParams("vid", vid + "")
                .addParams("courseid", currentCourseId + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String s, int i) {
                        Log.i(TAG, s);
                        Gson gson = new Gson();
                        Type type = new TypeToken<VideoInfoBean>() {
                        }.getType();
                        final VideoInfoBean videoInfoBean = gson.fromJson(s, type);
                        // Status 0 means success: spaces in the URL are encoded, the bean is kept
                        // for later switches and downloads, and the data goes through MyHandler to
                        // initVideoData. Any other status shows the server message and closes the
                        // screen when it is dismissed.
                        if (videoInfoBean.getStatus() == 0) {
                            try {
                                videoInfoBean.getData().setVUrl(videoInfoBean.getData().getVUrl().trim().replace(" ", "%20"));
                            } catch (Exception e) {e.printStackTrace(); }

                            VideoActivity_Ali.this.videoInfoBean = videoInfoBean;
                            Message msg = Message.obtain();
                            msg.what = SET_VIDEO_INFO;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", videoInfoBean.getData());
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        } else {
                            loadingDialog.dismiss();
                            DialogUtil.tipDialog(mContext, "温馨提示", videoInfoBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            }).show();
                        }
                    }
                });
    }

    /**
     * Product id from the question video response; the buy dialog passes it to the order screen.
     */
    private int pid;

    /**
     * Set from the QuestionFrom extra. It switches initData to initQ, and it makes saveStudyRecord
     * skip saving and changeScreenMode use rlBelow2.
     */
    private boolean isQuestion = false;
    /**
     * Replaced by a new instance each time the evaluation button opens it, and dismissed after an
     * add or update succeeds.
     */
    private QVideoEvaluationDialog evaluationDialog = new QVideoEvaluationDialog();
    private Button button_evaluation;
    private RecyclerView recyclerView_score;
    /**
     * The page of evaluations from the latest response. It replaces the list each time, is cleaned
     * by initMine, and then goes to the adapter.
     */
    private List<QVideoEvaluationBean> q_beanList = new ArrayList<>();
    /**
     * The adapter starts with the initial empty list; setListData and addListData later supply the
     * data.
     */
    private QVideoEvaluationAdapter q_adapter = new QVideoEvaluationAdapter(q_beanList);
    int qid;
    int qvid;
    /**
     * Next page to request, starting at 1. It goes up after each page until it equals the server's
     * max page, and goes back to 1 after an evaluation is posted.
     */
    private int q_page = 1;
    /**
     * Evaluations requested per page.
     */
    private final int Q_PAGE_SIZE = 50;

    /**
     * Set by getQVideoInfo; the evaluation button and playback both depend on it.
     */
    private boolean isHas;//是否有观看权限
    /**
     * Opened in initQ, then again in getUserPermissions before the table is replaced.
     */
    private PermissionDao permissionDao;
    /**
     * Info area under the player in question mode, found in initQLayout.
     */
    RelativeLayout rlBelow2;

    /**
     * Turns the player position into whole minutes by truncation (for example 125000 ms → 2), or
     * after completion at position 0 uses the rounded-up duration (150000 ms → 3), and posts a new
     * study record. On status 0 the returned data is parsed as the new srid, and saveVideoLog
     * follows.
     */
    private void addStudyRecord() {
        try {
            int vTime = 0;
            if (mAliyunVodPlayerView != null) {
                int currentPosition = mAliyunVodPlayerView.getCurrentPosition();
                if (currentPosition == 0 && isCompletion) {
                    vTime = (int) Math.ceil((double) mAliyunVodPlayerView.getDurationShow() / (60 * 1000));
                } else {
                    vTime = currentPosition / (60 * 1000);
                }

                Log.i(TAG, "" + vTime);
            }
            OkHttpUtils
                    .post()
                    .headers(APIUtil.getHeadMap(VideoActivity_Ali.this))
                    .url(Constant.AddVideoStudy)
                    .addParams("vid", vid + "")
                    .addParams("courseid", currentCourseId + "")
                    .addParams("vtid", vtid + "")
                    .addParams("vtfid", getIntent().getIntExtra("vtfid", 0) + "")
                    .addParams("uid", SPUtil.getUserID(VideoActivity_Ali.this) + "")
                    .addParams("srTime", vTime + "")
                    .build()
                    .execute(new TokenCallback() {

                        @Override
                        public void logout() {
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.i(TAG, e.toString());
                        }


                        @Override
                        public void onTokenResponse(String s, int i) {
                            try {
                                Gson gson = new Gson();
                                java.lang.reflect.Type type = new TypeToken<DataBean>() {
                                }.getType();
                                DataBean dataBean = gson.fromJson(s, type);
                                if (dataBean.getStatus() == 0) {
                                    // While the activity is finishing the returned id is not
                                    // stored, but saveVideoLog still runs.
                                    if (isFinishing()) {
                                    } else {
                                        try {
                                            srid = Integer.parseInt(dataBean.getData());
                                        } catch (Exception e) { e.printStackTrace();}
                                    }
                                    //2 - 保存视频学习记录
                                    saveVideoLog();
                                }
                            } catch (Exception e) {e.printStackTrace();}
                        }


                    });
        } catch (Exception e) {e.printStackTrace(); }
    }


    /**
     * Uses the same minute rule as addStudyRecord and posts an update for srid. Any successful
     * response, whatever its status, then calls saveVideoLog.
     */
    private void updateStudyRecord() {
        try {
            int vTime = 0;
            if (mAliyunVodPlayerView != null) {
                int currentPosition = mAliyunVodPlayerView.getCurrentPosition();
                if (currentPosition == 0 && isCompletion) {
                    vTime = (int) Math.ceil((double) mAliyunVodPlayerView.getDurationShow() / (60 * 1000));
                } else {
                    vTime = currentPosition / (60 * 1000);
                }
                Log.i(TAG, "" + vTime);
            }

            OkHttpUtils
                    .post()
                    .headers(APIUtil.getHeadMap(VideoActivity_Ali.this))
                    .url(Constant.UpdateVideoStudy)
                    .addParams("srid", srid + "")
                    .addParams("uid", SPUtil.getUserID(VideoActivity_Ali.this) + "")
                    .addParams("srTime", vTime + "")
                    .build()
                    .execute(new TokenCallback() {


                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.i(TAG, e.toString());
                        }

                        @Override
                        public void onTokenResponse(String s, int i){
                            //2 - 保存视频学习记录
                            saveVideoLog();
                        }

                        @Override
                        public void logout() {
                        }

                    });
        } catch (Exception e) {e.printStackTrace();}
    }


    /**
     * Sends the rounded-up total minutes as allCount and the watched minutes as doCount, using the
     * same completion rule, together with the media title. For example, a 630000 ms duration at
     * position 299000 ms gives allCount 11 and doCount 4.
     */
    private void saveVideoLog() {
        try {
            //视频总长度
            int allCount = 0;
            //看过的视频长度
            int doCount = 0;
            if (mAliyunVodPlayerView != null) {
                int currentPosition = mAliyunVodPlayerView.getCurrentPosition();
                allCount = (int) Math.ceil((double) mAliyunVodPlayerView.getDurationShow() / (60 * 1000));
                if (currentPosition == 0 && isCompletion) {
                    doCount = (int) Math.ceil((double) mAliyunVodPlayerView.getDurationShow() / (60 * 1000));
                } else {
                    doCount = currentPosition / (60 * 1000);
                }
                Log.i(TAG, "" + doCount);
            }

            mAliyunVodPlayerView.getMediaInfo();

            OkHttpUtils
                    .post()
                    .headers(APIUtil.getHeadMap(VideoActivity_Ali.this))
                    .url(Constant.SaveVideoLog)
                    .addParams("title", mAliyunVodPlayerView.getMediaInfo().getTitle())
                    .addParams("uid", SPUtil.getUserID(VideoActivity_Ali.this) + "")
                    .addParams("allCount", allCount + "")
                    .addParams("doCount", doCount + "")
                    .addParams("courseid", currentCourseId + "")
                    .addParams("vtfid", getIntent().getIntExtra("vtfid", 0) + "")
                    .addParams("vtid", vtid + "")
                    .addParams("vid", vid + "")
                    .addParams("srid", srid + "")
                    .build()
                    .execute(new TokenCallback() {


                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.i(TAG, e.toString());
                        }

                        @Override
                        public void onTokenResponse(String s, int i) {
                            try {
                                Log.i(TAG, s);
                                Gson gson = new Gson();
                                java.lang.reflect.Type type = new TypeToken<DataBean>() {
                                }.getType();
                                DataBean dataBean = gson.fromJson(s, type);
                                int status = dataBean.getStatus();
                            } catch (Exception e) { e.printStackTrace();}

                        }

                        @Override
                        public void logout() {
                        }
                    });
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Shared toast helper; MyHandler and the download flow call it.
     */
    public void toast(String msg) {
        Utils.Toastshow(mContext, msg);
    }

    /**
     * 点击视频事件
     *
     * @param videoClickEvent 被点击的视频
     */
    @Subscribe(priority = 3, threadMode = ThreadMode.POSTING)
    public void onVideoClickEvent(VideoClickEvent videoClickEvent) {
        // Delivery is POSTING with priority 3, so this runs before lower-priority subscribers, and
        // cancelling stops the event from reaching them.
        EventBus.getDefault().cancelEventDelivery(videoClickEvent);
        // A click on the video already playing does nothing.
        if (videoClickEvent.getVid() == vid) {
            return;
        }
        // isUsing 1 blocks the video and shows the server's error text for it.
        if (videoClickEvent.getIsUsing() == 1) {
            DialogUtil.tipDialog(mContext, "温馨提示", videoClickEvent.getVtErrMsg()).show();
            return;
        }
        // A vid of 0 shows the "still being recorded" tip instead of opening anything.
        if (videoClickEvent.getVid() == 0) {
            DialogUtil.tipDialog(mContext, "温馨提示", "视频正在录制中").show();
            return;
        }

        // This screen finishes and a new one opens: type 0 opens another player, any other type
        // opens the handout screen.
        finish();
        Intent intent = new Intent();
        if (videoClickEvent.getType() == 0) {
            intent.setClass(mContext, VideoActivity_Ali.class);
        } else {
            intent.setClass(mContext, HandOutActivity.class);
        }
        // Passes on the original course extra, which may be -1, so the new screen falls back to
        // the stored course the same way.
        intent.putExtra("currentCourseId", getIntent().getIntExtra("currentCourseId", -1));

        intent.putExtra("title", videoClickEvent.getTitle());
        intent.putExtra("vid", videoClickEvent.getVid());
        intent.putExtra("vtid", videoClickEvent.getVtid());
        intent.putExtra("vtfid", videoClickEvent.getVtfid());
        intent.putExtra("srid", videoClickEvent.getSrid());
        intent.putExtra("list", (Serializable) beanList);
        // The minute position and vtime go along so that initPlay in the new screen can choose
        // between restarting and resuming.
        intent.putExtra("currentPosition", videoClickEvent.getCurrentPosition());
        intent.putExtra("vidList", (Serializable) Utils.getVidList(beanList));
        intent.putExtra("titleList", (Serializable) Utils.getStringList(beanList));
        intent.putExtra("isDownloaded", videoClickEvent.getDownloaded() == 1);
        intent.putExtra("path", videoClickEvent.getLocalPath());
        intent.putExtra("vtime", videoClickEvent.getVtime());
        startActivity(intent);
    }

    /**
     * Set when this screen starts a download; cleared by the first DownloadEvent that arrives
     * after that.
     */
    private boolean isClickedDown = false;

    /**
     * Priority 15 runs this before subscribers with lower priority. Events this screen did not
     * start go to SelectVideoFragment.goEvent. After a click only the first event is handled and
     * cancelled, and later events for the same download take the first branch again.
     */
    @Subscribe(priority = 15, threadMode = ThreadMode.POSTING)
    public void onDownloadEvent(DownloadEvent downloadEvent) {
        if (!isClickedDown) {
            try {
                selectVideoFragment.goEvent(downloadEvent);
            } catch (Exception e) {e.printStackTrace();}
            return;
        }
        isClickedDown = false;

        try {

            EventBus.getDefault().cancelEventDelivery(downloadEvent);
            QueryBuilder<VideoDownLoad> queryBuilder = videoDownLoadDao.queryBuilder();
            // Looks for an existing row with the current video's URL; unique() gives null when
            // there is none.
            queryBuilder.where(VideoDownLoadDao.Properties.VideoURL.eq(videoInfoBean.getData().getVUrl()));
            VideoDownLoad itemBean = queryBuilder.unique();
            switch (downloadEvent.getState()) {
                case PENDING:
                    Log.i(TAG, "PENDING");

                    // Only a PENDING event with no existing row saves a new VideoDownLoad, with
                    // state 0, the current sizes, and gradeItem_sourceJson as the video time, and
                    // then queues a toast.
                    if (itemBean == null) {
                        VideoDownLoad videoDownLoad = new VideoDownLoad();
                        videoDownLoad.setCourseID(videoInfoBean.getData().getCourseid());
                        videoDownLoad.setDownloadId(downloadEvent.getDownloadId());
                        videoDownLoad.setExamID(SPUtil.getUserExamID(mContext));
                        videoDownLoad.setImgURL(videoInfoBean.getData().getVImg() + "");
                        videoDownLoad.setInsertTime(Utils.getYY_MM_DD_HH_mm_ss());
                        videoDownLoad.setSoFarBytes(downloadEvent.getSoFarBytes());
                        videoDownLoad.setState(0);
                        videoDownLoad.setTeacher(videoInfoBean.getData().getTeacher());
                        videoDownLoad.setTotalBytes(downloadEvent.getTotalBytes());
                        videoDownLoad.setVideoName(getIntent().getStringExtra("title"));
                        videoDownLoad.setVideoPath(downloadEvent.getPath() + "");
                        videoDownLoad.setVideoTime(videoInfoBean.getData().getGradeItem() + "_" + videoInfoBean.getData().getSourceJson());
                        videoDownLoad.setVideoURL(downloadEvent.getUrl() + "");
                        videoDownLoad.setVtID(videoInfoBean.getData().getVtid());
                        videoDownLoad.setVid(videoInfoBean.getData().getVid());
                        videoDownLoadDao.save(videoDownLoad);

                        Message msg = new Message();
                        msg.what = MESSAGE_FLAG;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "已加入下载队列！");
                        msg.setData(bundle);
                        handler.sendMessage(msg);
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
                    handler.sendEmptyMessage(DOWNLOAD_COMPLETED);
                    break;
                case PAUSED:
                    Log.i(TAG, "PAUSED");
                    break;
                case ERROR:
                    Log.i(TAG, "ERROR:" + downloadEvent.getMsg());
                    Message msg = new Message();
                    msg.what = MESSAGE_FLAG;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", downloadEvent.getMsg());
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    break;
                // WARN is shown as "already in the queue".
                case WARN:
                    Log.i(TAG, "WARN");
                    handler.sendEmptyMessage(ALREADY_IN_QUEUE);
                    break;
            }
        } catch (Exception e) {e.printStackTrace(); }
    }


    /**
     * Static with a weak reference, so queued messages hold no strong link to the activity, and
     * messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<VideoActivity_Ali> mActivity;

        public MyHandler(VideoActivity_Ali activity) {
            mActivity = new WeakReference<VideoActivity_Ali>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoActivity_Ali activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // Runs initVideoData on the looper's thread, so the network callbacks never touch
                // the views directly for this step.
                case SET_VIDEO_INFO:
                    activity.initVideoData(bundle);
                    break;
                case STORAGE_IS_FULL:
                    activity.toast("存储空间已满！");
                    break;
                case ALREADY_IN_QUEUE:
                    activity.toast("任务已在队列中！");
                    break;
                case DOWNLOAD_COMPLETED:
                    activity.toast("视频已下载完成！");
                    break;
                case MESSAGE_FLAG:
                    // Shows an empty toast when the bundle has no "msg" text.
                    String message = bundle.getString("msg", "");
                    activity.toast(message);
                    break;

            }
        }

    }

    /**
     * In full screen, back returns to small mode. In small mode it pauses, saves progress and asks
     * whether to leave: continue restarts playback and leave finishes the screen. Any other mode
     * does nothing.
     */
    public void backAction() {
        if (mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Full) {
            mAliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Small);
        } else if (mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Small) {
            try {
                if (mAliyunVodPlayerView.isPlaying()) {
                    mAliyunVodPlayerView.pause();
                }
            } catch (Exception e) {e.printStackTrace();}
            // Live items store their minute position in preferences, keyed by the intent's "path"
            // extra, instead of sending a server record.
            if (isLive) {
                try {
                    int vTime = 0;
                    int currentPosition = mAliyunVodPlayerView.getCurrentPosition();
                    if (currentPosition == 0 && isCompletion) {
                        vTime = (int) Math.ceil((double) mAliyunVodPlayerView.getDurationShow() / (60 * 1000));
                    } else {
                        vTime = currentPosition / (60 * 1000);
                    }
                    SPUtil.setKeyValueInteger(mContext, getIntent().getStringExtra("path"), vTime);
                } catch (Exception e) {e.printStackTrace(); }

            } else {
                saveStudyRecord();
            }
            DialogUtil.tipWarnDialog(mContext, "温馨提示", "你确定要退出视频播放吗？", "继续", "退出", new TipsDialog.OnTipsClickListener() {
                @Override
                public void onClick(TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                    mAliyunVodPlayerView.start();
                }
            }, new TipsDialog.OnTipsClickListener() {
                @Override
                public void onClick(TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                    finish();
                }
            }).show();
        }
    }

    /**
     * Sends nothing for question videos, before the first prepare, or without a player view.
     */
    private void saveStudyRecord() {
        if (isQuestion) {
            return;
        }
        if (!isPrepared) {
            return;
        }
        if (mAliyunVodPlayerView == null) {
            return;
        }
        // srid 0 means no record exists yet, so one is added; otherwise the existing one is
        // updated.
        if (srid == 0) {
            //1 - 先保存视频学习记录 (需要返回srid)
            addStudyRecord();
        } else {
            //1 - 更新视频学习记录
            updateStudyRecord();
        }
    }

    /**
     * 返回键交给 backAction 处理
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every back key press goes to backAction, and false is returned for every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backAction();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Player position in milliseconds, taken just before a line or quality switch; initPlay copies
     * it into currentPosition when change is true.
     */
    int changeQualityPosition;

    ////////////////////////////////////////////////////////////
    /////////////////////  问答部分start  ////////////////////////
    ////////////////////////////////////////////////////////////
    private void initQLayout() {
        // Shows the question info area instead of the normal one. The evaluation button opens a
        // new dialog only when isHas is true and otherwise asks the user to buy.
        try {
            rlBelow2 = (RelativeLayout) findViewById(R.id.rl_below_info2);
            rlBelow2.setVisibility(View.VISIBLE);
            rlBelow.setVisibility(View.GONE);

            button_evaluation = (Button) findViewById(R.id.button_evaluation);
            recyclerView_score = (RecyclerView) findViewById(R.id.recyclerView_score);
            button_evaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isHas) {
                        evaluationDialog = new QVideoEvaluationDialog();
                        evaluationDialog.show(getSupportFragmentManager(), "evaluation");
                    } else {
                        Utils.Toastshow(mContext, "请先购买视频！");
                    }
                }
            });

            recyclerView_score.setLayoutManager(new LinearLayoutManager(mContext));
            // Load-more asks for the next page. disableLoadMoreIfNotFullPage turns load-more off
            // when the first page doesn't fill the list.
            q_adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    getEvaluationList(false);
                }
            }, recyclerView_score);
            q_adapter.disableLoadMoreIfNotFullPage();
            recyclerView_score.setAdapter(q_adapter);
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Builds the buy dialog (buy opens ConfirmOrderActivity with pid and ptype 1, decline finishes
     * this screen) and opens the permission table. It then requests the video, and the user's own
     * evaluation, which in turn loads the evaluation list.
     */
    private void initQ() {
        try {
            initQLayout();
            mAliyunVodPlayerView.getDownLoadView().setVisibility(View.INVISIBLE);

            tipDialog = DialogUtil.tipWarnDialog(mContext, "温馨提示", "立即购买即可观看所有视频", "去购买", "再想想", new TipsDialog.OnTipsClickListener() {
                @Override
                public void onClick(TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                    Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                    // pid is read when the button is pressed, so it holds the value getQVideoInfo
                    // stored.
                    intent.putExtra("pid", pid);
                    intent.putExtra("ptype", 1);
                    startActivity(intent);
                }
            }, new TipsDialog.OnTipsClickListener() {
                @Override
                public void onClick(TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                    finish();
                }
            });

            /////////////////////////////////////////////////////////////////
            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
            permissionDao = daoSession.getPermissionDao();
            PermissionDao.createTable(daoSession.getDatabase(), true);
            ////////////////////////////////////////////////////////////////
            qid = getIntent().getIntExtra("qid", 0);
            qvid = getIntent().getIntExtra("qvid", 0);
            getQVideoInfo();
            getMineEvaluationList(true);
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * On success it encodes spaces and stores pid. Access is granted when any stored permission
     * matches the video's appType, or when charge is 0 (free). With access, path is set and
     * playback starts with a fixed title; without it the buy dialog shows. A failure status shows
     * the message and finishes the screen on dismiss.
     */
    private void getQVideoInfo() {
        try {
            loadingDialog.show();
            loadingDialog.setCancelable(true);
            OkHttpUtils
                    .get()
                    .headers(APIUtil.getHeadMap(mContext))
                    .url(Constant.QuestionVideo)
                    .addParams("qvid", qvid + "")
                    .addParams("qid", qid + "")
                    .build()
                    .execute(new TokenCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            loadingDialog.dismiss();
                            Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                        }

                        @Override
                        public void logout() {
                            loadingDialog.dismiss();
                            jumpLogin();
                        }

                        @Override
                        public void onTokenResponse(String s, int i) {
                            try {
                                try {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                } catch (Exception e) {e.printStackTrace(); }

                                Gson gson = new Gson();
                                Type type = new TypeToken<QuestionVideoBean>() {
                                }.getType();
                                QuestionVideoBean dataBean = gson.fromJson(s, type);
                                if (dataBean.getStatus() == 0) {

                                    dataBean.getData().setVideo(dataBean.getData().getVideo().trim().replace(" ", "%20"));

                                    pid = dataBean.getData().getPid();
                                    //////////////////////////////////////////
                                    List<Permission> permissions = permissionDao.loadAll();
                                    // Reset first so that a fresh permission table, loaded after
                                    // payment, is checked from scratch.
                                    isHas = false;
                                    for (Permission p : permissions) {
                                        if (p.getAppType() == dataBean.getData().getAppType()) {
                                            isHas = true;
                                        }
                                    }
                                    if (dataBean.getData().getCharge() == 0) {
                                        //免费的
                                        isHas = true;
                                    }
                                    if (isHas) {
                                        Log.i(TAG, "有权限");
                                        path = dataBean.getData().getVideo();
                                        initPlay(false, "视频解析", dataBean.getData().getVideoImg());
                                    } else {
                                        Log.i(TAG, "无权限");
                                        tipDialog.show();

                                    }


                                } else {
                                    showMessage(dataBean.getErrMsg());
                                }
                            } catch (Exception e) {e.printStackTrace();}
                        }
                    });
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * isFirst replaces the list with the user's own evaluation pinned first; otherwise the page is
     * appended. When q_page equals the server's max page, loading ends; otherwise the page number
     * goes up. Example: with max page 3, pages 1, 2 and 3 are fetched, then loadMoreEnd.
     */
    private void getEvaluationList(final boolean isFirst) {
        try {
            loadingDialog.show();
            OkHttpUtils
                    .get()
                    .headers(APIUtil.getHeadMap(mContext))
                    .url(Constant.QVideoEvaluationList)
                    .addParams("qvid", qvid + "")
                    .addParams("page", q_page + "")
                    .addParams("pagesize", Q_PAGE_SIZE + "")
                    .build()
                    .execute(new TokenCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            loadingDialog.dismiss();
                            Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                        }

                        @Override
                        public void logout() {
                            loadingDialog.dismiss();
                            jumpLogin();
                        }

                        @Override
                        public void onTokenResponse(String s, int i) {
                            try {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            } catch (Exception e) {e.printStackTrace(); }
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<QVideoEvaluationListBean>() {
                                }.getType();
                                QVideoEvaluationListBean dataBean = gson.fromJson(s, type);
                                if (dataBean.getStatus() == 0) {
                                    q_beanList = dataBean.getData().getList();
                                    if (isFirst) {
                                        setListData();
                                    } else {
                                        addListData();
                                    }

                                    if (q_page == dataBean.getData().getMaxPage()) {
                                        q_adapter.loadMoreEnd();
                                    } else {
                                        q_page++;
                                        q_adapter.loadMoreComplete();
                                    }
                                } else {
                                    showMessage(dataBean.getErrMsg());
                                }
                            } catch (Exception e) {e.printStackTrace();}
                        }
                    });
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Shows the message, and dismissing it finishes the screen; every failure status in question
     * mode ends this way.
     */
    public void showMessage(String message) {
        DialogUtil.tipDialog(mContext, "温馨提示", message, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * 先移除 ，再添加 ，防止同一头像 数据重复
     */
    private void initMine() {
        // Removes only the first entry whose qvcid matches the user's own evaluation, so the page
        // doesn't show it twice.
        try {
            int index_mine = -1;
            if (mBean != null && q_beanList != null) {
                for (QVideoEvaluationBean bean : q_beanList) {
                    if (bean.getQvcid() == mBean.getQvcid()) {
                        index_mine = q_beanList.indexOf(bean);
                        break;
                    }
                }
            }
            if (index_mine != -1) {
                q_beanList.remove(index_mine);
            }
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * After initMine, the loop removes any further matches from the end. The user's evaluation
     * then goes first when its qvcid is nonzero. Example: qvcids [5, 8, 5] with own 5 become [8],
     * then [own 5, 8].
     */
    public void setListData() {
        try {
            initMine();
            for (int k = q_beanList.size() - 1; mBean != null && k >= 0; k--) {
                if (q_beanList.get(k).getQvcid() == mBean.getQvcid()) {
                    q_beanList.remove(k);
                }
            }
            if (mBean != null && mBean.getQvcid() != 0) {
                q_beanList.add(0, mBean);
            }
            q_adapter.setNewData(q_beanList);
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Later pages lose only the first match through initMine and are appended after the current
     * rows.
     */
    public void addListData() {
        try {
            initMine();
            q_adapter.addData(q_beanList);
        } catch (Exception e) {e.printStackTrace(); }
    }

    //////////////////
    private QVideoEvaluationBean mBean = new QVideoEvaluationBean();

    /**
     * Loads the user's own evaluation into mBean and only then loads the list, so setListData can
     * pin it; isF is passed through as isFirst.
     */
    private void getMineEvaluationList(final boolean isF) {
        try {
            loadingDialog.show();
            OkHttpUtils
                    .get()
                    .headers(APIUtil.getHeadMap(mContext))
                    .url(Constant.QVideoEvaluation)
                    .addParams("uid", SPUtil.getUserID(mContext) + "")
                    .addParams("qvid", qvid + "")
                    .build()
                    .execute(new TokenCallback() {

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            loadingDialog.dismiss();
                            Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                        }

                        @Override
                        public void logout() {
                            loadingDialog.dismiss();
                            jumpLogin();
                        }

                        @Override
                        public void onTokenResponse(String s, int i) {
                            try {
                                try {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                } catch (Exception e) {e.printStackTrace(); }
                                Gson gson = new Gson();
                                Type type = new TypeToken<QVideoMineEvaluationBean>() {
                                }.getType();
                                QVideoMineEvaluationBean dataBean = gson.fromJson(s, type);
                                if (dataBean.getStatus() == 0) {
                                    mBean = dataBean.getData();
                                    getEvaluationList(isF);
                                } else {
                                    showMessage(dataBean.getErrMsg());
                                }
                            } catch (Exception e) {e.printStackTrace();}
                        }
                    });
        } catch (Exception e) {e.printStackTrace(); }
    }


    /**
     * 评价
     *
     * @param qVideoEvaluationEvent
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onQVideoEvaluationEvent(QVideoEvaluationEvent qVideoEvaluationEvent) {
        // With no own evaluation (null or qvcid 0) a new one is added; otherwise the existing one
        // is updated by its qvcid.
        if (mBean == null || mBean.getQvcid() == 0) {
            addEvaluation(qVideoEvaluationEvent);
        } else {
            updateEvaluation(qVideoEvaluationEvent);
        }
    }


    /**
     * On success it closes the dialog, resets to page 1 and reloads the user's evaluation and then
     * the list from the start.
     */
    private void addEvaluation(final QVideoEvaluationEvent qVideoEvaluationEvent) {
        try {
            loadingDialog.show();
            OkHttpUtils
                    .post()
                    .headers(APIUtil.getHeadMap(mContext))
                    .url(Constant.AddQVideoEvaluation)
                    .addParams("qid", qid + "")
                    .addParams("qvid", qvid + "")
                    .addParams("uid", SPUtil.getUserID(mContext) + "")
                    .addParams("content", qVideoEvaluationEvent.getContent() + "")
                    .build()
                    .execute(new TokenCallback() {
                        @Override
                        public void logout() {
                            loadingDialog.dismiss();
                            jumpLogin();
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            loadingDialog.dismiss();
                            Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                        }

                        @Override
                        public void onTokenResponse(String s, int i) {
                            try {
                                try {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                } catch (Exception e) {e.printStackTrace(); }

                                Gson gson = new Gson();
                                Type type = new TypeToken<DataBean>() {
                                }.getType();
                                DataBean dataBean = gson.fromJson(s, type);
                                if (dataBean.getStatus() == 0) {
                                    try {
                                        evaluationDialog.dismiss();
                                    } catch (Exception e) {e.printStackTrace(); }
                                    q_page = 1;
                                    getMineEvaluationList(true);
                                } else {
                                    showMessage(dataBean.getErrMsg());
                                }
                            } catch (Exception e) {e.printStackTrace();}
                        }
                    });
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Same flow as addEvaluation, but sends qvcid, using "0" when there is no own evaluation,
     * instead of qid and qvid.
     */
    private void updateEvaluation(final QVideoEvaluationEvent qVideoEvaluationEvent) {
        try {
            loadingDialog.show();
            OkHttpUtils
                    .post()
                    .headers(APIUtil.getHeadMap(mContext))
                    .url(Constant.UpdateQVideoEvaluation)
                    .addParams("qvcid", mBean == null ? "0" : mBean.getQvcid() + "")
                    .addParams("uid", SPUtil.getUserID(mContext) + "")
                    .addParams("content", qVideoEvaluationEvent.getContent() + "")
                    .build()
                    .execute(new TokenCallback() {

                        @Override
                        public void logout() {
                            loadingDialog.dismiss();
                            jumpLogin();
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            loadingDialog.dismiss();
                            Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                        }

                        @Override
                        public void onTokenResponse(String s, int i) {
                            try {
                                try {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                } catch (Exception e) {e.printStackTrace(); }
                                Gson gson = new Gson();
                                Type type = new TypeToken<DataBean>() {
                                }.getType();
                                DataBean dataBean = gson.fromJson(s, type);
                                if (dataBean.getStatus() == 0) {
                                    try {
                                        evaluationDialog.dismiss();
                                    } catch (Exception e) {e.printStackTrace(); }
                                    q_page = 1;
                                    getMineEvaluationList(true);
                                } else {
                                    showMessage(dataBean.getErrMsg());
                                }
                            } catch (Exception e) {e.printStackTrace();}
                        }
                    });
        } catch (Exception e) {e.printStackTrace(); }
    }

    //////////////////
    ////////////////////////////////////////////////////////////
    /////////////////////  问答部分end  ////////////////////////
    ////////////////////////////////////////////////////////////
    public static final String QuestionFrom = "QuestionFrom";

    /////////////////////////////////////支付回调///////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPayCompleteEvent(PayCompleteEvent payCompleteEvent) {
        // Payment success and failure both reload permissions, so access follows the server's view
        // either way.
        getUserPermissions();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPayFailedEvent(PayFailedEvent payFailedEvent) {
        // Treated the same as success; getUserPermissions decides access.
        getUserPermissions();
    }

    // 获取用户权限
    private void getUserPermissions() {
        // The dialog can be cancelled so the user isn't stuck waiting for the permission reply.
        try {
            loadingDialog.show();
            loadingDialog.setCancelable(true);
            OkHttpUtils
                    .get()
                    .headers(APIUtil.getHeadMap(mContext))
                    .url(Constant.UserPermissions)
                    .addParams("uid", SPUtil.getUserID(mContext) + "")
                    .build()
                    .execute(new TokenCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.i(TAG, e.toString());
                            loadingDialog.dismiss();
                            Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());

                        }

                        @Override
                        public void logout() {
                            loadingDialog.dismiss();
                            jumpLogin();
                        }

                        @Override
                        public void onTokenResponse(String s, int i) {
                            try {
                                try {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                } catch (Exception e) {e.printStackTrace(); }
                                Gson gson = new Gson();
                                Type type = new TypeToken<PermissionBean>() {
                                }.getType();
                                PermissionBean dataBean = gson.fromJson(s, type);
                                // Replaces the whole local permission table with the server list
                                // in one transaction, then requests the question video again so
                                // isHas is worked out afresh.
                                if (dataBean.getStatus() == 0) {
                                    ////////////////////////////////////////////
                                    DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                                    permissionDao = daoSession.getPermissionDao();
                                    PermissionDao.createTable(daoSession.getDatabase(), true);
                                    //////////////////////////////////////////
                                    permissionDao.deleteAll();
                                    permissionDao.insertInTx(dataBean.getData());
                                    ///////////////////////////////////////////
                                    getQVideoInfo();
                                }

                            } catch (Exception e) {e.printStackTrace();}
                        }
                    });
        } catch (Exception e) {e.printStackTrace(); }
    }


    /**
     * 设置继续学习缓存信息
     */
    private void setContinue() {
        try {
            // Caching only happens when the screen was opened from a video list ("isVideoList"
            // extra).
            if (!getIntent().getBooleanExtra("isVideoList", false)) {
                //如果isVideoList==false,那么不缓存
                return;
            }
            int vtime = 0;
            try {
                if (mAliyunVodPlayerView != null) {
                    int currentPosition = mAliyunVodPlayerView.getCurrentPosition();
                    if (currentPosition == 0 && isCompletion) {
                        vtime = (int) Math.ceil((double) mAliyunVodPlayerView.getDurationShow() / (60 * 1000));
                    } else {
                        vtime = currentPosition / (60 * 1000);
                    }
                    Log.i(TAG, "" + vtime);
                }
            } catch (Exception e) {e.printStackTrace(); }

            // Saves the original intent extras plus the current minute position as JSON under a
            // key built from vtfid; continueCourseid is filled with the user's exam ID.
            ContinueVideoBean bean = new ContinueVideoBean();
            bean.continueTitle = getIntent().getStringExtra("title");
            bean.continueCourseid = SPUtil.getUserExamID(mContext);
            bean.continueVid = getIntent().getIntExtra("vid", 0);
            bean.continueVtid = getIntent().getIntExtra("vtid", 0);
            bean.continueVtfid = getIntent().getIntExtra("vtfid", 0);
            bean.continueSrid = getIntent().getIntExtra("srid", 0);
            bean.continuePath = getIntent().getStringExtra("path");
            bean.continueVtime = getIntent().getIntExtra("vtime", 0);
            bean.currentPosition = vtime;
            bean.isDownloaded = getIntent().getBooleanExtra("isDownloaded", false);

            SPUtil.setString(mContext,
                    Utils.getContinueKey(mContext.getApplicationContext(), getIntent().getIntExtra("vtfid", 0)),
                    new Gson().toJson(bean));
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Turns the next catalogue entry into a VideoClickEvent by its item type: 0 to 3 are cast to
     * Video1Bean to Video4Bean. It returns null when there is no next entry, the type is anything
     * else, or the cast fails.
     */
    public VideoClickEvent getNextVideo() {
        try {
            MultiItemEntity multiItemEntity = getMultiItemEntity();
            if (multiItemEntity == null) {
                return null;
            }
            try {
                switch (multiItemEntity.getItemType()) {
                    case 0:
                        Video1Bean video1Bean = (Video1Bean) multiItemEntity;
                        return new VideoClickEvent(
                                video1Bean.getVtfid(),
                                video1Bean.getVtid(),
                                video1Bean.getVid(),
                                video1Bean.getTitle(),
                                0,
                                video1Bean.getSrid(),
                                video1Bean.getSrTime(),
                                video1Bean.getDownloaded(),
                                video1Bean.getPath(),
                                video1Bean.getVtime(),
                                video1Bean.getIsUsing(),
                                video1Bean.getVtErrMsg());
                    case 1:
                        Video2Bean video2Bean = (Video2Bean) multiItemEntity;
                        return new VideoClickEvent(
                                video2Bean.getVtfid(),
                                video2Bean.getVtid(),
                                video2Bean.getVid(),
                                video2Bean.getTitle(),
                                0,
                                video2Bean.getSrid(),
                                video2Bean.getSrTime(),
                                video2Bean.getDownloaded(),
                                video2Bean.getPath(),
                                video2Bean.getVtime(),
                                video2Bean.getIsUsing(),
                                video2Bean.getVtErrMsg());
                    case 2:
                        Video3Bean video3Bean = (Video3Bean) multiItemEntity;
                        return new VideoClickEvent(
                                video3Bean.getVtfid(),
                                video3Bean.getVtid(),
                                video3Bean.getVid(),
                                video3Bean.getTitle(),
                                0,
                                video3Bean.getSrid(),
                                video3Bean.getSrTime(),
                                video3Bean.getDownloaded(),
                                video3Bean.getPath(),
                                video3Bean.getVtime(),
                                video3Bean.getIsUsing(),
                                video3Bean.getVtErrMsg());
                    case 3:
                        Video4Bean video4Bean = (Video4Bean) multiItemEntity;
                        return new VideoClickEvent(
                                video4Bean.getVtfid(),
                                video4Bean.getVtid(),
                                video4Bean.getVid(),
                                video4Bean.getTitle(),
                                0,
                                video4Bean.getSrid(),
                                video4Bean.getSrTime(),
                                video4Bean.getDownloaded(),
                                video4Bean.getPath(),
                                video4Bean.getVtime(),
                                video4Bean.getIsUsing(),
                                video4Bean.getVtErrMsg());
                }
            } catch (Exception e) {e.printStackTrace();}
        } catch (Exception e) {e.printStackTrace();}

        return null;
    }

    /**
     * 在四级目录中查找当前视频之后的下一个视频，并记录需要展开的目录
     */
    private MultiItemEntity getMultiItemEntity() {
        // Depth-first walk of all four levels. Once an entry with the current vid is found, the
        // next entry in walk order with a nonzero vid other than vid is returned; vid 0 entries
        // are skipped. Example: A(0) → B(5), C(0) → D(9) with current 5 returns D and sets
        // expandVtid to [A's vtid].
        expandVtid = new ArrayList<>();
        MultiItemEntity next = null;

        for (Video1Bean video1Bean : beanList) {
            try {
                if (video1Bean.getVid() != 0) {
                    if (video1Bean.getVid() == vid) {
                        next = video1Bean;
                    }
                }
                if (next != null && video1Bean.getVid() != 0) {
                    if (video1Bean.getVid() != vid) {
                        return video1Bean;
                    }
                }
            } catch (Exception e) {e.printStackTrace();}


            // Each level's children are walked right after its own check, so a child comes before
            // the next sibling.
            for (Video2Bean video2Bean : video1Bean.getInfoList()) {
                try {
                    if (video2Bean.getVid() != 0) {
                        if (video2Bean.getVid() == vid) {
                            expandVtid.add(video1Bean.getVtid());
                            next = video2Bean;
                        }
                    }
                    if (next != null && video2Bean.getVid() != 0) {
                        if (video2Bean.getVid() != vid) {

                            return video2Bean;
                        }
                    }
                } catch (Exception e) {e.printStackTrace();}

                for (Video3Bean video3Bean : video2Bean.getInfoList()) {
                    try {
                        if (video3Bean.getVid() != 0) {
                            if (video3Bean.getVid() == vid) {
                                expandVtid.add(video1Bean.getVtid());
                                expandVtid.add(video2Bean.getVtid());
                                next = video3Bean;
                            }
                        }
                        if (next != null && video3Bean.getVid() != 0) {
                            if (video3Bean.getVid() != vid) {
                                return video3Bean;
                            }
                        }
                    } catch (Exception e) {e.printStackTrace();}

                    for (Video4Bean video4Bean : video3Bean.getInfoList()) {
                        try {
                            if (video4Bean.getVid() != 0) {
                                if (video4Bean.getVid() == vid) {

                                    expandVtid.add(video1Bean.getVtid());
                                    expandVtid.add(video2Bean.getVtid());
                                    expandVtid.add(video3Bean.getVtid());
                                    next = video4Bean;
                                }
                            }
                            if (next != null && video4Bean.getVid() != 0) {
                                if (video4Bean.getVid() != vid) {
                                    return video4Bean;
                                }
                            }
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }

            }
        }
        // Reached when the current vid is last in walk order or is not in the catalogue at all.
        return null; // 没有下一个视频
    }


    /**
     * Forwards the player's prepared callback to onPrepared through a weak reference; if the
     * activity has been collected, the callback does nothing.
     */
    private class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {

        private WeakReference<VideoActivity_Ali> activityWeakReference;

        public MyPrepareListener(VideoActivity_Ali activity) {
            activityWeakReference = new WeakReference<VideoActivity_Ali>(activity);
        }

        @Override
        public void onPrepared() {
            VideoActivity_Ali activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }

    }


}
