package com.game.app.global;

import common.PreferenceHelper;

/**
 * Preference file for values the server configures for the whole app (protocol urls, the
 * protocol dialog flag, ad switches).
 */
public final class GlobalPrefs extends PreferenceHelper {

    private static class InstanceHolder {
        static GlobalPrefs INSTANCE = new GlobalPrefs();
    }

    public static GlobalPrefs getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private GlobalPrefs() {
        super("kg_app_global");
    }
}
