/*
 * Response for one recommended item's detail. Its DataBean has only public fields, read and
 * written directly, mixing display strings such as title, banner, HTML, outline and share text
 * with int ids and counts; prices stay strings.
 */
package com.seldevel.bean;

public class RecommendDetailBean {
    private int Status;
    private String ErrMsg;
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        public int spId;
        public String spTitle;
        public String spBanner;
        public String spServiceQQ;
        public String spPriceRange;
        public String spPriceRangeOrig;
        public String spHtml;
        public String spOutLine;
        public String spConfig;
        /**
         * Primitive ints, so any left unset read as 0.
         */
        public int spBuyNum;
        public int seckill;
        public int ncid;
        public int ncType;
        public String shareTitle;
        public String shareContent;
    }
}
