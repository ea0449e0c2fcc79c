/*
 * Wraps an EvaluationBean payload with the same status, version and error-message fields as the
 * other response classes here; every member only stores or returns a value.
 */
package com.seldevel.bean;

public class UserEvaluationBean {

    private int Status;
    private String Ver;
    private String ErrMsg;
    /**
     * Null until setData is called.
     */
    private EvaluationBean Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String Ver) {
        this.Ver = Ver;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public EvaluationBean getData() {
        return Data;
    }

    public void setData(EvaluationBean Data) {
        this.Data = Data;
    }


}
