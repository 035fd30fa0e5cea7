package com.biz.util;

import android.content.Context;

/**
 * The time stamps the app shows and sends. The app asks the user to correct the device clock
 * when it is more than ten minutes off the network time (MainActivity), so this is the device
 * clock.
 */
public class SysTimeUtil {

    public static long getSysTime(Context context) {
        return System.currentTimeMillis();
    }
}
