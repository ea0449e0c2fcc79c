/*
 * Carries a section id, its title, an isUsing code and an error text, all set together by the
 * single constructor and changeable afterwards.
 */
package com.seldevel.event;

/**
 * 章节点击事件
 */
public class SectionClickEvent {
    private int sid;
    private String title;
    private int isUsing;//是否需要购买 0是0元  1是需要正常购买
    private String err;

    /**
     * Stores every argument as passed; title and err may be null, since nothing here checks them.
     */
    public SectionClickEvent(int sid, String title, int isUsing, String err) {
        this.sid = sid;
        this.title = title;
        this.isUsing = isUsing;
        this.err = err;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the raw int, which this class does not limit to the two values named in the field
     * note.
     */
    public int getIsUsing() {
        return isUsing;
    }

    public void setIsUsing(int isUsing) {
        this.isUsing = isUsing;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
