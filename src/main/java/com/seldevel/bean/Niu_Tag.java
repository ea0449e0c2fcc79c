/*
 * Wraps a list of tags, each with slid, slTitle and an isChecked flag that starts false.
 */
package com.seldevel.bean;

import java.util.List;

public class Niu_Tag {
    public int Status;
    public String ErrMsg;
    public List<DataBean> Data;

    public static class DataBean {
        public int slid;
        public String slTitle;
        public boolean isChecked;
    }
}
