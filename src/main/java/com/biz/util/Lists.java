/*
 * Static ArrayList factories, plus emptiness tests that save callers a separate null check.
 */
package com.biz.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * List factory and emptiness checks; a null collection counts as empty.
 */
public class Lists {

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        ArrayList<E> list = new ArrayList<>();
        // A null varargs array, as from newArrayList((Object[]) null), gives an empty list instead
        // of an error.
        if (elements != null) {
            Collections.addAll(list, elements);
        }
        return list;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
