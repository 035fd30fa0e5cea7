/*
 * Static JSON helpers that all route through one Gson with default settings.
 */
package com.biz.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for the app.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> c) {
        return GSON.fromJson(json, c);
    }

    /**
     * For generic targets, such as a list of models, which a Class cannot express.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
