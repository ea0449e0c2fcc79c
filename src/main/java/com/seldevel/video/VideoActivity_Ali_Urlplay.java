/*
 * Plays a single video from a URL given in the "path" extra, using the Aliyun player view, with an
 * optional title and cover. initData stops early with a login tip when the user is not logged in.
 * Otherwise it sets up the controls and calls initPlay, which hands the source to the player and
 * works out the start offset that onPrepared seeks to before starting. A wake lock is held from
 * onResume to onPause. In landscape, back returns to portrait instead of leaving.
 */
package com.seldevel.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StatusBarUtil;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class VideoActivity_Ali_Urlplay extends BaseActivity implements OnTabSelectListener {
    private Context mContext = this;
    /**
     * Held only between keepScreenOn(true) and keepScreenOn(false); it is null whenever no lock is
     * held.
     */
    private PowerManager.WakeLock wakeLock;
    private String path = "";

    /**
     * The start offset in milliseconds that onPrepared passes to updateVideoPosition.
     */
    int currentPosition;


    ImageView ivCenterPlay;

    AliyunVodPlayerView mAliyunVodPlayerView;

    /**
     * 手动切换清晰度后显示切换清晰度前的播放位置
     */
    int changeQualityPosition;

    private LoadDialog loadingDialog;

    /**
     * 判断是不是竖屏的
     */
    private boolean isPortrait() {
        // Only an explicit landscape configuration returns false. Any other orientation value, or
        // an exception while reading it, counts as portrait.
        boolean isPor = true;
        try {
            Configuration configuration = getApplicationContext().getResources().getConfiguration();
            int ori = configuration.orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                isPor = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPor;
    }

    @Override
    public void onBackPressed() {
        boolean isPor = isPortrait();
        if (isPor) {
            super.onBackPressed();
        } else {
            // In landscape, back rotates to portrait and the activity stays open. A second back
            // press, now in portrait, leaves.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * 创建完成后响应
     */
    private class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {

        /**
         * The activity is held only weakly, so the player's listener does not keep it alive. If it
         * has already been collected, onPrepared does nothing.
         */
        private WeakReference<VideoActivity_Ali_Urlplay> activityWeakReference;

        public MyPrepareListener(VideoActivity_Ali_Urlplay activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            VideoActivity_Ali_Urlplay activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }

        }
    }


    @Override
    public void onResume() {
        // Acquires a new wake lock on every resume. The matching release happens in onPause.
        keepScreenOn(this, true);
        super.onResume();
        try {
            if (mAliyunVodPlayerView != null) {
                mAliyunVodPlayerView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatService.onResume(this);
    }

    /**
     * 暂停播放，进入后台
     */
    @Override
    public void onPause() {
        super.onPause();
        keepScreenOn(this, false);
        try {
            // Any failure here, including a null player view, is caught, so the rest of the pause
            // handling still runs.
            if (mAliyunVodPlayerView.getmAliyunVodPlayer() != null) {
                mAliyunVodPlayerView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * 退出播放
     */
    @Override
    protected void onDestroy() {
        /**
         * 设置软件界面
         */
        StatusBarUtil.setStatusBarW(this);

        // Releasing again here is harmless: after onPause the field is null and the call returns
        // early.
        keepScreenOn(this, false);

        try {
            // Both steps are in one try block, so if the player teardown throws, the EventBus
            // unregister is skipped.
            mAliyunVodPlayerView.onDestroy();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置常亮属性
        setContentView(R.layout.activity_video_ali_urlplay);
    }

    /**
     * 是否保持屏幕常亮
     */
    public void keepScreenOn(Context context, boolean keepScreenOn) {
        try {
            if (keepScreenOn) {
                final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // The screen is turned on when the lock is acquired, and ON_AFTER_RELEASE keeps it
                // lit for a short time after release.
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
                wakeLock.acquire();
            } else {
                if (wakeLock == null) {
                    return;
                } else {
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

        mAliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.video_view);
        mAliyunVodPlayerView.setScreenMode(new AliyunVodPlayerView.ScreenMode() {
            @Override
            public void change(AliyunScreenMode mode) {
                // No Configuration is passed, so changeScreenMode always takes the mode branch
                // from this callback.
                changeScreenMode(null, mode);
            }
        });

        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setTipsExit(new AliyunVodPlayerView.TipsExit() {
            @Override
            public void goBack() {
                finish();
            }
        });
        mAliyunVodPlayerView.setMobileNet(new AliyunVodPlayerView.MobileNet() {
            @Override
            public void dimissPreparedDialog() {
                try {
                    // The null check is needed because loadingDialog is created at the end of
                    // initView, after this listener is registered.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //下载按钮
        mAliyunVodPlayerView.getDownLoadView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        initPlayListener();

        //中间的播放按钮
        ivCenterPlay = (ImageView) findViewById(R.id.iv_center_play);

        /**
         * 缓冲条
         */
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * 横竖屏切换
     */
    private void changeScreenMode(Configuration newConfig, AliyunScreenMode mode) {
        try {

            // Falls back to the device orientation only when mode is null. A Small mode clears
            // FLAG_FULLSCREEN and any other mode sets it.
            boolean isSmallMode = isPortrait();
            if (mode != null) {
                isSmallMode = mode == AliyunScreenMode.Small;
            }

            if (newConfig != null) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {

                if (isSmallMode) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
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
        // When the user is not logged in, no source is set, so the player never prepares or
        // starts.
        if (!SPUtil.getIsLogin(mContext)) {
            Utils.showLoginTip(this, true);
            return;
        }

        StatusBarUtil.setStatusBarDeepBlack(this);
        path = getIntent().getStringExtra("path");
        if (path != null) {
            // Encodes spaces for the URL: " a b.mp4" becomes "a%20b.mp4". initPlay does this
            // again, which changes nothing once the spaces are gone.
            path = path.trim().replace(" ", "%20");
        }

        //隐藏下载按钮
        mAliyunVodPlayerView.getDownLoadView().setVisibility(View.INVISIBLE);

        // These control-view settings run before initPlay so they apply to the first playback.
        mAliyunVodPlayerView.getmControlView().showHc(false);
        mAliyunVodPlayerView.getmControlView().setMenuStatus(false);
        mAliyunVodPlayerView.getmControlView().setZb(true);
        mAliyunVodPlayerView.setHideHorizontalGesture(true);
        initPlay(false, getIntent().getStringExtra("title"), getIntent().getStringExtra("cover"));

    }

    /**
     * 设置播放源
     */
    private void initPlay(boolean isChangeQuality, String title, String cover) {
        System.out.println("=====================设置播放源"+path);
        /**
         * 获取设置的网络地址
         */
        AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        if (path != null) {
            path = path.trim().replace(" ", "%20");
        }

        builder.setSource(path);
        if (title != null) {
            builder.setTitle(title);
        }

        AliyunLocalSource mAliyunLocalSource = builder.build();
        mAliyunVodPlayerView.setLocalSource(mAliyunLocalSource);
        if (cover != null) {
            mAliyunVodPlayerView.setCoverUri(cover);
        }
        try {
            // Sets the same finishing back handler as initPlayListener, so back in the control
            // view closes the activity once a source is set.
            mAliyunVodPlayerView.getmControlView().setOnBackClickListener(new ControlView.OnBackClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isChangeQuality) {
            // When the quality is changed, playback resumes at the position saved before the
            // change instead of the intent's offset.
            currentPosition = changeQualityPosition;
        } else {
            currentPosition = getIntent().getIntExtra("currentPosition", 0);
            // The extra is in minutes. If it equals vtime, playback restarts from 0; otherwise 3
            // becomes 3 * 60 * 1000 = 180000 ms.
            if (currentPosition == getIntent().getIntExtra("vtime", 0)) {
                currentPosition = 0;
            } else {
                currentPosition *= 60 * 1000;
            }
        }
        mAliyunVodPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Releases a full-screen lock when playback ends, so the controls are not left
                // locked.
                boolean isLock = mAliyunVodPlayerView.ismIsFullScreenLocked();
                if (isLock) {
                    mAliyunVodPlayerView.lockScreen(false);
                }

            }
        });
        // Registered last, after currentPosition is set, so the seek in onPrepared uses the value
        // just computed.
        mAliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(this));
    }

    /**
     * 初始化设置播放事件监听
     */
    private void initPlayListener() {
        mAliyunVodPlayerView.setmLineChange(new AliyunVodPlayerView.LineChange() {
            @Override
            public void changeLine(String line) {


            }
        });


        try {
            /**
             * 点击返回键
             */
            mAliyunVodPlayerView.getmControlView().setOnBackClickListener(new ControlView.OnBackClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 初始化完成事件
     */
    private void onPrepared() {

        /**
         * 指定时间播放
         */
        try {
            // Seeks first and starts afterwards. A failed seek is caught, and playback still
            // starts from the beginning.
            mAliyunVodPlayerView.updateVideoPosition(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Starts playback either way; the loading dialog is only dismissed first when it is
            // showing.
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
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }


    @Override
    public void widgetClick(View v) {


    }


    public void toast(String str) {
        Utils.Toastshow(mContext, str);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by onBackPressed, which depends on orientation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        // Only back is consumed. Every other key returns false without calling the superclass
        // handler.
        return false;
    }

    /**
     * 显示提示，确认后结束播放
     */
    public void showMessage(String s) {
        // The user can only confirm, and confirming closes the player.
        DialogUtil.tipDialog(mContext, "温馨提示", s, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        }).show();
    }
}
