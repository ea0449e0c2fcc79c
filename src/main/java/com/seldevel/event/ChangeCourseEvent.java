package com.seldevel.event;

/**
 * 切换了课程，应当重新做初始化数据的刷新
 */
public class ChangeCourseEvent {
}
