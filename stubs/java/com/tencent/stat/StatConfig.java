/**
 * Stand-in for the Tencent MTA usage-statistics SDK's settings (StatConfig): settings are not
 * kept or sent. Reaches nothing outside.
 */
package com.tencent.stat;

import android.content.Context;

/**
 * 统计配置。
 */
public class StatConfig {

    private StatConfig() {
    }

    public static void setCustomUserId(Context context, String userId) {
    }
}
