/*
 * Describes one playable rendition of a video (quality code, description, play URL, session id),
 * parsed from JSON and parcelable. parseJson stamps each rendition with the session id of its
 * parent entry. getVideoPlayerSourceDefinition picks which rendition to play from a list, using
 * the current network type and a stored preference for that network.
 */
package com.calbedor.videoplayer.widget.adview.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calbedor.videoplayer.utils.LogUtil;
import com.calbedor.videoplayer.utils.NetworkHelpers;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoInfo implements Parcelable{

    private int quality = 0;
    private String desp = "";
    private String playurl = "";
    private String sessionid = "";

    public VideoInfo() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; the two must change together.
     */
    public VideoInfo(Parcel in) {
        quality = in.readInt();
        desp = in.readString();
        playurl = in.readString();
        sessionid = in.readString();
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

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by
     * this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(quality);
        dest.writeString(desp);
        dest.writeString(playurl);
        dest.writeString(sessionid);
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

    public static ArrayList<VideoInfo> parseJson(JSONArray json, String sessionId){
        // A null or empty array gives null, not an empty list. Elements that are not JSON objects
        // become null entries, and every element gets the same sessionId.
        if(json == null || json.length() == 0){return null;}
        ArrayList<VideoInfo> dataList = new ArrayList<VideoInfo>();
        for (int i = 0, j = json.length(); i < j; i++) {
            dataList.add(parseJson(json.optJSONObject(i), sessionId));
        }
        return dataList;
    }

    public static VideoInfo parseJson(JSONObject json, String sessionId) {
        VideoInfo video = null;
        if(json != null){
            video = new VideoInfo();
            video.quality = json.optInt("quality");
            video.desp = json.optString("desp");
            video.playurl = json.optString("playurl");
            video.sessionid = sessionId;
        }
        return video;
    }
    /**
     * @param list 视频集合
     */
    public static VideoInfo getVideoPlayerSourceDefinition(Context context, List<VideoInfo> list) {
        VideoInfo definition = null;
        if(context != null && list != null && !list.isEmpty()) {
            // netType is "4g" exactly when isMobile returns true, so that call alone decides the
            // branch below.
            String netType = NetworkHelpers.isMobile(context)?"4g":"wifi";
            if(TextUtils.equals("4g", netType)) {
                int _4g = VideoDefinitionSPreferences.getVideoPlayerSourceDefinition4G(context);
                for (VideoInfo info : list) {
                    if (info.getQuality() == _4g) {
                        definition = info;
                        break;
                    }
                }
                // With no match, a 4G preference of -1 picks the last item and any other value
                // picks the first. For qualities [400, 300, 200], -1 gives 200 and an unmatched
                // 100 gives 400.
                if (definition == null) {
                    if (_4g == -1) {
                        definition = list.get(list.size() - 1);
                    } else {
                        definition = list.get(0);
                    }
                }
            }else {
                int wifi = VideoDefinitionSPreferences.getVideoPlayerSourceDefinitionWifi(context);
                for (VideoInfo info : list) {
                    if (info.getQuality() == wifi) {
                        definition = info;
                        break;
                    }
                }
                // With no match on Wi-Fi the first item is used. The exception is a preference of
                // -1 with a first item of quality 400, where the second item is taken if it
                // exists. For [400, 300, 200] with -1 the result is 300; for [400] it stays 400.
                if (definition == null) {
                    definition = list.get(0);
                    if(wifi == -1 && definition.getQuality() == 400) {
                        if (list.size()>1){
                            definition = list.get(1);
                        }
                    }
                }
            }

            LogUtil.d("erlin","--------->>>>>>>>>>>>"+definition.toString());
        }

        return definition;
    }

    public String getSessionId() {
        return sessionid;
    }

    public void setSessionId(String sessionId) {
        this.sessionid = sessionId;
    }

    /**
     * sessionid is left out of this text.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "quality=" + quality +
                ", desp='" + desp + '\'' +
                ", playurl='" + playurl + '\'' +
                '}';
    }
}
