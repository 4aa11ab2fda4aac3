package com.pingan.anydoor.library.http.converter;

/**
 * JSON helpers under the name these callers import; see
 * com.pingan.mini.library.http.converter.JsonUtil.
 */
public class JsonUtil extends com.pingan.mini.library.http.converter.JsonUtil {
}
