/*
 * Reply carrying a single AddrItemBean, with the same Status and ErrMsg fields as the list reply.
 * getData stays null until it is set.
 */
package com.seldevel.bean;

public class AddrOneItemBean {
    private int Status;
    private String ErrMsg;
    private AddrItemBean Data;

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

    public AddrItemBean getData() {
        return Data;
    }

    public void setData(AddrItemBean Data) {
        this.Data = Data;
    }
}
