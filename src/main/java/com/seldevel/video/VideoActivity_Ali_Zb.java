/*
 * Plays a single video stream from a path passed in the launching Intent, using the Aliyun player
 * view set up for live mode, and signs the user into a LeanCloud chat room shown in a fragment
 * under the player. initLayout starts the chat SDK with ids from the Intent and inflates the
 * layout, initView wires the player callbacks, and initData checks the login, reads the extras,
 * calls initPlay and schedules the chat login two seconds later through handlerLoginChat. When the
 * player reports it is prepared, MyPrepareListener forwards to onPrepared, which seeks to
 * currentPosition and starts playback. The login path runs as a chain of asynchronous callbacks:
 * user login or sign-up, opening the IM client, querying and joining the room, then opening the
 * chat kit and handing the conversation to the fragment. A screen wake lock is held from onResume
 * to onPause.
 */
package com.seldevel.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.activity.LCIMConversationFragment;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.utils.LCIMConversationUtils;
import cn.leancloud.chatkit.utils.LCIMLogUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.im.v2.AVIMChatRoom;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationsQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMTemporaryConversation;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.Video1Bean;
import com.seldevel.bean.VideoInfoBean;
import com.seldevel.bean.ZbListItemBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.VideoDownLoadDao;
import com.seldevel.utils.CustomUserProvider;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity for one live or replay session: it holds the player view, the chat fragment and the
 * playback state read from the Intent, and routes the back button, on-screen back controls and
 * exit tips through backAction.
 */
public class VideoActivity_Ali_Zb extends BaseActivity implements OnTabSelectListener {
    public static final String QuestionFrom = "QuestionFrom";
    public static final int MiniMemorySize = 500;
    private static final String TAG = "VideoActivity_Ali";
    private static final int SET_VIDEO_INFO = 0;
    private static final int STORAGE_IS_FULL = 1;
    private static final int ALREADY_IN_QUEUE = 2;
    private static final int DOWNLOAD_COMPLETED = 4;
    private static final int MESSAGE_FLAG = 5;
    /**
     * Seek target in milliseconds that onPrepared applies before starting playback; initPlay sets
     * it either from the Intent or from changeQualityPosition.
     */
    int currentPosition;
    protected LCIMConversationFragment conversationFragment;
    AliyunVodPlayerView mAliyunVodPlayerView;
    ImageView ivCenterPlay;
    TextView tv_chat_status;
    public List<Video1Bean> beanList = new ArrayList<>();
    public int currentCourseId;
    RelativeLayout rl_below_info;
    /**
     * Used as the seek target only when initPlay is called with isChangeQuality set to true.
     */
    int changeQualityPosition;
    private Context mContext = this;
    /**
     * Holds the lock most recently acquired by keepScreenOn(true); keepScreenOn(false) releases it
     * and sets the field back to null.
     */
    private PowerManager.WakeLock wakeLock;
    private int vid;
    private int vtid;
    private int srid;
    private String videoId;
    private boolean isWeb = false;
    private boolean isDownloaded = false;
    /**
     * Stream address from the Intent, trimmed and with spaces replaced by %20 before it is handed
     * to the player; stays null if the extra is absent.
     */
    private String path = "";
    private boolean isLiveDownloaded = false;
    // 标记视频源是否准备就绪
    private boolean isPrepared = false;
    /**
     * Any message sent to this handler runs login() on the main thread; returning false lets the
     * Handler's own handleMessage run as well. onDestroy clears pending messages so login cannot
     * start after teardown.
     */
    Handler handlerLoginChat = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            login();
            return false;
        }
    });
    private VideoInfoBean videoInfoBean;
    private VideoDownLoadDao videoDownLoadDao;
    /**
     * Set once playback reaches the end; the completion listener in initPlay is the only code that
     * writes it.
     */
    private boolean isCompletion = false;
    private ZbListItemBean zbListItemBean;
    private LoadDialog loadingDialog;
    // 聊天账号注册失败的重试次数
    int regErro = 0;
    /**
     * @return 是否为竖屏
     */
    private boolean isPortrait() {
        // The orientation constant is stored in a variable named rotation; any value other than
        // landscape, including undefined, counts as portrait, and a failure while reading the
        // configuration also returns true.
        int rotation = 0;
        try {
            rotation = getApplicationContext().getResources().getConfiguration().orientation;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return rotation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onBackPressed() {
        // In portrait the activity closes normally; in landscape the back press only forces
        // portrait, so it takes two presses to leave from full screen.
        if (isPortrait()) {
            super.onBackPressed();
        } else {
            //切换小屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onResume() {
        // The wake lock is acquired before super.onResume, and onPause releases it, so the screen
        // stays lit only while the activity is in the foreground.
        keepScreenOn(this, true);
        super.onResume();
        try {
            if (null != mAliyunVodPlayerView) {
                // Forwards the lifecycle event to the player view so it can resume its own
                // rendering.
                mAliyunVodPlayerView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        keepScreenOn(this, false);
        try {
            // The try block also catches the case where the player view is still unset, so a pause
            // before initView does not crash.
            if (mAliyunVodPlayerView.getmAliyunVodPlayer() != null) {
                mAliyunVodPlayerView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatService.onPause(this);
    }

    /**
     * 初始化即时聊天SDK
     */
    private void initLeanCloud() {
        // Saves the chat app id and key from the Intent to preferences under lcAppId and lcAppKey,
        // then passes the same values to the chat kit below.
        SPUtil.setKeyValue(mContext, "lcAppId", getIntent().getStringExtra("lcAppId"));
        SPUtil.setKeyValue(mContext, "lcAppKey", getIntent().getStringExtra("lcAppKey"));
        //自定义Provider设置
        LCChatKit.getInstance().setProfileProvider(CustomUserProvider.getInstance());
        try {
            // An init failure is only logged; later chat calls in login then report their own
            // errors in tv_chat_status.
            LCChatKit.getInstance().init(getApplicationContext(), getIntent().getStringExtra("lcAppId"), getIntent().getStringExtra("lcAppKey"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
//LeanCloud云端操作时关闭自动唤醒
            PushService.setAutoWakeUp(false);
//LeanCloud即时聊天关闭自动打开实时通道
            AVIMClient.setAutoOpen(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed runnable and any queued login message posted by initData, so login()
        // cannot run against a destroyed activity.
        handlerLoginChat.removeCallbacksAndMessages(null);
        keepScreenOn(this, false);
        try {
            // The player is torn down and the EventBus unregister runs before the chat kit is
            // closed.
            mAliyunVodPlayerView.onDestroy();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The close callback only writes a log line, whether or not the close reported an
            // error.
            LCChatKit.getInstance().close(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    Log.w("close", "\u5173\u95ed\u5373\u65f6\u804a\u5929");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void initLayout() {
        // Registers this activity in the application's activity list before any other setup.
        MyApplication.getInstance().addActivity(this);
        initLeanCloud();
        // FLAG_KEEP_SCREEN_ON is set twice here, and the player view also calls setKeepScreenOn in
        // initView; these add to the wake lock taken in onResume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_ali_zb);
    }

    /**
     * With on=true, builds a new bright-screen lock that also wakes the device and, through
     * ON_AFTER_RELEASE, keeps the screen on a little after release, then acquires it. With
     * on=false, releases whatever lock the field holds. Errors are only logged.
     */
    public void keepScreenOn(Context context, boolean on) {
        try {
            if (on) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
                wakeLock.acquire();
            } else {
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        // Stores the Ali_Zb preference flag as true each time the view is built.
        SPUtil.setKeyValueBool(mContext, "Ali_Zb", true);
        rl_below_info = (RelativeLayout) findViewById(R.id.rl_below_info);
        tv_chat_status = (TextView) findViewById(R.id.tv_chat_status);
        mAliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.video_view);
        // Passes a null Configuration, so changeScreenMode decides the layout from the player's
        // screen mode alone.
        mAliyunVodPlayerView.setScreenMode(new AliyunVodPlayerView.ScreenMode() {
            @Override
            public void change(AliyunScreenMode mode) {
                changeScreenMode(null, mode);
            }
        });
        mAliyunVodPlayerView.setKeepScreenOn(true);
        // The player's exit tip takes the same path as the back button.
        mAliyunVodPlayerView.setTipsExit(new AliyunVodPlayerView.TipsExit() {
            @Override
            public void goBack() {
                backAction();
            }
        });
        mAliyunVodPlayerView.setMobileNet(new AliyunVodPlayerView.MobileNet() {
            @Override
            public void dimissPreparedDialog() {
                try {
                    if (loadingDialog != null)
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Clicks on the download view do nothing; initData also makes that view invisible.
        mAliyunVodPlayerView.getDownLoadView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Must run after mAliyunVodPlayerView is assigned, since it registers listeners on that
        // view.
        initPlayListener();
        ivCenterPlay = (ImageView) findViewById(R.id.iv_center_play);
        // onPrepared and the mobile-network callback dismiss this dialog when it is showing.
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The player's mode wins over the device orientation: Small means portrait, any other non-null
     * mode means landscape, and a null mode falls back to isPortrait(). For example, mode Full
     * with a null config gives portrait=false, so the info panel below the player is hidden and
     * FLAG_FULLSCREEN is added.
     */
    private void changeScreenMode(Configuration newConfig, AliyunScreenMode mScreenMode) {
        try {
            boolean portrait = isPortrait();
            if (mScreenMode != null) {
                if (mScreenMode == AliyunScreenMode.Small) {
                    portrait = true;
                } else {
                    portrait = false;
                }
            }
            if (portrait) {
                //切换为竖屏
                rl_below_info.setVisibility(View.VISIBLE);
            } else {
                rl_below_info.setVisibility(View.GONE);
            }
            // The only caller in this class passes null, so the fullscreen flag follows the
            // portrait value from the else branch. When a config is given and its orientation is
            // neither portrait nor landscape, the window flags are left unchanged.
            if (newConfig != null) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //切换为竖屏
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //切换为横屏
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                if (portrait) {
                    //切换为竖屏
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    //切换为横屏
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void inEvent() {
    }

    @Override
    public void initData() {
        // When the user is not logged in, setup stops here: no source is set and the chat login is
        // never scheduled.
        if (!SPUtil.getIsLogin(mContext)) {
            Utils.showLoginTip(this, true);
            return;
        }
        // The course id comes from preferences, and an Intent extra of 0 or more overrides it; -1
        // is the marker for an absent extra.
        currentCourseId = SPUtil.getUserCourseID(mContext);
        if (getIntent().getIntExtra("currentCourseId", -1) > -1) {
            currentCourseId = getIntent().getIntExtra("currentCourseId", -1);
        }
        //创建数据库
        DaoSession mDaoSession = MyApplication.getInstance().getDaoSession();
        videoDownLoadDao = mDaoSession.getVideoDownLoadDao();
        // The second argument is greenDAO's ifNotExists flag, so an existing download table is
        // kept rather than recreated.
        VideoDownLoadDao.createTable(mDaoSession.getDatabase(), true);
        Intent intent = getIntent();
        vid = intent.getIntExtra("vid", 0);
        vtid = intent.getIntExtra("vtid", 0);
        srid = intent.getIntExtra("srid", 0);
        // The same trim and %20 replacement runs again in initPlay; a second pass changes nothing
        // because no spaces remain.
        path = intent.getStringExtra("path");
        if (path != null)
            path = path.trim().replace(" ", "%20");
        // An unchecked cast from the Serializable extra; beanList becomes null when the Intent has
        // no list.
        beanList = (List<Video1Bean>) intent.getSerializableExtra("list");
        isDownloaded = getIntent().getBooleanExtra("isDownloaded", false);
        zbListItemBean = (ZbListItemBean) intent.getSerializableExtra("zbItemBean");
        isLiveDownloaded = getIntent().getBooleanExtra("isLiveDownloaded", false);
        // Sets the controls for a live stream: the download view is hidden, showHc gets false, the
        // menu is off, setZb gets true and horizontal gestures are hidden.
        mAliyunVodPlayerView.getDownLoadView().setVisibility(View.INVISIBLE);
        mAliyunVodPlayerView.getmControlView().showHc(false);
        mAliyunVodPlayerView.getmControlView().setMenuStatus(false);
        mAliyunVodPlayerView.getmControlView().setZb(true);
        mAliyunVodPlayerView.setHideHorizontalGesture(true);
        // false means the start position is taken from the Intent extras, not from
        // changeQualityPosition.
        initPlay(false, getIntent().getStringExtra("title"), getIntent().getStringExtra("cover"));
        // Two hops: after 2000 ms the runnable sends message 0, and the handler's callback then
        // calls login().
        handlerLoginChat.postDelayed(new Runnable() {
            @Override
            public void run() {
                handlerLoginChat.sendEmptyMessage(0);
            }
        },2000);
    }


    /**
     * Builds a local source from path and the optional title, hands it to the player along with
     * the cover, sets the back control, computes the start position and registers the completion
     * and prepared listeners. onPrepared later reads the currentPosition set here.
     */
    private void initPlay(boolean isChangeQuality, String title, String coverUri) {
        System.out.println("=====================设置播放源" + path);
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        if (path != null)
            path = path.trim().replace(" ", "%20");
        // A null path is passed to the builder as is.
        alsb.setSource(path);
        if (title != null) {
            //title可以重新设置
            alsb.setTitle(title);
        }
        AliyunLocalSource mAliyunLocalSource = alsb.build();
        mAliyunVodPlayerView.setLocalSource(mAliyunLocalSource);
        if (coverUri != null) {
            //设置视频封面
            mAliyunVodPlayerView.setCoverUri(coverUri);
        }
        try {
            mAliyunVodPlayerView.getmControlView().setOnBackClickListener(new ControlView.OnBackClickListener() {
                @Override
                public void onClick() {
                    backAction();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a quality change, playback resumes at the saved position. Otherwise the Intent's
        // currentPosition is treated as minutes: 12 becomes 12*60*1000 = 720000 ms. When it equals
        // vtime, for example 45 and 45, playback starts at 0. The int arithmetic overflows for
        // values above 35791.
        if (isChangeQuality) {
            currentPosition = changeQualityPosition;
        } else {
            // 视频时长
            int vtime = getIntent().getIntExtra("vtime", 0);
            // 播放位置
            int currentPos = getIntent().getIntExtra("currentPosition", 0);
            if (currentPos == vtime) {
                currentPosition = 0;
            } else {
                currentPosition = currentPos * 60 * 1000;
            }
        }
        // 完成监听
        mAliyunVodPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {

            @Override
            public void onCompletion() {
                isCompletion = true;
                if (mAliyunVodPlayerView.ismIsFullScreenLocked()) {
                    mAliyunVodPlayerView.lockScreen(false);
                }
            }

        });
        // The listener holds the activity weakly and calls the private onPrepared below.
        mAliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(this));
    }

    /**
     * Sets a line-change handler that does nothing and routes the control view's back button to
     * backAction; initPlay registers the same back listener again.
     */
    private void initPlayListener() {
        // 监听
        mAliyunVodPlayerView.setmLineChange(new AliyunVodPlayerView.LineChange() {

            @Override
            public void changeLine(String url) {
            }
        });
        try {
            mAliyunVodPlayerView.getmControlView().setOnBackClickListener(new ControlView.OnBackClickListener() {
                @Override
                public void onClick() {
                    backAction();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备成功
     */
    private void onPrepared() {
        // Recorded before the seek, so the flag is set even if the seek or start below throws.
        isPrepared = true;
        try {
            // The seek to currentPosition runs before start(), so playback begins at the resume
            // point and not at zero.
            mAliyunVodPlayerView.updateVideoPosition(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Playback starts in both branches; the only difference is whether the loading dialog
            // is dismissed first.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                mAliyunVodPlayerView.start();
            } else {
                mAliyunVodPlayerView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void widgetClick(View v) {
    }

    public void toast(String text) {
        Utils.Toastshow(mContext, text);
    }

    /**
     * Full screen steps down to the small screen. In small screen, playback pauses and a confirm
     * dialog opens: the first listener resumes playback and the second closes the activity. Any
     * other screen mode does nothing.
     */
    public void backAction() {
        if (mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Full) {
            mAliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Small);
        } else if (mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Small) {
            try {
                if (mAliyunVodPlayerView.isPlaying()) {
                    mAliyunVodPlayerView.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DialogUtil.tipWarnDialog(mContext, "温馨提示", "你确定要退出直播吗？", "继续",
                    "退出", new TipsDialog.OnTipsClickListener() {

                        @Override
                        public void onClick(TipsDialog dialog) {
                            dialog.dismiss();
                            mAliyunVodPlayerView.start();
                        }
                    }, new TipsDialog.OnTipsClickListener() {

                        @Override
                        public void onClick(TipsDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to backAction, and every key returns false without calling
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAction();
        }
        return false;
    }

    /**
     * Shows a tip dialog whose confirm button closes the activity after dismissing the dialog.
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

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {
    }

    /**
     * The contact name falls back to the user's nickname and the password is the user id as text.
     * Any login error triggers a sign-up with the same name and password; a successful sign-up
     * calls login() again. When the sign-up fails, the name gets "_"+id appended and login()
     * retries. With name Tom and id 42 that gives Tom_42, then Tom_42_42. After 8 retries the
     * error is shown.
     */
    private void login() {
        try {
            if (TextUtils.isEmpty(SPUtil.getContactName(mContext))) {
                SPUtil.setContactName(mContext, SPUtil.getUserNickname(mContext));
            }
            final String loginName = SPUtil.getContactName(mContext);
            final String strpw = SPUtil.getUserID(mContext) + "";
            AVUser.logInInBackground(loginName, strpw, new LogInCallback<AVUser>() {
                public void done(AVUser avObject, AVException e) {
                    try {
                        if (e != null) {
                            AVUser avICuser = new AVUser();
                            avICuser.setUsername(loginName);
                            avICuser.setPassword(strpw);
                            avICuser.signUpInBackground(new SignUpCallback() {
                                @Override
                                public void done(AVException e) {
                                    if (e == null) {
                                        login();
                                    } else {
                                        // regErro is never reset in this class, so the budget of 8
                                        // renames covers the whole life of the activity.
                                        if (regErro < 8) {
                                            regErro++;
                                            SPUtil.setContactName(mContext, SPUtil.getContactName(mContext) + "_" + SPUtil.getUserID(mContext));
                                            login();
                                        } else {
                                            Toast.makeText(VideoActivity_Ali_Zb.this, e.toString(), Toast.LENGTH_LONG).show();
                                            tv_chat_status.setText(e.toString());
                                        }
                                    }
                                }
                            });
                            return;
                        }
//LeanCloud即时聊天打开实时通道
                        final AVIMClient avimClient = AVIMClient.getInstance(avObject);
                        avimClient.open(new AVIMClientCallback() {
                            @Override
                            public void done(final AVIMClient avimClient, AVIMException e) {
                                if (e != null) {
                                    Toast.makeText(VideoActivity_Ali_Zb.this, e.toString(), Toast.LENGTH_LONG).show();
                                    tv_chat_status.setText(e.toString());
                                } else {
                                    avimClient.open(new AVIMClientCallback() {
                                        @Override
                                        public void done(final AVIMClient client, AVIMException e) {
                                            if (e == null) {
                                                try {
                                                    AVIMConversationsQuery query = avimClient.getConversationsQuery();
                                                    // Looks up the room by the objectId passed in the
                                                    // Intent extra lcRommid.
                                                    query.whereEqualTo("objectId", getIntent().getStringExtra("lcRommid"));
                                                    query.findInBackground(new AVIMConversationQueryCallback() {
                                                        @Override
                                                        public void done(final List<AVIMConversation> list, AVIMException e) {
                                                            try {
                                                                // An error, null or empty result ends the chain
                                                                // here, and the status line shows the exception or a
                                                                // fallback text.
                                                                if (e != null || list == null || list.isEmpty()) {
                                                                    tv_chat_status.setText(e != null ? e.toString() : "聊天加载失败");
                                                                    return;
                                                                }
                                                                // Only the first result is used, and only when it is
                                                                // a chat room; any other conversation type ends the
                                                                // chain and leaves the status line unchanged.
                                                                if (list.get(0) instanceof AVIMChatRoom) {
                                                                    list.get(0).join(new AVIMConversationCallback() {
                                                                        @Override
                                                                        public void done(AVIMException e) {
                                                                            if (e == null) {
                                                                                try {
                                                                                    // The chat kit is opened with the same client id,
                                                                                    // and only after that succeeds is the conversation
                                                                                    // handed to the fragment and the status set to
                                                                                    // success.
                                                                                    LCChatKit.getInstance().open(client.getClientId(), new AVIMClientCallback() {
                                                                                        @Override
                                                                                        public void done(AVIMClient avimClient, AVIMException e) {
                                                                                            if (e == null) {
                                                                                                AVIMConversation conversation = list.get(0);
                                                                                                initChatView(conversation.getConversationId());
                                                                                                tv_chat_status.setText("聊天登录成功");
                                                                                            }
                                                                                        }
                                                                                    });
                                                                                } catch (Exception e1) {
                                                                                    e1.printStackTrace();
                                                                                }
                                                                            } else {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }

                                            } else {
                                                Toast.makeText(VideoActivity_Ali_Zb.this, e.toString(), Toast.LENGTH_LONG).show();
                                                tv_chat_status.setText(e.toString());
                                            }

                                        }
                                    });
                                }
                            }
                        });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment must already be in the layout under fragment_chat; the id is then resolved
     * through the chat kit's client.
     */
    private void initChatView(String ConversationId) {
        conversationFragment = (LCIMConversationFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_chat);
        conversationFragment.setHasOptionsMenu(true);

        initByIntent(ConversationId);
    }

    private void initByIntent(String ConversationId) {
        // When the chat kit has no client, a failure toast is shown and the fragment keeps no
        // conversation.
        if (LCChatKit.getInstance().getClient() == null) {
            Toast.makeText(this, "聊天加载失败", Toast.LENGTH_LONG).show();
            return;
        }
        updateConversation(LCChatKit.getInstance().getClient().getConversation(ConversationId));
    }

    /**
     * A null conversation is ignored. Otherwise the expiry of a temporary conversation is printed,
     * the conversation is bound to the fragment and its id is added to the item cache. The name
     * lookup that follows is used only to log errors.
     */
    protected void updateConversation(AVIMConversation conversation) {
        if (null != conversation) {
            if (conversation instanceof AVIMTemporaryConversation) {
                System.out.println("Conversation expired flag: " + ((AVIMTemporaryConversation)conversation).isExpired());
            }
            conversationFragment.setConversation(conversation);
            LCIMConversationItemCache.getInstance().insertConversation(conversation.getConversationId());
            LCIMConversationUtils.getConversationName(conversation, new AVCallback<String>() {
                @Override
                protected void internalDone0(String s, AVException e) {
                    if (null != e) {
                        LCIMLogUtils.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Player prepared callback that reaches the activity through a WeakReference; once the
     * activity has been collected the callback does nothing.
     */
    private class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<VideoActivity_Ali_Zb> activityWeakReference;

        public MyPrepareListener(VideoActivity_Ali_Zb activity) {
            activityWeakReference = new WeakReference<VideoActivity_Ali_Zb>(activity);
        }

        @Override
        public void onPrepared() {
            VideoActivity_Ali_Zb activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }
}
