package com.pingan.anydoor.hybird.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.pingan.anydoor.hybird.bridge.ADH5Interface;
import com.pingan.anydoor.library.hflog.Logger;

/**
 * Opens the host app's QR code scanner. The scanner answers with the text in the "result" extra.
 * Without a scanner the waiting page gets an empty result.
 */
public class QrScannerLauncher {

    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    public static void startScan(int requestCode, Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN);
        intent.setPackage(activity.getPackageName());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.d("QrScannerLauncher", "no scanner");
            if (ADH5Interface.getScanQRCodeListener() != null) {
                ADH5Interface.getScanQRCodeListener().scanQRCode("");
            }
        }
    }
}
