/*
 * Sectioned-row wrapper for OldSectionBean.DataBean entries: one constructor builds a header row,
 * the other wraps an item.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class Exercise_Old_Section extends SectionEntity<OldSectionBean.DataBean> {
    public Exercise_Old_Section(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public Exercise_Old_Section(OldSectionBean.DataBean dataBean) {
        super(dataBean);
    }
}
