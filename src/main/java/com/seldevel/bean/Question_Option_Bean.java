/*
 * Display data for one option: its content text plus bg_drawable and tv_color ints, stored and
 * returned unchanged with no range checks; nothing here links it to QuestionBean or its option
 * list.
 */
package com.seldevel.bean;

public class Question_Option_Bean {
    private String content;
    private int bg_drawable;
    private int tv_color;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getBg_drawable() {
        return bg_drawable;
    }

    public void setBg_drawable(int bg_drawable) {
        this.bg_drawable = bg_drawable;
    }

    public int getTv_color() {
        return tv_color;
    }

    public void setTv_color(int tv_color) {
        this.tv_color = tv_color;
    }
}
