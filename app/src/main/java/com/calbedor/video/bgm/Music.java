package com.calbedor.video.bgm;

import java.io.Serializable;

/**
 * One background music item of the BGM list: cover images, name, url (stored url-encoded),
 * category name, duration in seconds and file size in bytes. Serializable so it can travel to the
 * cut page in an intent.
 */
public class Music implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bigImg;
    private String smallImg;
    private String musicName;
    private String musicUrl;
    private String typeName;
    private int duration;
    private long size;

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Two items are the same music when their urls match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Music)) {
            return false;
        }
        Music other = (Music) o;
        return musicUrl != null ? musicUrl.equals(other.musicUrl) : other.musicUrl == null;
    }

    @Override
    public int hashCode() {
        return musicUrl != null ? musicUrl.hashCode() : 0;
    }
}
