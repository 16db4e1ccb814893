/*
 * Thin static wrappers over one private SharedPreferences file. Writes use apply, which saves to
 * disk in the background, while later reads in the same process see the new value at once.
 */
package com.garrilio.clockphotocollage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The live wallpaper's settings: the picture and the collage frame, kept in one preferences file.
 */
public class PreferencesValue {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("PreferencesValue", Context.MODE_PRIVATE);
    }

    public static void setSelectItemName(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getSelectItemName(String key, Context context) {
        // Returns null when the key was never stored.
        return preferences(context).getString(key, null);
    }

    public static void setSelectInt(String key, int value, Context context) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getSelectInt(String key, Context context) {
        // Returns 0 when the key was never stored.
        return preferences(context).getInt(key, 0);
    }
}
