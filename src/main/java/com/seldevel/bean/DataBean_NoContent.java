/*
 * Reply that carries only an integer status and an error message, with no payload field.
 */
package com.seldevel.bean;

public class DataBean_NoContent {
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
