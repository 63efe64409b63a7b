/*
 * Helpers that build an AdActionEvent of a given type, start a StringBuilder for log messages, and
 * send a typed event straight to a listener.
 */
package com.renrimex.family.ads;

/**
 *  事件工具
 */

public class EventUtils {
    public static AdActionEvent createEvent(int type) {
        return new AdActionEvent().setAdType(type);
    }

    public static StringBuilder buildMessage(String message) {
        return new StringBuilder().append(message);
    }

    /**
     * The listener must be non-null; callers check it before calling.
     */
    public static void dispatchEvent(int type, AdActionListener listener) {
        listener.onEvent(new AdActionEvent().setAdType(type));
    }
}
