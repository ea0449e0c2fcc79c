/*
 * Colors the status bar for three looks through one private helper: white with dark icons, #333333
 * gray with light icons, or black with light icons. Below Lollipop nothing changes; from Lollipop
 * to just below Marshmallow only the color is set, because the icon-tint flag is applied only from
 * Marshmallow on.
 */
package com.seldevel.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色：W 白底深色图标（日间），B 深灰底浅色图标（夜间），DeepBlack 黑底（视频播放）
 */
public class StatusBarUtil {

    public static void setStatusBarW(Activity activity) {
        setStatusBar(activity, Color.WHITE, true);
    }

    public static void setStatusBarB(Activity activity) {
        setStatusBar(activity, Color.parseColor("#333333"), false);
    }

    public static void setStatusBarDeepBlack(Activity activity) {
        setStatusBar(activity, Color.BLACK, false);
    }

    private static void setStatusBar(Activity activity, int color, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag has to be cleared and the bar-background flag added, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Reads the current flags and changes only the light-status-bar bit, so any other
            // system UI flags already set are kept.
            int flags = decorView.getSystemUiVisibility();
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
