/*
 * Holds one third-tier node of the section tree, whose expandable children are Section4Bean
 * leaves. Through AbstractExpandableItem and MultiItemEntity, a BaseRecyclerViewAdapterHelper
 * adapter reads its depth from getLevel and its row layout from getItemType, which is declared at
 * the end of the class. The remaining members store record values, including the isUsing, sErrMsg
 * and sStartTime fields shared with Section2Bean and Section4Bean.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeLevel;

import java.util.List;

/**
 * 第三层
 */
public class Section3Bean extends AbstractExpandableItem<Section4Bean> implements MultiItemEntity {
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
     * Matches the base class's Section4Bean child type, yet remains a separate field; setBasicList
     * only stores the reference and adds nothing to the expandable children.
     */
    private List<Section4Bean> basicList;
    /**
     * Present only in the non-_B family; isUsing defaults to 0 and the two strings default to
     * null.
     */
    private int isUsing;
    private String sErrMsg;
    private String sStartTime;


    @Override
    public int getLevel() {
        // Depth comes from TreeLevel.LEVEL3, the constant for this tier, which Section3Bean_B
        // shares.
        return TreeLevel.LEVEL3.getValue();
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


    public List<Section4Bean> getBasicList() {
        return basicList;
    }

    /**
     * Stored without copying, so a caller that later modifies the list changes what getBasicList
     * returns.
     */
    public void setBasicList(List<Section4Bean> basicList) {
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

    public String getsStartTime() {
        return sStartTime;
    }

    /**
     * Kept as the string given; nothing here parses it as a time.
     */
    public void setsStartTime(String sStartTime) {
        this.sStartTime = sStartTime;
    }

    @Override
    public int getItemType() {
        // Returns 2, the view-type code for the third tier; Section3Bean_B returns the same value.
        return 2;
    }
}
