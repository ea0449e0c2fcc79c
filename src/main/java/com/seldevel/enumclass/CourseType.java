/*
 * Gives USUAL, PUBLIC and PROFESSION the codes 0, 1 and 2, returned by getValue.
 */
package com.seldevel.enumclass;

public enum CourseType {
    USUAL(0),
    PUBLIC(1),
    PROFESSION(2);


    int value;

    CourseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
