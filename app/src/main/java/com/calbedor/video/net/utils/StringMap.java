package com.calbedor.video.net.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * String keyed map of request form fields; null values are skipped.
 */
public final class StringMap {
    private final Map<String, Object> map;

    public StringMap() {
        this(new HashMap<String, Object>());
    }

    public StringMap(Map<String, Object> map) {
        this.map = map;
    }

    public StringMap put(String key, Object value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
        return this;
    }

    public StringMap putNotEmpty(String key, String value) {
        if (value != null && !value.isEmpty()) {
            map.put(key, value);
        }
        return this;
    }

    public StringMap putAll(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public Object get(String key) {
        return map.get(key);
    }

    public int size() {
        return map.size();
    }

    public Map<String, Object> map() {
        return map;
    }

    public interface Consumer {
        void accept(String key, Object value);
    }

    public void forEach(Consumer consumer) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            consumer.accept(entry.getKey(), entry.getValue());
        }
    }
}
