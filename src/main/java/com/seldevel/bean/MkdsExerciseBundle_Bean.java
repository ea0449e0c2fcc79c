/*
 * Groups five public int ids whose names match fields of Mkds_Detail_Bean.MkdsDetailItem.
 */
package com.seldevel.bean;

/**
 * 模考大赛考试页传值的bean
 */
public class MkdsExerciseBundle_Bean {
    public int emkiId;
    public int emkid;
    public int eid;
    public int sid;
    public int courserId;
}
