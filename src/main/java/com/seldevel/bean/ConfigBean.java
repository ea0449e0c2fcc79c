/*
 * Holds a status, an error message and a list of DataBean entries, each a titled item with an
 * image URL, a type, a mark, a ParaBean of sid and year, and a basis flag. DataBean implements
 * MultiItemEntity, so a multi-type list adapter asks each entry for getItemType to pick its row
 * layout.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ConfigBean {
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
     * itemType is a stored field separate from type; it reads 0 until setItemType is called, so it
     * must be set before the entry reaches an adapter that relies on it.
     */
    public static class DataBean implements MultiItemEntity {
        private String title;
        private String imgUrl;
        private int type;
        private int mark;
        private ParaBean para;
        /**
         * The boolean is named isBasis, so its accessors are isBasis() and setBasis().
         */
        private boolean isBasis;
        private int itemType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        /**
         * Returns null when no ParaBean was set, so reading sid or year needs a null check first.
         */
        public ParaBean getPara() {
            return para;
        }

        public void setPara(ParaBean para) {
            this.para = para;
        }

        public boolean isBasis() {
            return isBasis;
        }

        public void setBasis(boolean isBasis) {
            this.isBasis = isBasis;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        /**
         * Parameter pair attached to a DataBean; sid and year read 0 when never set.
         */
        public static class ParaBean {
            private int sid;
            private int year;

            public int getSid() {
                return sid;
            }

            public void setSid(int sid) {
                this.sid = sid;
            }

            public int getYear() {
                return year;
            }

            public void setYear(int year) {
                this.year = year;
            }
        }
    }
}
