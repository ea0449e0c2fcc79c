/*
 * Holds one fourth-tier leaf of the section tree, the child type that Section3Bean can expand to.
 * It implements only MultiItemEntity, not AbstractExpandableItem, so it has no level or children
 * for the adapter to expand. Its getItemType returns 3 to select the row layout. The other members
 * just store record values, including isUsing, sErrMsg and sStartTime.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 第四层
 */
public class Section4Bean implements MultiItemEntity {

    /**
     * These record fields repeat those of the upper tiers; nothing here ties them to a parent
     * node.
     */
    private int sid;
    private int courseId;
    private int sType;
    private String title;
    private int suId;
    private int isQues;
    private int order;
    private int qCount;
    private int isBuy;
    private int pid;
    private int appType;
    private int difficulty;
    private int writeNum;
    private int averageScore;
    private int exNum;
    private int exQNum;
    /**
     * Declared with a wildcard, so any List can be set, but elements read through getBasicList are
     * usable only as Object without a cast.
     */
    private List<?> basicList;
    /**
     * isUsing defaults to 0, and sErrMsg and sStartTime default to null until set.
     */
    private int isUsing;
    private String sErrMsg;
    private String sStartTime;

    @Override
    public int getItemType() {
        // Returns 3, the leaf view-type code, which Section4Bean_B shares.
        return 3;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getSType() {
        return sType;
    }

    public void setSType(int sType) {
        this.sType = sType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSuId() {
        return suId;
    }

    public void setSuId(int suId) {
        this.suId = suId;
    }

    public int getIsQues() {
        return isQues;
    }

    public void setIsQues(int isQues) {
        this.isQues = isQues;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getQCount() {
        return qCount;
    }

    public void setQCount(int qCount) {
        this.qCount = qCount;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getWriteNum() {
        return writeNum;
    }

    public void setWriteNum(int writeNum) {
        this.writeNum = writeNum;
    }

    public int getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(int averageScore) {
        this.averageScore = averageScore;
    }

    public int getExNum() {
        return exNum;
    }

    public void setExNum(int exNum) {
        this.exNum = exNum;
    }

    public int getExQNum() {
        return exQNum;
    }

    public void setExQNum(int exQNum) {
        this.exQNum = exQNum;
    }


    public List<?> getBasicList() {
        return basicList;
    }

    /**
     * Accepts a list of any element type and keeps the reference without copying it.
     */
    public void setBasicList(List<?> basicList) {
        this.basicList = basicList;
    }

    public int getIsUsing() {
        return isUsing;
    }

    public void setIsUsing(int isUsing) {
        this.isUsing = isUsing;
    }

    public String getsErrMsg() {
        return sErrMsg;
    }

    public void setsErrMsg(String sErrMsg) {
        this.sErrMsg = sErrMsg;
    }

    /**
     * Returns the string exactly as stored, or null if setsStartTime was never called.
     */
    public String getsStartTime() {
        return sStartTime;
    }

    public void setsStartTime(String sStartTime) {
        this.sStartTime = sStartTime;
    }
}
