/*
 * Shows a dialog at the bottom of the screen for rating a feedback entry with stars and a comment.
 * The submit handler checks both inputs and posts a FeedbackEvaluationEvent tagged with the fid
 * passed in the fragment arguments. The arguments bundle must exist before onCreateDialog runs.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldevel.R;
import com.seldevel.event.FeedbackEvaluationEvent;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class FeedbackEvaluationDialog extends DialogFragment implements View.OnClickListener {

    private RatingBar ratingBar_evaluation;
    private EditText editText_evaluation;

    /**
     * Identifies the feedback being rated. It is overwritten from the arguments and stays 0 if the
     * "fid" key is missing.
     */
    private int fid = 0;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feedback_rating);
        dialog.setCanceledOnTouchOutside(true);

        Bundle bundle = getArguments();
        fid = bundle.getInt("fid", 0);

        ratingBar_evaluation = dialog.findViewById(R.id.ratingBar_evaluation);
        Utils.setRatingBarHeight(getContext(), ratingBar_evaluation);
        TextView textView_submit = dialog.findViewById(R.id.textView_submit);
        editText_evaluation = dialog.findViewById(R.id.editText_evaluation);
        textView_submit.setOnClickListener(this);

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
                // The comment is checked before the stars, so when both are missing the user is
                // told about the empty comment first.
                if (StringUtil.isBlank(editText_evaluation.getText().toString())) {
                    Utils.Toastshow(getContext(), "评价不能为空！");
                } else if (ratingBar_evaluation.getRating() == 0) {
                    Utils.Toastshow(getContext(), "评分不能为零！");
                } else {
                    // The int cast drops any fraction, so a rating of 3.5 is sent as 3.
                    EventBus.getDefault().post(new FeedbackEvaluationEvent(fid, (int) ratingBar_evaluation.getRating(), editText_evaluation.getText().toString()));
                }
                break;
        }
    }
}
