/*
 * Reply for one page of articles: Status and ErrMsg, plus a DataBean holding MaxPage and that
 * page's ListItem entries.
 */
package com.seldevel.bean;

import java.util.List;

public class ArticleListBean {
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

    /**
     * Public fields with no accessors. A fresh DataBean has MaxPage 0 and List null.
     */
    public static class DataBean {
        public int MaxPage;
        public List<ListItem> List;
    }

    /**
     * istop is an int flag and insertTime an unparsed string. atclid and atctid are separate IDs.
     */
    public static class ListItem {
        public int atclid;
        public int atctid;
        public String title;
        public String image;
        public String insertTime;
        public int istop;
    }
}
