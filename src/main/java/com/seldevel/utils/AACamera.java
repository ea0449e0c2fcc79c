/*
 * Checks for write-storage permission. When it is missing, asks the user for both read and write
 * storage permissions.
 */
package com.seldevel.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 拍照/相册相关权限
 */
public class AACamera {
    public static final int REQUEST_STORAGE = 100;

    /**
     * 检查存储权限，没有时向用户申请
     *
     * @return 是否已有权限
     */
    public static boolean checkStoragePer(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous. The answer reaches the activity's
        // onRequestPermissionsResult with REQUEST_STORAGE, and this call returns false even if the
        // user then grants, so the caller must continue from that callback.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_STORAGE);
        return false;
    }
}
