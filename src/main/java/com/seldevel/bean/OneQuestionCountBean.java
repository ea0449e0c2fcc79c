/*
 * Wraps per-question data: two int counts, eNum and mNum, and the user's answer kept as the String
 * uAnswer. Data is a single object, not a list.
 */
package com.seldevel.bean;

public class OneQuestionCountBean {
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
        private int eNum;
        private int mNum;
        private String uAnswer;

        /**
         * The letter after get or set is uppercase here (getENum for eNum). A bean-property tool
         * would therefore see ENum, MNum and UAnswer, while field-based mapping still uses eNum,
         * mNum and uAnswer.
         */
        public int getENum() {
            return eNum;
        }

        public void setENum(int eNum) {
            this.eNum = eNum;
        }

        public int getMNum() {
            return mNum;
        }

        public void setMNum(int mNum) {
            this.mNum = mNum;
        }

        public String getUAnswer() {
            return uAnswer;
        }

        public void setUAnswer(String uAnswer) {
            this.uAnswer = uAnswer;
        }
    }
}
