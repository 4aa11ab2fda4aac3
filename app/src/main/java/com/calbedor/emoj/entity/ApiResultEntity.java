package com.calbedor.emoj.entity;

import java.util.List;

/**
 * The emoji package description from the startup config: its version, the zip url and the
 * emoticons it contains.
 */
public class ApiResultEntity {
    private String newversion;
    private String emojiszip;
    private List<ApiItemEntity> emoticons;

    public String getNewversion() {
        return newversion;
    }

    public void setNewversion(String newversion) {
        this.newversion = newversion;
    }

    public String getEmojiszip() {
        return emojiszip;
    }

    public void setEmojiszip(String emojiszip) {
        this.emojiszip = emojiszip;
    }

    public List<ApiItemEntity> getEmoticons() {
        return emoticons;
    }

    public void setEmoticons(List<ApiItemEntity> emoticons) {
        this.emoticons = emoticons;
    }
}
