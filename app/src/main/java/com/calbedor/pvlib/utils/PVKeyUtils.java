/*
 * Holds the shared parameter key name "basicid".
 */
package com.calbedor.pvlib.utils;

public class PVKeyUtils {
    public static class ParamKey {
        public static final String BASICID = "basicid";
    }
}
