/*
 * Holds a status, an error message and a list of entries, each holding an exam id, a course id, an
 * int app type, a type name and an embedded ExamConfigBean.ExamConfig.
 */
package com.seldevel.bean;

import java.util.List;

public class ExamInfoUserOpenedBean {
    private int Status;
    private String ErrMsg;
    private List<ExamUserDataBean> Data;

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

    public List<ExamUserDataBean> getData() {
        return Data;
    }

    public void setData(List<ExamUserDataBean> Data) {
        this.Data = Data;
    }

    /**
     * ExamOpenedItemBean gathers entries of this type in its examUserDataBeanList.
     */
    public static class ExamUserDataBean {
        private int examid;
        private int courseid;
        /**
         * appType is an int here but a String in ExamConfigBean.ExamConfig, so matching the two
         * needs a conversion.
         */
        private int appType;
        private String typeName;
        /**
         * Null unless set, so reading its fields needs a null check.
         */
        private ExamConfigBean.ExamConfig examConfig;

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

        public int getAppType() {
            return appType;
        }

        public void setAppType(int appType) {
            this.appType = appType;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public ExamConfigBean.ExamConfig getExamConfig() {
            return examConfig;
        }

        public void setExamConfig(ExamConfigBean.ExamConfig examConfig) {
            this.examConfig = examConfig;
        }
    }
}
