/*
 * Holds one detail payload. DataBean carries time, title, image and intro strings, three ints, and
 * a list of MkdsDetailItem entries.
 */
package com.seldevel.bean;

import java.util.List;

public class Mkds_Detail_Bean {

    public int Status;
    public String Ver;
    public String ErrMsg;
    public DataBean Data;

    /**
     * A non-static inner class, so each instance needs an enclosing Mkds_Detail_Bean.
     */
    public class DataBean {

        public String etime;
        public String title;
        public String stime;
        public String imgurl;
        public String intro;
        public int isnext;
        public int year;
        public int emkid;
        public List<MkdsDetailItem> basicList;

    }

    /**
     * Has the same fields as Mkds_List_Bean.MkdsItem, plus eid.
     */
    public static class MkdsDetailItem {

        public int eid;//内部使用
        public String courserTitle;
        public int emkiId;//唯一id
        public int sid;//同一里面的唯一id
        public int examTime;
        public int emkid;//模考id
        public int sfid;
        public int courserId;

    }
}
