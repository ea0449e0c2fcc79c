/*
 * Uses the same Status, Ver, ErrMsg and Data envelope as the other beans, with Data as a list of
 * RecommendBean.
 */
package com.seldevel.bean;

import java.util.List;

public class HomeRecommendBean {

    private int Status;
    private String Ver;
    private String ErrMsg;
    /**
     * Null until set; getData returns this exact reference, not a copy.
     */
    private List<RecommendBean> Data;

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

    public List<RecommendBean> getData() {
        return Data;
    }

    public void setData(List<RecommendBean> data) {
        Data = data;
    }
}
