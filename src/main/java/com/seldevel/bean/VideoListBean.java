/*
 * Models a response envelope whose Data is a single group rather than a list. The group holds its
 * id vtfid, title, order, year, usage flag, error message and a list of Video1Bean entries. Unlike
 * VideoCourseBean.DataBean, these String getters return the stored value as is, so vtTitle and
 * errMsg can come back null. Only accessors are defined. Callers must check Data and infoList for
 * null themselves, because neither is given an initial value.
 */
package com.seldevel.bean;

import java.util.List;

public class VideoListBean {

    private int Status;
    private String Ver;
    private String ErrMsg;
    private DataBean Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String Ver) {
        this.Ver = Ver;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private int vtfid;
        private String vtTitle;
        private int vtOrder;
        private int vtYear;
        private int isUsing;
        private String errMsg;
        /**
         * Null until set. The class never creates an empty list.
         */
        private List<Video1Bean> infoList;

        public int getVtfid() {
            return vtfid;
        }

        public void setVtfid(int vtfid) {
            this.vtfid = vtfid;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public String getVtTitle() {
            return vtTitle;
        }

        public void setVtTitle(String vtTitle) {
            this.vtTitle = vtTitle;
        }

        public int getVtOrder() {
            return vtOrder;
        }

        public void setVtOrder(int vtOrder) {
            this.vtOrder = vtOrder;
        }

        public int getVtYear() {
            return vtYear;
        }

        public void setVtYear(int vtYear) {
            this.vtYear = vtYear;
        }

        public int getIsUsing() {
            return isUsing;
        }

        public void setIsUsing(int isUsing) {
            this.isUsing = isUsing;
        }

        public List<Video1Bean> getInfoList() {
            return infoList;
        }

        public void setInfoList(List<Video1Bean> infoList) {
            this.infoList = infoList;
        }
    }
}
