/*
 * Sectioned list of past exercises: headers put the header text into m_course_year_title, and
 * items show the title of the wrapped bean t. The caller supplies both layouts, which must hold
 * those view ids.
 */
package com.seldevel.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.Exercise_Old_Section;

import java.util.List;

public class Exercise_Old_ListAdapter extends BaseSectionQuickAdapter<Exercise_Old_Section, BaseViewHolder> {
    public Exercise_Old_ListAdapter(int layoutResId, int sectionHeadResId, List<Exercise_Old_Section> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Exercise_Old_Section item) {
        // The wrapped bean t is read directly; header rows are sent to convertHead instead, so
        // they never reach here.
        helper.setText(R.id.textView_name, item.t.getTitle());
    }

    @Override
    protected void convertHead(BaseViewHolder helper, Exercise_Old_Section item) {
        helper.setText(R.id.m_course_year_title, item.header);
    }
}
