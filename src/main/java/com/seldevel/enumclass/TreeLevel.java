/*
 * Assigns the int codes 0, 1 and 3 to the three levels, returned by getValue.
 */
package com.seldevel.enumclass;

public enum TreeLevel {
    LEVEL1(0),
    LEVEL2(1),
    LEVEL3(3);

    private int value;

    TreeLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
