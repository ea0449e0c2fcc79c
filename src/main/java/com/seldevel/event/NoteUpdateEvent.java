/*
 * Carries a note ID and its new content. The constructor stores the String unchecked, so null or
 * empty text reaches the receiver as given.
 */
package com.seldevel.event;

/**
 * 修改笔记
 */
public class NoteUpdateEvent {
    private int nid;//笔记ID
    private String content;//笔记内容

    public NoteUpdateEvent(int nid, String content) {
        this.nid = nid;
        this.content = content;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
