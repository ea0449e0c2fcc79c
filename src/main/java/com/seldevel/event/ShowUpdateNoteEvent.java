/*
 * Holds an int qid, a note string and an int nid, all mutable through setters.
 */
package com.seldevel.event;

public class ShowUpdateNoteEvent {
    /**
     * The empty default is always replaced by the constructor, so a null argument leaves note
     * null.
     */
    private String note = "";
    private int qid ;
    private int nid;

    /**
     * Parameters come in the order qid, note, nid, which differs from the field order.
     */
    public ShowUpdateNoteEvent(int qid, String note,int nid) {
        this.qid = qid;
        this.note = note;
        this.nid = nid;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }
}
