/*
 * NetGo sets the IOException as the cause for transport or body-read errors, and no cause for an
 * error status.
 */
package com.game.component.third.net.model;

/**
 * A failed request: no reply, a reply the module refused (an error status, a body that is not
 * JSON), or a reply the callback could not read. The message tells which.
 */
public class NetException extends Exception {

    public NetException(String message, Throwable cause) {
        super(message, cause);
    }
}
