/*
 * Reports whether the device has a connected active network. It reads the application context from
 * ContextGetter and asks Android's ConnectivityManager for the active network info.
 */
package com.calbedor.video.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AndroidNetwork {
    public static boolean isNetWorkReady() {
        // without a context or on lookup failure the network is assumed ready
        boolean isReady = true;
        Context appContext = ContextGetter.applicationContext();
        if (appContext != null) {
            // If this lookup returns null, the call below throws inside the try, so the result
            // stays true.
            ConnectivityManager connMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                NetworkInfo info = connMgr.getActiveNetworkInfo();
                // A null active network and a present but disconnected one both give false.
                if(info!=null && info.isConnected()){
                    isReady = true;
                }else {
                    isReady = false;
                }
            } catch (Exception e) {
                isReady = true;
            }
        }
        return isReady;
    }
}
