/*
 * Lists feedback entries with type, status, content, reply and time, and hides the reply view when
 * there is no reply text.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.FeedbackBean;
import com.seldevel.utils.StringUtil;

import java.util.List;

public class FeedbackListAdapter extends BaseQuickAdapter<FeedbackBean, BaseViewHolder> {

    public FeedbackListAdapter(@Nullable List<FeedbackBean> data) {
        super(R.layout.recyclerview_feedback_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackBean item) {
        helper.setText(R.id.textView_title,item.getFTypeTitle())
                .setText(R.id.textView_state,item.getStatusTitle())
                .setText(R.id.textView_content,item.getContent())
                .setText(R.id.textView_comment,item.getFrComment())
                .setText(R.id.textView_insert_Time,item.getInsertTime());

        // StringUtil.isBlank decides. GONE makes the view take no space, and the else branch shows
        // it again, so a recycled row that was hidden reappears when its new item has a reply.
        if(StringUtil.isBlank(item.getFrComment())){
            helper.getView(R.id.textView_comment).setVisibility(View.GONE);
        }else {
            helper.setVisible(R.id.textView_comment,true);
        }
    }
}
