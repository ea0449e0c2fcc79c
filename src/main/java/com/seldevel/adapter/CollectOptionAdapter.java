/*
 * Binds each answer option of a question into a recycler row, showing its text plus a badge whose
 * look depends on the question type in showKey and on whether the option is selected. For
 * true/false display the badge text is emptied and only the circle background changes. For other
 * types, Utils returns the background, text color and label for the option's index. qid and
 * nowPage are stored by the constructors and read back through getters, so callers can tie the
 * adapter to a question and a page.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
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

public class CollectOptionAdapter extends BaseQuickAdapter<QuestionBean.OptionListBean, BaseViewHolder> {

    /**
     * Question type code, compared against QType values; the two shorter constructors default it
     * to single-choice display. setShowKey only affects rows bound afterwards.
     */
    private int showKey;

    private int qid;

    private int nowPage;


    public CollectOptionAdapter(@Nullable List<QuestionBean.OptionListBean> data) {
        super(R.layout.recyclerview_option_item, data);
        //默认单选显示
        showKey = QType.Single.getValue();
    }

    public CollectOptionAdapter(@Nullable List<QuestionBean.OptionListBean> data, int qid) {
        super(R.layout.recyclerview_option_item, data);
        //默认单选显示
        showKey = QType.Single.getValue();
        this.qid = qid;
    }


    /**
     * Unlike the other constructors, this one takes showKey as given and applies no single-choice
     * default.
     */
    public CollectOptionAdapter(@Nullable List<QuestionBean.OptionListBean> data, int qid, int nowPage, int showKey) {
        super(R.layout.recyclerview_option_item, data);
        this.qid = qid;
        this.nowPage = nowPage;
        this.showKey = showKey;
    }


    public int getShowKey() {
        return showKey;
    }

    public void setShowKey(int showKey) {
        this.showKey = showKey;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionBean.OptionListBean item) {
        // Line breaks in the option text are rewritten by StringUtil before display.
        helper.setText(R.id.textView_option, StringUtil.reaplaceLineBreaks(item.getOption()));

        // True/false badges show no letter; both branches empty tv_option so a recycled row cannot
        // keep a letter from an earlier bind.
        if (showKey == QType.TrueOrFalse.getValue()) {
            if (item.isSelect()) {
                helper.setText(R.id.tv_option, "");
                helper.getView(R.id.lin_option_bg).setBackgroundResource(R.drawable.blue_circle_bg_question_option_bg_selected);
            } else {
                helper.setText(R.id.tv_option, "");
                helper.getView(R.id.lin_option_bg).setBackgroundResource(R.drawable.blue_circle_bg_question_option_bg);
            }
        } else {
            Question_Option_Bean questionOptionBean;
            if (item.isSelect()) {
                // The index is the adapter position minus the header count, so with one header the
                // option at position 1 maps to index 0; selected and unselected rows use different
                // lookups for that index.
                questionOptionBean = Utils.getLetterImageSelected(helper.getAdapterPosition() - getHeaderLayoutCount(), showKey);
            } else {
                questionOptionBean = Utils.getLetterImage(helper.getAdapterPosition() - getHeaderLayoutCount(), showKey);
            }

            helper.getView(R.id.lin_option_bg).setBackgroundResource(questionOptionBean.getBg_drawable());
            TextView tv = (TextView) helper.getView(R.id.tv_option);
            // getTv_color holds a color resource id, resolved through resources before it is
            // applied.
            tv.setTextColor(mContext.getResources().getColor(questionOptionBean.getTv_color()));
            tv.setText(questionOptionBean.getContent());
        }
    }

    public int getQid() {
        return qid;
    }

    public int getNowPage() {
        return nowPage;
    }
}
