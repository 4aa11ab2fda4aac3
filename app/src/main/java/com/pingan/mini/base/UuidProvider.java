package com.pingan.mini.base;

import java.util.UUID;

/**
 * A fresh random id for each login status request (sent as rymuuid and kept with the login).
 */
public class UuidProvider {

    public static String get() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
