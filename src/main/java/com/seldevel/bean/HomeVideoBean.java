/*
 * Uses the shared envelope, with Data as one nested DataBean whose only content is the int vtid.
 */
package com.seldevel.bean;

public class HomeVideoBean {

    private int Status;
    private String Ver;
    private String ErrMsg;
    /**
     * Starts null, so a caller must check getData before calling getVtid on its result.
     */
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public static class DataBean {
        /**
         * Defaults to 0 when never set, which cannot be told apart here from an explicit 0.
         */
        private int vtid;

        public int getVtid() {
            return vtid;
        }

        public void setVtid(int vtid) {
            this.vtid = vtid;
        }
    }
}
