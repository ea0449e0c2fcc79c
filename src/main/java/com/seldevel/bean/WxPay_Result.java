/*
 * Wraps a WeChat Open SDK BaseResp so it can be passed around as one object.
 */
package com.seldevel.bean;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WxPay_Result {

    public BaseResp resp;

    public  WxPay_Result(BaseResp resp){
        this.resp = resp;
    }
}
