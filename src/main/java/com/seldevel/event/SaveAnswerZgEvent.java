/*
 * Pairs a position with an answer string; the constructor sets both, and the setters can replace
 * them.
 */
package com.seldevel.event;

public class SaveAnswerZgEvent {

    private int position;//位置
    private String manswer;//我的答案

    /**
     * manswer is stored as given, so a null passes straight through.
     */
    public SaveAnswerZgEvent(int position, String manswer) {
        this.position = position;
        this.manswer = manswer;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getManswer() {
        return manswer;
    }

    public void setManswer(String manswer) {
        this.manswer = manswer;
    }
}
