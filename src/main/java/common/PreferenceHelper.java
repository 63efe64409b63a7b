/*
 * Wraps one named SharedPreferences file, opened through AppContextHolder's context, with typed
 * getters and setters that write with apply. The main store is a single instance, created lazily
 * by the holder class on the first getInstance; subclasses pass their own file name to the
 * protected constructor.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

import base.AppContextHolder;

/**
 * The app's preference store, a SharedPreferences file in the application context. Every part
 * that reads or writes the engineer and debug switches goes through this one store.
 */
public class PreferenceHelper {

    private static class InstanceHolder {
        /**
         * The holder idiom makes the JVM create the instance once, on the first getInstance, even
         * with several threads.
         */
        static PreferenceHelper INSTANCE = new PreferenceHelper("kg_app_preference");
    }

    public static PreferenceHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final String fileName;

    protected PreferenceHelper(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Needs AppContextHolder.init first; Android keeps one SharedPreferences object per file.
     */
    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the value, but a process killed right after may lose it.
        prefs().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Removes every key of this store (other stores keep theirs).
     */
    public void clear() {
        prefs().edit().clear().apply();
    }
}
