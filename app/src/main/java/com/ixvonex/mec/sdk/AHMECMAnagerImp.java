/*
 * Static facade that forwards click events and back-event payload reads to AHMECManager.
 */
package com.ixvonex.mec.sdk;

import android.content.Context;

public class AHMECMAnagerImp {
    public AHMECMAnagerImp() {
    }

    public static void clickEvent(Context context, String sdkdata, String bizid, int position) {
        AHMECManager.clickEventDataPaxse(context, sdkdata, bizid, position);
    }

    public static String pullDownOrBackEvent() {
        return AHMECManager.backEventData();
    }
}
