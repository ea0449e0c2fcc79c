/*
 * Holds one video entry for a multi-type tree list, mixing catalogue data (ids, title, synopsis,
 * duration, purchase flag) with local state such as the selection flag, download state, download
 * id and last study position. Its plain getters and setters are the only behaviour. The one
 * exception is getItemType, which always reports the TreeItem4 type whatever the fields hold. It
 * implements Serializable, so the whole object, including any child list in infoList, can be
 * written out together.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.enumclass.TreeItemType;

import java.io.Serializable;
import java.util.List;

public class Video4Bean implements MultiItemEntity, Serializable {
    private int pvtid;
    private int courseid;
    private String title;
    private String vtSynopsis;
    private String vtStartTime;
    private String path;
    private int vtid;// 目录标识
    private int order;//排列序号
    private int studyNum;
    private int vid;
    private int vtime;//持续时间
    private int isBuy;//是否购买
    private int pid;//产品标识
    private int appType;//应用类型
    private int vhid;
    private int vtfid;
    private int isUsing;
    private int vtYear;
    private int vtNode;
    private String vtErrMsg;
    /**
     * Selection flag for list UI. The getter is isSelect and the setter is setSelect, so the bean
     * property name is "select", not "isSelect".
     */
    private boolean isSelect;
    /**
     * Starts at -1, so a newly built entry reads as not downloaded until setDownloaded is called.
     * Only the three values noted are given a meaning here.
     */
    private int downloaded = -1;//-1:未下，0部分下载但是未完成，1：已完成下载
    private int srid;
    private int srTime;//上次学习的位置

    /**
     * The accessors are getdID and setdID, with a lower-case d, so the bean property name differs
     * from the field name.
     */
    private int dID;//下载ID

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public int getdID() {
        return dID;
    }

    public void setdID(int dID) {
        this.dID = dID;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Nested entries of this same type. Nothing in this class fills or reads the list, and it
     * stays null until setInfoList is called. For serialization to succeed, the List
     * implementation passed in must itself be Serializable.
     */
    private List<Video4Bean> infoList;

    /**
     * Returns the same fixed TreeItem4 value for every instance, so an adapter always treats these
     * entries as that one tree level. Changing this moves every Video4Bean to another row type.
     */
    @Override
    public int getItemType() {
        return TreeItemType.TreeItem4.getValue();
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

    public void setInfoList(List<Video4Bean> infoList) {
        this.infoList = infoList;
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

    public void setVtErrMsg(String vtErrMsg) {
        this.vtErrMsg = vtErrMsg;
    }

    public int getIsUsing() {
        return isUsing;
    }

    public void setIsUsing(int isUsing) {
        this.isUsing = isUsing;
    }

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
