/**
 * Stand-in for the LeanCloud SDK's error type (AVException): carries the code and message the
 * stand-ins report when the cloud can't be reached. Reaches nothing outside.
 */
package com.avos.avoscloud;

/**
 * LeanCloud 错误。
 */
public class AVException extends Exception {

    /** 无法连接服务器 */
    public static final int CONNECTION_FAILED = 100;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
