/**
 * Stand-in for the iFlytek speech SDK's error codes (ErrorCode). Reaches nothing outside.
 */
package com.iflytek.cloud;

/**
 * 错误码。
 */
public class ErrorCode {

    public static final int SUCCESS = 0;
    /** 没有安装语音组件 */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;

    private ErrorCode() {
    }
}
