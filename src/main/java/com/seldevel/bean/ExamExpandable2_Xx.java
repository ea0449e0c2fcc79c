/*
 * Child row of the expandable exam list that wraps one ExamInfoBean info entry and always reports
 * item type 2.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ExamExpandable2_Xx implements MultiItemEntity {
    private ExamInfoBean.ExamDataBean.InfoListBean infoListBean;

    @Override
    public int getItemType() {
        return 2;
    }

    public ExamInfoBean.ExamDataBean.InfoListBean getInfoListBean() {
        return infoListBean;
    }

    public void setInfoListBean(ExamInfoBean.ExamDataBean.InfoListBean infoListBean) {
        this.infoListBean = infoListBean;
    }
}
