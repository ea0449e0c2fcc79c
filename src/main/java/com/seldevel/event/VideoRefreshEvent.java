package com.seldevel.event;

/**
 * 视频刷新事件
 */
public class VideoRefreshEvent {
}
