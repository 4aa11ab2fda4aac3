// Stand-in for React Native's WritableNativeArray: a list of bridge values kept in Java.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray implements WritableArray {
    private final ArrayList<Object> values = new ArrayList<>();

    public int size() {
        return values.size();
    }

    public boolean isNull(int index) {
        return values.get(index) == null;
    }

    public boolean getBoolean(int index) {
        return (Boolean) values.get(index);
    }

    public double getDouble(int index) {
        return ((Number) values.get(index)).doubleValue();
    }

    public int getInt(int index) {
        return ((Number) values.get(index)).intValue();
    }

    public String getString(int index) {
        return (String) values.get(index);
    }

    public ReadableArray getArray(int index) {
        return (ReadableArray) values.get(index);
    }

    public ReadableMap getMap(int index) {
        return (ReadableMap) values.get(index);
    }

    public Dynamic getDynamic(int index) {
        return new DynamicValue(values.get(index));
    }

    public ReadableType getType(int index) {
        return ReadableType.of(values.get(index));
    }

    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object v : values) {
            if (v instanceof ReadableMap) {
                v = ((ReadableMap) v).toHashMap();
            } else if (v instanceof ReadableArray) {
                v = ((ReadableArray) v).toArrayList();
            }
            list.add(v);
        }
        return list;
    }

    public void pushNull() {
        values.add(null);
    }

    public void pushBoolean(boolean value) {
        values.add(value);
    }

    public void pushDouble(double value) {
        values.add(value);
    }

    public void pushInt(int value) {
        values.add(value);
    }

    public void pushString(String value) {
        values.add(value);
    }

    public void pushArray(WritableArray array) {
        values.add(array);
    }

    public void pushMap(WritableMap map) {
        values.add(map);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
