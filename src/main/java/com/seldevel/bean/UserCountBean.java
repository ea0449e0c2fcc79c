/*
 * Holds a response envelope: an int status, a version string, an error message and a list of
 * DataBean records. Each record pairs several int ids and counts with two answer strings and a
 * time string. Every member is a plain field with a getter and setter, and nothing is validated or
 * derived from another field.
 */
package com.seldevel.bean;

import java.util.List;

public class UserCountBean {

    private int Status;
    private String Ver;
    private String ErrMsg;
    /**
     * Null until setData is called, and getData returns that same list object, so a change made
     * through either reference shows through the other.
     */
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

    /**
     * Static nested class, so records can be created without an outer UserCountBean instance.
     */
    public static class DataBean {

        private String upTime;
        private int courserid;
        private int sid;
        private int qid;
        private int mNum;
        private int eNum;
        private String mAnswer;
        private String uAnswer;

        public int getCourserid() {
            return courserid;
        }

        public void setCourserid(int courserid) {
            this.courserid = courserid;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public int getQid() {
            return qid;
        }

        public void setQid(int qid) {
            this.qid = qid;
        }

        /**
         * JavaBeans introspection names this property ENum because the getter's name after get
         * begins with two capitals, while the field is spelled eNum. Code matching by property
         * name and code matching by field name therefore see different spellings.
         */
        public int getENum() {
            return eNum;
        }

        public void setENum(int ENum) {
            this.eNum = ENum;
        }

        public int getMNum() {
            return mNum;
        }

        public void setMNum(int MNum) {
            this.mNum = MNum;
        }

        public String getMAnswer() {
            return mAnswer;
        }

        public void setMAnswer(String MAnswer) {
            this.mAnswer = MAnswer;
        }

        public String getUAnswer() {
            return uAnswer;
        }

        public void setUAnswer(String UAnswer) {
            this.uAnswer = UAnswer;
        }

        public String getUpTime() {
            return upTime;
        }

        public void setUpTime(String upTime) {
            this.upTime = upTime;
        }
    }
}
