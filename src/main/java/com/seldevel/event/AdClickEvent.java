/*
 * Holds one AdListBean.DataBean by reference exactly as given, with no copy; setBean replaces it,
 * and a null argument is kept as null.
 */
package com.seldevel.event;

import com.seldevel.bean.AdListBean;

public class AdClickEvent {
    private AdListBean.DataBean bean;

    public AdClickEvent(AdListBean.DataBean bean) {
        this.bean = bean;
    }

    public AdListBean.DataBean getBean() {
        return bean;
    }

    public void setBean(AdListBean.DataBean bean) {
        this.bean = bean;
    }
}
