/*
 * Reset-password response with only Status and ErrMsg; it has no Data field, so no payload is
 * held.
 */
package com.seldevel.bean;

public class ResetPassBean {
    private int Status;
    private String ErrMsg;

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
}
