/**
 * Stand-in for the Aliyun player view's screen modes (AliyunScreenMode). Reaches nothing outside.
 */
package com.aliyun.vodplayerview.widget;

/**
 * 小屏 / 全屏。
 */
public enum AliyunScreenMode {
    Small,
    Full
}
