/*
 * A single factory for empty HashMaps that infers the key and value types.
 */
package com.biz.util;

import java.util.HashMap;

public class Maps {

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }
}
