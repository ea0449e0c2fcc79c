/*
 * Wraps an ExamInfoBean info entry, or a header string, as a SectionEntity row for a sectioned
 * list.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ExamSection extends SectionEntity<ExamInfoBean.ExamDataBean.InfoListBean> {
    public ExamSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ExamSection(ExamInfoBean.ExamDataBean.InfoListBean infoListBean) {
        super(infoListBean);
    }
}
