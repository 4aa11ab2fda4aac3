package com.calbedor.calltel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * Opens the phone's dialer with a number filled in; the user places the call. Spaces and dashes
 * in the number are dropped. Nothing happens for an empty number or when no dialer exists.
 */
public class CallTelUtils {

    public static void callTel(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        Context context = AHBaseApplication.getContext();
        if (context == null) {
            return;
        }
        String number = phoneNum.trim().replace(" ", "").replace("-", "");
        if (number.startsWith("tel:")) {
            number = number.substring(4);
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // No dialer on this device.
        }
    }
}
