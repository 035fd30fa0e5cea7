package com.biz.util;

import android.content.Context;

/**
 * String values by preferences file and key; a missing value reads as "".
 */
public class SharedPreferencesUtil {

    public static String get(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void set(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
