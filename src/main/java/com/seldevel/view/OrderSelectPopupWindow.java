package com.seldevel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.seldevel.R;

/**
 * 资料排序菜单：默认、下载量、最新三项。
 * currentOrder 0, 1 and 2 preselect the matching button. A tap goes to the caller's listener with
 * the tapped RadioButton; the caller reads its id and text and dismisses the popup.
 */
public class OrderSelectPopupWindow extends BasePopupWindow {

    @SuppressWarnings("deprecation")
    public OrderSelectPopupWindow(Context context, int currentOrder, View.OnClickListener onClickListener) {
        super(context);

        final View popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_order_select, null);
        RadioButton radioButton_default = (RadioButton) popupView.findViewById(R.id.radioButton_default);
        RadioButton radioButton_xzl = (RadioButton) popupView.findViewById(R.id.radioButton_xzl);
        RadioButton radioButton_latest = (RadioButton) popupView.findViewById(R.id.radioButton_latest);
        switch (currentOrder) {
            case 0:
                radioButton_default.setChecked(true);
                break;
            case 1:
                radioButton_xzl.setChecked(true);
                break;
            case 2:
                radioButton_latest.setChecked(true);
                break;
        }

        radioButton_default.setOnClickListener(onClickListener);
        radioButton_xzl.setOnClickListener(onClickListener);
        radioButton_latest.setOnClickListener(onClickListener);

        //设置弹出窗体的View
        setContentView(popupView);
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        setFocusable(true);
        //设置背景
        setBackgroundDrawable(new ColorDrawable(0x88000000));

        //菜单外部点击响应
        popupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release below the radio group closes the popup. Every touch is consumed so
                // nothing under the popup reacts.
                int height = popupView.findViewById(R.id.radioGroup_order).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
