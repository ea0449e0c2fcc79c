/*
 * Response whose Data is a list of QuestionType entities, with the same Status and ErrMsg pair as
 * the other responses; Data stays null until set, so check it before iterating.
 */
package com.seldevel.bean;

import com.seldevel.entity.QuestionType;

import java.util.List;

public class QuestionTypeBean {
    private int Status;
    private String ErrMsg;
    private List<QuestionType> Data;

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

    public List<QuestionType> getData() {
        return Data;
    }

    public void setData(List<QuestionType> Data) {
        this.Data = Data;
    }
}
