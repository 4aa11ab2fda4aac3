/*
 * Data holder for the pause event, with six string fields. getAarameterMap builds a new HashMap on
 * each call under fixed snake_case keys, and unset fields become null values. The activity name
 * and event ID are constants.
 */
package com.calbedor.platform.player.pv;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayPausePvEntity extends BasePvEntity{
    private String businessId;
    private String pv;
    private String channel;
    private String objectId;
    private String model;
    private String session;

    /**
     * Keys differ from the field names, e.g. objectId goes under "object_id".
     */
    @Override
    public Map<String, String> getAarameterMap() {
        Map<String, String> params = new HashMap<>();
        params.put("business_id",businessId);
        params.put("pv",pv);
        params.put("channel",channel);
        params.put("object_id",objectId);
        params.put("model",model);
        params.put("session",session);
        return params;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /**
     * These strings must match what the receiving side expects, so they are kept exactly as
     * written.
     */
    @Override
    public String getActivityName() {
        return "app_video_paly_pause";
    }

    @Override
    public String getEventID() {
        return "app_video_paly_pause_status";
    }
}
