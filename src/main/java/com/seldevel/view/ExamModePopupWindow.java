/*
 * Full-screen popup with a dimmed backdrop for choosing between exam and brush modes with two
 * radio buttons. The caller passes the current mode and one click listener shared by both buttons,
 * which learns the choice from the clicked view's id. Releasing a touch below the radio group
 * dismisses the popup.
 */
package com.seldevel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seldevel.R;

/**
 * 检测模式菜单操作
 */

public class ExamModePopupWindow extends BasePopupWindow implements RadioGroup.OnCheckedChangeListener {

    @SuppressWarnings("deprecation")
    public ExamModePopupWindow(Context context, int examMode, View.OnClickListener onClickListener) {

        View popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_exam_mode, null);
        final RadioGroup radioGroup_mode = (RadioGroup) popupView.findViewById(R.id.radioGroup_mode);
        RadioButton radioButton_exam = (RadioButton) popupView.findViewById(R.id.radioButton_exam);
        RadioButton radioButton_brush = (RadioButton) popupView.findViewById(R.id.radioButton_brush);
        // 0 checks exam and 1 checks brush; any other value leaves neither checked. This runs
        // before the change listener is attached, so the initial check does not reach
        // onCheckedChanged.
        switch (examMode) {
            case 0:
                radioButton_exam.setChecked(true);
                break;
            case 1:
                radioButton_brush.setChecked(true);
                break;
        }
        //监听切换
        radioGroup_mode.setOnCheckedChangeListener(this);

        // Both buttons share the caller's listener; the popup does not dismiss by itself when a
        // mode is picked.
        radioButton_exam.setOnClickListener(onClickListener);
        radioButton_brush.setOnClickListener(onClickListener);
        //设置弹出窗体的View
        setContentView(popupView);
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        setFocusable(true);
        //设置背景
        ColorDrawable dw = new ColorDrawable(0x88000000);
        setBackgroundDrawable(dw);

        //菜单外部点击响应
        popupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Example: with the group's bottom at 400, an ACTION_UP at y 900 dismisses the
                // popup and one at y 200 leaves it open. Returning true consumes every touch.
                int height = popupView.findViewById(R.id.radioGroup_mode).getBottom();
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

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Re-checks the newly checked button; other ids are ignored.
        switch (checkedId) {
            case R.id.radioButton_exam:
                ((android.widget.RadioButton) getContentView().findViewById(checkedId)).setChecked(true);

                break;
            case R.id.radioButton_brush:
                ((android.widget.RadioButton) getContentView().findViewById(checkedId)).setChecked(true);

                break;
        }
    }

}
