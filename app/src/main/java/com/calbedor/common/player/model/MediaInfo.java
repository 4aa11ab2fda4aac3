package com.calbedor.common.player.model;

import com.calbedor.common.player.callback.IVideoRequest;

/**
 * What a player is to play: a URL (with a name), or a request that fetches the video list.
 */
public class MediaInfo {

    private String id;
    private String url;
    private String name;
    private IVideoRequest videoRequestCallback;

    public MediaInfo(IVideoRequest videoRequestCallback) {
        this.videoRequestCallback = videoRequestCallback;
    }

    public MediaInfo(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }


    public IVideoRequest getVideoRequestCallback() {
        return videoRequestCallback;
    }

    public void setVideoRequestCallback(IVideoRequest videoRequestCallback) {
        this.videoRequestCallback = videoRequestCallback;
    }
}
