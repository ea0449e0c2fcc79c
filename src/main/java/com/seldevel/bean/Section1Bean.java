/*
 * Top-level node of an expandable tree list: it extends AbstractExpandableItem over Section2Bean,
 * reports item type 0 and the level from TreeLevel.LEVEL1, and holds counts, flags and its own
 * Section2Bean list. setBasicList only stores that list and calls no base-class method, so the
 * children the base class expands are filled elsewhere, if at all.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeLevel;

import java.util.List;

/**
 * 第一层
 */
public class Section1Bean extends AbstractExpandableItem<Section2Bean> implements MultiItemEntity {
    private int sid;
    private String title;
    private int pid;
    private int appType;
    private int isQues;
    private int qCount;
    private int isBuy;
    private int exNum;
    private int exQNum;
    /**
     * Separate from the base class's own child list; setting this does not add sub-items.
     */
    private List<Section2Bean> basicList;
    private int isUsing;
    /**
     * Node-level counterparts of SectionBean.DataBean's isUsing and errMsg; sErrMsg's accessors
     * are getsErrMsg and setsErrMsg.
     */
    private String sErrMsg;

    @Override
    public int getItemType() {
        // A constant 0 rather than a TreeItemType value, so an adapter keyed by item type sees
        // every Section1Bean as type 0.
        return 0;
    }

    @Override
    public int getLevel() {
        return TreeLevel.LEVEL1.getValue();
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getIsQues() {
        return isQues;
    }

    public void setIsQues(int isQues) {
        this.isQues = isQues;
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

    public List<Section2Bean> getBasicList() {
        return basicList;
    }

    public void setBasicList(List<Section2Bean> basicList) {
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
}
