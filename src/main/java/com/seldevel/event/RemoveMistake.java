/*
 * Carries the list position of the question to remove as a single int, not a question ID.
 */
package com.seldevel.event;

/**
 * 移除错题
 */
public class RemoveMistake {
    private int position;//题目位置

    public RemoveMistake(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
