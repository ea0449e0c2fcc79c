/*
 * Sectioned course list: header rows show the section title, and item rows show the title of the
 * wrapped CourseBean.DataBean plus a check image when the section entry is checked. The caller
 * passes in both layouts, which must contain the view ids used here.
 */
package com.seldevel.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.CourseBean;
import com.seldevel.bean.CourseSection;

import java.util.List;

public class CourseSectionAdapter extends BaseSectionQuickAdapter<CourseSection, BaseViewHolder> {

    public CourseSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CourseSection item) {
        // Header rows take their text from the section's header field; the wrapped data in t is
        // not read here.
        helper.setText(R.id.textView_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseSection item) {
        CourseBean.DataBean content = item.t;
        // Visibility is set in both branches so recycled rows do not keep an old check mark.
        if (item.isChecked()){
            helper.setVisible(R.id.imageView_selected,true);
        }else {
            helper.setVisible(R.id.imageView_selected,false);
        }
        helper.setText(R.id.textView_name, content.getTitle());
    }
}
