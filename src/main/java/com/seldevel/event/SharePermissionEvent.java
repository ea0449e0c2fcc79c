package com.seldevel.event;

/**
 * 分享类事件
 */
public class SharePermissionEvent {
}
