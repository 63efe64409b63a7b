/*
 * Static flag, volatile so a value set on one thread is seen on all; off until set.
 */
package toggles;

/**
 * Whether the debug tools are on; set from the debug switch once at start-up.
 */
public class DebugToggler {
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
