/*
 * Data holder for the play-start event: seven string fields, including the user ID.
 * getAarameterMap returns a new HashMap on each call, keyed in snake_case, with null values for
 * unset fields. The activity name and event ID are constants shared by every instance.
 */
package com.calbedor.platform.player.pv;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频开始播放埋点
 */
public class VideoPlayPvEntity extends BasePvEntity {

    private String businessId;
    private String pv;
    private String channel;
    private String objectId;
    private String model;
    private String session;
    private String userId;

    /**
     * Builds the map anew on each call, so later setter calls show up in the next map.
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
        params.put("user_id",userId);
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Fixed identifiers: every instance reports under the same name and ID.
     */
    @Override
    public String getActivityName() {
        return "app_video_play_start";
    }

    @Override
    public String getEventID() {
        return "app_video_play_start_status";
    }

}
