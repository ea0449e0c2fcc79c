/*
 * Carries one activation-code ID as an int, fixed at construction unless the setter replaces it.
 */
package com.seldevel.event;

/**
 * 使用激活码
 */
public class UseCDKeyEvent {
    private int acid;//激活码ID

    public UseCDKeyEvent(int acid) {
        this.acid = acid;
    }

    public int getAcid() {
        return acid;
    }

    public void setAcid(int acid) {
        this.acid = acid;
    }
}
