/*
 * Holds a status, an error message and a single CouponBean as its payload, the one-coupon
 * counterpart of CouponListBean.
 */
package com.seldevel.bean;

public class CouponInfoBean {
    private int Status;
    private String ErrMsg;
    private CouponBean Data;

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

    public CouponBean getData() {
        return Data;
    }

    public void setData(CouponBean Data) {
        this.Data = Data;
    }
}
