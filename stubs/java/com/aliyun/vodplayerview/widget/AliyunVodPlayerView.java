/**
 * Stand-in for the Aliyun VOD player view (AliyunVodPlayerView): a plain view, decoding nothing,
 * around the AliyunVodPlayer stand-in that keeps source, state and an elapsed-time position. It
 * holds a ControlView and a download button, keeps screen mode and lock, and calls the listeners
 * the screens set: onPrepared after a source is set, onCompletion when the video plays to its end
 * (playToEnd, or the length a test set runs out), and, for the taps the real control bar would
 * deliver, onChangeQualitySuccess (selectQuality), changeLine (selectLine) and goNextVideo
 * (clickNextVideo). Reaches nothing outside.
 */
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.view.control.ControlView;

/**
 * 播放器视图。
 */
public class AliyunVodPlayerView extends RelativeLayout {

    private AliyunVodPlayer mAliyunVodPlayer;
    private ControlView mControlView;
    private TextView downLoadView;

    private AliyunScreenMode mCurrentScreenMode = AliyunScreenMode.Small;
    private boolean mIsFullScreenLocked;
    private boolean hideHorizontalGesture;
    private String coverUri;
    /** 下一节标题；null 表示没有下一节 */
    private String nextTitle;

    private ScreenMode screenMode;
    private TipsExit tipsExit;
    private MobileNet mobileNet;
    private NextVideo nextVideo;
    private LineChange mLineChange;
    private IAliyunVodPlayer.OnChangeQualityListener onChangeQualityListener;

    public AliyunVodPlayerView(Context context) {
        super(context);
        init();
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mAliyunVodPlayer = new AliyunVodPlayer();
        mControlView = new ControlView(getContext());
        addView(mControlView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        downLoadView = new TextView(getContext());
        downLoadView.setText("下载");
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(downLoadView, params);
    }

    // ---------------------------------------------------------------- 播放源与播放控制

    /**
     * 设置播放源：停止当前播放，准备完成后回调 onPrepared。
     */
    public void setLocalSource(AliyunLocalSource source) {
        mAliyunVodPlayer.prepareAsync(source);
    }

    public void setCoverUri(String coverUri) {
        // The address is only kept here and nothing loads or shows it, whereas the Aliyun view
        // loads it into its cover image.
        this.coverUri = coverUri;
    }

    public void start() {
        mAliyunVodPlayer.start();
    }

    public void pause() {
        mAliyunVodPlayer.pause();
    }

    /**
     * Empty here, while the Aliyun view's onResume brings back the player's earlier state.
     */
    public void onResume() {
    }

    public void onDestroy() {
        mAliyunVodPlayer.stop();
        mAliyunVodPlayer.release();
    }

    /**
     * 跳转到指定位置（毫秒）。
     */
    public void updateVideoPosition(int position) {
        mAliyunVodPlayer.seekTo(position);
    }

    public int getCurrentPosition() {
        return mAliyunVodPlayer.getCurrentPosition();
    }

    /**
     * 视频时长（毫秒）。
     */
    public int getDurationShow() {
        return mAliyunVodPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mAliyunVodPlayer.isPlaying();
    }

    public AliyunMediaInfo getMediaInfo() {
        return mAliyunVodPlayer.getMediaInfo();
    }

    public AliyunVodPlayer getmAliyunVodPlayer() {
        return mAliyunVodPlayer;
    }

    /**
     * 视频播放到结尾。
     */
    public void playToEnd() {
        mAliyunVodPlayer.playToEnd();
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        mAliyunVodPlayer.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        mAliyunVodPlayer.setOnCompletionListener(listener);
    }

    // ---------------------------------------------------------------- 控制栏

    public ControlView getmControlView() {
        return mControlView;
    }

    public View getDownLoadView() {
        return downLoadView;
    }

    public void setHideHorizontalGesture(boolean hide) {
        this.hideHorizontalGesture = hide;
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener listener) {
        this.onChangeQualityListener = listener;
    }

    /**
     * 在清晰度列表中选择一项：回调 onChangeQualitySuccess；不在自定义清晰度列表中时回调失败。
     */
    public void selectQuality(String quality) {
        if (onChangeQualityListener == null) {
            return;
        }
        if (mControlView.isShowMyQuality() && !mControlView.getMyQualities().containsKey(quality)) {
            onChangeQualityListener.onChangeQualityFail(-1, "quality not available: " + quality);
            return;
        }
        mControlView.setmCurrentQualityShow(quality);
        onChangeQualityListener.onChangeQualitySuccess(quality);
    }

    public void setmLineChange(LineChange lineChange) {
        this.mLineChange = lineChange;
    }

    /**
     * 在线路列表中选择一项：回调 changeLine。
     */
    public void selectLine(String line) {
        mControlView.setCurrentLine(line);
        if (mLineChange != null) {
            mLineChange.changeLine(line);
        }
    }

    /**
     * 设置下一节标题；null 表示没有下一节。
     */
    public void setHasNext(String title) {
        this.nextTitle = title;
    }

    public void setNextVideo(NextVideo nextVideo) {
        this.nextVideo = nextVideo;
    }

    /**
     * 点击“下一节”：有下一节时回调 goNextVideo。
     */
    public void clickNextVideo() {
        if (nextTitle != null && nextVideo != null) {
            nextVideo.goNextVideo();
        }
    }

    // ---------------------------------------------------------------- 屏幕模式

    public void setScreenMode(ScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    public AliyunScreenMode getScreenMode() {
        return mCurrentScreenMode;
    }

    /**
     * 切换小屏/全屏并通知页面。
     */
    public void changeScreenMode(AliyunScreenMode mode) {
        // Here only the mode is recorded and the page is told. The Aliyun view also asks the
        // activity for the matching orientation and updates its control bar.
        mCurrentScreenMode = mode;
        if (screenMode != null) {
            screenMode.change(mode);
        }
    }

    public boolean ismIsFullScreenLocked() {
        return mIsFullScreenLocked;
    }

    public void lockScreen(boolean lock) {
        // Only the flag changes here, whereas the Aliyun view also shows the lock state in its
        // control view and gesture view.
        this.mIsFullScreenLocked = lock;
    }

    public void setTipsExit(TipsExit tipsExit) {
        this.tipsExit = tipsExit;
    }

    public void setMobileNet(MobileNet mobileNet) {
        this.mobileNet = mobileNet;
    }

    // ---------------------------------------------------------------- 回调接口

    /** 屏幕模式变化 */
    public interface ScreenMode {
        void change(AliyunScreenMode screenMode);
    }

    /** 提示页点击退出 */
    public interface TipsExit {
        void goBack();
    }

    /** 移动网络提示时关闭页面的加载框 */
    public interface MobileNet {
        void dimissPreparedDialog();
    }

    /** 播放下一节 */
    public interface NextVideo {
        void goNextVideo();
    }

    /** 切换线路 */
    public interface LineChange {
        void changeLine(String line);
    }
}
