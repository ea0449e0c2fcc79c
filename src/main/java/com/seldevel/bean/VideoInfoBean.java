/*
 * Models a response envelope whose Data is one video's details. These include ids, title, image,
 * the ccVid and URL strings, teacher, duration, order, a float grade, and per-key scores in
 * ItemBean. Playback sources are held twice: as the raw sourceJson string and as a list of
 * VideoSourceItem. Nothing here converts between the two, so each must be filled on its own. Every
 * nested type (DataBean, ItemBean, VideoSourceItem) implements Serializable, so a whole response
 * can be serialized as long as the list implementations used are Serializable.
 */
package com.seldevel.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoInfoBean implements Serializable {

    private int Status;
    private String Ver;
    private String ErrMsg;
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean implements Serializable {

        private int vid;
        private int vtid;
        private int courseid;
        /**
         * The accessors for vTitle, vImg and vUrl are spelled getVTitle, getVImg and getVUrl, with
         * a capital V. Gson binds by field name, so the JSON key stays vTitle and so on, whatever
         * the accessors are called.
         */
        private String vTitle;
        private String vImg;
        private String ccVid;
        private String vUrl;
        private String teacher;
        private int vtime;
        private int order;
        private int vhid;
        /**
         * A float score kept beside the String gradeItem and the per-key ItemBean scores. This
         * class does not tie the three together.
         */
        private float grade;
        private String gradeItem;
        private ItemBean item;
        /**
         * The same source data can appear here as raw text and in sourceList as parsed objects.
         * Setting one leaves the other unchanged.
         */
        private String sourceJson;
        private List<VideoSourceItem> sourceList;

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public int getCourseid() {
            return courseid;
        }

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        public int getVtid() {
            return vtid;
        }

        public void setVtid(int vtid) {
            this.vtid = vtid;
        }

        public String getVTitle() {
            return vTitle;
        }

        public void setVTitle(String vTitle) {
            this.vTitle = vTitle;
        }

        public String getVImg() {
            return vImg;
        }

        public void setVImg(String vImg) {
            this.vImg = vImg;
        }

        public String getCcVid() {
            return ccVid;
        }

        public void setCcVid(String ccVid) {
            this.ccVid = ccVid;
        }

        public String getVUrl() {
            return vUrl;
        }

        public void setVUrl(String vUrl) {
            this.vUrl = vUrl;
        }

        public String getTeacher() {
            return teacher;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public int getVtime() {
            return vtime;
        }

        public void setVtime(int vtime) {
            this.vtime = vtime;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getVhid() {
            return vhid;
        }

        public void setVhid(int vhid) {
            this.vhid = vhid;
        }

        public float getGrade() {
            return grade;
        }

        public void setGrade(float grade) {
            this.grade = grade;
        }

        public String getGradeItem() {
            return gradeItem;
        }

        public void setGradeItem(String gradeItem) {
            this.gradeItem = gradeItem;
        }

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public String getSourceJson() {
            return sourceJson;
        }

        public void setSourceJson(String sourceJson) {
            this.sourceJson = sourceJson;
        }

        public List<VideoSourceItem> getSourceList() {
            return sourceList;
        }

        public void setSourceList(List<VideoSourceItem> sourceList) {
            this.sourceList = sourceList;
        }

        public static class ItemBean implements Serializable {

            @SerializedName("1")
            private float _$1;
            @SerializedName("2")
            private float _$2;
            @SerializedName("3")
            private float _$3;

            public float get_$1() {
                return _$1;
            }

            public void set_$1(float _$1) {
                this._$1 = _$1;
            }

            public float get_$2() {
                return _$2;
            }

            public void set_$2(float _$2) {
                this._$2 = _$2;
            }

            public float get_$3() {
                return _$3;
            }

            public void set_$3(float _$3) {
                this._$3 = _$3;
            }
        }
    }
}
