/*
 * Formats a double with exactly two decimals, so 5 gives "5.00" and 3.14159 gives "3.14".
 */
package com.zenvarix.ui.util;

import java.text.DecimalFormat;

public class MyMathUtil {
    public static String getFormatDouble2(double data) {
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(data);
    }
}
