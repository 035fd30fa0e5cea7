package com.biz.util;

import android.util.Log;

/**
 * Debug logging to logcat under the tag "LogUtil".
 */
public class LogUtil {

    private static final String TAG = "LogUtil";
    // logcat cuts a single entry at about 4000 characters
    private static final int MAX_LENGTH = 3000;

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * For long texts (page configurations, responses): logged in pieces so that nothing is cut.
     */
    public static void printHtml(String html) {
        String text = String.valueOf(html);
        for (int i = 0; i < text.length(); i += MAX_LENGTH) {
            Log.d(TAG, text.substring(i, Math.min(text.length(), i + MAX_LENGTH)));
        }
    }
}
