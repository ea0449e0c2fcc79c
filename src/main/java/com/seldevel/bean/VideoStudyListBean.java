/*
 * Models a response envelope whose Data is a list of study records. Each record has its own srid,
 * the course, group and video ids, the study position srTime, and an insertTime string. Video4Bean
 * has fields with the same names srid and srTime. insertTime is kept as raw text and is never
 * parsed here, and Data is null until set.
 */
package com.seldevel.bean;

import java.util.List;

public class VideoStudyListBean {

    private int Status;
    private String Ver;
    private String ErrMsg;
    private List<DataBean> Data;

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

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private int srid;
        private int courseid;
        private int vtid;
        private int vid;
        /**
         * A plain int with no unit conversion or range check in this class.
         */
        private int srTime;
        private String insertTime;

        public int getSrid() {
            return srid;
        }

        public void setSrid(int srid) {
            this.srid = srid;
        }

        public int getCourseid() {
            return courseid;
        }

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        public int getVtid() {
            return vtid;
        }

        public void setVtid(int vtid) {
            this.vtid = vtid;
        }

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public int getSrTime() {
            return srTime;
        }

        public void setSrTime(int srTime) {
            this.srTime = srTime;
        }

        public String getInsertTime() {
            return insertTime;
        }

        public void setInsertTime(String insertTime) {
            this.insertTime = insertTime;
        }
    }
}
