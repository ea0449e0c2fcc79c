/*
 * Reply model for an ad list: Status and ErrMsg plus a list of DataBean ads, read and written
 * through plain accessors that check nothing.
 */
package com.seldevel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告列表
 */
public class AdListBean {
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
     * Serializable, so a whole ad can travel in an Intent extra. WebAdActivity reads it back as
     * "bean", shows getTitle as its header and loads getOperateValue as its page address. Every
     * field is an int or a String, so default Java serialization needs nothing more.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String title;
        private String explain;
        private String imgUrl;
        /**
         * 1 表示强制弹出
         */
        private int compelShow;
        /**
         * link / keywords
         */
        private String operateType;
        /**
         * The value that operateType acts on. For a link ad, WebAdActivity passes it straight to
         * loadUrl.
         */
        private String operateValue;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getCompelShow() {
            return compelShow;
        }

        public void setCompelShow(int compelShow) {
            this.compelShow = compelShow;
        }

        public String getOperateType() {
            return operateType;
        }

        public void setOperateType(String operateType) {
            this.operateType = operateType;
        }

        public String getOperateValue() {
            return operateValue;
        }

        public void setOperateValue(String operateValue) {
            this.operateValue = operateValue;
        }
    }
}
