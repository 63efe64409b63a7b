/*
 * Ties a String request callback to the ErrorReporter given at construction; the field is final
 * and set once.
 */
package com.renrimex.family.ads;

/**
 * String request callback that keeps the ErrorReporter passed in.
 */
public class ErrorReportCallback extends RequestCallback<String> {
    public final ErrorReporter reporter;

    public ErrorReportCallback(ErrorReporter reporter) {
        this.reporter = reporter;
    }
}
