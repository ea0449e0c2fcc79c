/*
 * Holds one first-tier node of a four-tier tree of section records for a RecyclerView adapter from
 * the BaseRecyclerViewAdapterHelper library. As an AbstractExpandableItem it can carry
 * Section2Bean children that the adapter expands under it. As a MultiItemEntity it lets the
 * adapter choose a row layout from getItemType. The class itself only stores plain values through
 * its setters: the ints start at 0, and the title and list start as null until set.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeLevel;

import java.util.List;

/**
 * 第一层
 */
public class Section1Bean_B extends AbstractExpandableItem<Section2Bean> implements MultiItemEntity {


    /**
     * The fields below hold whatever the caller sets; nothing here validates them, limits their
     * range or links them to one another.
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
     * Typed as Section2Bean_B, unlike the Section2Bean children declared on the base class, so
     * this is a separate list and filling it adds no expandable children.
     */
    private List<Section2Bean_B> basicList;

    @Override
    public int getItemType() {
        // Item type 0 is this tier's view-type code; the second, third and fourth tiers return 1,
        // 2 and 3.
        return 0;
    }

    @Override
    public int getLevel() {
        // Depth comes from TreeLevel.LEVEL1 rather than a literal, so editing that enum changes
        // the level reported to the expandable adapter.
        return TreeLevel.LEVEL1.getValue();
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


    public List<Section2Bean_B> getBasicList() {
        return basicList;
    }

    /**
     * Stores the caller's list reference as given, with no copy and no null check, so later edits
     * to that list show through getBasicList.
     */
    public void setBasicList(List<Section2Bean_B> basicList) {
        this.basicList = basicList;
    }
}
