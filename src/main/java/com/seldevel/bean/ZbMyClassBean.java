/*
 * Models a class the user belongs to. It has ids, type and node flags, order, teacher, title,
 * times, an ltAbout text and a typeList of ZbMyClassItem entries, which starts as an empty
 * ArrayList. All fields are public. The outer class is not Serializable, but ZbMyClassItem is, so
 * single items can be serialized apart from their parent.
 */
package com.seldevel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZbMyClassBean {
    public int ltid;
    public int ltfid;
    public int ltType;// 直播间标识    1视频直播 2音频直播
    public int ltNode;//是否当前长进班  1是当前班级 0非当前班级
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
    public String ltAbout;
    public String ltTypeTitle;
    public List<ZbMyClassItem> typeList = new ArrayList<>();

    /**
     * Repeats the outer fields except ltAbout and typeList. It implements Serializable on its own,
     * so each item can be serialized without its parent.
     */
    public static class ZbMyClassItem implements Serializable {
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
        public String  ltTType;
        public String ltStartTime;
        public String insertName;
        public String insertTime;
        public String ltTypeTitle;
    }
}
