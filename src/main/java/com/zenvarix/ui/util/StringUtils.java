package com.zenvarix.ui.util;

import java.util.regex.Pattern;

public final class StringUtils {

    private static final Pattern DIGIT = Pattern.compile(".*\\d.*", Pattern.DOTALL);
    private static final Pattern LETTER = Pattern.compile(".*[a-zA-Z].*", Pattern.DOTALL);

    private StringUtils() {
    }

    /**
     * Text for display: null gives "".
     */
    public static String getValue(String s) {
        return s == null ? "" : s;
    }

    public static boolean isHasDigit(String s) {
        return s != null && DIGIT.matcher(s).matches();
    }

    public static boolean isHasLetter(String s) {
        return s != null && LETTER.matcher(s).matches();
    }

    /**
     * Length in bytes where a character outside ASCII (e.g. Chinese) counts two.
     */
    public static int getByteLength(String s) {
        if (s == null) return 0;
        return s.replaceAll("[^\\x00-\\xff]", "**").length();
    }
}
