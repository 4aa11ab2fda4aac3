package com.calbedor.common.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.common.player.widget.commvideo.videopoint.VideoPointEntity;

import java.util.List;

/**
 * One quality copy of a video: its id (the cache key), quality, description, play URL and cue
 * points.
 */
public class VideoInfo implements Parcelable {

    private String id = "";
    private int quality = 0;
    private String desp = "";
    private String playurl = "";
    private List<VideoPointEntity> videoPointList;

    public VideoInfo() {
    }

    protected VideoInfo(Parcel in) {
        id = in.readString();
        quality = in.readInt();
        desp = in.readString();
        playurl = in.readString();
        videoPointList = in.createTypedArrayList(VideoPointEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(quality);
        dest.writeString(desp);
        dest.writeString(playurl);
        dest.writeTypedList(videoPointList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public List<VideoPointEntity> getVideoPointList() {
        return videoPointList;
    }

    public void setVideoPointList(List<VideoPointEntity> videoPointList) {
        this.videoPointList = videoPointList;
    }
}
