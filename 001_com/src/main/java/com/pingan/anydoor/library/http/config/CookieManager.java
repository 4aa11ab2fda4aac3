package com.pingan.anydoor.library.http.config;

/**
 * The requests' cookies under the name these callers import; see
 * com.pingan.mini.library.http.config.CookieManager.
 */
public class CookieManager extends com.pingan.mini.library.http.config.CookieManager {
}
