/*
 * Holds a status code and a list of live-session records, each giving an ltid, a state and start
 * and end strings.
 */
package com.seldevel.bean;

import java.util.List;

public class ClassRecentLiveBean {
    private int Status;
    private List<LiveBean> Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public List<LiveBean> getData() {
        return Data;
    }

    public void setData(List<LiveBean> Data) {
        this.Data = Data;
    }

    /**
     * Public fields with no accessors; unset ints stay 0 and unset strings stay null.
     */
    public static class LiveBean {
        public int ltid;
        /**
         * 1 已结束
         */
        public int lvState;
        public String lvStart;
        public String lvEnd;
    }
}
