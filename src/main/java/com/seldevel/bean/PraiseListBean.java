/*
 * Wraps a Status code and a list of note ids the user has praised. These ids can be checked
 * against NoteBean nid values to set each note's isPraise flag.
 */
package com.seldevel.bean;

import java.util.List;

public class PraiseListBean {
    private int Status;
    /**
     * 已点赞的笔记id
     */
    private List<Integer> Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public List<Integer> getData() {
        return Data;
    }

    public void setData(List<Integer> Data) {
        this.Data = Data;
    }
}
