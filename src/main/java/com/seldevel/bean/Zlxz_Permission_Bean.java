/*
 * Holds a reply whose payload is a list of ItemBean entries, each with one int did, plus the
 * status and error message.
 */
package com.seldevel.bean;

import java.util.List;

public class Zlxz_Permission_Bean {
    private int Status;
    private String ErrMsg;
    private List<ItemBean> Data;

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

    public List<ItemBean> getData() {
        return Data;
    }

    public void setData(List<ItemBean> Data) {
        this.Data = Data;
    }

    /**
     * Single-field item. did reads 0 if it was never set, and the list keeps duplicates because
     * nothing here removes them.
     */
    public static class ItemBean {
        private int did;

        public int getDid() {
            return did;
        }

        public void setDid(int did) {
            this.did = did;
        }
    }
}
