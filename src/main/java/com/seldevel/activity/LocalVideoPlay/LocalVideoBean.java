/*
 * Mutable holder for one local video. The url, the file and the type state code are given at
 * construction, and the download ID, progress, total and selection flag are changed through
 * setters.
 */
package com.seldevel.activity.LocalVideoPlay;

import java.io.File;

/**
 * 本地视频
 * type: 0 缓存文件, 1 下载中, -1 暂停, -2 未开始下载, -3 等待
 */
public class LocalVideoBean {
    public String url;
    public File file;
    public int type;
    /**
     * Stays 0 until setDownloadId is called, as progress, total and isSelect keep their defaults
     * until set.
     */
    private int downloadId;
    private int progress;
    private int total;
    private boolean isSelect;

    public LocalVideoBean(String url, File file, int type) {
        this.url = url;
        this.file = file;
        this.type = type;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
