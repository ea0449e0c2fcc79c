/*
 * Wraps a single QuestionBean in Data, together with the Status code and ErrMsg of the request.
 */
package com.seldevel.bean;

public class OneQuestionBean {
    private int Status;
    private String ErrMsg;
    private QuestionBean Data;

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

    public QuestionBean getData() {
        return Data;
    }

    public void setData(QuestionBean Data) {
        this.Data = Data;
    }
}
