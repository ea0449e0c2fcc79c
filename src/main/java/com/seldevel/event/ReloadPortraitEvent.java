package com.seldevel.event;

/**
 * 重新加载头像事件
 */
public class ReloadPortraitEvent {
}
