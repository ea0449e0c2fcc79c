/*
 * Random-paper rules response. DataBean carries the rules only as a string; Rules and RulesItem
 * are separate plain types that nothing in this class fills from that string, so turning the
 * string into a Rules object with its qtype list is left to whatever code reads it. Every class
 * here only stores values.
 */
package com.seldevel.bean;

import java.util.List;

public class RandomRulesBean {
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

    /**
     * rules 为 JSON 形式的组卷规则（Rules）
     */
    public static class DataBean {
        private String rules;

        public String getRules() {
            return rules;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }
    }

    /**
     * scoreCount is a double total; nothing checks it against the items' scount values, so the two
     * can disagree.
     */
    public static class Rules {
        private double scoreCount;
        /**
         * Null until set, so check it before iterating over the item types.
         */
        private List<RulesItem> qtype;

        public double getScoreCount() {
            return scoreCount;
        }

        public void setScoreCount(double scoreCount) {
            this.scoreCount = scoreCount;
        }

        public List<RulesItem> getQtype() {
            return qtype;
        }

        public void setQtype(List<RulesItem> qtype) {
            this.qtype = qtype;
        }
    }

    /**
     * One entry per question type; the six fields have independent setters with no cross-checks
     * between num, dnum, score and scount.
     */
    public static class RulesItem {
        private String title;
        private int qstemType;
        private int num;
        private int dnum;
        /**
         * score and scount are doubles, so half points such as 0.5 are kept.
         */
        private double score;
        private double scount;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getQstemType() {
            return qstemType;
        }

        public void setQstemType(int qstemType) {
            this.qstemType = qstemType;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getDnum() {
            return dnum;
        }

        public void setDnum(int dnum) {
            this.dnum = dnum;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public double getScount() {
            return scount;
        }

        public void setScount(double scount) {
            this.scount = scount;
        }
    }
}
