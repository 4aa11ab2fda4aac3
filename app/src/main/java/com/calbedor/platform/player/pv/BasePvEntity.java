/*
 * Builds and sends one analytics event: each subclass supplies a fixed event ID, an activity name
 * and a map of its own fields, and reportPV merges that map with an optional caller-set custom map
 * before posting it through UmsAnalytics. The custom map is the only shared state, and it must be
 * set before reportPV is called to be included.
 */
package com.calbedor.platform.player.pv;

import android.content.Context;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.platform.player.ums.UmsAnalytics;
import com.calbedor.platform.player.ums.UmsParams;

import java.util.Map;

/**
 * 各种PV Entity的父类
 */
public abstract class BasePvEntity {
    /**
     * 必要的参数，不是每个entity都需要，所以在有需要的情况下传进来
     */
    private Map<String, String> customArgvs;

    public abstract String getEventID();

    public abstract String getActivityName();

    public abstract Map<String, String> getAarameterMap();

    public Map<String, String> getCustomArgvsMap() {
        return customArgvs;
    }

    /**
     * The map is kept by reference, so changes made to it before reportPV are still reported.
     */
    public void setCustomArgvs(Map<String, String> map) {
        customArgvs = map;
    }

    /**
     * 发送ums的PV日志
     *
     * @param context
     */
    public void reportPV(Context context) {
        try {
            UmsParams umsParm = new UmsParams();

            // Custom entries go in first and the entity's own parameters after them; any entry
            // with a null key or value is skipped, and a null map adds nothing.
            Map<String, String> customMap = getCustomArgvsMap();

            if (customMap != null) {
                for (Map.Entry<String, String> entry : customMap.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        umsParm.put(entry.getKey(), entry.getValue());
                    }
                }
            }

            Map<String, String> myMap = getAarameterMap();

            if (myMap != null) {
                for (Map.Entry<String, String> entry : myMap.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        umsParm.put(entry.getKey(), entry.getValue());
                    }
                }
            }

            if (LogUtils.isDebug) {
                LogUtil.d("BasePvEntity", String.format("eventid:%s activity:%s, params:%s", getEventID(), getActivityName(), umsParm.getHashMap().toString()));
            }

            UmsAnalytics.postEvent(context, getEventID(), getActivityName(), umsParm.getHashMap());

        } catch (Exception e) {
            // Any failure while building or posting is printed and swallowed, so reporting never
            // throws to the caller.
            e.printStackTrace();
        }
    }
}
