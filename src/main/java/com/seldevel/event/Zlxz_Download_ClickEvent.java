/*
 * Holds one Zlxz_Bean.ItemBean by reference as given, without copying it, so later changes to that
 * bean are seen through getBean.
 */
package com.seldevel.event;

import com.seldevel.bean.Zlxz_Bean;

/**
 * 资料下载事件
 */
public class Zlxz_Download_ClickEvent {
    private Zlxz_Bean.ItemBean bean;

    public Zlxz_Download_ClickEvent(Zlxz_Bean.ItemBean bean) {
        this.bean = bean;
    }

    public Zlxz_Bean.ItemBean getBean() {
        return bean;
    }

    public void setBean(Zlxz_Bean.ItemBean bean) {
        this.bean = bean;
    }
}
