/*
 * Holds a status, an error message and an unpaged list of CouponBean entries; CouponPageBean
 * carries the same item type with a page count.
 */
package com.seldevel.bean;

import java.util.List;

public class CouponListBean {
    private int Status;
    private String ErrMsg;
    private List<CouponBean> Data;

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
     * Null when never set.
     */
    public List<CouponBean> getData() {
        return Data;
    }

    public void setData(List<CouponBean> Data) {
        this.Data = Data;
    }
}
