package com.calbedor.mainlib.business.view.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频的一种清晰度：id（缓存的键）、清晰度、描述、播放地址与打点列表。打点列表不写入Parcel。
 */
public class VideoInfo implements Parcelable {

    private String id = "";
    private int quality;
    private String desp = "";
    private String playurl = "";
    private String sessionId = "";
    private boolean isMobileNet = true; // 是否是流量播放
    private float preCacheRatio = 0.1f; // 预加载的比例
    private List<VideoPointEntity> videoPointList;

    public VideoInfo() {
    }

    protected VideoInfo(Parcel in) {
        id = in.readString();
        quality = in.readInt();
        desp = in.readString();
        playurl = in.readString();
        sessionId = in.readString();
        isMobileNet = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(quality);
        dest.writeString(desp);
        dest.writeString(playurl);
        dest.writeString(sessionId);
        dest.writeByte((byte) (isMobileNet ? 1 : 0));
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

    /**
     * 空数组或null时返回null
     */
    public static ArrayList<VideoInfo> parseJson(JSONArray json, String sessionId) {
        if (json == null || json.length() == 0) {
            return null;
        }
        ArrayList<VideoInfo> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject object = json.optJSONObject(i);
            if (object != null) {
                VideoInfo video = new VideoInfo();
                video.quality = object.optInt("quality");
                video.desp = object.optString("desp");
                video.playurl = object.optString("playurl");
                video.sessionId = sessionId;
                list.add(video);
            }
        }
        return list;
    }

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

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 预加载队列中的标识，即id
     */
    public String getServiceId() {
        return id;
    }

    public boolean isMobileNet() {
        return isMobileNet;
    }

    public void setMobileNet(boolean mobileNet) {
        isMobileNet = mobileNet;
    }

    public float getPreCacheRatio() {
        return preCacheRatio;
    }

    public List<VideoPointEntity> getVideoPointList() {
        return videoPointList;
    }

    public void setVideoPointList(List<VideoPointEntity> videoPointList) {
        this.videoPointList = videoPointList;
    }
}
