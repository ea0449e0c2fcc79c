/*
 * Wraps a ZbClassAllBean.ZbClassItem as a section-list row, either a header or a content row. It
 * adds an isLastChild flag, which starts false and changes only through setLastChild.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ZbClassSection extends SectionEntity<ZbClassAllBean.ZbClassItem> {

    /**
     * Not derived from list position; the caller must set it for the last row of a section.
     */
    private boolean isLastChild = false;

    public boolean isLastChild() {
        return isLastChild;
    }

    public void setLastChild(boolean lastChild) {
        isLastChild = lastChild;
    }

    public ZbClassSection(ZbClassAllBean.ZbClassItem zbClassItem) {
        super(zbClassItem);
    }

    public ZbClassSection(boolean isHeader, java.lang.String header) {
        super(isHeader, header);
    }
}
