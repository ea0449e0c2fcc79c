/*
 * Holds one exam result as a nested tree. The outer class carries status, version and error
 * message. Its DataBean carries exam-wide ids, counts, a score, timing and a list of
 * UserExerListBean entries, each with its own ids, two answer strings and a flag. Values move only
 * through setters and getters, and no field is computed from another, so rightNum and mistakeNum
 * are never checked against qCount or the size of userExerList.
 */
package com.seldevel.bean;

import java.io.Serializable;
import java.util.List;

public class UserExamInfoBean {

    /**
     * The capitalised Status here and the lowercase status inside DataBean are separate fields;
     * setting one leaves the other unchanged.
     */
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

    public static class DataBean {

        /**
         * Kept as a raw string; this class never parses it, so any text is accepted.
         */
        private String qidJson;
        private int status;
        private int qCount;
        private int eid;
        private int sid;
        private int uid;
        private int nowQid;
        private int mistakeNum;
        /**
         * The only floating-point field; the int counts are not combined into it anywhere in this
         * class.
         */
        private double userScore;
        private String title;
        private int useTime;
        private int rightNum;
        private String insertTime;
        /**
         * Null until set; getUserExerList returns the stored list itself rather than a copy.
         */
        private List<UserExerListBean> userExerList;

        public String getQidJson() {
            return qidJson;
        }

        public void setQidJson(String QIDJson) {
            this.qidJson = QIDJson;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int Status) {
            this.status = Status;
        }

        /**
         * Introspection names this property QCount because the getter's name after get starts with
         * two capitals, while the field is qCount.
         */
        public int getQCount() {
            return qCount;
        }

        public void setQCount(int QCount) {
            this.qCount = QCount;
        }

        public int getEid() {
            return eid;
        }

        public void setEid(int Eid) {
            this.eid = Eid;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int Sid) {
            this.sid = Sid;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int Uid) {
            this.uid = Uid;
        }

        public int getNowQid() {
            return nowQid;
        }

        public void setNowQid(int NowQid) {
            this.nowQid = NowQid;
        }

        public int getMistakeNum() {
            return mistakeNum;
        }

        public void setMistakeNum(int MistakeNum) {
            this.mistakeNum = MistakeNum;
        }

        public double getUserScore() {
            return userScore;
        }

        public void setUserScore(double UserScore) {
            this.userScore = UserScore;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String Title) {
            this.title = Title;
        }

        public int getUseTime() {
            return useTime;
        }

        public void setUseTime(int UseTime) {
            this.useTime = UseTime;
        }

        public int getRightNum() {
            return rightNum;
        }

        public void setRightNum(int RightNum) {
            this.rightNum = RightNum;
        }

        public String getInsertTime() {
            return insertTime;
        }

        public void setInsertTime(String InsertTime) {
            this.insertTime = InsertTime;
        }

        public List<UserExerListBean> getUserExerList() {
            return userExerList;
        }

        public void setUserExerList(List<UserExerListBean> UserExerList) {
            this.userExerList = UserExerList;
        }

        /**
         * Only this innermost class implements Serializable, and the outer class and DataBean do
         * not, so an entry can be serialized on its own but a DataBean holding the list cannot.
         * With no serialVersionUID declared, the runtime derives one from the class shape, so
         * adding or removing fields makes earlier serialized copies unreadable.
         */
        public static class UserExerListBean implements Serializable{

            private int eiid;
            private int eid;
            private int uid;
            private int qid;
            private String uAnswer;
            private String answer;
            /**
             * Stored as an int, not a boolean, and no set of allowed values is enforced.
             */
            private int isRight;
            private String insertTime;

            public int getEiid() {
                return eiid;
            }

            public void setEiid(int Eiid) {
                this.eiid = Eiid;
            }

            public int getEid() {
                return eid;
            }

            public void setEid(int Eid) {
                this.eid = Eid;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int Uid) {
                this.uid = Uid;
            }

            public int getQid() {
                return qid;
            }

            public void setQid(int Qid) {
                this.qid = Qid;
            }

            /**
             * uAnswer and answer are separate strings; nothing here compares them or sets isRight
             * from them.
             */
            public String getUAnswer() {
                return uAnswer;
            }

            public void setUAnswer(String UAnswer) {
                this.uAnswer = UAnswer;
            }

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String Answer) {
                this.answer = Answer;
            }

            public int getIsRight() {
                return isRight;
            }

            public void setIsRight(int IsRight) {
                this.isRight = IsRight;
            }

            /**
             * Stored as text, with no date format checked.
             */
            public String getInsertTime() {
                return insertTime;
            }

            public void setInsertTime(String InsertTime) {
                this.insertTime = InsertTime;
            }
        }
    }
}
