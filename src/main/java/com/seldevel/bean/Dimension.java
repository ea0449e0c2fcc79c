/*
 * Mutable holder for a single public width int that reads 0 until set.
 */
package com.seldevel.bean;

public class Dimension {
    public int mWidth;
}
