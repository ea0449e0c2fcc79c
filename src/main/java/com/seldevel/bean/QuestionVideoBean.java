/*
 * Video response for a question: Status and ErrMsg, plus a DataBean with pid, appType, charge and
 * two strings, video and videoImg. The class only stores these values and checks none of them.
 */
package com.seldevel.bean;

public class QuestionVideoBean {
    private int Status;
    private String ErrMsg;
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        /**
         * These ints are primitives, so any left unset read as 0; for charge that is the value
         * marked free below, so a missing charge cannot be told apart from a free one.
         */
        private int pid;
        private int appType;
        /**
         * 0 免费
         */
        private int charge;
        /**
         * Stored unchanged and not checked for null or empty.
         */
        private String video;
        private String videoImg;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getAppType() {
            return appType;
        }

        public void setAppType(int appType) {
            this.appType = appType;
        }

        public int getCharge() {
            return charge;
        }

        public void setCharge(int charge) {
            this.charge = charge;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public void setVideoImg(String videoImg) {
            this.videoImg = videoImg;
        }
    }
}
