/*
 * Wraps one public string, mycontent, which is set once at construction.
 */
package com.seldevel.event;

/**
 * 推送消息点击事件
 */
public class NotiClickEvent {
    /**
     * A non-static inner class, so an instance needs an enclosing NotiClickEvent; its public
     * fields start as null.
     */
    public class NotiData {
        public String spid;//课程ID
        public String eid;//考试ID
        public String type;
        public String title;
        public String url;
    }

    public String mycontent;

    public NotiClickEvent(String mycontent) {
        this.mycontent = mycontent;
    }
}
