/*
 * Wraps one static SharedPreferences handle that init fills; every getter and setter dereferences
 * it, so a call before init throws NullPointerException. Getters return the stored value or the
 * given default, setters commit each key on its own through edit().apply(), and get/put are plain
 * aliases for the string pair.
 */
package dev.gautam.appsbackup.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default SharedPreferences, the file the settings screen writes too.
 * AppsBackupApplication calls init before any other use.
 */
public class Prefs {

    /**
     * Null until init runs; written only there.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Uses the application context so the static field does not keep the caller alive.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        preferences.edit().putString(key, value).apply();
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
