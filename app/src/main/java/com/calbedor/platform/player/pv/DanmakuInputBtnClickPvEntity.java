/*
 * Describes a click on the danmaku input button as an analytics event with a fixed event ID and
 * activity name, carrying the business, object and user IDs set through its setters.
 */
package com.calbedor.platform.player.pv;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹幕输入按钮点击埋点
 */
public class DanmakuInputBtnClickPvEntity extends BasePvEntity {
    private String businessId;
    private String objectid;
    private String userid;

    @Override
    public String getEventID() {
        return   "app_video_danmu_input_click";
    }

    @Override
    public String getActivityName() {
        return  "app_video_danmu_input";
    }

    @Override
    public Map<String, String> getAarameterMap() {
        // A fresh map is built on every call; an ID left unset stays null here, and reportPV then
        // leaves that key out, so an unset userid sends no user_id.
        Map<String, String> map = new HashMap<>();

        map.put("business_id", businessId);
        map.put("object_id", objectid);
        map.put("user_id", userid);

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


    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

}
