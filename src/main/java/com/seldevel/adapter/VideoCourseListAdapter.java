/*
 * Binds a sectioned course list: header rows show the section's header text, and item rows show
 * the title of the course bean the section wraps.
 */
package com.seldevel.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.VideoCourseSection;

import java.util.List;

public class VideoCourseListAdapter extends BaseSectionQuickAdapter<VideoCourseSection, BaseViewHolder> {
    public VideoCourseListAdapter(int layoutResId, int sectionHeadResId, List<VideoCourseSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoCourseSection item) {
        // For item rows, t holds the course bean; header rows go through convertHead and never
        // reach this method.
        holder.setText(R.id.textView_name, item.t.getVtTitle());
    }

    @Override
    protected void convertHead(BaseViewHolder holder, VideoCourseSection item) {
        holder.setText(R.id.m_course_year_title, item.header);
    }
}
