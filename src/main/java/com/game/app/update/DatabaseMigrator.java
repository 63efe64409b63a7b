/*
 * backup must run while the store still holds its data, and restore must run after the migration
 * has rewritten the store. Both use synchronous commit, so each step is on disk before the next
 * one starts. restore lays the saved entries over the store, so a key present in both gets the old
 * value, and keys only the migration wrote are kept.
 */
package com.game.app.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Carries the app's stored data across a migration of the preference store: backup copies every
 * entry to a backup file before the store is cleared, restore puts them back afterwards. The
 * migration's own keys (database version and new-install flag) are not restored: the migration
 * writes them again.
 */
public class DatabaseMigrator {
    // The file of common.PreferenceHelper's store.
    private static final String STORE_NAME = "kg_app_preference";
    /**
     * The backup is a separate preference file, so clearing the store leaves the backup intact.
     */
    private static final String BACKUP_NAME = "kg_app_preference_backup";

    private static final String KEY_DATABASE_VERSION = "kg_app_database_version";
    private static final String KEY_NEW_INSTALL = "kg_app_is_new_install";

    public static void backup(Context context) {
        // The backup is cleared first so that entries from an earlier backup which are no longer
        // in the store are not carried over.
        SharedPreferences.Editor backup = prefs(context, BACKUP_NAME).edit().clear();
        copy(prefs(context, STORE_NAME).getAll(), backup);
        backup.commit();
    }

    public static void restore(Context context) {
        SharedPreferences backup = prefs(context, BACKUP_NAME);
        Map<String, ?> entries = backup.getAll();
        entries.remove(KEY_DATABASE_VERSION);
        entries.remove(KEY_NEW_INSTALL);
        SharedPreferences.Editor store = prefs(context, STORE_NAME).edit();
        copy(entries, store);
        store.commit();
        // The backup is emptied only after the store commit, so if restore stops before this point
        // the entries are still there for another restore.
        backup.edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private static void copy(Map<String, ?> entries, SharedPreferences.Editor editor) {
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Set) {
                editor.putStringSet(entry.getKey(), (Set<String>) value);
            }
        }
    }
}
