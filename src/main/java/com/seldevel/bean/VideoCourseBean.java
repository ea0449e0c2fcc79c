/*
 * Models a response envelope (Status, Ver, ErrMsg) whose Data is a list of course entries. Each
 * entry carries title, order, year, image, price, market type and purchase flag. It can also hold
 * a time-count item and a user study-time item taken from the VideoType_Time_Info and
 * VideoType_UserTime_Info types. Only accessors are defined; nothing here validates Status or
 * fills the nested items.
 */
package com.seldevel.bean;

import java.util.List;

public class VideoCourseBean {

    private int Status;
    private String Ver;
    private String ErrMsg;
    private List<DataBean> Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String Ver) {
        this.Ver = Ver;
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
     * A single course entry in the Data list. Its String getters for vtTitle, errMsg and
     * vtImageUrl return "" instead of null, so callers can use them without null checks.
     * getVtPrice has no such guard and can still return null.
     */
    public static class DataBean {
        /**
         * Both nested items start as null and are set only through their setters; nothing in this
         * class links them to vtfid.
         */
        private VideoType_Time_Info.VideoTimeItem videoTimeItem;
        private VideoType_UserTime_Info.VideoUserTimeItem videoUserTimeItem;
        private int vtfid;
        private String vtTitle;
        private String errMsg;
        private int vtOrder;
        private int vtYear;
        private int isUsing;
        private String vtImageUrl;
        private String vtPrice;
        private int vtmarketType;
        /**
         * Defaults to 1 rather than 0, so an entry whose isBuy is never set reads as 1, not as the
         * int default.
         */
        private int isBuy = 1;

        public int getVtfid() {
            return vtfid;
        }

        public void setVtfid(int vtfid) {
            this.vtfid = vtfid;
        }

        public String getVtTitle() {
            return vtTitle == null ? "" : vtTitle;
        }

        public void setVtTitle(String vtTitle) {
            this.vtTitle = vtTitle;
        }

        public String getErrMsg() {
            return errMsg == null ? "" : errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public int getVtOrder() {
            return vtOrder;
        }

        public void setVtOrder(int vtOrder) {
            this.vtOrder = vtOrder;
        }

        public int getVtYear() {
            return vtYear;
        }

        public void setVtYear(int vtYear) {
            this.vtYear = vtYear;
        }

        public int getIsUsing() {
            return isUsing;
        }

        public void setIsUsing(int isUsing) {
            this.isUsing = isUsing;
        }

        public String getVtImageUrl() {
            return vtImageUrl == null ? "" : vtImageUrl;
        }

        public void setVtImageUrl(String vtImageUrl) {
            this.vtImageUrl = vtImageUrl;
        }

        public String getVtPrice() {
            return vtPrice;
        }

        public void setVtPrice(String vtPrice) {
            this.vtPrice = vtPrice;
        }

        public int getVtmarketType() {
            return vtmarketType;
        }

        public void setVtmarketType(int vtmarketType) {
            this.vtmarketType = vtmarketType;
        }

        public VideoType_Time_Info.VideoTimeItem getVideoTimeItem() {
            return videoTimeItem;
        }

        public void setVideoTimeItem(VideoType_Time_Info.VideoTimeItem videoTimeItem) {
            this.videoTimeItem = videoTimeItem;
        }

        public VideoType_UserTime_Info.VideoUserTimeItem getVideoUserTimeItem() {
            return videoUserTimeItem;
        }

        public void setVideoUserTimeItem(VideoType_UserTime_Info.VideoUserTimeItem videoUserTimeItem) {
            this.videoUserTimeItem = videoUserTimeItem;
        }

        public int getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(int isBuy) {
            this.isBuy = isBuy;
        }
    }
}
