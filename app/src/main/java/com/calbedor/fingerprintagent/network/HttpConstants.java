/*
 * Holds lowercase names of the HTTP cache-control and expires headers as shared constants.
 */
package com.calbedor.fingerprintagent.network;

public class HttpConstants {
    public static final String CACHE_CONTROL = "cache-control";
    public static final String EXPIRES       = "expires";
}
