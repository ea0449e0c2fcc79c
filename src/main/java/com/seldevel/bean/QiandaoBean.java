/*
 * Sign-in response whose DataBean exposes sign and days as public ints, read and written directly
 * without accessors.
 */
package com.seldevel.bean;

/**
 * 签到
 */
public class QiandaoBean {
    private int Status;
    private String ErrMsg;
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        /**
         * Both are primitives, so any left unset read as 0, not null.
         */
        public int sign;
        public int days;
    }
}
