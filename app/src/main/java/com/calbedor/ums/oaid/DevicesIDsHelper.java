package com.calbedor.ums.oaid;

import android.content.Context;

/**
 * Stand-in for the phone makers' OAID service, which this build does not have: every device
 * answers that it supports no OAID.
 */
public class DevicesIDsHelper {

    public void getOAID(Context context, OAIDCallback callback) {
        if (callback != null) {
            callback.onReceiveOAID("", false);
        }
    }
}
