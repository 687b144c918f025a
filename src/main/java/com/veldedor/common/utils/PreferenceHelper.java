/*
 * Each call opens the named private SharedPreferences file through the Context and reads or writes
 * one key; nothing is cached here.
 */
package com.veldedor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the SharedPreferences file that each call names.
 */
public class PreferenceHelper {

    private static SharedPreferences get(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public static String readString(Context context, String fileName, String key) {
        return readString(context, fileName, key, null);
    }

    /**
     * defaultValue comes back when the key is absent; a stored value of another type makes
     * getString throw ClassCastException.
     */
    public static String readString(Context context, String fileName, String key, String defaultValue) {
        return get(context, fileName).getString(key, defaultValue);
    }

    public static boolean readBoolean(Context context, String fileName, String key, boolean defaultValue) {
        return get(context, fileName).getBoolean(key, defaultValue);
    }

    /**
     * apply updates the in-memory values at once and writes the file in the background, so a read
     * right after this sees the new value.
     */
    public static void write(Context context, String fileName, String key, String value) {
        get(context, fileName).edit().putString(key, value).apply();
    }

    public static void write(Context context, String fileName, String key, boolean value) {
        get(context, fileName).edit().putBoolean(key, value).apply();
    }
}
