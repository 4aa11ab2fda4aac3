package com.calbedor.platform.player.pv;

import java.util.HashMap;
import java.util.Map;

/**
 * 投屏按钮点击埋点; its ids come as custom arguments (setCustomArgvs).
 */
public class ProjectionSwitchBtnClickPvEntity extends BasePvEntity {

    @Override
    public String getEventID() {
        return "app_video_projection_switch_click";
    }

    @Override
    public String getActivityName() {
        return "app_video_projection_switch";
    }

    @Override
    public Map<String, String> getAarameterMap() {
        return new HashMap<>();
    }
}
