/*
 * Holds a reply made of an integer status, an error message and a list of CacheInfo entries, each
 * reached through a plain getter and setter.
 */
package com.seldevel.bean;

import com.seldevel.entity.CacheInfo;

import java.util.List;

public class CacheInfoBean {
    private int Status;
    private String ErrMsg;
    private List<CacheInfo> Data;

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

    /**
     * Returns the stored list reference itself, or null when no list was ever set.
     */
    public List<CacheInfo> getData() {
        return Data;
    }

    public void setData(List<CacheInfo> Data) {
        this.Data = Data;
    }
}
