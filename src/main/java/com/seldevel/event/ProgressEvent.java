/*
 * Holds a type code and a progress number, plus either the isCoerce flag or an APK path, all of
 * them mutable through setters.
 */
package com.seldevel.event;

/**
 * PROGRESS样式下载进度
 */
public class ProgressEvent {
    private int type;
    private int progress;
    private int isCoerce;// 0 非强制更新 1强制更新
    private String apkPath;

    /**
     * Leaves isCoerce at 0 and apkPath null.
     */
    public ProgressEvent(int type, int progress) {
        this.type = type;
        this.progress = progress;
    }

    /**
     * Sets isCoerce but leaves apkPath null; no constructor sets both, so call setApkPath
     * afterwards when both are needed.
     */
    public ProgressEvent(int type, int progress, int isCoerce) {
        this.type = type;
        this.progress = progress;
        this.isCoerce = isCoerce;
    }

    /**
     * Leaves isCoerce at 0, which the field note treats as a non-forced update.
     */
    public ProgressEvent(int type, int progress, String apkPath) {
        this.type = type;
        this.progress = progress;
        this.apkPath = apkPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getIsCoerce() {
        return isCoerce;
    }

    public void setIsCoerce(int isCoerce) {
        this.isCoerce = isCoerce;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }
}
