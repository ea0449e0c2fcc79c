/*
 * Shows a full-screen dialog where the user picks a feedback type from a radio group and types a
 * message about a question. On submit it checks both inputs and posts a FeedbackEvent carrying the
 * qid and sid read from the fragment arguments. The arguments bundle must be set before the dialog
 * is created, because onCreateDialog reads it directly.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.seldevel.R;
import com.seldevel.event.FeedbackEvent;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class FeedbackDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "FeedbackDialog";
    private RadioGroup RadioGroup_check;
    private EditText editText_feedback;

    /**
     * Both come from the arguments in onCreateDialog and default to 0 when the key is absent.
     */
    private int qid;
    private int sid;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        // Keeps the keyboard hidden when the dialog opens. When it appears, the window pans
        // instead of resizing.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feedback);
        dialog.setCanceledOnTouchOutside(true);
        Bundle bundle = getArguments();
        qid = bundle.getInt("qid", 0);
        sid = bundle.getInt("sid", 0);

        ImageView image_back = dialog.findViewById(R.id.imageView_back);
        Button button_submit = dialog.findViewById(R.id.button_submit);
        RadioGroup_check = dialog.findViewById(R.id.RadioGroup_check);
        editText_feedback = dialog.findViewById(R.id.editText_feedback);
        image_back.setOnClickListener(this);
        button_submit.setOnClickListener(this);


        Window window = dialog.getWindow();//获取Window对象
        WindowManager.LayoutParams params = window.getAttributes();//获取Window的LayoutParams
        params.gravity = Gravity.CENTER;//设置对话框居中显示
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        params.height = WindowManager.LayoutParams.MATCH_PARENT;//设置高度
        params.windowAnimations = android.R.style.Animation_Translucent;//设置窗口出现和消失的动画
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                dismiss();
                break;
            case R.id.button_submit:
                // -1 means no radio button is checked, so the type is validated before the text.
                if (RadioGroup_check.getCheckedRadioButtonId() == -1) {
                    Utils.Toastshow(getContext(), "请选择反馈类型！");
                } else if (editText_feedback != null && !StringUtil.isBlank(editText_feedback.getText().toString())) {
                    // Each radio button's tag holds its numeric type as text. For example, a tag
                    // of "2" becomes type 2, and a tag that is not numeric makes Integer.parseInt
                    // throw.
                    View radioButton = getDialog().findViewById(RadioGroup_check.getCheckedRadioButtonId());
                    //获取选中选项的值
                    String type = radioButton.getTag().toString();
                    Log.i(TAG, type);
                    int num = Integer.parseInt(type);
                    Log.i(TAG, "type" + num);
                    EventBus.getDefault().post(new FeedbackEvent(qid, sid, num, editText_feedback.getText().toString()));
                } else {
                    Utils.Toastshow(getContext(), "反馈不能为空！");
                }
                break;
        }
    }
}
