// Stand-in for the Ason library (com.afollestad:ason 1.4.x), which no registry serves here:
// a JSON object over org.json with typed getters and (de)serialisation through Gson.
package com.afollestad.ason;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Ason {

    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Ason.class, new TypeAdapter<Ason>() {
                @Override
                public void write(JsonWriter out, Ason value) throws IOException {
                    if (value == null) out.nullValue();
                    else out.jsonValue(value.toString());
                }

                @Override
                public Ason read(JsonReader in) throws IOException {
                    JsonElement element = new JsonParser().parse(in);
                    return element.isJsonObject() ? new Ason(element.toString()) : null;
                }
            })
            .registerTypeHierarchyAdapter(AsonArray.class, new TypeAdapter<AsonArray>() {
                @Override
                public void write(JsonWriter out, AsonArray value) throws IOException {
                    if (value == null) out.nullValue();
                    else out.jsonValue(value.toString());
                }

                @Override
                public AsonArray read(JsonReader in) throws IOException {
                    JsonElement element = new JsonParser().parse(in);
                    return element.isJsonArray() ? new AsonArray(element.toString()) : null;
                }
            })
            .create();

    private final JSONObject mJson;

    public Ason() {
        mJson = new JSONObject();
    }

    public Ason(String json) {
        if (json == null || json.trim().isEmpty()) {
            mJson = new JSONObject();
            return;
        }
        try {
            mJson = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON object: " + json, e);
        }
    }

    Ason(JSONObject json) {
        mJson = json;
    }

    /**
     * The key is stored as one literal field name, so "a.b" makes a field called a.b, while the
     * library's Ason reads a dot in a key as a path into nested objects.
     */
    public Ason put(String key, Object value) {
        try {
            mJson.put(key, toJsonValue(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public Ason putNull(String key) {
        return put(key, null);
    }

    public boolean has(String key) {
        return mJson.has(key);
    }

    public int size() {
        return mJson.length();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // Lookups take the key literally too, so a dotted path finds only a top-level field with
        // exactly that name; every typed getter below goes through this same lookup.
        return (T) fromJsonValue(mJson.opt(key));
    }

    public <T> T get(String key, T defaultValue) {
        return convert(fromJsonValue(mJson.opt(key)), defaultValue);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = fromJsonValue(mJson.opt(key));
        return value == null ? defaultValue : value.toString();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return get(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return get(key, defaultValue);
    }

    public boolean getBool(String key) {
        return getBool(key, false);
    }

    public boolean getBool(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    public double getDouble(String key) {
        return getDouble(key, 0d);
    }

    public double getDouble(String key, double defaultValue) {
        return get(key, defaultValue);
    }

    public Ason getJsonObject(String key) {
        Object value = fromJsonValue(mJson.opt(key));
        return value instanceof Ason ? (Ason) value : null;
    }

    @SuppressWarnings("unchecked")
    public <IT> AsonArray<IT> getJsonArray(String key) {
        Object value = fromJsonValue(mJson.opt(key));
        return value instanceof AsonArray ? (AsonArray<IT>) value : null;
    }

    public <T> List<T> getList(String key, Class<T> itemCls) {
        return deserializeList(getJsonArray(key), itemCls);
    }

    public <T> T deserialize(Class<T> cls) {
        return deserialize(this, cls);
    }

    @SuppressWarnings("unchecked")
    public static <T> T deserialize(Ason json, Class<T> cls) {
        if (json == null) return null;
        if (cls == Ason.class) return (T) json;
        // Mapping goes through Gson, so Gson's field rules decide the names, while the library's
        // Ason maps with its own serializer, which honours its @AsonName and @AsonIgnore
        // annotations; this stub never reads them.
        return GSON.fromJson(json.toString(), cls);
    }

    public static <T> T deserialize(String json, Class<T> cls) {
        if (json == null) return null;
        return deserialize(new Ason(json), cls);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> deserializeList(AsonArray json, Class<T> cls) {
        if (json == null || json.isEmpty()) return new ArrayList<>();
        if (cls == Ason.class || cls == Object.class) return new ArrayList<>((List<T>) json.toList());
        List<T> list = GSON.fromJson(json.toString(), TypeToken.getParameterized(List.class, cls).getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static <T> List<T> deserializeList(String json, Class<T> cls) {
        if (json == null || json.trim().isEmpty()) return new ArrayList<>();
        return deserializeList(new AsonArray(json), cls);
    }

    public static <T> AsonArray<T> serializeList(List<T> list) {
        if (list == null) return new AsonArray<>();
        return new AsonArray<>(GSON.toJson(list));
    }

    @Override
    public String toString() {
        return mJson.toString();
    }

    JSONObject toStockJson() {
        return mJson;
    }

    static Object toJsonValue(Object value) {
        if (value == null) return JSONObject.NULL;
        if (value instanceof Ason) return ((Ason) value).mJson;
        if (value instanceof AsonArray) return ((AsonArray) value).toStockJson();
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray || value == JSONObject.NULL) {
            return value;
        }
        if (value instanceof Character || value instanceof Enum) return value.toString();
        try {
            if (value instanceof Collection || value.getClass().isArray()) {
                return new JSONArray(GSON.toJson(value));
            }
            return new JSONObject(GSON.toJson(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Object fromJsonValue(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) return new Ason((JSONObject) value);
        if (value instanceof JSONArray) return new AsonArray<>((JSONArray) value);
        return value;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, T defaultValue) {
        if (value == null) return defaultValue;
        if (defaultValue == null || defaultValue.getClass().isInstance(value)) return (T) value;
        try {
            if (defaultValue instanceof String) return (T) value.toString();
            if (defaultValue instanceof Number) {
                Number number = value instanceof Number ? (Number) value : Double.valueOf(value.toString().trim());
                if (defaultValue instanceof Integer) return (T) Integer.valueOf(number.intValue());
                if (defaultValue instanceof Long) return (T) Long.valueOf(number.longValue());
                if (defaultValue instanceof Double) return (T) Double.valueOf(number.doubleValue());
                if (defaultValue instanceof Float) return (T) Float.valueOf(number.floatValue());
                if (defaultValue instanceof Short) return (T) Short.valueOf(number.shortValue());
            }
            if (defaultValue instanceof Boolean) return (T) Boolean.valueOf(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return (T) value;
    }
}
