/**
 * Stand-in for the LeanCloud instant-messaging SDK's error type (AVIMException). Reaches nothing
 * outside.
 */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

/**
 * 即时通讯错误。
 */
public class AVIMException extends AVException {

    public AVIMException(int code, String message) {
        super(code, message);
    }
}
