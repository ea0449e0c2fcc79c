/*
 * Maps Profession, Style and Data to the codes 1, 2 and 3, returned by getValue.
 */
package com.seldevel.enumclass;

public enum ScoreType {
    Profession(1),
    Style(2),
    Data(3);


    int value;

    ScoreType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
