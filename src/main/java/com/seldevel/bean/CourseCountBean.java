/*
 * Holds a status, an error message and a list of per-sid counts, each pairing an sid with exNum
 * and exQNum.
 */
package com.seldevel.bean;

import java.util.List;

public class CourseCountBean {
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

    /**
     * All three values are ints that read 0 when never set, so a missing count shows as 0 rather
     * than null.
     */
    public static class DataBean {
        private int sid;
        private int exNum;
        private int exQNum;

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public int getExNum() {
            return exNum;
        }

        public void setExNum(int exNum) {
            this.exNum = exNum;
        }

        public int getExQNum() {
            return exQNum;
        }

        public void setExQNum(int exQNum) {
            this.exQNum = exQNum;
        }
    }
}
