/*
 * Holds one NoteBean by reference as given, so later changes to that bean show through getBean.
 */
package com.seldevel.event;

import com.seldevel.bean.NoteBean;

public class DeleteNoteEvent {
    private NoteBean bean;

    public DeleteNoteEvent(NoteBean bean) {
        this.bean = bean;
    }

    public NoteBean getBean() {
        return bean;
    }

    public void setBean(NoteBean bean) {
        this.bean = bean;
    }
}
