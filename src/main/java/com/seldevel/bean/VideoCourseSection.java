/*
 * Wraps a VideoCourseBean.DataBean as a section-list row: either a header holding only a title
 * string, or a content row holding the entry.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class VideoCourseSection extends SectionEntity<VideoCourseBean.DataBean> {
    public VideoCourseSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public VideoCourseSection(VideoCourseBean.DataBean item) {
        super(item);
    }
}
