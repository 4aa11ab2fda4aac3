package com.calbedor.advertlib.business.pv;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.advertlib.common.bean.AdvertPVEntity;
import com.calbedor.advertlib.common.storage.AdvertDBHelper;
import com.calbedor.advertlib.common.util.L;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the open pv spans of the adverts. A begin notes the start time of each (pvid, type); the
 * matching end stores the record with its start and end time in the advert pv table. A second
 * begin of an open span and an end without a begin are ignored.
 */
public class ADPVProxy {

    private static final Map<String, Long> sOpen = new HashMap<String, Long>();

    public static void beginADPV(String tag, AdvertPVEntity... entities) {
        if (entities != null) {
            beginADPV(tag, Arrays.asList(entities));
        }
    }

    public static void beginADPV(String tag, List<AdvertPVEntity> entities) {
        long now = System.currentTimeMillis();
        synchronized (sOpen) {
            for (AdvertPVEntity entity : entities) {
                if (entity == null || TextUtils.isEmpty(entity.pvid)) {
                    continue;
                }
                String key = key(entity.pvid, entity.type);
                if (!sOpen.containsKey(key)) {
                    sOpen.put(key, entity.startTime > 0 ? entity.startTime : now);
                    L.d(tag + " begin pv " + key);
                }
            }
        }
    }

    /**
     * The ad place of pvid is on screen from startTime (type 1), and its content too when it has
     * some (type 0).
     */
    public static void beginADPV(String pvid, long startTime, boolean isHaveContent, String tag) {
        if (isHaveContent) {
            beginADPV(tag, new AdvertPVEntity(pvid, 1, startTime, 0, ""), new AdvertPVEntity(pvid, 0, startTime, 0, ""));
        } else {
            beginADPV(tag, new AdvertPVEntity(pvid, 1, startTime, 0, ""));
        }
    }

    public static void endADPV(String tag, AdvertPVEntity... entities) {
        if (entities != null) {
            endADPV(tag, Arrays.asList(entities));
        }
    }

    public static void endADPV(String tag, List<AdvertPVEntity> entities) {
        long now = System.currentTimeMillis();
        List<AdvertPVEntity> records = new ArrayList<AdvertPVEntity>();
        synchronized (sOpen) {
            for (AdvertPVEntity entity : entities) {
                if (entity == null || TextUtils.isEmpty(entity.pvid)) {
                    continue;
                }
                Long start = sOpen.remove(key(entity.pvid, entity.type));
                if (start != null) {
                    long end = Math.max(entity.endTime > 0 ? entity.endTime : now, start);
                    records.add(new AdvertPVEntity(entity.pvid, entity.type, start, end, entity.imgType));
                }
            }
        }
        if (records.isEmpty()) {
            return;
        }
        L.d(tag + " end pv " + records.size());
        try {
            Context context = AHBaseApplication.getContext();
            AdvertDBHelper.insertAdvertPv(context.getContentResolver(), records.toArray(new AdvertPVEntity[records.size()]));
        } catch (Exception e) {
            L.e("store pv failed: " + e);
        }
    }

    public static void endADPV(String pvid, boolean isHaveContent, String tag) {
        if (isHaveContent) {
            endADPV(tag, new AdvertPVEntity(pvid, 1), new AdvertPVEntity(pvid, 0));
        } else {
            endADPV(tag, new AdvertPVEntity(pvid, 1));
        }
    }

    private static String key(String pvid, int type) {
        return pvid + "#" + type;
    }
}
