/*
 * Wraps a single OrderBean in Data, together with the Status code and ErrMsg of the request.
 */
package com.seldevel.bean;

public class OrderInfoBean {
    private int Status;
    private String ErrMsg;
    private OrderBean Data;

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

    public OrderBean getData() {
        return Data;
    }

    public void setData(OrderBean Data) {
        this.Data = Data;
    }
}
