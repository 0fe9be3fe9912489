/*
 * Reads and writes the app's private preferences file, fetched from the given Context on every
 * call.
 */
package com.lorranor.magicpaint.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageMgr {
    /**
     * OpenScreenTest opens this file by this name.
     */
    private static final String FILE_NAME = "magicpaint";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
