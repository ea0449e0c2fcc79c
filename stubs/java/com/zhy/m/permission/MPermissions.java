/**
 * Stand-in for MPermissions (com.zhy.m.permission): asks for runtime permissions through
 * ActivityCompat and hands the outcome to the activity's X$$PermissionProxy class (found by name,
 * "<activity class>$$PermissionProxy"): grant when every permission is granted, denied otherwise.
 * An activity without such a class gets no callback.
 */
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MPermissions {

    private static final String SUFFIX = "$$PermissionProxy";

    /** 已全部授予时直接回调 grant，否则只请求还没授予的权限 */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            PermissionProxy proxy = findPermissionProxy(activity);
            if (proxy != null) {
                proxy.grant(activity, requestCode);
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[0]), requestCode);
    }

    /** 在 Activity.onRequestPermissionsResult 中调用 */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        PermissionProxy proxy = findPermissionProxy(activity);
        if (proxy == null) {
            return;
        }
        // An empty grantResults, as from an interrupted request, counts as denied in this stub.
        // MPermissions only looks for entries that are not granted, so it treats an empty array as
        // granted.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            proxy.grant(activity, requestCode);
        } else {
            proxy.denied(activity, requestCode);
        }
    }

    private static PermissionProxy findPermissionProxy(Object source) {
        try {
            Class<?> proxyClass = Class.forName(source.getClass().getName() + SUFFIX, true,
                    source.getClass().getClassLoader());
            return (PermissionProxy) proxyClass.newInstance();
        } catch (ClassNotFoundException e) {
            // A missing proxy class means no callback at all in this stub, whereas MPermissions
            // throws a RuntimeException when it cannot find the proxy.
            return null;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
