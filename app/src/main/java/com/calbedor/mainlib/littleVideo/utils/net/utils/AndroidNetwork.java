/*
 * Reports whether the device has a connected active network by asking the system connectivity
 * service through the application context. Any case it cannot decide counts as connected: a
 * missing context, or any exception thrown while reading the network state.
 */
package com.calbedor.mainlib.littleVideo.utils.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AndroidNetwork {

    public static boolean isNetWorkReady() {
        Context context = ContextGetter.applicationContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetInfo != null && activeNetInfo.isConnected();
        } catch (Exception e) {
            // state unknown: treat the network as available
            return true;
        }
    }
}
