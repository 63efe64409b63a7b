package com.renrimex.family.ads;

/**
 * String request callback that keeps the LogReporter passed in.
 */
public class TextCallback extends RequestCallback<String> {
    public final LogReporter task;

    public TextCallback(LogReporter task) {
        this.task = task;
    }
}
