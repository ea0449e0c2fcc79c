/*
 * Package response whose DataBean holds examid, a title, an smType int and smCourse, a single
 * string of course ids; this class parses nothing.
 */
package com.seldevel.bean;

/**
 * 套餐
 */
public class SetMealBean {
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
        private String smTitle;
        /**
         * Stored as given; nothing here defines or checks its values.
         */
        private int smType;
        /**
         * 逗号分隔的课程id
         */
        private String smCourse;

        public int getExamid() {
            return examid;
        }

        public void setExamid(int examid) {
            this.examid = examid;
        }

        public String getSmTitle() {
            return smTitle;
        }

        public void setSmTitle(String smTitle) {
            this.smTitle = smTitle;
        }

        public int getSmType() {
            return smType;
        }

        public void setSmType(int smType) {
            this.smType = smType;
        }

        /**
         * Returns the raw string: split on commas, "3,7" gives two ids, and "3,7," still gives two
         * with String.split, which drops trailing empty pieces.
         */
        public String getSmCourse() {
            return smCourse;
        }

        public void setSmCourse(String smCourse) {
            this.smCourse = smCourse;
        }
    }
}
