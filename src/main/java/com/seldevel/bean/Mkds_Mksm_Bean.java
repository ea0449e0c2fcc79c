/*
 * Data is one DataBean of four strings, while EmConfig is a separate static holder of two ints.
 */
package com.seldevel.bean;

/**
 * 模考大赛说明
 */
public class Mkds_Mksm_Bean {

    public int Status;
    public String Ver;
    public String ErrMsg;
    public DataBean Data;

    public class DataBean {
        /**
         * emConfig : JSON文本，对应 {@link EmConfig}
         */

        public String award;
        public String describe;
        public String banner;
        public String emConfig;

    }

    public static class EmConfig {

        /**
         * Both ints default to 0 when unset.
         */
        public int ranking;
        public int isshow;

    }
}
