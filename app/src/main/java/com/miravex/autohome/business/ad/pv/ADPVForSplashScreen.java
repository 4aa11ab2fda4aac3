/*
 * Keeps the splash ad's pv id and image type in static fields that initPVData sets. The begin and
 * end methods forward those values, with the fixed tag, to the ADPV methods of the same name.
 * Until initPVData runs, they pass null.
 */
package com.miravex.autohome.business.ad.pv;

import com.calbedor.hotfixhack.Hack;
import com.calbedor.mainlib.business.ad.pv.ADPV;

/**
 * @Description:闪屏广告pv的统计
 */
public class ADPVForSplashScreen extends ADPV {
    private static final String TAG = "开屏";
    private static String pvid;
    private static String imageType;

    public ADPVForSplashScreen() {
        Class<Hack> c = Hack.class;
    }

    public final static void initPVData(String id, String type) {
        ADPVForSplashScreen.pvid = id;
        ADPVForSplashScreen.imageType = type;
    }

    /**
     * The begin methods stamp the current time themselves, while the end methods take the end time
     * from the caller.
     */
    public static final void beginVisiblePV() {
        beginVisiblePV(pvid, imageType, TAG, System.currentTimeMillis());
    }

    public static final void beginExposurePV() {
        beginExposurePV(pvid, imageType, TAG, System.currentTimeMillis());
    }

    public static final void endVisiblePV(long endTime) {
        endVisiblePV(pvid, TAG, endTime);
    }

    public static final void endExposurePV(long endTime) {
        endExposurePV(pvid, TAG, endTime);
    }
}
