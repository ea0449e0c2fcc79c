/**
 * Stand-in for the Tencent XG push SDK's settings (XGPushConfig): the device is never registered
 * with the push service, so there is no token. Reaches nothing outside.
 */
package com.tencent.android.tpush;

import android.content.Context;

/**
 * 信鸽推送配置。
 */
public class XGPushConfig {

    private XGPushConfig() {
    }

    /**
     * 设备 token：未注册，返回 null。
     */
    public static String getToken(Context context) {
        return null;
    }
}
