/*
 * Describes a click on the danmaku switch button as an analytics event with a fixed event ID and
 * activity name, carrying the business and object IDs set through its setters.
 */
package com.calbedor.platform.player.pv;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹幕开关按钮点击埋点
 */
public class DanmakuSwitchBtnClickPvEntity extends BasePvEntity {
    private String businessId;
    private String objectid;

    @Override
    public String getEventID() {
        return   "app_video_danmu_switch_click";
    }

    @Override
    public String getActivityName() {
        return  "app_video_danmu_switch";
    }

    @Override
    public Map<String, String> getAarameterMap() {
        // Built anew on each call; a null ID is dropped later by reportPV rather than sent.
        Map<String, String> map = new HashMap<>();

        map.put("business_id", businessId);
        map.put("object_id", objectid);

        return map;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getObjectid() {
        return objectid;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }


}
