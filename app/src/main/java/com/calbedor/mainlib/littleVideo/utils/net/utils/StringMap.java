package com.calbedor.mainlib.littleVideo.utils.net.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of an upload, in the order they were put.
 */
public final class StringMap {
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public StringMap put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> map() {
        return map;
    }
}
