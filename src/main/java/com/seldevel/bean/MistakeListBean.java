/*
 * Follows the same paged layout as HistoryListBean, but its list holds MistakeQuestionBean
 * entries. Data is one DataBean with four page counters and that list.
 */
package com.seldevel.bean;

import java.util.List;

/**
 * 错题列表
 */
public class MistakeListBean {
    private int Status;
    private String Ver;
    private String ErrMsg;
    /**
     * Null until setData is called, so a caller must check it before reading the page counters.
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
         * The four counters are stored as given and never checked against each other or against
         * the list size. With PageSize 20 and NowPage 2, nothing ensures the list holds 20 items.
         */
        private int RowCount;
        private int MaxPage;
        private int PageSize;
        private int NowPage;
        /**
         * Starts null, not empty, so looping over getList() without a null check fails when it was
         * never set.
         */
        private List<MistakeQuestionBean> List;

        public int getRowCount() {
            return RowCount;
        }

        public void setRowCount(int rowCount) {
            RowCount = rowCount;
        }

        public int getMaxPage() {
            return MaxPage;
        }

        public void setMaxPage(int maxPage) {
            MaxPage = maxPage;
        }

        public int getPageSize() {
            return PageSize;
        }

        public void setPageSize(int pageSize) {
            PageSize = pageSize;
        }

        public int getNowPage() {
            return NowPage;
        }

        public void setNowPage(int nowPage) {
            NowPage = nowPage;
        }

        public List<MistakeQuestionBean> getList() {
            return List;
        }

        public void setList(List<MistakeQuestionBean> list) {
            List = list;
        }
    }
}
