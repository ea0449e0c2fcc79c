/*
 * Holds one record of flat fields: ids, a title, counts, a time string, a double score, a text
 * field and two int flags. No getter or setter checks its value, so a negative count or a null
 * title is stored as given.
 */
package com.seldevel.bean;

public class HistoryBean {
    private int eid;
    private String title;
    /**
     * Two accessor pairs reach this one field, getQCount/setQCount and getqCount/setqCount. A
     * value written through either pair is read back by both.
     */
    private int qCount;
    private int useTime;
    private int rightNum;
    private int mistakeNum;
    /**
     * This is the only floating-point field; the other numbers are ints. A score such as 87.5
     * keeps its fraction, while the counts hold whole numbers only.
     */
    private double userScore;
    private String insertTime;
    private int doCount;
    /**
     * Kept as a raw String that nothing here parses, so a caller has to decode it.
     */
    private String qidJson;
    private int isRepeat;
    private int hcType;

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getQCount() {
        return qCount;
    }

    public void setQCount(int qCount) {
        this.qCount = qCount;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getMistakeNum() {
        return mistakeNum;
    }

    public void setMistakeNum(int mistakeNum) {
        this.mistakeNum = mistakeNum;
    }

    public double getUserScore() {
        return userScore;
    }

    public void setUserScore(double userScore) {
        this.userScore = userScore;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public int getDoCount() {
        return doCount;
    }

    public void setDoCount(int doCount) {
        this.doCount = doCount;
    }

    public int getqCount() {
        return qCount;
    }

    public void setqCount(int qCount) {
        this.qCount = qCount;
    }

    public int getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(int isRepeat) {
        this.isRepeat = isRepeat;
    }

    public int getHcType() {
        return hcType;
    }

    public void setHcType(int hcType) {
        this.hcType = hcType;
    }

    public String getQidJson() {
        return qidJson;
    }

    public void setQidJson(String qidJson) {
        this.qidJson = qidJson;
    }
}
