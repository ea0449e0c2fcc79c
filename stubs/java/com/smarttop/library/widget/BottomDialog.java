/**
 * Stand-in for the smarttop address-picker library (com.smarttop.library): a dialog at the bottom
 * of the screen holding an AddressSelector and passing its settings on.
 */
package com.smarttop.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class BottomDialog extends Dialog {

    private final AddressSelector selector;

    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        selector = new AddressSelector(context);
        setContentView(selector.getView());

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = (int) (context.getResources().getDisplayMetrics().density * 360);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        selector.setOnAddressSelectedListener(listener);
    }

    public void setDialogDismisListener(AddressSelector.OnDialogCloseListener listener) {
        selector.setOnDialogCloseListener(listener);
    }

    public void setSelectorAreaPositionListener(AddressSelector.onSelectorAreaPositionListener listener) {
        selector.setOnSelectorAreaPositionListener(listener);
    }

    /** 文字大小，sp */
    public void setTextSize(float sp) {
        selector.setTextSize(sp);
    }

    /** 选中标签下方指示条的背景，drawable 资源 */
    public void setIndicatorBackgroundDrawable(int drawableRes) {
        selector.setIndicatorBackgroundDrawable(drawableRes);
    }

    /** 选中文字颜色，color 资源 */
    public void setTextSelectedColor(int colorRes) {
        selector.setTextSelectedColor(colorRes);
    }

    /** 未选中文字颜色，color 资源 */
    public void setTextUnSelectedColor(int colorRes) {
        selector.setTextUnSelectedColor(colorRes);
    }

    /**
     * 回显已有地址：编码与该位置上的记录相符的层级被选中，其下一级列表显示出来
     */
    public void setDisplaySelectorArea(String provinceCode, int provincePosition, String cityCode, int cityPosition,
                                       String countyCode, int countyPosition, String streetCode, int streetPosition) {
        selector.setDisplaySelectorArea(provinceCode, provincePosition, cityCode, cityPosition,
                countyCode, countyPosition, streetCode, streetPosition);
    }
}
