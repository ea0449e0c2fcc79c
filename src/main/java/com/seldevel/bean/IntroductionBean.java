/*
 * Describes one feature introduction popup: a title, body content, and two int Android resource
 * ids, one for the top image and one for the title colour. It is filled through the four-argument
 * constructor and is Serializable, so it can be put in a Bundle.
 */
package com.seldevel.bean;

import java.io.Serializable;

/**
 * 功能介绍弹窗
 */
public class IntroductionBean implements Serializable {
    private String title;
    private String content;
    /**
     * 顶部图片资源id
     */
    private int topimg;
    /**
     * 标题颜色资源id
     */
    private int color;

    /**
     * Takes its arguments in field order. The two int ids have the same type, so swapping them
     * compiles but shows the wrong image or colour.
     */
    public IntroductionBean(String title, String content, int topimg, int color) {
        this.title = title;
        this.content = content;
        this.topimg = topimg;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTopimg() {
        return topimg;
    }

    public void setTopimg(int topimg) {
        this.topimg = topimg;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
