/*
 * Wraps a list of video entries. Each DataBean nests a list of the same type, so entries can form
 * a tree of any depth.
 */
package com.seldevel.bean;

import java.util.List;

public class Niu_Video_List_Bean {
    public int Status;
    public String ErrMsg;
    public List<DataBean> Data;

    public static class DataBean {
        public int ncid;
        public String title;
        public String vid;
        public List<DataBean> list;
    }
}
