/*
 * Holds a status, an error message and a list of courses, each with an id, a title, an int
 * clPublic value, an order value and a checked flag. The course object keeps its own checked flag,
 * while CourseSection keeps a separate one when a course is wrapped as a section row, so setting
 * one leaves the other unchanged.
 */
package com.seldevel.bean;

import java.util.List;

public class CourseBean {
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

    public static class DataBean {
        private int courseId;
        private String title;
        /**
         * clPublic is an int rather than a boolean, and this class does not limit its values.
         */
        private int clPublic;
        /**
         * order is stored as given; nothing here sorts by it.
         */
        private int order;
        /**
         * Starts false for each new instance; since the field is named isChecked, its accessors
         * are isChecked() and setChecked().
         */
        private boolean isChecked;

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getClPublic() {
            return clPublic;
        }

        public void setClPublic(int clPublic) {
            this.clPublic = clPublic;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
