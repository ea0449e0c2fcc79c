/**
 * Stand-in for the Aliyun player view's network helper (NetWatchdog): reads the active network
 * from the system's ConnectivityManager. Reaches nothing outside.
 */
package com.aliyun.vodplayerview.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetWatchdog {

    private NetWatchdog() {
    }

    /**
     * 当前是否使用移动网络（非 Wi-Fi）。
     */
    public static boolean is4GConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
