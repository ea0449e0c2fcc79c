/*
 * Response wrapper whose Data carries a VideoBean page of video results.
 */
package com.seldevel.activity.bean;

import com.seldevel.activity.accountant.bean.VideoBean;

import java.io.Serializable;

public class BaseVideoBean implements Serializable{

   public int Status;
   public int ErrCode;
   public String ErrMsg;
   public String Ver;
   public VideoBean Data;
}
