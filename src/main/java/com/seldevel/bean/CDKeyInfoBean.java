/*
 * Reply describing what a redemption code grants: Status and ErrMsg, plus an exam ID, a course ID,
 * smid and a duration. All four are ints, so a fresh DataBean holds 0 in each.
 */
package com.seldevel.bean;

public class CDKeyInfoBean {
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
        private int examid;
        private int courseid;
        private int smid;
        /**
         * A plain int. This class fixes no unit and no range for it, so 0 and negative values are
         * stored as given.
         */
        private int duration;

        public int getExamid() {
            return examid;
        }

        public void setExamid(int examid) {
            this.examid = examid;
        }

        public int getCourseid() {
            return courseid;
        }

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        public int getSmid() {
            return smid;
        }

        public void setSmid(int smid) {
            this.smid = smid;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
