/*
 * Pairs an int qid with a boolean isfb; the constructor sets both, and the setters can change them
 * later.
 */
package com.seldevel.event;

public class NoteEvent {
    private int qid;
    private boolean isfb;

    public NoteEvent(int qid, boolean isfb) {
        this.qid = qid;
        this.isfb = isfb;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public boolean isfb() {
        return isfb;
    }

    public void setIsfb(boolean isfb) {
        this.isfb = isfb;
    }
}
