/*
 * Registration response: Status and ErrMsg, with Data as a primitive int, so a response without it
 * leaves Data at 0 rather than null.
 */
package com.seldevel.bean;

public class RegisterBean {
    private int Status;
    private String ErrMsg;
    /**
     * 新用户id
     */
    private int Data;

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

    public int getData() {
        return Data;
    }

    public void setData(int Data) {
        this.Data = Data;
    }
}
