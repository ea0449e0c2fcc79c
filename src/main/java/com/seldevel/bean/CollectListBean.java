/*
 * Holds one page of collected questions: a status, an error message and a DataBean that carries
 * paging counters with that page's CollectQuestionBean list. NowPage and MaxPage are stored as
 * given, and nothing here checks that one stays within the other.
 */
package com.seldevel.bean;

import java.util.List;

public class CollectListBean {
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
     * Paging wrapper; RowCount, NowPage and MaxPage are plain ints that read 0 when never set.
     */
    public static class DataBean {
        private int RowCount;
        private int NowPage;
        private int MaxPage;
        /**
         * The field is named List, yet java.util.List still names the type here because field
         * names and type names live in separate namespaces.
         */
        private List<CollectQuestionBean> List;

        public int getRowCount() {
            return RowCount;
        }

        public void setRowCount(int RowCount) {
            this.RowCount = RowCount;
        }

        public int getNowPage() {
            return NowPage;
        }

        public void setNowPage(int NowPage) {
            this.NowPage = NowPage;
        }

        public int getMaxPage() {
            return MaxPage;
        }

        public void setMaxPage(int MaxPage) {
            this.MaxPage = MaxPage;
        }

        public List<CollectQuestionBean> getList() {
            return List;
        }

        public void setList(List<CollectQuestionBean> List) {
            this.List = List;
        }
    }
}
