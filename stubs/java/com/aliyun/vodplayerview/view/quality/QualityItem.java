/**
 * Stand-in for the Aliyun player view's quality entry (QualityItem): the display name of a
 * quality code (FD, LD, SD, HD, 2K, 4K, OD). Reaches nothing outside.
 */
package com.aliyun.vodplayerview.view.quality;

import android.content.Context;

/**
 * 清晰度项。
 */
public class QualityItem {

    private final String quality;
    private final String name;

    private QualityItem(String quality, String name) {
        this.quality = quality;
        this.name = name;
    }

    public static QualityItem getItem(Context context, String quality, boolean isMts) {
        String name;
        if ("FD".equals(quality)) {
            name = "流畅";
        } else if ("LD".equals(quality)) {
            name = "标清";
        } else if ("SD".equals(quality)) {
            name = "高清";
        } else if ("HD".equals(quality)) {
            name = "超清";
        } else if ("OD".equals(quality)) {
            name = "原画";
        } else {
            name = quality;
        }
        return new QualityItem(quality, name);
    }

    public String getName() {
        return name;
    }
}
