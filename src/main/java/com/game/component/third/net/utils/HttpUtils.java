/*
 * Both checks walk from the exception through getCause until they reach null, testing each link,
 * so a failure wrapped in other exceptions is still found.
 */
package com.game.component.third.net.utils;

import javax.net.ssl.SSLException;

/**
 * Sorts request failures for the retry interceptor.
 */
public class HttpUtils {

    /**
     * A failure from a missing network permission: a SecurityException, or a socket error
     * "EACCES (Permission denied)", anywhere in the cause chain.
     */
    public static boolean isPermissionException(Exception e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            String message = t.getMessage();
            if (t instanceof SecurityException
                    || (message != null && (message.contains("EACCES") || message.contains("Permission denied")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A TLS failure (handshake, certificate, protocol) anywhere in the cause chain.
     */
    public static boolean isSSLException(Exception e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            // For example, an IOException whose cause is an SSLHandshakeException (a subclass of
            // SSLException) returns true at the second link.
            if (t instanceof SSLException) {
                return true;
            }
        }
        return false;
    }
}
