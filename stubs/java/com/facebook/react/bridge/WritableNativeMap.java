// Stand-in for React Native's WritableNativeMap: a map of bridge values kept in Java.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    public boolean isNull(String name) {
        return values.get(name) == null;
    }

    private Object value(String name) {
        if (!values.containsKey(name)) {
            throw new IllegalArgumentException("No such key: " + name);
        }
        return values.get(name);
    }

    public boolean getBoolean(String name) {
        return (Boolean) value(name);
    }

    public double getDouble(String name) {
        return ((Number) value(name)).doubleValue();
    }

    public int getInt(String name) {
        return ((Number) value(name)).intValue();
    }

    public String getString(String name) {
        return (String) value(name);
    }

    public ReadableArray getArray(String name) {
        return (ReadableArray) value(name);
    }

    public ReadableMap getMap(String name) {
        return (ReadableMap) value(name);
    }

    public Dynamic getDynamic(String name) {
        return new DynamicValue(value(name));
    }

    public ReadableType getType(String name) {
        return ReadableType.of(value(name));
    }

    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = new ArrayList<>(values.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            public String nextKey() {
                return keys.next();
            }
        };
    }

    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof ReadableMap) {
                v = ((ReadableMap) v).toHashMap();
            } else if (v instanceof ReadableArray) {
                v = ((ReadableArray) v).toArrayList();
            }
            map.put(e.getKey(), v);
        }
        return map;
    }

    public void putNull(String key) {
        values.put(key, null);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putArray(String key, WritableArray value) {
        values.put(key, value);
    }

    public void putMap(String key, WritableMap value) {
        values.put(key, value);
    }

    public void merge(ReadableMap source) {
        ReadableMapKeySetIterator it = source.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            values.put(key, Arguments.valueOf(source, key));
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
