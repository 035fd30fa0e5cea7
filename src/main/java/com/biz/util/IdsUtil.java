package com.biz.util;

import android.text.TextUtils;

import java.util.List;

/**
 * Joins and splits lists of ids (and names).
 */
public class IdsUtil {

    /**
     * null or an empty list gives "".
     */
    public static String toString(List<?> ids, String separator) {
        if (ids == null) return "";
        return TextUtils.join(separator, ids);
    }

    /**
     * "a,b,c" with "," gives [a, b, c]; null or "" gives an empty list. With trim each part is
     * trimmed and empty parts are left out.
     */
    public static List<String> getList(String joined, String separator, boolean trim) {
        List<String> list = Lists.newArrayList();
        if (TextUtils.isEmpty(joined)) return list;
        for (String part : TextUtils.split(joined, java.util.regex.Pattern.quote(separator))) {
            if (trim) {
                part = part.trim();
                if (part.isEmpty()) continue;
            }
            list.add(part);
        }
        return list;
    }
}
