/*
 * Carries one int video type, stored as passed with no range check.
 */
package com.seldevel.event_bus_inter;

/**
 * 购买视频
 */
public class VideoBuyEvent {
    private int videoType;//视频类型

    public VideoBuyEvent(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
}
