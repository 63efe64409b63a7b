/*
 * A DownloadException with the fixed message "paused", while the caller chooses the code.
 */
package com.renrimex.family.sd.dl.exception;

/**
 * Thrown inside a download thread when its download is paused.
 */
public class DownloadPauseException extends DownloadException {

    public DownloadPauseException(int code) {
        super(code, "paused");
    }
}
