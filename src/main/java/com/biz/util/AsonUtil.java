package com.biz.util;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;

import java.util.List;

public class AsonUtil {

    /**
     * The JSON array under key as a list (e.g. the keys or titles a page configuration names);
     * an empty list when the object or the key is missing.
     */
    public static <T> List<T> getList(Ason ason, String key) {
        List<T> list = Lists.newArrayList();
        if (ason == null) return list;
        AsonArray<T> array = ason.getJsonArray(key);
        if (array != null) {
            list.addAll(array.toList());
        }
        return list;
    }
}
