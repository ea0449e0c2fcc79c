/*
 * Models a response envelope whose Data is a WxInfo object. WxInfo holds six public string fields:
 * appid, noncestr, partnerid, prepayid, sign and timestamp. timestamp is kept as a String, not a
 * number.
 */
package com.seldevel.bean;

public class WxDataBean {

    private int Status;
    private String Ver;
    private String ErrMsg;
    private WxInfo Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String Ver) {
        this.Ver = Ver;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public WxInfo getData() {
        return Data;
    }

    public void setData(WxInfo Data) {
        this.Data = Data;
    }

    /**
     * All fields are public Strings with no accessors or checks, and each stays null if absent.
     */
    public static class WxInfo {

        public String appid;
        public String noncestr;
        public String partnerid;
        public String prepayid;
        public String sign;
        public String timestamp;
    }
}
