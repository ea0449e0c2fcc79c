/*
 * Holds one constant whose getValue returns the fixed key string it was built with.
 */
package com.seldevel.enumclass;

public enum CacheInfoEnum {
    ICON("icover");


    String bufferKey;

    CacheInfoEnum(String bufferKey) {
        this.bufferKey = bufferKey;
    }

    public String getValue() {
        return bufferKey;
    }
}
