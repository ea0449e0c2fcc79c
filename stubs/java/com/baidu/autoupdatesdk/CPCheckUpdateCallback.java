/**
 * Stand-in for the Baidu auto-update SDK's check callback (CPCheckUpdateCallback): both arguments
 * null means no update. Reaches nothing outside.
 */
package com.baidu.autoupdatesdk;

/**
 * 检查更新回调。
 */
public interface CPCheckUpdateCallback {

    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
