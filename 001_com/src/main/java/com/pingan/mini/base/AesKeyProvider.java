package com.pingan.mini.base;

/**
 * The login requests' keys under the name these callers import; see
 * com.pingan.mini.common.AesKeyProvider.
 */
public class AesKeyProvider extends com.pingan.mini.common.AesKeyProvider {
}
