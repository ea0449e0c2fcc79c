/*
 * Data starts as an empty list, while each DataBean's list of nested DataBean starts null.
 */
package com.seldevel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 牛学课程列表bean
 */
public class Niu_Course_List_Bean {

    public String ErrMsg;
    public String Ver;
    public int Status;
    public List<DataBean> Data = new ArrayList<>();


    public class DataBean {

        /**
         * tpid and ncid are Strings, while ncvid and smid are ints.
         */
        public String tpid;
        public String title;
        public String ncid;
        public int ncvid;
        public int smid;
        public List<DataBean> list;
    }
}
