/*
 * Maps REGISTER to code 1 and OTHER to code 99, read back through getValue.
 */
package com.seldevel.enumclass;

public enum CodeTypeEnum {
    REGISTER(1),
    OTHER(99);


    int value;

    CodeTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
