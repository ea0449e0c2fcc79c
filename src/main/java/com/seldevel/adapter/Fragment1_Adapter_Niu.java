/*
 * Binds each Niu_RecommendDetailBean.RecommendInfo into a row of the niu list layout, setting only
 * the title and a cover image. The image is hidden when the item has no image URL. Otherwise Glide
 * loads it, with one placeholder drawable for the loading, null and error states. An exception
 * while binding the image is printed and leaves the title already set.
 */
package com.seldevel.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.Niu_RecommendDetailBean;

import java.util.List;

public class Fragment1_Adapter_Niu extends BaseQuickAdapter<Niu_RecommendDetailBean.RecommendInfo, BaseViewHolder> {
    Activity myActivity;

    public Fragment1_Adapter_Niu(List<Niu_RecommendDetailBean.RecommendInfo> data, Activity activity) {
        super(R.layout.fragment_index1_list_item_niu, data);
        myActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, Niu_RecommendDetailBean.RecommendInfo item) {
        helper.setText(R.id.tv_course_name, item.spTitle);
        try {
            ImageView imageView = (ImageView) helper.getView(R.id.iv_img);
            // Both branches set visibility because a recycled row may still be hidden from an
            // earlier item without an image.
            if (TextUtils.isEmpty(item.spHomeImg)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.video_placeholder)
                        .fallback(R.drawable.video_placeholder)
                        .error(R.drawable.video_placeholder);
                Glide.with(mContext.getApplicationContext()).load(item.spHomeImg).apply(options).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
