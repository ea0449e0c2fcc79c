/*
 * Response whose Data lists SKU entries, each a public-field DataBean pairing a type and a course
 * by id and title with two price strings and an isReceiv int.
 */
package com.seldevel.bean;

import java.util.List;

public class RecommendSKUBean {
    private int Status;
    private String ErrMsg;
    private List<DataBean> Data;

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

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {
        public int spiid;
        public int sptId;
        public String sptTitle;
        public int spcId;
        public String spcTitle;
        /**
         * Prices are strings, so parse them before comparing or adding.
         */
        public String spiPrice;
        public String spiDealPrice;
        public int isReceiv;
    }
}
