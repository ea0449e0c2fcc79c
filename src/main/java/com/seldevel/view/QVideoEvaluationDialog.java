/*
 * Shows a full-width dialog pinned to the bottom of the screen, with an input box and a submit
 * text. Tapping submit with non-blank text posts a QVideoEvaluationEvent on the default EventBus
 * carrying that text; blank text only shows a toast. Nothing here closes the dialog or clears the
 * box, so the text typed is still there if the post leads nowhere.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevel.R;
import com.seldevel.event.QVideoEvaluationEvent;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * 试题视频评价：底部输入框，提交时发出 QVideoEvaluationEvent。
 * The dialog stays open after posting; the video screen dismisses it once the server has saved
 * the evaluation.
 */
public class QVideoEvaluationDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateDialog and read in onClick, which can only fire once the dialog has been
     * built.
     */
    private EditText editText_evaluation;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        // The keyboard starts hidden, and when it opens the window is panned rather than resized
        // so the focused input stays in view.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_qvideo_evaluation);
        dialog.setCanceledOnTouchOutside(true);

        editText_evaluation = dialog.findViewById(R.id.editText_evaluation);
        TextView textView_submit = dialog.findViewById(R.id.textView_submit);
        textView_submit.setOnClickListener(this);

        // The window's own attributes are changed after the content is set: bottom gravity with
        // match-parent width makes the dialog a full-width bar at the screen's foot.
        Window window = dialog.getWindow();//获取Window对象
        WindowManager.LayoutParams params = window.getAttributes();//获取Window的LayoutParams
        params.gravity = Gravity.BOTTOM;//设置对话框底部显示
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView_submit:
                // The same getText string is both checked and posted, so the event carries the
                // text exactly as typed.
                if (StringUtil.isBlank(editText_evaluation.getText().toString())) {
                    Utils.Toastshow(getContext(), "评价不能为空！");
                } else {
                    EventBus.getDefault().post(new QVideoEvaluationEvent(editText_evaluation.getText().toString()));
                }
                break;
        }
    }
}
