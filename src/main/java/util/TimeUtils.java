/*
 * Keeps one offset between the server and device clocks and adds it to device time on each read;
 * before any server time the offset is 0.
 */
package util;

/**
 * Time corrected by the server clock. Each reply's server time sets the offset between the
 * server and this device; 0 (no time in the reply) leaves the offset as it was.
 */
public final class TimeUtils {

    /**
     * Server time minus device time, in milliseconds.
     */
    private static volatile long offsetMillis;

    private TimeUtils() {
    }

    /**
     * Server time in seconds or milliseconds (values below 10^12 are taken as seconds).
     */
    public static void setServerTime(long serverTime) {
        if (serverTime <= 0) {
            return;
        }
        // A value like 1600000000 is below 10^12, so it becomes 1600000000000 ms; a millisecond
        // value passes unchanged.
        long serverMillis = serverTime < 1_000_000_000_000L ? serverTime * 1000 : serverTime;
        // Recomputed from scratch on each call, so the latest server time sets the offset.
        offsetMillis = serverMillis - System.currentTimeMillis();
    }

    /**
     * Current time in milliseconds, on the server's clock once a server time was seen.
     */
    public static long getTimestamp() {
        return System.currentTimeMillis() + offsetMillis;
    }
}
