package com.seldevel.event;

/**
 * 选中章节，应当刷新列表列表
 */
public class CheckState {
}
