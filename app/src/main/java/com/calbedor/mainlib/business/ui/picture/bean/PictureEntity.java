package com.calbedor.mainlib.business.ui.picture.bean;

import java.io.Serializable;

/**
 * 看图页的一张图片（或一段视频）：小图、大图、高清图、在列表中的位置，以及视频的id、标题与时长
 */
public class PictureEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int index;
    private String smallImageUrl;
    private String bigImageUrl;
    private String highPic;
    private boolean enableHD;
    private boolean canZooma;
    private boolean video;
    private String title;
    private String videoId;
    private String duration;

    public int getIndex() {
        return index;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getHighPic() {
        return highPic;
    }

    public boolean isEnableHD() {
        return enableHD;
    }

    public void setEnableHD(boolean enableHD) {
        this.enableHD = enableHD;
    }

    public boolean isCanZooma() {
        return canZooma;
    }

    public boolean isVideo() {
        return video;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getDuration() {
        return duration;
    }
}
