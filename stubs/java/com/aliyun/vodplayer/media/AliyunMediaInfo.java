/**
 * Stand-in for the Aliyun VOD player's media info (AliyunMediaInfo): the title of the prepared
 * source. Reaches nothing outside.
 */
package com.aliyun.vodplayer.media;

/**
 * 已准备好的视频信息。
 */
public class AliyunMediaInfo {

    private final String title;

    AliyunMediaInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
