/*
 * Response carrying a single QVideoEvaluationBean in Data rather than a list, with the same Status
 * and ErrMsg pair as the list response; Data is null until set.
 */
package com.seldevel.bean;

public class QVideoMineEvaluationBean {
    private int Status;
    private String ErrMsg;
    private QVideoEvaluationBean Data;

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

    public QVideoEvaluationBean getData() {
        return Data;
    }

    public void setData(QVideoEvaluationBean Data) {
        this.Data = Data;
    }
}
