/*
 * Binds each RecommendBean into a recommendation row showing the title, the current price and a
 * struck-through original price. It also shows an optional cover image and sets a click target on
 * iv_item11. Both price ranges collapse to one number when their two ends match. A click either
 * opens WebAdActivity or asks the user to log in, depending on the stored login flag.
 */
package com.seldevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.ad.WebAdActivity;
import com.seldevel.bean.RecommendBean;
import com.seldevel.utils.Constant;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.Utils;

import java.util.List;

public class Fragment1_Adapter extends BaseQuickAdapter<RecommendBean, BaseViewHolder> {
    /**
     * Host activity for Utils.showLoginTip, used only when a logged-out user taps iv_item11.
     */
    Activity myActivity;

    public Fragment1_Adapter(List<RecommendBean> data, Activity activity) {
        super(R.layout.fragment_index1_list_item, data);
        myActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendBean item) {
        helper.setText(R.id.tv_course_name, item.spTitle);
        String s = item.spPriceRange;
        // A range such as "99-99" becomes "99", while "99-199" is kept whole. A value without "-"
        // splits into one element, so ss[1] throws and the catch leaves the text unchanged.
        try {
            String[] ss = s.split("-");
            if (ss[0].equals(ss[1])) {
                s = ss[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String s1 = item.spPriceRangeOrig;
        try {
            String[] ss = s1.split("-");
            if (ss[0].equals(ss[1])) {
                s1 = ss[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.setText(R.id.textview_price, "￥" + s);
        TextView textView = helper.getView(R.id.tv_old_price);
        //获取TextView控件中的画笔
        TextPaint paint = textView.getPaint();
        //把原价设置为中间横线
        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView.setText("原价￥" + s1);

        View view = helper.getView(R.id.iv_item11);
        // A new listener is set on every bind, replacing the one left on the recycled row view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SPUtil.getIsLogin(mContext)) {
                    Intent intent = new Intent(mContext, WebAdActivity.class);
                    intent.putExtra("mytitle", "狂欢双11");
                    intent.putExtra("myurl", Constant.XX20191111);
                    mContext.startActivity(intent);
                } else {
                    //未登录，需要登录
                    try {
                        Utils.showLoginTip(myActivity, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        try {
            ImageView imageView = (ImageView) helper.getView(R.id.iv_img);
            // Visibility is set on both branches because a recycled row may still be hidden from
            // an earlier item that had no image.
            if (TextUtils.isEmpty(item.spHomeImg)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.video_placeholder)
                        .fallback(R.drawable.video_placeholder)
                        .error(R.drawable.video_placeholder);
                // The one drawable covers loading, a null model and failure. The application
                // context ties the request to the app rather than to the activity's lifecycle.
                Glide.with(mContext.getApplicationContext()).load(item.spHomeImg).apply(options).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
