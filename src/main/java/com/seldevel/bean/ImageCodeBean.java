/*
 * Uses the shared envelope, but Data is a plain int rather than an object or a list.
 */
package com.seldevel.bean;

public class ImageCodeBean {
    private int Status;
    private String Ver;
    private String ErrMsg;
    /**
     * Because it is primitive, Data reads 0 when unset and can never be null.
     */
    private int Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public int getData() {
        return Data;
    }

    public void setData(int data) {
        Data = data;
    }
}
