/*
 * Response wrapper whose Data payload arrives as a string rather than an object.
 */
package com.seldevel.activity.bean;

public class AuthorityBean {
    /**
     * Status : 1
     * ErrCode : 0
     * ErrMsg :
     * Ver :
     * Data : 200
     */
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public String Ver;
    public String Data;
}
