// Stand-in for the Ason library (com.afollestad:ason 1.4.x), which no registry serves here:
// a JSON array over org.json whose object items come back as Ason.
package com.afollestad.ason;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class AsonArray<T> {

    private final JSONArray mArray;

    public AsonArray() {
        mArray = new JSONArray();
    }

    public AsonArray(String json) {
        if (json == null || json.trim().isEmpty()) {
            mArray = new JSONArray();
            return;
        }
        try {
            mArray = new JSONArray(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON array: " + json, e);
        }
    }

    AsonArray(JSONArray array) {
        mArray = array;
    }

    @SafeVarargs
    public final AsonArray<T> add(T... objects) {
        if (objects == null) {
            mArray.put(Ason.toJsonValue(null));
            return this;
        }
        for (T object : objects) {
            mArray.put(Ason.toJsonValue(object));
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        return (T) Ason.fromJsonValue(mArray.opt(index));
    }

    public <E> E get(int index, String path) {
        Object item = Ason.fromJsonValue(mArray.opt(index));
        // The path goes to Ason.get, which takes it as one literal key, so only a field of the
        // item named exactly by this string is found, while the library follows a dotted path into
        // the item here.
        return item instanceof Ason ? ((Ason) item).get(path) : null;
    }

    public Ason getJsonObject(int index) {
        Object item = Ason.fromJsonValue(mArray.opt(index));
        return item instanceof Ason ? (Ason) item : null;
    }

    @SuppressWarnings("unchecked")
    public <IT> AsonArray<IT> getJsonArray(int index) {
        Object item = Ason.fromJsonValue(mArray.opt(index));
        return item instanceof AsonArray ? (AsonArray<IT>) item : null;
    }

    public int size() {
        return mArray.length();
    }

    public boolean isEmpty() {
        return mArray.length() == 0;
    }

    public List<T> toList() {
        List<T> list = new ArrayList<>(mArray.length());
        for (int i = 0; i < mArray.length(); i++) {
            list.add(get(i));
        }
        return list;
    }

    JSONArray toStockJson() {
        return mArray;
    }

    @Override
    public String toString() {
        return mArray.toString();
    }
}
