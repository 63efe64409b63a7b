/*
 * A process-wide volatile debug flag that callers set; this class only stores it.
 */
package flags;

/**
 * Debug flag that follows the app's debug switch (set at start-up and from the settings page).
 */
public final class FlagToggler {

    private static volatile boolean enabled;

    private FlagToggler() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
