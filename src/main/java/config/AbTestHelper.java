/*
 * Holds the engineer-mode flag and the debug switches, keeping the switches in use in volatile
 * fields, apart from their stored copies in PreferenceHelper. init reads the store, so it must run
 * after AppContextHolder is set; until it runs, every switch reads false. Engineer mode alone is
 * read from the store on each call, and only engineer mode and the jump-reward switch are written
 * back by this class.
 */
package config;

import common.PreferenceHelper;
import video.game.commom.lab.logger.DebugLog;

/**
 * Engineer mode and its debug switches. The switches are stored in the PreferenceHelper store by
 * whoever changes them (the settings page); init() reads them back at start-up, and the setters
 * change the values in use now.
 */
public final class AbTestHelper {

    private static final String KEY_ENGINEER_MODE = "engineer_mode_switch";
    private static final String KEY_DEBUG_MODE = "debug_mode";
    private static final String KEY_NOT_USE_HTTPS = "kg_not_use_https";
    private static final String KEY_NET_ENCRYPTION = "Net_encryption_toggle";
    private static final String KEY_TEST_ENV = "test_env_switch";
    private static final String KEY_JUMP_REWARD = "test_jump_reward";
    private static final String KEY_AB_ID = "KuaiGengAbTestkey";

    /**
     * Set for the internal ad-test channel.
     */
    public static boolean testFlag;

    /**
     * volatile so a switch flipped on one thread is seen by other threads at their next read,
     * without locking.
     */
    private static volatile boolean debugMode;
    private static volatile boolean notUseHttps;
    /**
     * true = request encryption off (the "Net_encryption_toggle" switch).
     */
    private static volatile boolean netEncryptionOff;
    private static volatile boolean testEnv;
    private static volatile boolean jumpReward;
    private static volatile String abId;

    private AbTestHelper() {
    }

    /**
     * Loads the stored switches; called once at start-up before they are read.
     */
    public static void init() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        debugMode = prefs.getBoolean(KEY_DEBUG_MODE, false);
        notUseHttps = prefs.getBoolean(KEY_NOT_USE_HTTPS, false);
        // The stored meaning is inverted: true turns encryption off, so the default false keeps
        // encryption on.
        netEncryptionOff = prefs.getBoolean(KEY_NET_ENCRYPTION, false);
        testEnv = prefs.getBoolean(KEY_TEST_ENV, false);
        jumpReward = prefs.getBoolean(KEY_JUMP_REWARD, false);
        abId = prefs.getString(KEY_AB_ID, "");
    }

    public static boolean isEnabled() {
        // Read from the store on every call, so it reflects setEnabled at once, because apply
        // updates memory immediately.
        return PreferenceHelper.getInstance().getBoolean(KEY_ENGINEER_MODE, false);
    }

    /**
     * Engineer mode is kept in the "engineer_mode_switch" preference, which shows the settings
     * entry on the main page.
     */
    public static void setEnabled(boolean enabled) {
        PreferenceHelper.getInstance().putBoolean(KEY_ENGINEER_MODE, enabled);
    }

    /**
     * Turns every switch in use off (engineer mode being left); the stored values are the
     * caller's to reset.
     */
    public static void reset() {
        // abId is left as it is, and the stored values are untouched, so a later init brings the
        // switches back.
        debugMode = false;
        notUseHttps = false;
        netEncryptionOff = false;
        testEnv = false;
        jumpReward = false;
    }

    public static boolean isDebugEnabled() {
        return debugMode;
    }

    public static void setDebugMode(boolean on) {
        debugMode = on;
    }

    /**
     * Plain http instead of https (only honoured in debug).
     */
    public static boolean isHttpForced() {
        return notUseHttps;
    }

    public static void setNotUseHttps(boolean on) {
        notUseHttps = on;
    }

    public static boolean isEncryptionDisabled() {
        return netEncryptionOff;
    }

    public static void setEncryptionDisabled(boolean off) {
        netEncryptionOff = off;
    }

    /**
     * HTTP logging follows the log switch, which the debug switch also turns on and off.
     */
    public static boolean isHttpLogEnabled() {
        // No field of this class backs this value; it follows DebugLog's state.
        return DebugLog.isDebug();
    }

    public static void setTestEnv(boolean on) {
        testEnv = on;
    }

    /**
     * The settings page writes no preference for this switch but reads "test_jump_reward" when
     * it opens, so it is stored here.
     */
    public static void setJumpReward(boolean on) {
        jumpReward = on;
        // Both the field and the store are updated, so init restores the value after a restart.
        PreferenceHelper.getInstance().putBoolean(KEY_JUMP_REWARD, on);
    }

    /**
     * The A/B test id loaded at start-up ("" until then or when none is stored).
     */
    public static String getAbId() {
        return abId;
    }
}
