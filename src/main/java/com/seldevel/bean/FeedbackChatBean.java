/*
 * Holds one message of a feedback conversation and also serves as a list row through
 * MultiItemEntity. The row type is the userType value itself, so teacher messages (0) and learner
 * messages (1) can use different layouts without any mapping step. It is Serializable, so a
 * message can be put in a Bundle or passed between screens.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class FeedbackChatBean implements MultiItemEntity, Serializable {
    private int frid;
    private int fid;
    private int frUid;
    /**
     * 0 老师, 1 学员
     */
    private int userType;
    private String userName;
    private String content;
    private String insertTime;

    /**
     * Returns userType unchanged, so any value other than 0 or 1 arriving in userType becomes a
     * view type of its own.
     */
    @Override
    public int getItemType() {
        return userType;
    }

    public int getFrid() {
        return frid;
    }

    public void setFrid(int frid) {
        this.frid = frid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getFrUid() {
        return frUid;
    }

    public void setFrUid(int frUid) {
        this.frUid = frUid;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }
}
