package com.calbedor.platform.player.model;

/**
 * An icon shown over a VR live video: its picture, title, the page it opens and what its click
 * reports.
 */
public class VRLiveIcon {

    private String title;
    private String icon;
    private String url;
    private String event;
    private String pvid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getPvid() {
        return pvid;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }
}
