/*
 * Stand-in for the Baidu map SDK's set-up: there is no engine to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
