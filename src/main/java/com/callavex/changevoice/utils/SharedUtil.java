package com.callavex.changevoice.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file. init must run first (the Application does it).
 */
public class SharedUtil {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("changevoice", Context.MODE_PRIVATE);
    }

    /**
     * null when the key was never set.
     */
    public static String getString(String key) {
        return sp.getString(key, null);
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * false when the key was never set.
     */
    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
