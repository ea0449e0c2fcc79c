/*
 * Wraps a plain list of section entries, each with sfid, title, sType, sYear and order. Data is
 * the list itself, with no paging. The sType and sYear accessors are named getsType and getsYear,
 * lowercase s included. Bean-property tools therefore see them as sType and sYear, matching the
 * field names.
 */
package com.seldevel.bean;

import java.util.List;

public class OldSectionBean {
    private int Status;
    private String ErrMsg;
    private List<DataBean> Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * One section entry. order is an int taken as received; this class never sorts by it.
     */
    public static class DataBean {
        private int sfid;
        private String title;
        private int sType;
        private int sYear;
        private int order;

        public int getSfid() {
            return sfid;
        }

        public void setSfid(int sfid) {
            this.sfid = sfid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Lowercase s after get keeps the derived property name equal to the field name sType.
         */
        public int getsType() {
            return sType;
        }

        public void setsType(int sType) {
            this.sType = sType;
        }

        public int getsYear() {
            return sYear;
        }

        public void setsYear(int sYear) {
            this.sYear = sYear;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }
    }
}
