package com.biz.util;

import java.math.BigDecimal;

/**
 * Amounts come from the server in fen (1/100 yuan) and are shown in yuan with two decimals;
 * rates are sent the same way, scaled by 100.
 */
public class PriceUtil {

    /**
     * 12345 → "123.45", -5 → "-0.05"
     */
    public static String format(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /**
     * 20000 → "¥200.00"
     */
    public static String formatRMB(long cents) {
        return "¥" + format(cents);
    }

    /**
     * A value already in yuan (e.g. a sum of the totals of a report) with two decimals:
     * 1234.5 → "1234.50".
     */
    public static String getPrecent(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
