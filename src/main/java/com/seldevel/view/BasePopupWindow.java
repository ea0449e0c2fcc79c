package com.seldevel.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗体基类。
 * From Android 7.0 on, a popup with MATCH_PARENT height shown by showAsDropDown covers the whole
 * screen, anchor included. Here the height is cut to the space below the anchor, so the dimmed
 * area starts under the anchor as on older versions.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow() {
        super();
    }

    public BasePopupWindow(Context context) {
        super(context);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 可见区域的底边即弹窗顶边，剩余高度作为弹窗高度
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
