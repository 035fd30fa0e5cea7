package com.biz.util;

/**
 * Slash handling when URL parts are joined.
 */
public class UrlUtils {

    private static final String SEPARATOR = "/";

    /**
     * "http://host/a" → "http://host/a/"; a URL that ends in "/" stays as it is.
     */
    public static String addEndSeparator(String url) {
        if (url == null) return SEPARATOR;
        return url.endsWith(SEPARATOR) ? url : url + SEPARATOR;
    }

    /**
     * "/a/b" → "a/b"
     */
    public static String deleteBeginSeparator(String path) {
        if (path == null) return "";
        while (path.startsWith(SEPARATOR)) {
            path = path.substring(1);
        }
        return path;
    }

    public static boolean isEndEquals(String text, String end) {
        return text != null && end != null && text.endsWith(end);
    }
}
