/**
 * Stand-in for the WeChat open SDK's response base class (BaseResp): errCode 0 is success, -2 is
 * cancelled by the user. WeChat never answers here, so nothing creates one except a test.
 * Reaches nothing outside.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * 微信返回的结果。
 */
public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
