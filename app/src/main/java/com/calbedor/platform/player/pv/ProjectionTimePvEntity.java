package com.calbedor.platform.player.pv;

import java.util.HashMap;
import java.util.Map;

/**
 * 投屏时长埋点; the ids and the time come as custom arguments (setCustomArgvs).
 */
public class ProjectionTimePvEntity extends BasePvEntity {

    @Override
    public String getEventID() {
        return "app_video_projection_times_status";
    }

    @Override
    public String getActivityName() {
        return "app_video_projection_times";
    }

    @Override
    public Map<String, String> getAarameterMap() {
        return new HashMap<>();
    }
}
