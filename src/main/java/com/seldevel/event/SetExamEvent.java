package com.seldevel.event;

/**
 * 试卷设置事件
 */
public class SetExamEvent {
}
