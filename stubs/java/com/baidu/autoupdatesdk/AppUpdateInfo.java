/**
 * Stand-in for the Baidu auto-update SDK's update info (AppUpdateInfo): the check never finds an
 * update, so none is ever made; this is the shape the callers read. Reaches nothing outside.
 */
package com.baidu.autoupdatesdk;

/**
 * 新版本信息。
 */
public class AppUpdateInfo {

    private String appVersionName;
    private long appSize;
    private String appChangeLog;

    public String getAppVersionName() {
        return appVersionName;
    }

    public long getAppSize() {
        return appSize;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }
}
