/*
 * Stand-in for the TalkingData SDK's log helper.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class j {

    public static void logI(String msg) {
        Log.i("TalkingData", msg);
    }
}
