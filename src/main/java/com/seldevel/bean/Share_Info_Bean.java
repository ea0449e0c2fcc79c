/*
 * Holds a server reply of status, error message and a payload that carries only a praise count.
 * Data stays null and Status stays 0 until their setters run.
 */
package com.seldevel.bean;

public class Share_Info_Bean {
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

    /**
     * Payload with a single int count, which reads 0 if the reply never set it.
     */
    public static class DataBean {
        private int praiseNumber;

        public int getPraiseNumber() {
            return praiseNumber;
        }

        public void setPraiseNumber(int praiseNumber) {
            this.praiseNumber = praiseNumber;
        }
    }
}
