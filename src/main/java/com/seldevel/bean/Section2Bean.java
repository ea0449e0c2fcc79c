/*
 * Holds one second-tier node of the section tree shown by a BaseRecyclerViewAdapterHelper adapter,
 * with Section3Bean children it can expand to. It carries the same record values as the other
 * section beans, plus isUsing, sErrMsg and sStartTime, which the _B variant lacks. getItemType and
 * getLevel tell the adapter which row layout and tree depth to use. Everything else is stored
 * exactly as set.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeLevel;

import java.util.List;

/**
 * 第二层
 */
public class Section2Bean extends AbstractExpandableItem<Section3Bean> implements MultiItemEntity {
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
     * Holds Section3Bean items, the same type as the base class's expandable children, but it is
     * still a field of its own, and setting it does not make those items children.
     */
    private List<Section3Bean> basicList;
    /**
     * The three fields below exist here and in Section3Bean and Section4Bean but not in the _B
     * beans, so values copied from this family have no slot on the _B side.
     */
    private int isUsing;
    private String sErrMsg;
    private String sStartTime;


    @Override
    public int getItemType() {
        // Returns 1, the same code as Section2Bean_B, so a view-type lookup keyed on this number
        // cannot tell the two apart.
        return 1;
    }

    @Override
    public int getLevel() {
        // Depth is read from the TreeLevel.LEVEL2 constant for this tier, which Section2Bean_B
        // also uses.
        return TreeLevel.LEVEL2.getValue();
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


    public List<Section3Bean> getBasicList() {
        return basicList;
    }

    public void setBasicList(List<Section3Bean> basicList) {
        this.basicList = basicList;
    }

    public int getIsUsing() {
        return isUsing;
    }

    public void setIsUsing(int isUsing) {
        this.isUsing = isUsing;
    }

    /**
     * Returns null until setsErrMsg is called, because the field has no initial value.
     */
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
     * Stores the string as given; nothing here parses or checks its format.
     */
    public void setsStartTime(String sStartTime) {
        this.sStartTime = sStartTime;
    }
}
