/*
 * Models a class group with identifying ints, teacher and title strings, start and insert times,
 * and a typeList of ZbClassItem entries. Each item repeats the outer fields and adds ltClassTitle
 * and a ClassRecentLiveBean.LiveBean reference. All fields are public with no accessors. typeList
 * starts as an empty ArrayList, so it is never null unless it is reassigned.
 */
package com.seldevel.bean;

import java.util.ArrayList;
import java.util.List;

public class ZbClassAllBean {

    public int ltid;
    public int ltfid;
    public int ltType;
    public int ltNode;
    public int ltOrder;
    public int courseid;
    public int isDefault;
    public String ltTUrl;
    public String ltTeacher;
    public String ltTitle;
    public String ltTType;
    public String ltStartTime;
    public String insertName;
    public String insertTime;
    public String ltTypeTitle;

    public List<ZbClassItem> typeList = new ArrayList<>();

    public static class ZbClassItem {
        public int ltid;
        public int ltfid;
        public int ltType;
        public int ltNode;
        public int ltOrder;
        public int courseid;
        public int isDefault;
        public String ltTUrl;
        public String ltTeacher;
        public String ltTitle;
        public String ltClassTitle;
        public String ltTType;
        public String ltStartTime;
        public String insertName;
        public String insertTime;
        public String ltTypeTitle;
        /**
         * Null until assigned. Nothing in this class fills it from the other fields.
         */
        public ClassRecentLiveBean.LiveBean liveBean;
    }
}
