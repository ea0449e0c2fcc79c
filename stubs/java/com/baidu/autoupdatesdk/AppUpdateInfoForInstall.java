/**
 * Stand-in for the Baidu auto-update SDK's downloaded-package info (AppUpdateInfoForInstall): no
 * package is ever downloaded here; this is the shape the callers read. Reaches nothing outside.
 */
package com.baidu.autoupdatesdk;

/**
 * 已下载待安装的新版本信息。
 */
public class AppUpdateInfoForInstall {

    private String installPath;
    private String appVersionName;
    private String appSName;
    private String appChangeLog;

    public String getInstallPath() {
        return installPath;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppSName() {
        return appSName;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }
}
