/*
 * Holds one third-tier node of the _B section family, which can expand to Section4Bean children
 * through AbstractExpandableItem. A BaseRecyclerViewAdapterHelper adapter reads getLevel for its
 * depth and getItemType for its row layout. Its basicList instead holds Section4Bean_B items. It
 * has none of the isUsing, sErrMsg or sStartTime fields found in Section3Bean.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeLevel;

import java.util.List;

/**
 * 第三层
 */
public class Section3Bean_B extends AbstractExpandableItem<Section4Bean> implements MultiItemEntity {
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
     * Holds Section4Bean_B, not the Section4Bean type of the expandable children, so these items
     * cannot be passed as this node's children without conversion.
     */
    private List<Section4Bean_B> basicList;


    @Override
    public int getLevel() {
        // Reports TreeLevel.LEVEL3, the same depth as Section3Bean.
        return TreeLevel.LEVEL3.getValue();
    }


    /**
     * Every accessor is a direct field read or write; the ints read 0 and the title and list read
     * null until set.
     */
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


    public List<Section4Bean_B> getBasicList() {
        return basicList;
    }

    /**
     * Stores the reference as given, with no copy and no null check.
     */
    public void setBasicList(List<Section4Bean_B> basicList) {
        this.basicList = basicList;
    }


    @Override
    public int getItemType() {
        // View-type code 2 is shared with Section3Bean, so an adapter keyed by item type cannot
        // tell the two apart.
        return 2;
    }
}
