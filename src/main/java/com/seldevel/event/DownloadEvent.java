/*
 * Describes one download update. It always carries the task ID, URL, path and a DownloadState, and
 * carries either byte progress or an error message depending on which constructor built it. The
 * three constructors share those first four arguments. Fields a constructor does not take keep
 * Java defaults, so readers must go by the state rather than by non-empty fields.
 */
package com.seldevel.event;

import com.seldevel.enumclass.DownloadState;

/**
 * 下载状态（DownloadManager 发出）
 */
public class DownloadEvent {
    private int downloadId;//FileDownloader任务ID
    private String url;//下载地址
    private String path;//保存路径
    private DownloadState state;
    private int soFarBytes;//已下载字节
    private int totalBytes;//总字节
    private String msg;//错误信息

    /**
     * Plain state change: soFarBytes and totalBytes stay 0 and msg stays null.
     */
    public DownloadEvent(int downloadId, String url, String path, DownloadState state) {
        this.downloadId = downloadId;
        this.url = url;
        this.path = path;
        this.state = state;
    }

    /**
     * Progress update in which msg stays null. Percent is soFarBytes * 100 / totalBytes; for
     * example, 300 of 1200 gives 25. Check totalBytes first, since the other constructors leave it
     * at 0. Multiply in long, because soFarBytes * 100 exceeds the int range above 21474836 bytes.
     */
    public DownloadEvent(int downloadId, String url, String path, DownloadState state, int soFarBytes, int totalBytes) {
        this.downloadId = downloadId;
        this.url = url;
        this.path = path;
        this.state = state;
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
    }

    /**
     * Failure update: the message is kept while both byte counts stay 0.
     */
    public DownloadEvent(int downloadId, String url, String path, DownloadState state, String msg) {
        this.downloadId = downloadId;
        this.url = url;
        this.path = path;
        this.state = state;
        this.msg = msg;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public int getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(int soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
