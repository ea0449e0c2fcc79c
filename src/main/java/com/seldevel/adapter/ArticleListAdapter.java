/*
 * Binds article rows: title and time, a title color that marks articles the hosting list activity
 * records as read, a badge for pinned articles, and an optional thumbnail. The read state comes
 * from the activity's readList, so the adapter keeps that activity for its whole life.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.ArticleListBean;
import com.seldevel.ksdt.Article_List_Activity;

import java.util.List;

public class ArticleListAdapter extends BaseQuickAdapter<ArticleListBean.ListItem, BaseViewHolder> {


    /**
     * The activity whose readList and resources decide the title color.
     */
    Article_List_Activity article_list_activity;

    public ArticleListAdapter(@Nullable List<ArticleListBean.ListItem> data, Article_List_Activity article_list_activity) {
        super(R.layout.article_list_item, data);
        this.article_list_activity = article_list_activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleListBean.ListItem item) {
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_time, item.insertTime);
        // Read articles (atclid found in readList) get lightblack and the rest get middle_black;
        // both branches set a color, so a recycled row never keeps the old one.
        if (article_list_activity.readList.contains(item.atclid)) {
            ((TextView) helper.getView(R.id.tv_title)).setTextColor(article_list_activity.getResources().getColor(R.color.lightblack));
        } else {
            ((TextView) helper.getView(R.id.tv_title)).setTextColor(article_list_activity.getResources().getColor(R.color.middle_black));
        }

        // An istop of 1 shows the pinned badge; any other value hides it.
        if (item.istop == 1) {
            helper.getView(R.id.tv_zd).setVisibility(View.VISIBLE);
        } else
            helper.getView(R.id.tv_zd).setVisibility(View.GONE);

        try {
            ImageView imageView = helper.getView(R.id.iv_img);
            // A null or empty image hides the thumbnail; otherwise one placeholder is used while
            // loading, for a null model and on error.
            if (TextUtils.isEmpty(item.image)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.video_placeholder)
                        .fallback(R.drawable.video_placeholder)
                        .error(R.drawable.video_placeholder);
                // Glide gets the application context, so the request follows the application
                // lifecycle rather than the adapter's context.
                Glide.with(mContext.getApplicationContext())
                        .load(item.image)
                        .apply(options)
                        .into(imageView);
            }
        } catch (Exception e) {
            // Any exception from the image step is only logged, and the text already bound stays.
            e.printStackTrace();
        }
    }
}
