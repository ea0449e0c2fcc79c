/*
 * A row of a sectioned list. The first constructor builds a header row from the header flag and
 * its text; the second builds a content row wrapping one ExamOpenedItemBean.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class OpenedExamSection extends SectionEntity<ExamOpenedItemBean> {
    public OpenedExamSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public OpenedExamSection(ExamOpenedItemBean examOpenedItemBean) {
        super(examOpenedItemBean);
    }
}
