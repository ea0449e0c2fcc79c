/**
 * Stand-in for the Baidu auto-update SDK's download callback (CPUpdateDownloadCallback). Reaches
 * nothing outside.
 */
package com.baidu.autoupdatesdk;

/**
 * 下载新版本回调。
 */
public interface CPUpdateDownloadCallback {

    void onStart();

    void onPercent(int percent, long rcvLen, long fileSize);

    void onDownloadComplete(String apkPath);

    void onFail(Throwable error, String content);

    void onStop();
}
