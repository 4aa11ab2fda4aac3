/*
 * Describes one video to play: its id, list position, cover image, play and report URLs, a
 * high-quality URL, duration text, and flags for ad, gray background, local file and big-screen
 * support. It is a serializable bean of strings, an int and booleans, read and written only
 * through its getters and setters.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * members changes it and stops objects serialized earlier from being read back.
 */
public class VideoPlayerEntity implements Serializable {
    private String vid;
    private int position;
    private String imgUrl;
    private String videoUrl;
    private String reportVideoUrl;
    /**
     * The explicit false matches the boolean default, and the other flags also start false.
     */
    private boolean isAdVideo = false;
    private boolean isBackgroundGray;
    private boolean isLocalVideo;
    /**
     * Duration is kept as text, so no unit or format is enforced here.
     */
    private String duration;
    private boolean isSupportBigScreen;
    /**
     * The accessors drop the m prefix and expose this field as HighVideoUrl.
     */
    private String mHighVideoUrl;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getReportVideoUrl() {
        return reportVideoUrl;
    }

    public void setReportVideoUrl(String reportVideoUrl) {
        this.reportVideoUrl = reportVideoUrl;
    }

    public boolean isAdVideo() {
        return isAdVideo;
    }

    public void setAdVideo(boolean adVideo) {
        isAdVideo = adVideo;
    }

    public boolean isBackgroundGray() {
        return isBackgroundGray;
    }

    public void setBackgroundGray(boolean backgroundGray) {
        isBackgroundGray = backgroundGray;
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public void setLocalVideo(boolean localVideo) {
        isLocalVideo = localVideo;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isSupportBigScreen() {
        return isSupportBigScreen;
    }

    public void setSupportBigScreen(boolean supportBigScreen) {
        isSupportBigScreen = supportBigScreen;
    }

    public String getHighVideoUrl() {
        return mHighVideoUrl;
    }

    public void setHighVideoUrl(String highVideoUrl) {
        mHighVideoUrl = highVideoUrl;
    }
}
