/*
 * Full-screen feedback form with three rating bars (profession, style, material) and a comment
 * box. Each bar sits inside a collapsible section whose arrow icon flips as the section opens or
 * closes. Every rating change is stored in a score field and shown as a whole number beside its
 * bar. Submitting with a non-blank comment posts an EvaluationEvent on the default EventBus,
 * carrying the three stored scores and the text. The dialog does not dismiss itself on submit; the
 * back arrow closes it.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.seldevel.R;
import com.seldevel.event.EvaluationEvent;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * 程序评价
 */
public class EvaluationDialog extends DialogFragment implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    /**
     * Bars are kept in fields because onClick checks their progress on submit.
     */
    private RatingBar ratingBar_profession;
    private RatingBar ratingBar_style;
    private RatingBar ratingBar_data;
    /**
     * 输入框
     */
    private EditText editText_evaluation;
    /**
     * Last rating reported by each bar, 0 until its bar reports a change; these stored values are
     * what gets posted.
     */
    private float professionScore;
    private float styleScore;
    private float dataScore;
    /**
     * 专业分数
     */
    private TextView textView_score_p;
    /**
     * 风格分数
     */
    private TextView textView_score_s;
    /**
     * 资料分数
     */
    private TextView textView_score_d;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        //设置键盘弹起后是否上推屏幕距离
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_evaluation);
        dialog.setCanceledOnTouchOutside(true);//点击外部是否消失
        final ExpandableLayout expandableLayout_p = (ExpandableLayout) dialog.findViewById(R.id.expandableLayout_p);
        final ImageView imageView_arrow_p = (ImageView) dialog.findViewById(R.id.imageView_arrow_p);
        final ExpandableLayout expandableLayout_s = (ExpandableLayout) dialog.findViewById(R.id.expandableLayout_s);
        final ImageView imageView_arrow_s = (ImageView) dialog.findViewById(R.id.imageView_arrow_s);
        final ExpandableLayout expandableLayout_d = (ExpandableLayout) dialog.findViewById(R.id.expandableLayout_d);
        final ImageView imageView_arrow_d = (ImageView) dialog.findViewById(R.id.imageView_arrow_d);
        // isopen gives the section's new state: more_unfold while open, more_item while closed.
        // The other two sections repeat this with their own arrows.
        expandableLayout_p.setHeaderClick(new ExpandableLayout.HeaderClick() {
            @Override
            public void click(boolean isopen) {
                if (isopen) {
                    imageView_arrow_p.setImageResource(R.drawable.more_unfold);
                } else {
                    imageView_arrow_p.setImageResource(R.drawable.more_item);
                }
            }
        });
        expandableLayout_s.setHeaderClick(new ExpandableLayout.HeaderClick() {
            @Override
            public void click(boolean isopen) {
                if (isopen) {
                    imageView_arrow_s.setImageResource(R.drawable.more_unfold);
                } else {
                    imageView_arrow_s.setImageResource(R.drawable.more_item);
                }
            }
        });
        expandableLayout_d.setHeaderClick(new ExpandableLayout.HeaderClick() {
            @Override
            public void click(boolean isopen) {
                if (isopen) {
                    imageView_arrow_d.setImageResource(R.drawable.more_unfold);
                } else {
                    imageView_arrow_d.setImageResource(R.drawable.more_item);
                }
            }
        });

        ratingBar_profession = (RatingBar) dialog.findViewById(R.id.ratingBar_profession);
        ratingBar_style = (RatingBar) dialog.findViewById(R.id.ratingBar_style);
        ratingBar_data = (RatingBar) dialog.findViewById(R.id.ratingBar_data);
        Utils.setRatingBarHeight(getContext(), ratingBar_profession);
        Utils.setRatingBarHeight(getContext(), ratingBar_style);
        Utils.setRatingBarHeight(getContext(), ratingBar_data);

        // One params object, full width and 80 dp converted to pixels, is shared by all three
        // sections and replaces their layout heights; their parents must accept
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 80.0F));
        LinearLayout linearLayout_d = (LinearLayout) dialog.findViewById(R.id.LinearLayout_d);
        LinearLayout linearLayout_p = (LinearLayout) dialog.findViewById(R.id.LinearLayout_p);
        LinearLayout linearLayout_s = (LinearLayout) dialog.findViewById(R.id.LinearLayout_s);
        linearLayout_d.setLayoutParams(linearParams); //使设置好的布局大小生效
        linearLayout_p.setLayoutParams(linearParams); //使设置好的布局大小生效
        linearLayout_s.setLayoutParams(linearParams); //使设置好的布局大小生效
        ImageView imageView_back = (ImageView) dialog.findViewById(R.id.imageView_back);
        Button button_submit = (Button) dialog.findViewById(R.id.button_submit);
        editText_evaluation = (EditText) dialog.findViewById(R.id.editText_evaluation);


        /**
         * 显示评分数字
         */
        textView_score_p = (TextView) dialog.findViewById(R.id.textView_score_p);
        textView_score_s = (TextView) dialog.findViewById(R.id.textView_score_s);
        textView_score_d = (TextView) dialog.findViewById(R.id.textView_score_d);


        // The dialog itself handles all three bars and both buttons, telling them apart by view
        // id.
        ratingBar_profession.setOnRatingBarChangeListener(this);
        ratingBar_style.setOnRatingBarChangeListener(this);
        ratingBar_data.setOnRatingBarChangeListener(this);
        imageView_back.setOnClickListener(this);
        button_submit.setOnClickListener(this);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        return dialog;
    }


    /**
     * 评价修改监听
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The rating is a float, but the label shows it cut to an int, so 3.5 displays as 3 while
        // 3.5 is stored and later posted.
        switch (ratingBar.getId()) {
            case R.id.ratingBar_profession:
                professionScore = rating;
                textView_score_p.setText(String.valueOf((int) rating));
                break;
            case R.id.ratingBar_style:
                styleScore = rating;
                textView_score_s.setText(String.valueOf((int) rating));

                break;
            case R.id.ratingBar_data:
                dataScore = rating;
                textView_score_d.setText(String.valueOf((int) rating));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_submit:
                //评论为空时按评分给出提示
                if (editText_evaluation == null || StringUtil.isBlank(editText_evaluation.getText().toString().toString())) {
                    if (ratingBar_profession.getProgress() == 0 || ratingBar_style.getProgress() == 0 || ratingBar_data.getProgress() == 0) {
                        Utils.Toastshow(getContext(), "评分不能为零！");
                    } else {
                        Utils.Toastshow(getContext(), "评价不能为空！");
                    }
                    return;
                }
                //提交反馈
                EventBus.getDefault().post(new EvaluationEvent(professionScore, styleScore, dataScore, editText_evaluation.getText().toString()));
                break;
            case R.id.imageView_back:
                // Closes the form without posting anything.
                this.dismiss();
                break;
        }
    }
}
