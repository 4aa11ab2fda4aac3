/*
 * Holds debug helpers for the mini-program SDK. test shows, through DebugUtils, whether
 * PAMinaSDK.canUse() holds on the running device.
 */
package com.pingan.mini;

import android.app.Activity;
import android.content.Context;

import com.pingan.mini.util.DebugUtils;

public class PAMinaSDKDebugDelegate {
    public static void openLocalMina(Activity activity, String activityPageLablekey) {
    }

    public static void downloadFramework(Activity activity, String frameworkVersion) {
    }

    public static void openH5PlusMina(Activity activity, String activityPageLablekey, String baseUrl, String path) {
    }

    public static void revertBuiltInFramework(Activity activity){

    }

    public static void downloadApp(Activity activity, String account, String version){
    }

    /**
     * Shows true only on API 23 or higher, following canUse's SDK_INT > 22 check.
     */
    public static void test(Context context) {
        DebugUtils.show(context, "PAMinaSDK.canUse(): " + PAMinaSDK.canUse());
    }
}
