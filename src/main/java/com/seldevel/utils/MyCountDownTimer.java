package com.seldevel.utils;

import android.os.CountDownTimer;

/**
 * Forwards CountDownTimer callbacks to a listener that can be set after construction.
 */
public class MyCountDownTimer extends CountDownTimer {

    public interface OnCountDownListener{
        void onTick(long millisUntilFinished);
        void onFinish();
    }

    private OnCountDownListener onCountDownListener;

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Both callbacks check for null, so the timer can run with no listener; ticks before one is
     * set are dropped.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (onCountDownListener != null){
            onCountDownListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (onCountDownListener != null){
            onCountDownListener.onFinish();
        }
    }
}
