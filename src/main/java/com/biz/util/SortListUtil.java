package com.biz.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Sorts a list by the value of a getter named at run time.
 */
public class SortListUtil<T> {

    /**
     * @param method the getter's name, e.g. "getIndex"; its values must be Comparable
     * @param order  "desc" for descending, anything else ascending
     */
    public void Sort(List<T> list, String method, String order) {
        Collections.sort(list, (a, b) -> {
            try {
                Method ma = a.getClass().getMethod(method);
                Method mb = b.getClass().getMethod(method);
                @SuppressWarnings("unchecked")
                Comparable<Object> va = (Comparable<Object>) ma.invoke(a);
                Object vb = mb.invoke(b);
                int result = va.compareTo(vb);
                return "desc".equalsIgnoreCase(order) ? -result : result;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        });
    }
}
