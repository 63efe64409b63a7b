/*
 * Runtime exception that carries an integer code alongside the message and an optional cause, so
 * callers can branch on getCode without declaring a checked exception.
 */
package com.renrimex.family.sd.dl.exception;

/**
 * A failed download attempt. Codes: 4 protocol, 5 IO, 7 pause, 8 HTTP status, 9 other.
 */
public class DownloadException extends RuntimeException {

    public final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
