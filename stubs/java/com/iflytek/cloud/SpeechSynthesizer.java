/**
 * Stand-in for the iFlytek speech-synthesis engine (SpeechSynthesizer): the speech component is
 * not installed here, so initialisation reports ErrorCode.ERROR_COMPONENT_NOT_INSTALLED through
 * the InitListener (on the main thread), startSpeaking returns that code without speaking, and
 * the synthesizer is never speaking. Parameters are kept. Reaches nothing outside.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音合成。
 */
public class SpeechSynthesizer {

    private final Map<String, String> params = new HashMap<String, String>();

    private SpeechSynthesizer() {
    }

    /**
     * 创建合成对象：语音组件未安装，初始化回调失败码。
     */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /**
     * 开始合成播放：未初始化成功，返回错误码，不播放。
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
    }

    public boolean isSpeaking() {
        return false;
    }

    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        return true;
    }
}
