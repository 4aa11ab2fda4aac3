/*
 * Stand-in for the analytics SDK's device helpers.
 */
package com.huawei.hianalytics.c;

import android.content.Context;
import android.util.Pair;

import java.util.UUID;

public class c {

    /** A new pair of random ids: the analytics id and the device id. */
    public static Pair<String, String> g(Context context) {
        return new Pair<>(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    /** The site id: none is set up here. */
    public static String b(Context context) {
        return "";
    }
}
