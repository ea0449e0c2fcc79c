/*
 * Wraps either a section header string or one Mkds_List_Bean.DataBean, so it can serve as either
 * kind of row in a sectioned list.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class Lnmk_Section extends SectionEntity<Mkds_List_Bean.DataBean> {

    public Lnmk_Section(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public Lnmk_Section(Mkds_List_Bean.DataBean dataBean) {
        super(dataBean);
    }
}
