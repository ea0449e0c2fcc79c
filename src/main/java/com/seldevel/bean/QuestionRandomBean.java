/*
 * Random-paper response whose Data holds every question id in one string, qidJson; this class does
 * no splitting or parsing.
 */
package com.seldevel.bean;

/**
 * 随机组卷
 */
public class QuestionRandomBean {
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
     * 逗号分隔的试题id
     */
    public static class DataBean {
        /**
         * Split on commas as the note above says: "12,15,20" gives three ids, and "12,15," still
         * gives two with String.split, which drops trailing empty pieces.
         */
        private String qidJson;

        public String getQidJson() {
            return qidJson;
        }

        public void setQidJson(String qidJson) {
            this.qidJson = qidJson;
        }
    }
}
