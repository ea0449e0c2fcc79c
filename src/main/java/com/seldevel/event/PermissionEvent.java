package com.seldevel.event;

/**
 * 阅读器类事件
 */
public class PermissionEvent {
}
