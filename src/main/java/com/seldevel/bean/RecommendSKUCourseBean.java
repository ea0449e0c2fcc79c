/*
 * Response whose Data lists selectable courses, each with spcid, spcTitle and a mystate int;
 * nothing checks that mystate stays within the three noted values.
 */
package com.seldevel.bean;

import java.util.List;

public class RecommendSKUCourseBean {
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
        /**
         * Public fields are read and written directly; there are no accessors.
         */
        public int spcid;
        public String spcTitle;
        /**
         * 选择状态：0 未选, 1 已选, 2 不可选
         */
        public int mystate;
    }
}
