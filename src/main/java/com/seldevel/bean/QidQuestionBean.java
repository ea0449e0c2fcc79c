/*
 * Response whose Data is a flat list of QuestionBean with no page count, unlike QuestionPageBean,
 * which nests its list beside MaxPage in a DataBean.
 */
package com.seldevel.bean;

import java.util.List;

public class QidQuestionBean {
    private int Status;
    private String ErrMsg;
    private List<QuestionBean> Data;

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

    public List<QuestionBean> getData() {
        return Data;
    }

    public void setData(List<QuestionBean> Data) {
        this.Data = Data;
    }
}
