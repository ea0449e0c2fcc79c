/*
 * Carries a project flag and a user ID, both Strings, and optionally an int video type. The
 * two-argument constructor leaves videoType at 0, so receivers cannot tell an unset type from a
 * real 0.
 */
package com.seldevel.event_bus_inter;

/**
 * 网页传来的项目标识与用户ID
 */
public class VideoMessageEvent {
    private String projectFlag;//项目标识
    /**
     * A String rather than an int, so the ID passes through exactly as received, including any
     * leading zeros.
     */
    private String userID;//用户ID
    private int videoType;//视频类型

    public VideoMessageEvent(String projectFlag, String userID) {
        this.projectFlag = projectFlag;
        this.userID = userID;
    }

    public VideoMessageEvent(String projectFlag, String userID, int videoType) {
        this.projectFlag = projectFlag;
        this.userID = userID;
        this.videoType = videoType;
    }

    public String getProjectFlag() {
        return projectFlag;
    }

    public void setProjectFlag(String projectFlag) {
        this.projectFlag = projectFlag;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
}
