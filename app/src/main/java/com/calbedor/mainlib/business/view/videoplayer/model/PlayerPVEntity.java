/*
 * Carries the measurements gathered for one video's playback as a Serializable bean. These are
 * duration, source, frame width and height, url, the haltAry list, first-frame latency, resolved
 * IP and bitrate. Each field has a getter and a setter, and toString prints all of them.
 */
package com.calbedor.mainlib.business.view.videoplayer.model;

import java.io.Serializable;

import org.json.JSONArray;

public class PlayerPVEntity implements Serializable {

    private double videoDuration;
    private int videoFrom;
    private long videoWidth;
    private long videoHeight;
    private String videoURL;
    private JSONArray haltAry;
    private long firstVideoFrameLatency; // 视频第一帧的画面显示所耗时间
    private String remoteIp; // 解析到的ip
    /**
     * Boxed, unlike the other numeric fields, so it stays null until setBitrateKbps is called.
     */
    private Double bitrateKbps;

    public double getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getVideoFrom() {
        return videoFrom;
    }

    public void setVideoFrom(int videoFrom) {
        this.videoFrom = videoFrom;
    }

    public long getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(long videoWidth) {
        this.videoWidth = videoWidth;
    }

    public JSONArray getHaltAry() {
        return haltAry;
    }

    public void setHaltAry(JSONArray haltAry) {
        this.haltAry = haltAry;
    }

    public long getFirstVideoFrameLatency() {
        return firstVideoFrameLatency;
    }

    public void setFirstVideoFrameLatency(long firstVideoFrameLatency) {
        this.firstVideoFrameLatency = firstVideoFrameLatency;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    /**
     * Unboxes the field, so calling this before setBitrateKbps throws NullPointerException instead
     * of returning 0.
     */
    public double getBitrateKbps() {
        return bitrateKbps;
    }

    public void setBitrateKbps(double bitrateKbps) {
        this.bitrateKbps = bitrateKbps;
    }

    public long getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(long videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    @Override
    public String toString() {
        // Prints the fields in a different order from their declaration, with the url and IP in
        // quotes. haltAry appears through JSONArray.toString, and bitrateKbps prints as null when
        // it was never set.
        return "PlayerPVEntity{" +
                "videoDuration=" + videoDuration +
                ", videoFrom=" + videoFrom +
                ", videoWidth=" + videoWidth +
                ", haltAry=" + haltAry +
                ", firstVideoFrameLatency=" + firstVideoFrameLatency +
                ", remoteIp='" + remoteIp + '\'' +
                ", bitrateKbps=" + bitrateKbps +
                ", videoHeight=" + videoHeight +
                ", videoURL='" + videoURL + '\'' +
                '}';
    }
}
