/*
 * Holds an envelope whose Data is a list of DataBean records, each with three int ids and an
 * insertTime string. There are only plain getters and setters, so the code that fills and reads an
 * instance gives the fields their meaning. Unset ints stay 0 and unset references stay null.
 */
package com.seldevel.bean;

import java.util.List;

/**
 * 熟悉度列表
 */
public class GraspListBean {
    private int Status;
    private String Ver;
    private String ErrMsg;
    /**
     * Null until setData is called; getData returns this same list reference, so a caller that
     * changes the list changes what is stored here.
     */
    private List<DataBean> Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> data) {
        Data = data;
    }

    public static class DataBean {
        /**
         * vid	视频id
         * insertTime	时间
         */
        private int vid;//视频id
        private String insertTime;
        private int svsid;//视频子节点id

        public int getSvsid() {
            return svsid;
        }

        public void setSvsid(int svsid) {
            this.svsid = svsid;
        }

        public int getVhid() {
            return vhid;
        }

        public void setVhid(int vhid) {
            this.vhid = vhid;
        }

        /**
         * Java allows a field to be declared after its accessors. Like the other int ids, it
         * defaults to 0.
         */
        private int vhid;//观看记录列表id

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public String getInsertTime() {
            return insertTime;
        }

        public void setInsertTime(String insertTime) {
            this.insertTime = insertTime;
        }
    }
}
