/*
 * Holds one error as a public code and message; the no-argument form gives code 0 and an empty
 * message.
 */
package com.renrimex.family.ads;

/**
 * 广告错误：错误码与错误信息
 */
public class AdErrorInfo {
    public int code;
    public String message = "";

    public AdErrorInfo() {
    }

    public AdErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
