/*
 * Reply holding a list of AddrItemBean addresses alongside Status and ErrMsg. getData returns null
 * until a list has been set, so a reply without Data yields null rather than an empty list.
 */
package com.seldevel.bean;

import java.util.List;

public class AddrListBean {
    private int Status;
    private String ErrMsg;
    private List<AddrItemBean> Data;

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

    public List<AddrItemBean> getData() {
        return Data;
    }

    public void setData(List<AddrItemBean> Data) {
        this.Data = Data;
    }
}
