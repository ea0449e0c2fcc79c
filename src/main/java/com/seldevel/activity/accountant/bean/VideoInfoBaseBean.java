/*
 * Response wrapper with status, error code and message, version and one VideoInfoBean.
 */
package com.seldevel.activity.accountant.bean;

import java.io.Serializable;

public class VideoInfoBaseBean implements Serializable {
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public String Ver;
    public VideoInfoBean Data;
}
