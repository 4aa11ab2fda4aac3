/*
 * Describes the end-of-playback analytics event: callers fill the timing, video, session, business
 * and page fields through setters, then reportPV sends them under a fixed event ID and activity
 * name. getAarameterMap turns the fields into strings each time it is called, so the values sent
 * are those set just before reporting.
 */
package com.calbedor.platform.player.pv;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放结束埋点
 */
public class PlayerPausePvEntity extends BasePvEntity {
    private long appTime; //播放结束时候的时间戳
    private String sessionID = "";
    private String videoID = ""; //真实Vid
    private String fakeVideoID = ""; //fakevid
    private String businessType = ""; //资讯“news”，品牌会“brand-meeting”，品牌馆：“brand-store”，车系页“series”
    private String subBusinessType = ""; //品牌会:"new-car","vr";品牌馆 ：视频列表 “video-list”，视频品牌列表 “video”；车系：“” 空字符串。
    /**
     * Starts null, unlike the other String fields, so the URL is left out of the report until it
     * is set.
     */
    private String videoUrl;
    private String pagePV = "";
    private long videoTime;

    @Override
    public String getEventID() {
        return   "app_new_videoplay_end_status";
    }

    @Override
    public String getActivityName() {
        return  "app_new_videoplay_end";
    }


    @Override
    public Map<String, String> getAarameterMap() {
        // Keys match the field names; longs become decimal text, so an appTime of 1500 is sent as
        // "1500" and an unset videoTime as "0".
        Map<String, String> map = new HashMap<>();

        map.put("appTime", String.valueOf(appTime));
        map.put("videoTime", String.valueOf(videoTime));
        map.put("videoUrl", videoUrl);
        // String.valueOf on a null String gives the text "null", so a null session, video or fake
        // video ID is still sent as "null", while a null businessType, subBusinessType or pagePV
        // is skipped by reportPV.
        map.put("sessionID", String.valueOf(sessionID));
        map.put("videoID", String.valueOf(videoID));
        map.put("fakeVideoID", String.valueOf(fakeVideoID));
        map.put("businessType", businessType);
        map.put("subBusinessType", subBusinessType);
        map.put("pagePV", pagePV);

        return map;
    }

    public long getAppTime() {
        return appTime;
    }

    public void setAppTime(long appTime) {
        this.appTime = appTime;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getFakeVideoID() {
        return fakeVideoID;
    }

    public void setFakeVideoID(String fakeVideoID) {
        this.fakeVideoID = fakeVideoID;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getSubBusinessType() {
        return subBusinessType;
    }

    public void setSubBusinessType(String subBusinessType) {
        this.subBusinessType = subBusinessType;
    }

    public String getPagePV() {
        return pagePV;
    }

    public void setPagePV(String pagePV) {
        this.pagePV = pagePV;
    }
}
