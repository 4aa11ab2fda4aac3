/*
 * Supplies device details for advert requests, mostly by passing calls straight to
 * AdvertDeviceHelper, and works out the screen size once and keeps it. The ad-screen flag and
 * send-URL methods hold no state: the setter and save do nothing, and the readers return fixed
 * values.
 */
package com.calbedor.advertlib.common.storage;

import android.util.DisplayMetrics;

import com.calbedor.advertsdk.common.util.AdvertDeviceHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

@Deprecated
public final class AdvertSPHelper {

    /**
     * Holds "width_height" in pixels. It stays null until getScreenSize first runs and is never
     * reset afterwards, so later display changes are not picked up.
     */
    private static String screenSize;

    public static Boolean isEnableADScreenMsg() {
        return false;
    }
    public static void setEnableADScreenMsg(Boolean enable) {
    }

    public static String getAndroid_ID() {
        return AdvertDeviceHelper.getAndroid_ID();
    }

    public static String getAAID() {
        return AdvertDeviceHelper.getAAID();
    }

    public static String getDensity() {
        return AdvertDeviceHelper.getDensity();
    }

    public static String getOS_VER() {
        return AdvertDeviceHelper.getOS_VER();
    }

    public static String getDeviceBrand() {
        return AdvertDeviceHelper.getDeviceBrand();
    }


    public static String getDeviceModel() {
        return AdvertDeviceHelper.getDeviceModel();
    }

    public static String getScreenSize(){
        if(screenSize==null){
            DisplayMetrics dm = AHBaseApplication.getContext().getResources().getDisplayMetrics();
            // For a 1080 by 1920 display this gives "1080_1920".
            screenSize=dm.widthPixels + "_" +dm.heightPixels;
        }
        return screenSize;
    }

    public static String getMAC() {
        return AdvertDeviceHelper.getMAC();
    }


    public static void saveAD_SendURL(String value) {
    }

    public static String readAD_SendURL() {
        return "";
    }


}
