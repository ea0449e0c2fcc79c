/*
 * Pairs a NoteBean with its list position. The bean reference itself is stored, not a copy, so
 * changes made through getBean affect the same object the sender holds.
 */
package com.seldevel.event;

import com.seldevel.bean.NoteBean;

/**
 * 笔记点赞
 */
public class PraiseNoteEvent {
    private NoteBean bean;
    private int position;//列表位置

    public PraiseNoteEvent(NoteBean bean, int position) {
        this.bean = bean;
        this.position = position;
    }

    public NoteBean getBean() {
        return bean;
    }

    public void setBean(NoteBean bean) {
        this.bean = bean;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
