/*
 * Holds a status, an error message and a list of ExamConfig entries, each describing an exam id
 * with an app type string, a type name, an icon string, a showType int and explanation text.
 */
package com.seldevel.bean;

import java.util.List;

public class ExamConfigBean {
    private int Status;
    private String ErrMsg;
    private List<ExamConfig> Data;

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

    public List<ExamConfig> getData() {
        return Data;
    }

    public void setData(List<ExamConfig> Data) {
        this.Data = Data;
    }

    /**
     * Also embedded in ExamInfoUserOpenedBean.ExamUserDataBean through its examConfig field.
     */
    public static class ExamConfig {
        private int examid;
        /**
         * appType is a String here, while ExamInfoUserOpenedBean and ExamOpenedItemBean keep
         * appType as an int, so comparing them needs a conversion.
         */
        private String appType;
        private String typeName;
        private String appIco;
        /**
         * showType is a plain int; no allowed values are enforced here.
         */
        private int showType;
        private String handleExplain;

        public int getExamid() {
            return examid;
        }

        public void setExamid(int examid) {
            this.examid = examid;
        }

        public String getAppType() {
            return appType;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getAppIco() {
            return appIco;
        }

        public void setAppIco(String appIco) {
            this.appIco = appIco;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public String getHandleExplain() {
            return handleExplain;
        }

        public void setHandleExplain(String handleExplain) {
            this.handleExplain = handleExplain;
        }
    }
}
