/*
 * Binds a sectioned list of live classes. Header rows show the section name and hide the grey top
 * divider only when the header sits at adapter position 0. Class rows show the title, the
 * lecturer, a start time reformatted from yyyy-MM-dd HH:mm:ss to MM-dd HH:mm, and a circular
 * avatar that falls back to R.mipmap.head. The child separator is hidden for the last item of each
 * section.
 */
package com.seldevel.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.seldevel.R;
import com.seldevel.bean.ZbClassAllBean;
import com.seldevel.bean.ZbClassSection;
import com.seldevel.utils.AADate;

import java.util.List;

public class ZbClassSectionAdapter extends BaseSectionQuickAdapter<ZbClassSection, BaseViewHolder> {
    public ZbClassSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ZbClassSection item) {
        helper.setText(R.id.tv_name, item.header);
        // Both branches set the divider because holders are reused; otherwise a recycled first
        // header would keep a stale state.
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
        helper.setText(R.id.tv_teacher_name, "主讲：" + info.ltTeacher);
        helper.setText(R.id.tv_teacher_time, AADate.getFormatTime("MM-dd HH:mm", AADate.getDateFromStr("yyyy-MM-dd HH:mm:ss", info.ltStartTime)));
        GlideImageLoader.create((ImageView) helper.getView(R.id.iv_teacher_avatar)).loadCircleImage(info.ltTUrl, R.mipmap.head);

        // INVISIBLE keeps the line's space, so the last row keeps the same height as the others.
        if (item.isLastChild()) {
            helper.getView(R.id.view_child_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.view_child_line).setVisibility(View.VISIBLE);
        }
    }
}
