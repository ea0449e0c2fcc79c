/**
 * Stand-in for the iFlytek speech SDK's error (SpeechError): an error code with its description.
 * Reaches nothing outside.
 */
package com.iflytek.cloud;

/**
 * 语音错误。
 */
public class SpeechError extends Exception {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public String getPlainDescription(boolean withCode) {
        if (withCode) {
            return description + "(错误码:" + errorCode + ")";
        }
        return description;
    }
}
