package com.biz.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show and send them, with SimpleDateFormat patterns such as "yyyy-MM-dd",
 * "yyyy-MM-dd HH:mm:ss", "yyyyMMdd" or "HH:mm", in the device's time zone.
 */
public class TimeUtil {

    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * @return epoch milliseconds, or 0 when the text does not match the pattern
     */
    public static long parse(String text, String pattern) {
        if (text == null) return 0;
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
