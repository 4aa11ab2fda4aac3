/*
 * Stand-in for the analytics SDK's address helper: trims an address that a scoped config hands in.
 */
package com.huawei.hianalytics.util;

public class c {

    public static String a(String in) {
        return in == null ? "" : in.trim();
    }
}
