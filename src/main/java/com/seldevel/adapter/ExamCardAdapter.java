/*
 * Answer card grid: each cell shows a question number colored by answered and correct state. The
 * first block picks green for a right answer, red for a wrong one and a bordered gray for an
 * unanswered question. When the item's showKey is 0, that choice is then overwritten so only
 * answered versus unanswered can be seen.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.ExamQCardBean;

import java.util.List;

public class ExamCardAdapter extends BaseQuickAdapter<ExamQCardBean, BaseViewHolder> {

    public ExamCardAdapter(@Nullable List<ExamQCardBean> data) {
        super(R.layout.recyclerview_exam_q_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamQCardBean item) {
        // Concatenating with "" turns the int into text, so the CharSequence overload of setText
        // is used instead of the one that treats an int as a string resource id.
        helper.setText(R.id.textView_number,""+item.getPosition());
        if(item.isAnswer()){
            if(item.isRight()){
                helper.setBackgroundRes(R.id.textView_number,R.drawable.green_round_bg)
                        .setTextColor(R.id.textView_number,mContext.getResources().getColor(R.color.white));
            }else {
                helper.setBackgroundRes(R.id.textView_number,R.drawable.red_round_bg)
                        .setTextColor(R.id.textView_number,mContext.getResources().getColor(R.color.white));
            }
        }else{
            helper.setBackgroundRes(R.id.textView_number,R.drawable.gray_boder_round_bg)
                    .setTextColor(R.id.textView_number,mContext.getResources().getColor(R.color.colorPrimary));
        }

        //showKey为0时只区分是否作答，不区分对错
        if(item.getShowKey()==0){
            // With showKey 0, an answered wrong question gets the gray circle instead of red,
            // which hides correctness, and an unanswered one keeps the bordered look.
            if(item.isAnswer()){
                helper.setBackgroundRes(R.id.textView_number,R.drawable.gray_circle_round_bg)
                        .setTextColor(R.id.textView_number,mContext.getResources().getColor(R.color.colorPrimary));
            }else {
                helper.setBackgroundRes(R.id.textView_number,R.drawable.gray_boder_round_bg)
                        .setTextColor(R.id.textView_number,mContext.getResources().getColor(R.color.colorPrimary));
            }
        }
    }
}
