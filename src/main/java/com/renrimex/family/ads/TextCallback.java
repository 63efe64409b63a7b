package com.renrimex.family.ads;

/**
 * String request callback that keeps the ReportTask2 passed in.
 */
public class TextCallback extends RequestCallback<String> {
    public final ReportTask2 task;

    public TextCallback(ReportTask2 task) {
        this.task = task;
    }
}
