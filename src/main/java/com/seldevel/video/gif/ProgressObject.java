/*
 * Holds a video's total duration; its setter returns the object so calls can be chained.
 */
package com.seldevel.video.gif;

/**
 * 用来传递视频进度和时间
 */

public class ProgressObject {
    int duration;//视频总时间


    public int getDuration() {
        return duration;
    }

    public ProgressObject setDuration(int duration) {
        this.duration = duration;
        return this;
    }


}
