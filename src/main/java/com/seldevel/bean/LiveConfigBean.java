/*
 * Uses the shared envelope, with Data as a DataBean holding two strings, lcAppid and lcAppkey;
 * both are null until set.
 */
package com.seldevel.bean;

/**
 * 直播配置
 */
public class LiveConfigBean {

    private int Status;
    private String Ver;
    private String ErrMsg;
    private DataBean Data;

    public int getStatus() {
        return Status;
    }

    /**
     * The parameter has the same name as the field, so this. is needed; without it the assignment
     * would only overwrite the parameter.
     */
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

    /**
     * This is a static nested class, so it can be created without an enclosing LiveConfigBean
     * instance.
     */
    public static class DataBean {

        private String lcAppid;
        private String lcAppkey;

        public String getLcAppid() {
            return lcAppid;
        }

        public void setLcAppid(String lcAppid) {
            this.lcAppid = lcAppid;
        }

        public String getLcAppkey() {
            return lcAppkey;
        }

        public void setLcAppkey(String lcAppkey) {
            this.lcAppkey = lcAppkey;
        }
    }
}
