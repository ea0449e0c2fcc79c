/*
 * Shows evaluations with content, nickname, time and a circular avatar loaded through
 * GlideImageLoader. The delete icon is registered as a child click view, so taps on it go to the
 * item-child click listener the caller sets on the adapter rather than being handled here.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.seldevel.R;
import com.seldevel.bean.EvaluationBean;

import java.util.List;

public class EvaluationAdapter extends BaseQuickAdapter<EvaluationBean, BaseViewHolder> {

    public EvaluationAdapter(@Nullable List<EvaluationBean> data) {
        super(R.layout.recyclerview_evaluation_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluationBean item) {
        helper.setText(R.id.textView_evaluation,item.getContent())
                .setText(R.id.textView_nickname,item.getNickName())
                .setText(R.id.textView_insert_Time,item.getInsertTime())
                .addOnClickListener(R.id.imageView_delete);
        // The portrait URL comes from each item, with the user_portrait drawable passed as the
        // image's fallback resource.
        GlideImageLoader.create((ImageView) helper.getView(R.id.imageView_portrait)).loadCircleImage(item.getPortrait(), R.drawable.user_portrait);
    }
}
