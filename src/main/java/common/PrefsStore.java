/*
 * Gives the same typed API as PreferenceHelper over a separate file, so its keys survive a clear()
 * of the main store; there is one lazily created instance.
 */
package common;

/**
 * A second preference file for user values (such as the WeChat open id) that the preference
 * store's clear() during a data migration must not wipe.
 */
public final class PrefsStore extends PreferenceHelper {

    private static class InstanceHolder {
        static PrefsStore INSTANCE = new PrefsStore();
    }

    public static PrefsStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PrefsStore() {
        super("kg_app_user_store");
    }
}
