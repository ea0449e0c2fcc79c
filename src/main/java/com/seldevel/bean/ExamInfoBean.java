/*
 * Holds a status, an error message and a list of exam groups; each group has an etId, a title and
 * a list of InfoListBean entries, each with its own eiid, title, icon string and isCentCourse int.
 * ExamSection and ExamExpandable2_Xx both wrap that same InfoListBean type to show entries as list
 * rows.
 */
package com.seldevel.bean;

import java.util.List;

public class ExamInfoBean {
    private int Status;
    private String ErrMsg;
    private List<ExamDataBean> Data;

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

    public List<ExamDataBean> getData() {
        return Data;
    }

    public void setData(List<ExamDataBean> Data) {
        this.Data = Data;
    }

    public static class ExamDataBean {
        private int etId;
        private String title;
        /**
         * Null for a group whose list was never set, so walking groups and then entries needs a
         * null check at both levels.
         */
        private List<InfoListBean> infoList;

        public int getEtId() {
            return etId;
        }

        public void setEtId(int etId) {
            this.etId = etId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<InfoListBean> getInfoList() {
            return infoList;
        }

        public void setInfoList(List<InfoListBean> infoList) {
            this.infoList = infoList;
        }

        /**
         * Static nested type, so it can be built without an ExamDataBean instance, which is how
         * ExamSection and ExamExpandable2_Xx take it directly.
         */
        public static class InfoListBean {
            private int eiid;
            private String title;
            private String eiIco;
            /**
             * isCentCourse is an int rather than a boolean, and this class sets no allowed values.
             */
            private int isCentCourse;

            public int getEiid() {
                return eiid;
            }

            public void setEiid(int eiid) {
                this.eiid = eiid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getEiIco() {
                return eiIco;
            }

            public void setEiIco(String eiIco) {
                this.eiIco = eiIco;
            }

            public int getIsCentCourse() {
                return isCentCourse;
            }

            public void setIsCentCourse(int isCentCourse) {
                this.isCentCourse = isCentCourse;
            }
        }
    }
}
