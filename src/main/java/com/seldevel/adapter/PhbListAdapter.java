/*
 * Binds ranking rows with a student's name, a rank badge, the time used, the total score rounded
 * to one decimal, and per-course scores laid out in inflated sub-rows. The course sub-rows are
 * rebuilt inside lin_course on every bind.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.Phb_Bean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PhbListAdapter extends BaseQuickAdapter<Phb_Bean.MyDataItem, BaseViewHolder> {

    public PhbListAdapter(@Nullable List<Phb_Bean.MyDataItem> data) {
        super(R.layout.recyclerview_phb_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Phb_Bean.MyDataItem item) {
        // A null or empty nickname is shown as an anonymous user.
        if (TextUtils.isEmpty(item.nickname)) {
            helper.setText(R.id.tv_name, "学员:" + "匿名用户");
        } else {
            helper.setText(R.id.tv_name, "学员:" + item.nickname);
        }
        ImageView iv_pm = (ImageView) helper.getView(R.id.iv_pm);
        TextView tv_pm = (TextView) helper.getView(R.id.tv_pm);
        // Positions 0 to 2 get the phb_1 to phb_3 images and hide the number text. From position 3
        // on, the image is hidden and the text shows the 1-based rank, e.g. position 3 shows 4.
        // Both visibilities are set in every branch because a recycled holder may come from the
        // other branch.
        if (helper.getAdapterPosition() == 0) {
            iv_pm.setVisibility(View.VISIBLE);
            tv_pm.setVisibility(View.GONE);
            helper.setImageResource(R.id.iv_pm, R.drawable.phb_1);
        } else if (helper.getAdapterPosition() == 1) {
            iv_pm.setVisibility(View.VISIBLE);
            tv_pm.setVisibility(View.GONE);
            helper.setImageResource(R.id.iv_pm, R.drawable.phb_2);
        } else if (helper.getAdapterPosition() == 2) {
            iv_pm.setVisibility(View.VISIBLE);
            tv_pm.setVisibility(View.GONE);
            helper.setImageResource(R.id.iv_pm, R.drawable.phb_3);
        } else {
            iv_pm.setVisibility(View.GONE);
            tv_pm.setVisibility(View.VISIBLE);
            tv_pm.setText((helper.getAdapterPosition() + 1) + "");
        }

        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
            // timeCount is treated as seconds: multiplying by 1000 gives milliseconds, and
            // formatting in GMT keeps the device time zone from shifting the result, e.g. 3725
            // shows 01:02:05.
            df.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            helper.setText(R.id.tv_use_time, "用时 " + (df.format(item.timeCount * 1000)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If scoreCount does not parse, the trace is printed and tv_scoresum keeps its previous
        // text.
        try {
            BigDecimal b = BigDecimal.valueOf(Double.parseDouble(item.scoreCount));
            // Half-up rounding to one decimal, e.g. "87.25" becomes 87.3 and "90" becomes 90.0.
            b = b.setScale(1, BigDecimal.ROUND_HALF_UP);
            helper.setText(R.id.tv_scoresum, "总分:" + b.doubleValue() + "分");
        } catch (Exception e) {
            e.printStackTrace();
        }


        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.lin_course);
        // The holder is recycled, so without clearing, course rows from earlier binds would pile
        // up.
        linearLayout.removeAllViews();
        // two courses per row; a trailing odd course gets a row of its own
        for (int i = 0; i < item.SingleList.size(); i++) {
            // With five courses, i=1 builds the row (0,1), i=3 builds (2,3) and i=4 builds (4)
            // alone. At i=0 and i=2 nothing is added.
            if (i % 2 != 0) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_phb_cousers, null);
                TextView tv_course1 = v.findViewById(R.id.tv_course1);
                TextView tv_course2 = v.findViewById(R.id.tv_course2);

                BigDecimal b = BigDecimal.valueOf(Double.parseDouble(item.SingleList.get(i - 1).score));
                // Each course score gets the same one-decimal half-up rounding as the total.
                tv_course1.setText(item.SingleList.get(i - 1).courserTitle + ":" + b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "分");

                BigDecimal b2 = BigDecimal.valueOf(Double.parseDouble(item.SingleList.get(i).score));
                tv_course2.setText(item.SingleList.get(i).courserTitle + ":" + b2.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "分");
                linearLayout.addView(v);
            } else if (i == item.SingleList.size() - 1) {
                // For a trailing single course only tv_course1 is filled, and tv_course2 stays as
                // inflated.
                View v = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_phb_cousers, null);
                TextView tv_course1 = v.findViewById(R.id.tv_course1);
                BigDecimal b = BigDecimal.valueOf(Double.parseDouble(item.SingleList.get(i).score));
                tv_course1.setText(item.SingleList.get(i).courserTitle + ":" + b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "分");
                linearLayout.addView(v);
            }

        }
    }
}
