package com.seldevel.event;

/**
 * 切换了章节，应当刷新视频列表顺序和讲义部分
 */
public class ChangeVideoIndexEvent {
}
