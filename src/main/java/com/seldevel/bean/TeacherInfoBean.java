/*
 * Holds only a payload of three public String fields, with no status or error message, unlike the
 * other reply beans.
 */
package com.seldevel.bean;

public class TeacherInfoBean {
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        public String tPortrait;
        public String tRealName;
        public String tIntro;
    }
}
