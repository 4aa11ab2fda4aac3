/*
 * Models one playable video from the server (cover image, title, id, status, type, vtag and a list
 * of VideoInfo entries that each carry a quality) and passes it between components as a
 * Parcelable. The array form of parseJson calls the object form for each element. The object form
 * asks VideoInfo to parse the copies and attaches the parsed cue points to every copy.
 * getPlayPosition then picks which VideoInfo in such a list to play. It chooses between two
 * selection schemes by an A/B flag read from SdkUtil, and uses saved quality preferences, device
 * form and network type.
 */
package com.calbedor.mainlib.business.view.videoplayer.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.view.videoplayer.utils.VideoDefinitionSPreferences;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointEntity;
import com.calbedor.mainlib.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoBizViewData implements Parcelable {
    /**
     * img and title start as "" while vid and vtag start null; parseJson overwrites all of them.
     */
    private String img = "";
    private ArrayList<VideoInfo> copieslist = null;//视频信息列表
    private String title = "";//标题
    private String vid;//视频id，跟清晰度无关，播放地址id可以通过vid和清晰度标识拼接
    private int status;
    private int type;
    private String vtag;

    public VideoBizViewData() {

    }

    /**
     * Mirrors writeToParcel's order exactly: vid, img, title, status, type, vtag, then the typed
     * list. Both sides must change together.
     */
    protected VideoBizViewData(Parcel in) {
        vid = in.readString();
        img = in.readString();
        title = in.readString();
        status = in.readInt();
        type = in.readInt();
        vtag = in.readString();
        // createTypedArrayList rebuilds each element through VideoInfo.CREATOR, matching the
        // writeTypedList call in writeToParcel.
        copieslist = in.createTypedArrayList(VideoInfo.CREATOR);
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<VideoInfo> getCopieslist() {
        return copieslist;
    }

    public void setCopieslist(ArrayList<VideoInfo> copieslist) {
        this.copieslist = copieslist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vid);
        dest.writeString(img);
        dest.writeString(title);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeString(vtag);
        dest.writeTypedList(copieslist);
    }

    public static final Creator<VideoBizViewData> CREATOR = new Creator<VideoBizViewData>() {
        @Override
        public VideoBizViewData createFromParcel(Parcel in) {
            return new VideoBizViewData(in);
        }

        @Override
        public VideoBizViewData[] newArray(int size) {
            return new VideoBizViewData[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVtag() {
        return vtag;
    }

    public void setVtag(String vtag) {
        this.vtag = vtag;
    }

    /**
     * 解析VideoBizViewData的集合
     */
    public static ArrayList<VideoBizViewData> parseJson(JSONArray json) {
        // Returns null, not an empty list, when the array is null or empty, so callers must
        // null-check.
        ArrayList<VideoBizViewData> videoBizViewDatas = null;
        if (json != null && json.length() != 0) {
            videoBizViewDatas = new ArrayList<>();
            int l = json.length();
            for (int i = 0; i < l; i++) {
                // optJSONObject yields null for a non-object element, and the object overload
                // returns null for it, so the result can hold null entries at those positions.
                JSONObject object = json.optJSONObject(i);
                videoBizViewDatas.add(parseJson(object));
            }
        }

        return videoBizViewDatas;
    }

    /**
     * 解析VideoBizViewData
     */
    public static VideoBizViewData parseJson(JSONObject json) {
        VideoBizViewData lhVideoBizViewData = null;
        if (json != null) {
            lhVideoBizViewData = new VideoBizViewData();
            lhVideoBizViewData.status = json.optInt("status");
            // Server keys differ from field names: vid comes from "mid" and type from "mt".
            // optString gives "" and optInt gives 0 when a key is absent.
            lhVideoBizViewData.vid = json.optString("mid");
            lhVideoBizViewData.vtag = json.optString("vtag");
            lhVideoBizViewData.img = json.optString("img");
            lhVideoBizViewData.type = json.optInt("mt");
            // The top-level "sessionid" is handed down so each VideoInfo parsed from "copieslist"
            // receives it.
            lhVideoBizViewData.copieslist = VideoInfo.parseJson(json.optJSONArray("copieslist"), json.optString("sessionid"));
            // One cue-point list instance is set on every VideoInfo, so changing it through one
            // copy changes it for all of them.
            List<VideoPointEntity> videoPointEntity = parseVideoPointList(json.optJSONArray("cuepointlist"));
            if (videoPointEntity != null && lhVideoBizViewData.copieslist != null) {
                for (VideoInfo item : lhVideoBizViewData.copieslist) {
                    if (item != null) {
                        item.setVideoPointList(videoPointEntity);
                    }
                }
            }
        }

        return lhVideoBizViewData;
    }

    /**
     * Keeps only points with a positive "time". Returns null for a null or empty array, but
     * returns an empty list when every entry is filtered out, and parseJson then still assigns
     * that empty list to each VideoInfo.
     */
    private static List<VideoPointEntity> parseVideoPointList(JSONArray json) {
        List<VideoPointEntity> videoPointEntityList = null;
        if (json != null && json.length() > 0) {
            videoPointEntityList = new ArrayList<>();
            VideoPointEntity videoPointEntity;
            int l = json.length();
            for (int i = 0; i < l; i++) {
                JSONObject object = json.optJSONObject(i);
                if (object != null) {
                    int time = object.optInt("time");
                    String desc = object.optString("desc");
                    if (time > 0) {
                        videoPointEntity = new VideoPointEntity(time, desc);
                        videoPointEntityList.add(videoPointEntity);
                    }
                }
            }
        }
        return videoPointEntityList;
    }

    /**
     * 从videoinfo 列表中获取默认或上次选中的清晰度位置
     */
    public static int getPlayPosition(Context context, List<VideoInfo> list) {
        // Passes -1 as cacheQuality. The A branch reads that value only when neither Wi-Fi nor
        // mobile is reported, and there -1 falls through to the default quality.
        return getPlayPosition(context, list, -1);
    }

    /**
     * 从videoinfo 列表中获取默认或上次选中的清晰度位置
     */
    public static int getPlayPosition(Context context, List<VideoInfo> list, int cacheQuality){
        //视频自动选择清晰度AB实验
        if (!"A".equals(SdkUtil.getSdkABVersionSync("feature_video_default_quality"))) {
            //原视频清晰度控制;
            int quality = VideoDefinitionSPreferences.getVideoPlayerSourceDefinition(context);
            //未设置时，Pad和折叠屏默认300，其他默认200
            if (quality == -1) {
                // Any flag value other than "A", including no value, takes this branch. It ignores
                // cacheQuality and uses the single saved preference.
                if (AHPadAdaptUtil.isPad(context) || AHPadAdaptUtil.isFoldable(context)) {
                    quality = 300;
                } else {
                    quality = 200;
                }
            }
            //查找与设置一致的清晰度
            int l = list.size();
            // Returns the first exact match. For example, qualities [400, 300, 200, 100] with no
            // saved preference on a phone target 200 and return 2.
            for (int i = 0; i < l; i++) {
                if (list.get(i).getQuality() == quality) {
                    return i;//有正常的清晰度，返回
                }
            }
            //未找到，返回第一个清晰度<=200的索引
            for (int i = 0; i < l; i++) {
                // Falls back to the first entry at or below 200. With [400, 300] and a saved
                // target of 100 nothing qualifies, so the last index, 1, is returned; an empty
                // list yields 0.
                if (list.get(i).getQuality() <= 200) {
                    return i;
                }
            }
            //都未找到，返回最后一个
            return l > 0 ? l - 1 : 0;
        } else {
            //视频自动选择清晰度A组【新逻辑】
            boolean isWifi = NetUtil.isWifi();
            boolean isMobile = NetUtil.isMobile();
            //获取sp设置的清晰度
            int quality = cacheQuality;
            // Wi-Fi and mobile each replace cacheQuality with their own saved value, even when
            // that value is -1, so cacheQuality survives only when neither network type is
            // reported.
            if (isWifi) {
                quality = VideoDefinitionSPreferences.getVideoPlayerSourceDefinitionWifi(context);
            } else if (isMobile) {
                quality = VideoDefinitionSPreferences.getVideoPlayerSourceDefinition4G(context);
            }
            //没有设置过，wifi默认300，其他默认100
            if (quality == -1) {
                quality = isWifi ? 300 : 100;
            }
            //最多只在前6个清晰度中查找
            int l = list.size();
            // Only the first six entries are searched and counted, so index 6 and beyond is never
            // returned.
            if (l > 6) {
                l = 6;
            }
            // An exact match wins. If there is none, off Wi-Fi the last searched index, min(size,
            // 6) - 1, is returned: eight entries targeting 50 give 5, and an empty list gives 0.
            for (int i = 0; i < l; i++) {
                if (list.get(i).getQuality() == quality) {
                    return i;
                }
            }
            //未找到设置的清晰度：wifi下返回第一个，首位为400时返回第二个
            if(isWifi){
                // On Wi-Fi with no match, a leading 400 is skipped in favour of index 1. For
                // example, [400, 200, 100] targeting 300 returns 1, while [200, 100] returns 0.
                if (l > 1 && (list.get(0).getQuality() == 400)) {
                    return 1;
                }
                return 0;
            }
            //非wifi返回查找范围内的最后一个
            return l > 0 ? l - 1 : 0;
        }
    }
}
