/*
 * Two compile-time string constants holding identifiers, copied into each caller when it is
 * compiled.
 */
package com.calbedor.mainlib.common.constant;

public class PingAnConfig {
    public static final String PING_AN_APPID = "YOUR_PING_AN_APPID";
    public static final String PING_AN_YZTID = "YOUR_PING_AN_YZTID";
}
