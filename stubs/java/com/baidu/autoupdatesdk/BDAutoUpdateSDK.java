/**
 * Stand-in for the Baidu auto-update SDK (BDAutoUpdateSDK): the update service can't be reached,
 * so a check answers "no update" (both infos null) on the main thread, a download fails, and an
 * install does nothing. Reaches nothing outside.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 百度自动更新。
 */
public class BDAutoUpdateSDK {

    private BDAutoUpdateSDK() {
    }

    /**
     * 检查更新：回调无更新。
     */
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(null, null);
            }
        });
    }

    /**
     * 下载新版本：不可用，回调失败。
     */
    public static void cpUpdateDownload(Context context, AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(new Exception("update download is not available"), "update download is not available");
            }
        });
    }

    /**
     * 安装已下载的新版本：没有安装包，不做任何事。
     */
    public static void cpUpdateInstall(Context context, String apkPath) {
    }
}
