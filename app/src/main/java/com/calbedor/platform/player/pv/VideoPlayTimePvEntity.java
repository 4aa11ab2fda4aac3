/*
 * Data holder for the play-time event: seven string fields plus the elapsed time, which
 * PvReportManager.reportPlayTime sets in ms. getAarameterMap builds a new HashMap on each call
 * with snake_case keys, and null values for unset strings. The activity name and event ID are
 * constants.
 */
package com.calbedor.platform.player.pv;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayTimePvEntity extends BasePvEntity{
    private String businessId;
    private String pv;
    private String channel;
    private String objectId;
    private String model;
    private String session;
    private String userId;
    /**
     * Elapsed playing time in ms, set by reportPlayTime just before the report; 0 if never set.
     */
    private long times;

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
        // Converted to a decimal string, e.g. 2500 becomes "2500"; the number is never null,
        // unlike the string fields.
        params.put("times",times+"");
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

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    /**
     * Constant identifiers for this event.
     */
    @Override
    public String getActivityName() {
        return "app_video_play_times";
    }

    @Override
    public String getEventID() {
        return "app_video_play_times_status";
    }
}
