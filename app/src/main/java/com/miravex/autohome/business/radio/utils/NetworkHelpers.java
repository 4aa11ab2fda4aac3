/*
 * Reads the active network from ConnectivityManager and decides whether it may be used.
 * getNetworkInfo returns null when there is no context, no manager or no active network, and
 * isNetworkAvailable treats null as unavailable.
 */
package com.miravex.autohome.business.radio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miravex.autohome.common.util.LogUtil;

public class NetworkHelpers {

    public static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        if(context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager == null) {
                LogUtil.w("NetworkHelpers", "Couldn't get connectivity manager");
            }
            else {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        }
        return networkInfo;
    }

    /**
     * Checks whether the network is connected, optionally rejecting
     * roaming and mobile networks.
     */
    public static boolean isNetworkAvailable(NetworkInfo networkInfo, boolean checkMobileNetwork, boolean checkRoaming) {
        boolean dataOn = networkInfo != null && networkInfo.isConnected();
        // checkRoaming true lets a roaming network pass; false makes any roaming network count as
        // unavailable.
        dataOn = dataOn && (checkRoaming || !networkInfo.isRoaming());
        // checkMobileNetwork true accepts mobile networks; false accepts only non-mobile types.
        // For example, a connected TYPE_MOBILE network with false gives false.
        dataOn = dataOn && (checkMobileNetwork || !isMobile(networkInfo));
        return dataOn;
    }

    private static boolean isMobile(NetworkInfo networkInfo) {
        int networkType = networkInfo.getType();
        // Each listed mobile sub-type counts as mobile, and any other type, such as Wi-Fi, does
        // not.
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return true;
        }
        return false;
    }

}
