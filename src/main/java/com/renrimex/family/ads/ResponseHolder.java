package com.renrimex.family.ads;

/**
 * String request callback that keeps the ErrorReporter passed in.
 */
public class ResponseHolder extends RequestCallback<String> {
    public final ErrorReporter body;

    public ResponseHolder(ErrorReporter body) {
        this.body = body;
    }
}
