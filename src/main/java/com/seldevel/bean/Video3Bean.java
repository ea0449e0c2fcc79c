/*
 * Models the third level of the video tree for the BaseRecyclerViewAdapterHelper library. It
 * extends AbstractExpandableItem with Video4Bean children and reports LEVEL3 and TreeItem3 values,
 * so an expandable multi-type adapter nests it under a Video2Bean. The other members are plain
 * fields with getters and setters, and no value is derived from another.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeItemType;
import com.seldevel.enumclass.TreeLevel;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization succeeds only if the List stored in infoList is serializable. With no
 * serialVersionUID declared, the runtime computes one from the class structure, so any added or
 * removed field changes it.
 */
public class Video3Bean extends AbstractExpandableItem<Video4Bean> implements MultiItemEntity, Serializable {
    private int vid;
    private int vtid;
    private int courseid;
    private String title;
    private int pvtid;
    private int order;
    private int studyNum;
    private int vtime;
    private int isBuy;
    private int pid;
    private int appType;
    private int srid;
    private int srTime;
    private int dID;
    private int vtfid;
    private int vtYear;
    private int vhid;
    private int vtNode;
    private String vtErrMsg;
    private int isUsing;
    private String vtStartTime;
    private String vtSynopsis;
    private String showTitle;

    private String path;
    private boolean isSelect;
    /**
     * Initialised to -1, not 0, so an object never passed to setDownloaded remains distinguishable
     * from one set to 0.
     */
    private int downloaded = -1;

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Because the name after get starts with a lowercase d, introspection reports this property as
     * dID.
     */
    public int getdID() {
        return dID;
    }

    public void setdID(int dID) {
        this.dID = dID;
    }

    /**
     * With isSelect as getter and setSelect as setter, introspection names the boolean property
     * select.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Kept apart from the inherited AbstractExpandableItem sub-item list; no code here moves items
     * between them.
     */
    private List<Video4Bean> infoList;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getLevel() {
        // Returns the value of TreeLevel.LEVEL3, one step below the LEVEL2 of Video2Bean in the
        // expandable hierarchy.
        return TreeLevel.LEVEL3.getValue();
    }

    @Override
    public int getItemType() {
        // Returns the TreeItem3 value, by which a multi-type adapter selects the row layout, so
        // that number needs a registered layout.
        return TreeItemType.TreeItem3.getValue();
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getVtid() {
        return vtid;
    }

    public void setVtid(int vtid) {
        this.vtid = vtid;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPvtid() {
        return pvtid;
    }

    public void setPvtid(int pvtid) {
        this.pvtid = pvtid;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getStudyNum() {
        return studyNum;
    }

    public void setStudyNum(int studyNum) {
        this.studyNum = studyNum;
    }

    public int getVtime() {
        return vtime;
    }

    public void setVtime(int vtime) {
        this.vtime = vtime;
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

    public int getSrid() {
        return srid;
    }

    public void setSrid(int srid) {
        this.srid = srid;
    }

    public int getSrTime() {
        return srTime;
    }

    public void setSrTime(int srTime) {
        this.srTime = srTime;
    }

    public List<Video4Bean> getInfoList() {
        return infoList;
    }

    /**
     * Just stores the reference and invokes no inherited sub-item method, so the children the
     * adapter expands must be given to the parent class separately.
     */
    public void setInfoList(List<Video4Bean> infoList) {
        this.infoList = infoList;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public int getVtfid() {
        return vtfid;
    }

    public void setVtfid(int vtfid) {
        this.vtfid = vtfid;
    }

    public int getVtYear() {
        return vtYear;
    }

    public void setVtYear(int vtYear) {
        this.vtYear = vtYear;
    }

    public int getVhid() {
        return vhid;
    }

    public void setVhid(int vhid) {
        this.vhid = vhid;
    }

    public int getVtNode() {
        return vtNode;
    }

    public void setVtNode(int vtNode) {
        this.vtNode = vtNode;
    }

    public String getVtErrMsg() {
        return vtErrMsg;
    }

    /**
     * Kept exactly as passed in; the class does not inspect or react to it.
     */
    public void setVtErrMsg(String vtErrMsg) {
        this.vtErrMsg = vtErrMsg;
    }

    public int getIsUsing() {
        return isUsing;
    }

    public void setIsUsing(int isUsing) {
        this.isUsing = isUsing;
    }

    /**
     * A raw string, with no date or time format checked here.
     */
    public String getVtStartTime() {
        return vtStartTime;
    }

    public void setVtStartTime(String vtStartTime) {
        this.vtStartTime = vtStartTime;
    }

    public String getVtSynopsis() {
        return vtSynopsis;
    }

    public void setVtSynopsis(String vtSynopsis) {
        this.vtSynopsis = vtSynopsis;
    }
}
