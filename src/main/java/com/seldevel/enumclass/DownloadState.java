package com.seldevel.enumclass;

/**
 * No explicit codes, so inserting or reordering constants changes every ordinal() after it.
 */
public enum DownloadState {
    PENDING,  // 等待下载
    STARTED,  // 开始下载
    PROGRESS, // 下载进度更新
    COMPLETED, // 下载完成（成功）
    PAUSED, // 暂停
    ERROR,
    WARN,
}
