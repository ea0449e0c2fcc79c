/*
 * Binds live-class sections like the other section adapter, adding a class subtitle and a
 * live-state block driven by the item's liveBean. With no liveBean the whole state block is
 * hidden. Otherwise the start time is reformatted and a state label is worked out from lvState,
 * lvEnd, lvStart and the current time. The label is then coloured green only for 直播中.
 */
package com.seldevel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.seldevel.R;
import com.seldevel.bean.ClassRecentLiveBean;
import com.seldevel.bean.ZbClassAllBean;
import com.seldevel.bean.ZbClassSection;
import com.seldevel.utils.AADate;

import java.util.List;

public class ZbClassSectionAdapter_New extends BaseSectionQuickAdapter<ZbClassSection, BaseViewHolder> {
    public ZbClassSectionAdapter_New(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ZbClassSection item) {
        helper.setText(R.id.tv_name, item.header);
        if (helper.getAdapterPosition() == 0) {
            helper.getView(R.id.view_header_top_grey).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.view_header_top_grey).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ZbClassSection item) {
        ZbClassAllBean.ZbClassItem info = item.t;

        helper.setText(R.id.tv_class_name, info.ltTitle);
        helper.setText(R.id.tv_class_title, info.ltClassTitle);
        helper.setText(R.id.tv_teacher_name, "主讲：" + info.ltTeacher);

        ClassRecentLiveBean.LiveBean liveBean = info.liveBean;

        // The lin_zb_state visibility is set on both paths because holders are reused.
        if (liveBean != null) {
            helper.getView(R.id.lin_zb_state).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_teacher_time, AADate.getFormatTime("MM-dd HH:mm", AADate.getDateFromStr("yyyy-MM-dd HH:mm:ss", liveBean.lvStart)));

            String stateStr = "";
            // The checks run in order: lvState 1 or a true AADate.compareDate of now against lvEnd
            // gives 已结束. Otherwise a true comparison of now against lvStart gives 直播中.
            if (liveBean.lvState == 1 || AADate.compareDate("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), liveBean.lvEnd)) {
                stateStr = "已结束";
            } else if (AADate.compareDate("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), liveBean.lvStart)) {
                stateStr = "直播中";
            } else {
                // Minutes between lvStart and now decide the rest. For example, 3 gives 直播中 and 10
                // gives 未开始, so a class at most 5 minutes out already reads as live.
                int mins = AADate.getDateBetwMins("yyyy-MM-dd HH:mm:ss", liveBean.lvStart, AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                if (mins <= 5) {
                    stateStr = "直播中";
                } else {
                    stateStr = "未开始";
                }
            }
            TextView tv_live_state = helper.getView(R.id.tv_live_state);
            tv_live_state.setText(stateStr);
            // The colour is chosen from the label text, so the strings here must match the ones
            // assigned above.
            if (stateStr.equals("直播中")) {
                tv_live_state.setTextColor(mContext.getResources().getColor(R.color.right_green));
            } else {
                tv_live_state.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }

        } else {
            helper.getView(R.id.lin_zb_state).setVisibility(View.GONE);
        }

        GlideImageLoader.create((ImageView) helper.getView(R.id.iv_teacher_avatar)).loadCircleImage(info.ltTUrl, R.mipmap.head);
    }
}
