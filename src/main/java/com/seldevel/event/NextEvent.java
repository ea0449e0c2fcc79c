package com.seldevel.event;

/**
 * 继续下一个事件
 */
public class NextEvent {
}
