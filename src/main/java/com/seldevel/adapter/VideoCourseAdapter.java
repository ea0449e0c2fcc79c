/*
 * Binds one video-course row per call to convert: title with year, price, the listen or trial
 * button and its badges, total study time as hours and minutes, a percentage progress label and
 * bar, and the cover image through Glide. The button state is chosen first from the time item's
 * appType and the isBuy flag. A zero total time then overrides that state with the 整理中 look, so
 * the two blocks must stay in this order. Every badge visibility is set on each path because row
 * holders are reused.
 */
package com.seldevel.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.VideoCourseBean;
import com.seldevel.bean.VideoType_Time_Info;
import com.seldevel.utils.Utils;

import java.util.List;

public class VideoCourseAdapter extends BaseQuickAdapter<VideoCourseBean.DataBean, BaseViewHolder> {
    public VideoCourseAdapter(List<VideoCourseBean.DataBean> data) {
        super(R.layout.recyclerview_video_courselist_item_new, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoCourseBean.DataBean item) {
        try {
            // A failure while building the title or price text is printed, and the rest of the row
            // is still bound.
            helper.setText(R.id.courselist_title, item.getVtYear() + "年" + item.getVtTitle())
                    .setText(R.id.courselist_price, "￥" + item.getVtPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tv_go_detail = helper.getView(R.id.tv_go_detail);
        VideoType_Time_Info.VideoTimeItem videoTimeItem = item.getVideoTimeItem();
        // When time info exists with appType 0, the row shows the listen button with all three
        // badges hidden, whatever isBuy holds.
        if (videoTimeItem != null && item.getVideoTimeItem().appType == 0) {
            helper.getView(R.id.iv_kaitong_state).setVisibility(View.GONE);
            helper.getView(R.id.tv_open_state).setVisibility(View.GONE);
            helper.getView(R.id.iv_lock).setVisibility(View.GONE);
            tv_go_detail.setText("去听课");
            tv_go_detail.setBackgroundResource(R.drawable.indexfragment1_list_item_btn1);
        } else {
            // An isBuy of 0 shows only the kaitong image with the listen button. Any other value
            // shows the open text and lock with the trial button.
            if (item.getIsBuy() == 0) {
                helper.getView(R.id.iv_kaitong_state).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_open_state).setVisibility(View.GONE);
                helper.getView(R.id.iv_lock).setVisibility(View.GONE);
                tv_go_detail.setText("去听课");
                tv_go_detail.setBackgroundResource(R.drawable.indexfragment1_list_item_btn1);
            } else {
                helper.getView(R.id.iv_kaitong_state).setVisibility(View.GONE);
                helper.getView(R.id.tv_open_state).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
                tv_go_detail.setText("去试听");
                tv_go_detail.setBackgroundResource(R.drawable.indexfragment1_list_item_btn2);
            }
        }

        // Both values stay 0 when their time items are absent, which leads to the 整理中 state below.
        int totalTime = 0;
        int srtimeInt = 0;
        try {
            if (item.getVideoTimeItem() != null) {
                totalTime = item.getVideoTimeItem().timeCount;
            }
            if (item.getVideoUserTimeItem() != null) {
                srtimeInt = item.getVideoUserTimeItem().srtime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // totalTime / 60 is integer division before widening, so v_count is already whole. For
        // example, 135 gives h = 2 and s_count = 15, shown as 2小时15分钟, while 60 gives just 1小时.
        double v_count = totalTime / 60;
        int s_count = totalTime % 60;
        int h;
        if (v_count > 0) {
            h = (int) Math.floor(v_count);
        } else {
            h = 0;
        }
        String h_str = h > 0 ? h + "小时" : "";
        String m_str = s_count > 0 ? s_count + "分钟" : "";
        String totalTimeStr = h_str + m_str;

        // This check runs after the button logic so that it can replace it with the btn3
        // background and hide every badge.
        if (totalTime == 0) {
            helper.setText(R.id.tv_video_time, "总学时：" + "0");
            tv_go_detail.setText("整理中");
            tv_go_detail.setBackgroundResource(R.drawable.indexfragment1_list_item_btn3);
            helper.getView(R.id.iv_kaitong_state).setVisibility(View.GONE);
            helper.getView(R.id.tv_open_state).setVisibility(View.GONE);
            helper.getView(R.id.iv_lock).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_video_time, "总学时：" + totalTimeStr);
        }

        // The check on totalTime avoids dividing by zero. For example, srtime 30 of 120 passes
        // 25.0 to Utils.doubleTowBit before the % sign is added.
        String progressStr = totalTime != 0 && srtimeInt != 0 ? Utils.doubleTowBit(srtimeInt * 100.0 / totalTime) + "%" : "0%";
        TextView tv_progress = helper.getView(R.id.tv_progress);
        tv_progress.setText(Html.fromHtml("学习进度 <font color='#fb6023'>" + progressStr + "</font>"));

        try {
            ProgressBar progressBar = helper.getView(R.id.progressBar_count);
            // The max is set before the progress because ProgressBar clamps progress to the
            // current max.
            progressBar.setMax(totalTime);
            progressBar.setProgress(srtimeInt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The placeholder is shown until the cover URL loads.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.video_defalut);
            Glide.with(mContext).load(item.getVtImageUrl()).apply(requestOptions).into((ImageView) helper.getView(R.id.iv_show_img));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
