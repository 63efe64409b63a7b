/*
 * Static volatile flag, off by default; setEnabled's value is seen by isEnabled on every thread.
 */
package trace;

/**
 * Whether tracing is on; follows the debug switch.
 */
public class TraceSwitch {
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
