/*
 * Draws an answer card of question numbers grouped under section headers, and colors each number
 * by its answer state. In analysis mode, answered questions show green when right and red when
 * wrong. Otherwise answered ones use the theme color and unanswered ones a gray border. Tapping a
 * number is reported as a child click on textView_number.
 */
package com.seldevel.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.QuestionSection;

import java.util.List;

public class QuestionCardAdapter extends BaseSectionQuickAdapter<QuestionSection, BaseViewHolder> {

    public static final String TAG = "QuestionCardAdapter";
    /**
     * Set only by the four-argument constructor and false otherwise.
     */
    private boolean isAnalysis;

    public QuestionCardAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    public QuestionCardAdapter(int layoutResId, int sectionHeadResId, List data, boolean isAnalysis) {
        super(layoutResId, sectionHeadResId, data);
        this.isAnalysis = isAnalysis;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionSection item) {
        QuestionBean bean = item.t;
        helper.setText(R.id.textView_number, "" + bean.getPosition())
                .addOnClickListener(R.id.textView_number);

        // Example: an answered wrong question in analysis mode gets red_round_bg with white text,
        // unless the showKey check below applies.
        if (item.isAnswer()) {
            if (isAnalysis) {
                if (bean.isRight()) {
                    helper.setBackgroundRes(R.id.textView_number, R.drawable.green_round_bg)
                            .setTextColor(R.id.textView_number, mContext.getResources().getColor(R.color.white));
                } else {
                    helper.setBackgroundRes(R.id.textView_number, R.drawable.red_round_bg)
                            .setTextColor(R.id.textView_number, mContext.getResources().getColor(R.color.white));
                }
            } else {
                helper.setBackgroundRes(R.id.textView_number, R.drawable.theme_round_bg)
                        .setTextColor(R.id.textView_number, mContext.getResources().getColor(R.color.white));
            }
        } else {
            helper.setBackgroundRes(R.id.textView_number, R.drawable.gray_boder_round_bg)
                    .setTextColor(R.id.textView_number, mContext.getResources().getColor(R.color.colorPrimary));
        }
        // Runs last and overrides the colors above when showKey is 0. A non-empty user answer
        // gives a filled gray circle and an empty one the gray border, so right and wrong are not
        // shown.
        if (bean.getShowKey() == 0) {
            if (!TextUtils.isEmpty(bean.getUserAnswer())) {
                helper.setBackgroundRes(R.id.textView_number, R.drawable.gray_circle_round_bg)
                        .setTextColor(R.id.textView_number, mContext.getResources().getColor(R.color.colorPrimary));
            } else {
                helper.setBackgroundRes(R.id.textView_number, R.drawable.gray_boder_round_bg)
                        .setTextColor(R.id.textView_number, mContext.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, QuestionSection item) {
        // Header rows only show the section's header text.
        helper.setText(R.id.textView_title, item.header);
    }
}
