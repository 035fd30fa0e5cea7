/*
 * Writes tagged messages to Android's logcat at a level chosen inside log, and keeps the Context
 * passed to init in static state shared by every caller.
 */
package com.baidu.trace.c;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;

/**
 * 日志工具类
 */
public final class LogUtil {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS");

    private static LogWriter currentWriter = null;
    private static LogWriter pendingWriter = null;
    private static Context context;

    static {
        new SimpleDateFormat("yyyy-MM-dd");
    }

    public static void init(Context context) {
        LogUtil.context = context;
    }

    public static void log(String tagName, String message) {
        // 开启开关
        LogLevel level = LogLevel.INFO;

        // Because level is fixed to INFO just above, this switch always takes the INFO branch, so
        // every message goes to Log.i whatever the tag.
        switch (level) {
            case DEBUG:
                Log.d(tagName, message);
                break;
            case INFO:
                Log.i(tagName, message);
                break;
            case WARNING:
                Log.w(tagName, message);
                break;
            case ERROR:
                Log.e(tagName, message);
                break;
            default:
                break;
        }

        "Error".equals(tagName);
    }

    public static void clear() {}

}
