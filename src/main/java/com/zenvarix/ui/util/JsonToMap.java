package com.zenvarix.ui.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JsonToMap {

    private JsonToMap() {
    }

    /**
     * Parses a JSON object into a HashMap. A primitive value stays a JsonPrimitive, an array
     * becomes an ArrayList of its elements and a nested object another map.
     */
    public static Map<String, Object> toMap(String json) {
        return toMap(new JsonParser().parse(json).getAsJsonObject());
    }

    private static Map<String, Object> toMap(JsonObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }

    private static Object toValue(JsonElement value) {
        if (value.isJsonObject()) {
            return toMap(value.getAsJsonObject());
        }
        if (value.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement element : (JsonArray) value) {
                list.add(toValue(element));
            }
            return list;
        }
        return value;
    }
}
