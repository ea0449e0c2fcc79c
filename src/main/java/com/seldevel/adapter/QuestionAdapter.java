/*
 * Binds the answer options of one question. Each row renders the option text as HTML at a size
 * derived from font, and draws a marker whose background shows whether the option is selected.
 * True-or-false questions use a plain circle with an empty label. Other types take the background,
 * text color and label content from Utils, chosen by option index, question type and selection.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.Question_Option_Bean;
import com.seldevel.enumclass.QType;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.Utils;

import java.util.List;

public class QuestionAdapter extends BaseQuickAdapter<QuestionBean.OptionListBean, BaseViewHolder> {
    /**
     * Compared with QType.TrueOrFalse.getValue() to choose the marker style. It is 0 when the
     * one-argument constructor is used.
     */
    private int qType;
    private int qid;
    /**
     * Passed to Utils.getTextSize for the option text. It stays 0 unless the five-argument
     * constructor is used.
     */
    private int font;
    private String userAnswer;

    public QuestionAdapter(@Nullable List<QuestionBean.OptionListBean> data) {
        super(R.layout.recyclerview_question_item, data);
    }

    public QuestionAdapter(@Nullable List<QuestionBean.OptionListBean> data, int qType) {
        super(R.layout.recyclerview_question_item, data);
        this.qType = qType;
    }

    public QuestionAdapter(@Nullable List<QuestionBean.OptionListBean> data, int qType, int qid, String userAnswer) {
        super(R.layout.recyclerview_question_item, data);
        this.qType = qType;
        this.qid = qid;
        this.userAnswer = userAnswer;
    }

    public QuestionAdapter(@Nullable List<QuestionBean.OptionListBean> data, int qType, int qid, String userAnswer, int font) {
        super(R.layout.recyclerview_question_item, data);
        this.qType = qType;
        this.qid = qid;
        this.font = font;
        this.userAnswer = userAnswer;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionBean.OptionListBean item) {

        TextView tv_option = helper.getView(R.id.textView_option);
        tv_option.setText(Html.fromHtml(StringUtil.reaplaceLineBreaks(item.getOption())));
        tv_option.setTextSize(Utils.getTextSize(font));

        if (qType == QType.TrueOrFalse.getValue()) {
            if (item.isSelect()) {
                // For true-or-false questions only the background tells selected from unselected,
                // and the label is always cleared.
                helper.setText(R.id.tv_option, "");
                helper.getView(R.id.lin_option_bg).setBackgroundResource(R.drawable.blue_circle_bg_question_option_bg_selected);
            } else {
                helper.setText(R.id.tv_option, "");
                helper.getView(R.id.lin_option_bg).setBackgroundResource(R.drawable.blue_circle_bg_question_option_bg);
            }
        } else {
            Question_Option_Bean question_option_bean;
            if (item.isSelect()) {
                // Subtracting the header count turns the adapter position into the option index.
                // For example, with one header the first option sits at position 1 and gets index
                // 0.
                question_option_bean = Utils.getLetterImageSelected(helper.getAdapterPosition() - getHeaderLayoutCount(), qType);
            } else {
                question_option_bean = Utils.getLetterImage(helper.getAdapterPosition() - getHeaderLayoutCount(), qType);
            }
            helper.getView(R.id.lin_option_bg).setBackgroundResource(question_option_bean.getBg_drawable());
            TextView tv = helper.getView(R.id.tv_option);
            tv.setTextColor(mContext.getResources().getColor(question_option_bean.getTv_color()));
            // The label content from Utils is rendered as HTML in the marker.
            tv.setText(Html.fromHtml(question_option_bean.getContent()));
        }
    }

    public int getQType() {
        return qType;
    }

    public int getQid() {
        return qid;
    }
}
