// Stand-in helper: a Dynamic over one value of a WritableNativeMap or WritableNativeArray.
package com.facebook.react.bridge;

class DynamicValue implements Dynamic {
    private final Object value;

    DynamicValue(Object value) {
        this.value = value;
    }

    public boolean isNull() {
        return value == null;
    }

    public boolean asBoolean() {
        return (Boolean) value;
    }

    public double asDouble() {
        return ((Number) value).doubleValue();
    }

    public int asInt() {
        return ((Number) value).intValue();
    }

    public String asString() {
        return (String) value;
    }

    public ReadableArray asArray() {
        return (ReadableArray) value;
    }

    public ReadableMap asMap() {
        return (ReadableMap) value;
    }

    public ReadableType getType() {
        return ReadableType.of(value);
    }

    public void recycle() {
    }
}
