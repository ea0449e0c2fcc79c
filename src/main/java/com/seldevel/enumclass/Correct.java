/*
 * Pairs three constants with the int codes 0, 1 and 2, in declaration order, returned by getValue.
 */
package com.seldevel.enumclass;

public enum Correct {
    IGNOER(0),
    TRUE(1),
    FALSE(2);


    int value;

    Correct(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
