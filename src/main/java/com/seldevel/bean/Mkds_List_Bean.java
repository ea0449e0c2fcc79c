/*
 * Uses public fields with no accessors. Data is a list of DataBean groups, each holding a list of
 * MkdsItem entries.
 */
package com.seldevel.bean;

import java.util.List;

public class Mkds_List_Bean {

    public int Status;
    public String Ver;
    public String ErrMsg;
    public List<DataBean> Data;

    /**
     * Unlike the static MkdsItem, this inner class needs an enclosing Mkds_List_Bean instance
     * before it can be created.
     */
    public class DataBean {

        public String etime;
        public String title;
        public String stime;
        public int isdefault;
        public int year;
        public int emkid;
        public List<MkdsItem> basicList;

    }

    public static class MkdsItem {

        public String courserTitle;
        public int examTime;
        public int emkiId;
        public int emkid;//basic.emkid
        public int sfid;
        public int courserId;
        public int sid;

    }
}
