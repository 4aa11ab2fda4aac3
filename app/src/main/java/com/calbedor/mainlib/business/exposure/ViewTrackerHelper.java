/*
 * Attaches exposure data to a View as tags under -9001, which holds the map, and -9002, which
 * holds its string form. The map's key names are the ones AHDataCommitImpl reads back from its
 * extras. clearShowData sets both tags to null.
 */
package com.calbedor.mainlib.business.exposure;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

public class ViewTrackerHelper {

    /**
     * 标记为sdk模式
     */
    public static final String KEY_VIEW_SHOW_SDK = "view_show_sdk";
    public static final String VALUE_VIEW_SHOW_SDK = "1";

    /**
     * These key names must match the lookups in AHDataCommitImpl.commitExposureEvent.
     */
    public static final String EVENT_ID = "eventId";
    public static final String ACTIVITY_NAME = "pageName";
    public static final String EFFECTIVE_TIME = "effectiveTime";
    public static final String DATA = "args";

    /**
     * 设置有效曝光数据
     */
    public static void setShowData(View view, PVShowEntity entity) {
        // Missing view, entity, page name or event id leaves any existing tags unchanged.
        if (entity == null || view == null) {
            return;
        }
        if (TextUtils.isEmpty(entity.activityName) || TextUtils.isEmpty(entity.eventID)) {
            return;
        }
        HashMap<String, Object> mExtra = new HashMap<>();
        try {
            mExtra.put(EVENT_ID, entity.eventID);
            mExtra.put(ACTIVITY_NAME, entity.activityName);
            mExtra.put(EFFECTIVE_TIME, entity.effectiveTime);
            if (entity.params == null) {
                // The entity's own params map is changed in place: it is created if null and
                // marked with the sdk flag, so the caller's entity sees the flag too.
                entity.params = new HashMap<>();
            }
            entity.params.put(KEY_VIEW_SHOW_SDK, VALUE_VIEW_SHOW_SDK);
            mExtra.put(DATA, entity.params);
            // tag keys read by the view tracker
            view.setTag(-9002, mExtra.toString());
            view.setTag(-9001, mExtra);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除埋点信息
     */
    public static void clearShowData(View view) {
        if (view == null) {
            return;
        }

        // Both tags are cleared together so neither form of the data is left on the view.
        view.setTag(-9002, null);
        view.setTag(-9001, null);
    }
}
