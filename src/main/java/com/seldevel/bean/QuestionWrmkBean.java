/*
 * Response for a course's question set: the DataBean holds the course title and id, an examTime
 * int and quesList of QuestionBean; each question's isDone and isRight come from its own
 * setUserAnswer, not from this wrapper.
 */
package com.seldevel.bean;

import java.util.List;

public class QuestionWrmkBean {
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
        private String courseTitle;
        /**
         * Spelled courseid here but courseId in QuestionBean; a mapper keyed by field name treats
         * these as different keys.
         */
        private int courseid;
        /**
         * A bare int whose unit this class does not fix; check the code that reads it before
         * converting it.
         */
        private int examTime;
        private List<QuestionBean> quesList;

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public int getCourseid() {
            return courseid;
        }

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        public int getExamTime() {
            return examTime;
        }

        public void setExamTime(int examTime) {
            this.examTime = examTime;
        }

        public List<QuestionBean> getQuesList() {
            return quesList;
        }

        public void setQuesList(List<QuestionBean> quesList) {
            this.quesList = quesList;
        }
    }
}
