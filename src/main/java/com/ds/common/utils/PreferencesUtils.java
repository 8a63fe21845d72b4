/*
 * Reads and writes string and boolean values in one private SharedPreferences file named by
 * PREFERENCE_NAME. Each call looks the file up again through the given Context, so any Context of
 * the app reaches the same values.
 */
package com.ds.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values, all kept in one SharedPreferences file.
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "ds_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the saved value, or "" when none was saved
     */
    public static String getString(Context context, String key) {
        // A saved empty string and a missing key both come back as "", so callers can't tell them
        // apart.
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, so a read right after this call already sees
        // the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
