/*
 * Wraps a CourseBean.DataBean, or a header string, as a SectionEntity row and adds a checked flag
 * of its own.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CourseSection extends SectionEntity<CourseBean.DataBean> {
    private boolean isChecked;

    /**
     * Header constructor: passing true with a title builds a section title row that carries no
     * course.
     */
    public CourseSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CourseSection(CourseBean.DataBean dataBean) {
        super(dataBean);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
