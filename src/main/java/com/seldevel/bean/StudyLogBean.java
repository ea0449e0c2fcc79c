/*
 * Wraps a reply whose payload is a list of MyData records, each with a title, progress counts and
 * a jsonInfo string. MyJsonInfo is a separate holder of six int IDs.
 */
package com.seldevel.bean;

import java.util.List;

/**
 * 学习记录
 */
public class StudyLogBean {
    private int Status;
    private String ErrMsg;
    private List<MyData> Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public List<MyData> getData() {
        return Data;
    }

    public void setData(List<MyData> Data) {
        this.Data = Data;
    }

    /**
     * 1 做题, 2 听课
     */
    public static class MyData {
        /**
         * MyData has public fields and no accessors, so callers read and write them directly.
         * Nothing here keeps doCount within allCount.
         */
        public int tpid;
        public String title;
        public int slOver;
        public int doCount;
        public int allCount;
        public String jsonInfo;
    }

    /**
     * Six int IDs, each 0 unless assigned.
     */
    public static class MyJsonInfo {
        public int sid;
        public int courseid;
        public int vid;
        public int vtid;
        public int vtfid;
        public int srid;
    }
}
