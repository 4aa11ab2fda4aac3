package com.pingan.mini.sdk;

/**
 * A model that fills itself from its JSON text and returns itself, or null when the text does
 * not hold it.
 */
public interface JsonBean<T> {
    T fromJson(String json);
}
