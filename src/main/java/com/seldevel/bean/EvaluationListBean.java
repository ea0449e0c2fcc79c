/*
 * Holds a status, an error message and a DataBean wrapping one page of EvaluationBean entries
 * together with MaxPage.
 */
package com.seldevel.bean;

import java.util.List;

public class EvaluationListBean {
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
     * MaxPage reads 0 and List reads null until set; the field named List does not hide the
     * java.util.List type.
     */
    public static class DataBean {
        private int MaxPage;
        private List<EvaluationBean> List;

        public int getMaxPage() {
            return MaxPage;
        }

        public void setMaxPage(int MaxPage) {
            this.MaxPage = MaxPage;
        }

        public List<EvaluationBean> getList() {
            return List;
        }

        public void setList(List<EvaluationBean> List) {
            this.List = List;
        }
    }
}
