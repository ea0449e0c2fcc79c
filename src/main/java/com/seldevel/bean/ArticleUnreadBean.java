/*
 * Reply listing the IDs of unread articles, structured the same way as the read-articles reply.
 */
package com.seldevel.bean;

import java.util.List;

public class ArticleUnreadBean {
    private int Status;
    private String ErrMsg;
    /**
     * 未读文章id
     */
    private List<Integer> Data;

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

    /**
     * Null until set. A reply without Data leaves this null rather than an empty list.
     */
    public List<Integer> getData() {
        return Data;
    }

    public void setData(List<Integer> Data) {
        this.Data = Data;
    }
}
