/*
 * Data is a list of DataBean rows, each a flat set of public ids, counts and strings.
 */
package com.seldevel.bean;

import java.util.List;

public class Mkds_Score_List_Bean {

    public int Status;
    public String Ver;
    public String ErrMsg;
    public List<DataBean> Data;

    public class DataBean {

        public int eid;
        public String nickname;
        public int mistakeNum;
        public int emkiid;
        public int emkid;
        public int uid;
        public int sid;
        public int rightNum;
        public int useTime;
        public int ecount;
        public int emksid;
        public int courserId;
        public String courserTitle;
        /**
         * Kept as a String, while rightNum, mistakeNum and useTime are ints.
         */
        public String score;

    }
}
