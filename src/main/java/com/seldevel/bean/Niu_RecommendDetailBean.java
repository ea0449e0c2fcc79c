/*
 * Wraps a list of recommended items. Each item exposes public fields with no accessors: ids, a
 * title, two image addresses, a price range kept as text, a purchase count, and ncid and ncType.
 * Niu_Tag_Expandable2 wraps one such item as a tree child.
 */
package com.seldevel.bean;

import java.util.List;

public class Niu_RecommendDetailBean {
    private int Status;
    private String ErrMsg;
    private List<RecommendInfo> Data;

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

    public List<RecommendInfo> getData() {
        return Data;
    }

    public void setData(List<RecommendInfo> Data) {
        this.Data = Data;
    }

    public static class RecommendInfo {
        public int spId;
        public String spTitle;
        public String spHomeImg;
        public String spBanner;
        public String spPriceRange;
        public int spBuyNum;
        public int ncid;
        public int ncType;
    }
}
