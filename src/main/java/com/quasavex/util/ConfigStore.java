/*
 * Reads and writes int and string settings in one private SharedPreferences file. Writes use
 * apply(), which updates memory at once and saves to disk later, so a read straight after a write
 * already sees the new value.
 */
package com.quasavex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The decoder settings kept in the app's SharedPreferences, under the keys the callers name.
 */
public class ConfigStore {
    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("decoder_config", Context.MODE_PRIVATE);
    }

    public static void setNumericConfig(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void setStringConfig(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * An absent key returns defaultValue; SymbologyConfig passes 1, so a symbology that was never
     * stored reads as enabled.
     */
    public static int getNumericConfig(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }
}
