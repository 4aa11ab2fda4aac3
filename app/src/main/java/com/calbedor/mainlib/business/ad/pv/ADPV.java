package com.calbedor.mainlib.business.ad.pv;

import android.text.TextUtils;

import com.calbedor.mainlib.business.ad.ADPVPushManager;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the advert pv counters. A begin call notes when an advert became visible (pv type 1)
 * or was exposed with its content loaded (pv type 0); the matching end call stores the span with
 * ADPVPushManager, which sends it later. Spans still open when the app exits are stored by
 * persistAdWhenAppExit.
 */
public class ADPV {

    private static final String TAG = "ADPV";

    /** pv type sent as "tp" for an advert that was on screen. */
    public static final int PV_TYPE_VISIBLE = 1;
    /** pv type sent as "tp" for an advert whose content was shown. */
    public static final int PV_TYPE_EXPOSURE = 0;

    /** Open spans, keyed by pvid and pv type. */
    private static final Map<String, OpenPV> sOpen = new HashMap<String, OpenPV>();

    private static final class OpenPV {
        final String pvid;
        final int pvType;
        final String imageType;
        final long startTime;

        OpenPV(String pvid, int pvType, String imageType, long startTime) {
            this.pvid = pvid;
            this.pvType = pvType;
            this.imageType = imageType;
            this.startTime = startTime;
        }
    }

    protected ADPV() {
    }

    protected static void beginVisiblePV(String pvid, String imageType, String tag, long startTime) {
        begin(pvid, PV_TYPE_VISIBLE, imageType, tag, startTime);
    }

    protected static void beginExposurePV(String pvid, String imageType, String tag, long startTime) {
        begin(pvid, PV_TYPE_EXPOSURE, imageType, tag, startTime);
    }

    protected static void endVisiblePV(String pvid, String tag, long endTime) {
        end(pvid, PV_TYPE_VISIBLE, tag, endTime);
    }

    protected static void endExposurePV(String pvid, String tag, long endTime) {
        end(pvid, PV_TYPE_EXPOSURE, tag, endTime);
    }

    /** Stores every open span as ending now, then asks for an immediate send. */
    protected static void persistAdWhenAppExit() {
        long now = System.currentTimeMillis();
        List<OpenPV> open;
        synchronized (sOpen) {
            open = new ArrayList<OpenPV>(sOpen.values());
            sOpen.clear();
        }
        for (OpenPV pv : open) {
            store(pv, now, TAG);
        }
        ADPVPushManager.forcePush();
    }

    /** A second begin for the same pvid and type while one is open is ignored. */
    private static void begin(String pvid, int pvType, String imageType, String tag, long startTime) {
        if (TextUtils.isEmpty(pvid)) {
            return;
        }
        synchronized (sOpen) {
            String key = key(pvid, pvType);
            if (!sOpen.containsKey(key)) {
                sOpen.put(key, new OpenPV(pvid, pvType, imageType, startTime));
                if (LogUtil.isDebug) {
                    LogUtil.d(TAG, tag + " begin pv " + key + " at " + startTime);
                }
            }
        }
    }

    /** An end with no matching begin is ignored. */
    private static void end(String pvid, int pvType, String tag, long endTime) {
        if (TextUtils.isEmpty(pvid)) {
            return;
        }
        OpenPV pv;
        synchronized (sOpen) {
            pv = sOpen.remove(key(pvid, pvType));
        }
        if (pv != null) {
            store(pv, endTime, tag);
        }
    }

    private static void store(OpenPV pv, long endTime, String tag) {
        if (endTime < pv.startTime) {
            endTime = pv.startTime;
        }
        if (LogUtil.isDebug) {
            LogUtil.d(TAG, tag + " end pv " + pv.pvid + "/" + pv.pvType + " " + pv.startTime + "-" + endTime);
        }
        ADPVPushManager.insertPV(pv.pvid, pv.startTime, endTime, pv.pvType, pv.imageType);
    }

    private static String key(String pvid, int pvType) {
        return pvid + "#" + pvType;
    }
}
