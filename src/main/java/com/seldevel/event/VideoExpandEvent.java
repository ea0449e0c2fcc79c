/*
 * Carries one int list position, stored unchanged from the constructor.
 */
package com.seldevel.event;

/**
 * 视频列表展开位置
 */
public class VideoExpandEvent {
    private int pos;//列表位置

    public VideoExpandEvent(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
