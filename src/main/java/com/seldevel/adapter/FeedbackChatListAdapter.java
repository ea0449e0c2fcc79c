/*
 * Feedback chat list. View type 0 is a teacher message showing the sender name; type 1 is a
 * student message showing the current user's stored avatar. The type comes from each
 * FeedbackChatBean's item type, and only 0 and 1 have layouts registered.
 */
package com.seldevel.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.seldevel.R;
import com.seldevel.bean.FeedbackChatBean;
import com.seldevel.utils.SPUtil;

import java.util.List;

public class FeedbackChatListAdapter extends BaseMultiItemQuickAdapter<FeedbackChatBean, BaseViewHolder> {

    public FeedbackChatListAdapter(List<FeedbackChatBean> data) {
        super(data);
        addItemType(0, R.layout.recyclerview_feedback_chat_teacher_item);
        addItemType(1, R.layout.recyclerview_feedback_chat_student_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackChatBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.textView_comment, item.getContent())
                        .setText(R.id.textView_name, item.getUserName());
                break;
            case 1:
                helper.setText(R.id.textView_comment, item.getContent());
                // The student avatar is not taken from the bean. It is read through SPUtil with
                // the application context on every bind, so every student bubble shows the same
                // portrait.
                GlideImageLoader.create((ImageView) helper.getView(R.id.imageView_portrait)).loadCircleImage(SPUtil.getUserPortrait(mContext.getApplicationContext()), R.drawable.user_portrait);
                break;
            // Any other type binds nothing.
            default:
                break;
        }

    }
}
