/*
 * Maps Single, Multiple and TrueOrFalse to the codes 1, 2 and 3, returned by getValue.
 */
package com.seldevel.enumclass;

public enum QType {
    Single(1),
    Multiple(2),
    TrueOrFalse(3);


    int value;

    QType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
