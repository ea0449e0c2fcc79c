/*
 * Three plain constants with no attached data, so only their name or ordinal distinguishes them.
 */
package com.seldevel.enumclass;

//提示框
public enum TipType {
    TIPS,
    CONFIRM,
    WARN
}
