/*
 * Holds one question: its stem parts, option text and option list, correct answer, the user's
 * answer, analysis, score and several counters, plus three flags. The only logic is setUserAnswer,
 * which recomputes isDone and isRight from userAnswer and the answer already stored, so answer has
 * to be set first; a later setAnswer leaves isRight stale until setUserAnswer runs again. setDone
 * and setRight can overwrite the derived flags directly. The class and its nested OptionListBean
 * are both Serializable, which Java serialization needs for the question and for the elements of
 * its option list.
 */
package com.seldevel.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionBean implements Serializable {
    private int qid;
    private int eiid;
    private int courseId;
    private int sid;
    private int qtid;
    private String typeTitle;
    private int position;
    private String stem;
    private String stemTail;
    private String issue;
    private String option;
    private List<OptionListBean> optionList;
    private String answer;
    /**
     * Write through setUserAnswer so isDone and isRight follow; a direct field write inside this
     * class skips them.
     */
    private String userAnswer;
    private String mistakeAnswer;
    private String analysis;
    private int showKey;
    private int gradeType;
    /**
     * A double, so fractional points such as 1.5 are kept.
     */
    private double score;
    private int vid;
    private int answerNum;
    private int mistakeNum;
    private int eNum;
    private int mNum;
    /**
     * These three booleans use is-style getters (isCollect, isDone, isRight) with setters named
     * setCollect, setDone and setRight, so bean introspection names the properties collect, done
     * and right.
     */
    private boolean isCollect;
    private boolean isDone;
    private boolean isRight;

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getEiid() {
        return eiid;
    }

    public void setEiid(int eiid) {
        this.eiid = eiid;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getQtid() {
        return qtid;
    }

    public void setQtid(int qtid) {
        this.qtid = qtid;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getStemTail() {
        return stemTail;
    }

    public void setStemTail(String stemTail) {
        this.stemTail = stemTail;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public List<OptionListBean> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<OptionListBean> optionList) {
        this.optionList = optionList;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    /**
     * Also sets isDone (a non-empty answer) and isRight (the stored answer), which the pager, the
     * answer card and the results read.
     */
    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
        // Null or "" gives false; any other string, even " ", gives true because nothing is
        // trimmed.
        this.isDone = userAnswer != null && !"".equals(userAnswer);
        // Exact, case-sensitive match: answer "AB" with reply "BA" or "ab" is wrong, and a null
        // answer makes every reply wrong.
        this.isRight = answer != null && answer.equals(userAnswer);
    }

    public String getMistakeAnswer() {
        return mistakeAnswer;
    }

    public void setMistakeAnswer(String mistakeAnswer) {
        this.mistakeAnswer = mistakeAnswer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public int getShowKey() {
        return showKey;
    }

    public void setShowKey(int showKey) {
        this.showKey = showKey;
    }

    public int getGradeType() {
        return gradeType;
    }

    public void setGradeType(int gradeType) {
        this.gradeType = gradeType;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public int getMistakeNum() {
        return mistakeNum;
    }

    public void setMistakeNum(int mistakeNum) {
        this.mistakeNum = mistakeNum;
    }

    /**
     * Accessor spelling follows the fields eNum and mNum (geteNum, getmNum); keep each pair
     * matched if either is renamed.
     */
    public int geteNum() {
        return eNum;
    }

    public void seteNum(int eNum) {
        this.eNum = eNum;
    }

    public int getmNum() {
        return mNum;
    }

    public void setmNum(int mNum) {
        this.mNum = mNum;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setRight(boolean isRight) {
        this.isRight = isRight;
    }

    /**
     * 选项序号，仅用于显示
     */
    public static class OptionListBean implements Serializable {
        /**
         * The accessors are getAZ and setAZ, so introspection sees the property as AZ rather than
         * aZ.
         */
        private String aZ;
        private String option;
        /**
         * Stored as given; nothing here links it to the parent question's answer string.
         */
        private int value;
        /**
         * Selecting an option only sets this flag; it does not touch the parent's userAnswer,
         * isDone or isRight.
         */
        private boolean isSelect;

        public String getAZ() {
            return aZ;
        }

        public void setAZ(String aZ) {
            this.aZ = aZ;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }
}
