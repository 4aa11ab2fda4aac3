// Stand-in for React Native's Arguments: builds bridge maps and arrays and converts them to and
// from Bundles, Maps and Lists.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    static Object valueOf(ReadableMap map, String key) {
        switch (map.getType(key)) {
            case Null: return null;
            case Boolean: return map.getBoolean(key);
            case Number: return map.getDouble(key);
            case String: return map.getString(key);
            case Map: return map.getMap(key);
            default: return map.getArray(key);
        }
    }

    private static void put(WritableMap map, String key, Object value) {
        if (value == null) {
            map.putNull(key);
        } else if (value instanceof Boolean) {
            map.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            map.putInt(key, (Integer) value);
        } else if (value instanceof Number) {
            map.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof String) {
            map.putString(key, (String) value);
        } else if (value instanceof WritableMap) {
            map.putMap(key, (WritableMap) value);
        } else if (value instanceof WritableArray) {
            map.putArray(key, (WritableArray) value);
        } else if (value instanceof Map) {
            map.putMap(key, makeNativeMap((Map<String, Object>) value));
        } else if (value instanceof Bundle) {
            map.putMap(key, makeNativeMap((Bundle) value));
        } else if (value instanceof List) {
            map.putArray(key, makeNativeArray((List) value));
        } else if (value.getClass().isArray()) {
            map.putArray(key, fromArray(value));
        } else {
            map.putString(key, value.toString());
        }
    }

    private static void push(WritableArray array, Object value) {
        WritableMap holder = createMap();
        put(holder, "v", value);
        switch (holder.getType("v")) {
            case Null: array.pushNull(); break;
            case Boolean: array.pushBoolean(holder.getBoolean("v")); break;
            case Number:
                Object n = valueOf(holder, "v");
                if (value instanceof Integer) array.pushInt((Integer) value);
                else array.pushDouble(((Number) n).doubleValue());
                break;
            case String: array.pushString(holder.getString("v")); break;
            case Map: array.pushMap((WritableMap) holder.getMap("v")); break;
            default: array.pushArray((WritableArray) holder.getArray("v"));
        }
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
        WritableNativeMap map = new WritableNativeMap();
        if (objects != null) {
            for (Map.Entry<String, Object> e : objects.entrySet()) {
                put(map, e.getKey(), e.getValue());
            }
        }
        return map;
    }

    public static WritableNativeMap makeNativeMap(Bundle bundle) {
        return (WritableNativeMap) fromBundle(bundle);
    }

    public static WritableNativeArray makeNativeArray(List objects) {
        WritableNativeArray array = new WritableNativeArray();
        if (objects != null) {
            for (Object o : objects) {
                push(array, o);
            }
        }
        return array;
    }

    public static WritableArray fromArray(Object array) {
        WritableArray out = createArray();
        int n = java.lang.reflect.Array.getLength(array);
        for (int i = 0; i < n; i++) {
            push(out, java.lang.reflect.Array.get(array, i));
        }
        return out;
    }

    public static WritableArray fromList(List list) {
        return makeNativeArray(list);
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                put(map, key, bundle.get(key));
            }
        }
        return map;
    }

    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator it = readableMap.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            switch (readableMap.getType(key)) {
                case Null: bundle.putString(key, null); break;
                case Boolean: bundle.putBoolean(key, readableMap.getBoolean(key)); break;
                case Number: bundle.putDouble(key, readableMap.getDouble(key)); break;
                case String: bundle.putString(key, readableMap.getString(key)); break;
                case Map: bundle.putBundle(key, toBundle(readableMap.getMap(key))); break;
                default: bundle.putSerializable(key, toList(readableMap.getArray(key)));
            }
        }
        return bundle;
    }

    public static ArrayList toList(ReadableArray readableArray) {
        if (readableArray == null) {
            return null;
        }
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null: list.add(null); break;
                case Boolean: list.add(readableArray.getBoolean(i)); break;
                case Number: list.add(readableArray.getDouble(i)); break;
                case String: list.add(readableArray.getString(i)); break;
                case Map: list.add(toBundle(readableArray.getMap(i))); break;
                default: list.add(toList(readableArray.getArray(i)));
            }
        }
        return list;
    }
}
