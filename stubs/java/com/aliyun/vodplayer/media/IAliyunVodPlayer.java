/**
 * Stand-in for the Aliyun VOD player's interface (IAliyunVodPlayer): the listener types the app
 * implements. Reaches nothing outside.
 */
package com.aliyun.vodplayer.media;

/**
 * 播放器接口及其监听。
 */
public interface IAliyunVodPlayer {

    /** 准备完成 */
    interface OnPreparedListener {
        void onPrepared();
    }

    /** 播放完成 */
    interface OnCompletionListener {
        void onCompletion();
    }

    /** 清晰度切换结果 */
    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String msg);
    }
}
