/**
 * Stand-in for the WeChat open SDK's constants (ConstantsAPI): the request/response types.
 * Reaches nothing outside.
 */
package com.tencent.mm.opensdk.constants;

/**
 * 请求/结果类型。
 */
public final class ConstantsAPI {

    /** 微信支付 */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
