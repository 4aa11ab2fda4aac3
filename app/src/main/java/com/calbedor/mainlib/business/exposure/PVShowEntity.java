/*
 * Holds one exposure event's id, page name, parameters and minimum exposure time in milliseconds,
 * for ViewTrackerHelper.setShowData.
 */
package com.calbedor.mainlib.business.exposure;

import java.util.HashMap;

public class PVShowEntity {
    public String eventID;
    public String activityName;
    public HashMap<String, String> params;

    /**
     * 有效曝光时间 默认0 单位毫秒
     */
    public int effectiveTime = 0;

    public PVShowEntity() {
    }

    public PVShowEntity(String eventID, String activityName, HashMap<String, String> params, int effectiveTime) {
        this.eventID = eventID;
        this.activityName = activityName;
        this.params = params;
        this.effectiveTime = effectiveTime;
    }

    /**
     * Leaves effectiveTime at 0, which skips the per-view duration filter in AHDataCommitImpl
     * because that filter needs a value above 0.
     */
    public PVShowEntity(String eventID, String activityName, HashMap<String, String> params) {
        this.eventID = eventID;
        this.activityName = activityName;
        this.params = params;
    }
}
