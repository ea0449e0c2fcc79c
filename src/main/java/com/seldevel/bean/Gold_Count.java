/*
 * Carries a points result as a Status code, an ErrMsg text and a Data value held as a String
 * rather than a number, so arithmetic needs parsing first.
 */
package com.seldevel.bean;

/**
 * 积分
 */
public class Gold_Count {
    private int Status;
    private String ErrMsg;
    private String Data;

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

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }
}
