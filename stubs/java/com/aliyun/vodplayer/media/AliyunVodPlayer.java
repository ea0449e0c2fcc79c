/**
 * Stand-in for the Aliyun VOD player engine (AliyunVodPlayer): decodes nothing. It keeps the
 * source and its state (idle, prepared, started, paused, stopped, completed) and a position that
 * advances with elapsed time while it plays. Preparing a source reports onPrepared on the main
 * thread after the call returns. The length of a source is unknown (0) unless a test set it with
 * setTestDuration; when it is known, playing up to it completes the video, as playToEnd does at
 * once. After completion the position reads 0. Reaches nothing outside.
 */
package com.aliyun.vodplayer.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * 播放器内核（只记录状态和进度）。
 */
public class AliyunVodPlayer implements IAliyunVodPlayer {

    private enum State {
        IDLE, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED
    }

    /** 测试设置的视频时长（毫秒），0 表示未知 */
    private static volatile int testDuration;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private State state = State.IDLE;
    private AliyunLocalSource source;
    private int duration;
    /** 暂停或跳转时的进度（毫秒） */
    private int basePosition;
    /** 开始播放时的时钟 */
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;

    /**
     * Preparing opens and loads nothing: the stub only marks the source prepared and takes the
     * duration from setTestDuration (0 if none was set), whereas the library's player reads the
     * length from the media itself.
     */
    private final Runnable prepareRunnable = new Runnable() {
        @Override
        public void run() {
            if (source == null) {
                return;
            }
            state = State.PREPARED;
            duration = testDuration;
            basePosition = 0;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        }
    };

    private final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            complete();
        }
    };

    /**
     * 仅供测试：之后准备的视频报告的时长（毫秒）；0 恢复为未知。
     */
    public static void setTestDuration(int durationMs) {
        testDuration = durationMs;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * 设置播放源并异步准备；地址为空时不准备。
     */
    public void prepareAsync(AliyunLocalSource localSource) {
        reset();
        source = localSource;
        if (localSource == null || TextUtils.isEmpty(localSource.getSource())) {
            return;
        }
        handler.post(prepareRunnable);
    }

    public void start() {
        if (state == State.PREPARED || state == State.PAUSED || state == State.COMPLETED) {
            if (state == State.COMPLETED) {
                basePosition = 0;
            }
            state = State.STARTED;
            startedAt = SystemClock.elapsedRealtime();
            scheduleCompletion();
        }
    }

    public void pause() {
        if (state == State.STARTED) {
            basePosition = getCurrentPosition();
            state = State.PAUSED;
            handler.removeCallbacks(completeRunnable);
        }
    }

    public void stop() {
        if (state == State.STARTED || state == State.PAUSED || state == State.PREPARED) {
            basePosition = getCurrentPosition();
            state = State.STOPPED;
        }
        handler.removeCallbacks(completeRunnable);
    }

    public void release() {
        reset();
        source = null;
        onPreparedListener = null;
        onCompletionListener = null;
    }

    /**
     * 跳转到指定位置（毫秒）。
     */
    public void seekTo(int position) {
        if (state == State.IDLE || state == State.STOPPED) {
            return;
        }
        int target = Math.max(0, position);
        if (duration > 0) {
            target = Math.min(target, duration);
        }
        basePosition = target;
        if (state == State.COMPLETED) {
            state = State.PAUSED;
        }
        if (state == State.STARTED) {
            startedAt = SystemClock.elapsedRealtime();
            scheduleCompletion();
        }
    }

    /**
     * 当前进度（毫秒）：播放中随时间增长，不超过已知时长；播放完成后为 0。
     */
    public int getCurrentPosition() {
        if (state == State.COMPLETED || state == State.IDLE) {
            return 0;
        }
        long position = basePosition;
        if (state == State.STARTED) {
            // The position is advanced from the elapsed clock since start, not from decoded
            // frames, because the stub plays nothing.
            position += SystemClock.elapsedRealtime() - startedAt;
        }
        if (duration > 0 && position > duration) {
            position = duration;
        }
        return (int) position;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    /**
     * 已准备的视频信息；未准备时为 null。
     */
    public AliyunMediaInfo getMediaInfo() {
        if (source == null || state == State.IDLE) {
            return null;
        }
        return new AliyunMediaInfo(source.getTitle());
    }

    /**
     * 视频播放到结尾（时长已知时到点自动发生）：状态为完成并回调 onCompletion。
     */
    public void playToEnd() {
        if (state == State.IDLE || state == State.STOPPED) {
            return;
        }
        complete();
    }

    private void complete() {
        handler.removeCallbacks(completeRunnable);
        state = State.COMPLETED;
        basePosition = 0;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completeRunnable);
        // With duration 0, a started video never completes by itself and only playToEnd ends it,
        // whereas a real player completes when the media ends.
        if (duration > 0) {
            handler.postDelayed(completeRunnable, Math.max(0, duration - basePosition));
        }
    }

    private void reset() {
        handler.removeCallbacks(prepareRunnable);
        handler.removeCallbacks(completeRunnable);
        state = State.IDLE;
        duration = 0;
        basePosition = 0;
    }
}
