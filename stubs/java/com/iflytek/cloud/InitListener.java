/**
 * Stand-in for the iFlytek speech SDK's init callback (InitListener). Reaches nothing outside.
 */
package com.iflytek.cloud;

/**
 * 初始化回调，code 为 ErrorCode.SUCCESS 表示成功。
 */
public interface InitListener {

    void onInit(int code);
}
