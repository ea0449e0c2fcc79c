/*
 * Shows each evaluation's content, nickname and insert time, and loads the portrait into
 * imageView_icon as a circle through GlideImageLoader, passing the user_portrait drawable as the
 * resource argument.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.seldevel.R;
import com.seldevel.bean.QVideoEvaluationBean;

import java.util.List;

public class QVideoEvaluationAdapter extends BaseQuickAdapter<QVideoEvaluationBean, BaseViewHolder> {

    public QVideoEvaluationAdapter(@Nullable List<QVideoEvaluationBean> data) {
        super(R.layout.recyclerview_qvideo_evaluation_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QVideoEvaluationBean item) {
        helper.setText(R.id.textView_content, item.getContent())
                .setText(R.id.textView_nickname, item.getNickName())
                .setText(R.id.textView_time, item.getInsertTime());

        GlideImageLoader.create((ImageView) helper.getView(R.id.imageView_icon)).loadCircleImage(item.getPortrait(), R.drawable.user_portrait);
    }
}
