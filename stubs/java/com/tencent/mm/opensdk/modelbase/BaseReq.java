/**
 * Stand-in for the WeChat open SDK's request base class (BaseReq). Reaches nothing outside.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * 发往微信的请求。
 */
public abstract class BaseReq {

    public abstract int getType();
}
