/**
 * Stand-in for the Tencent XG push SDK's registration result (XGPushRegisterResult): registration
 * never happens here, so this only gives the receiver callback its parameter type. Reaches
 * nothing outside.
 */
package com.tencent.android.tpush;

/**
 * 注册结果。
 */
public class XGPushRegisterResult {
}
