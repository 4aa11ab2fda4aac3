/*
 * Carries one video's display data and its list of VideoInfo sources, and can be written to a
 * Parcel. The data covers the cover image, title, id, description, category and duration. Two
 * static helpers pick a source from such a list and read no instance state. getPlayPosition
 * returns an index using the definition preference for the current network.
 * getScreenprojectionPlaySourcePosition returns a VideoInfo using the screen-projection
 * preference, with fallbacks.
 */
package com.calbedor.common.player.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.common.player.utils.VideoDefinitionSPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务通用的一个VideoViewData 类
 */
public class VideoBizViewData implements Parcelable {
    /** 视频的 首帧图片 url */
    private String img = "";
    /** 视频对应的 所有清晰度 PlayerSourceData */
    private ArrayList<VideoInfo> copieslist = null;
    /** 视频的标题 */
    private String title = "";

    /** 视频时长 */
    private long duration;

    /** 视频id */
    private String id;

    /** 描述 当前播放视频的描述 */
    private String desc;

    /** 分类名称 当前播放视频的分类名称 */
    private String categoryname;

    /**
     * 默认构造函数
     */
    public VideoBizViewData() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them. The source list is rebuilt through
     * VideoInfo.CREATOR, and a list written as null comes back as null.
     */
    protected VideoBizViewData(Parcel in) {
        img = in.readString();
        title = in.readString();
        copieslist = in.createTypedArrayList(VideoInfo.CREATOR);
        id = in.readString();
        desc = in.readString();
        categoryname = in.readString();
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until setCopieslist is called.
     */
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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeString(title);
        dest.writeTypedList(copieslist);
        dest.writeString(id);
        dest.writeString(desc);
        dest.writeString(categoryname);
    }

    public static int getPlayPosition(Context context, List<VideoInfo> videoList) {
        // Passes -1 as the quality, which is used only when the device is on neither Wi-Fi nor
        // mobile data.
        return getPlayPosition(context,videoList,-1);
    }
    public static int getPlayPosition(Context context, List<VideoInfo> videoList,int quality){
        int position=0;
        boolean isWifi = NetUtil.isWifi(context);
        boolean isMobile = NetUtil.isMobile(context);
        // The quality argument is replaced by the stored Wi-Fi or mobile preference, so the
        // caller's value counts only when neither network is active.
        if (isWifi) {
            quality = VideoDefinitionSPreferences.getVideoPlayerSourceDefinitionWifi(context);
        } else if (isMobile) {
            quality = VideoDefinitionSPreferences.getVideoPlayerSourceDefinition4G(context);
        }
        // Only the first six sources are searched, and the first one whose quality matches wins.
        // videoList must not be null, since size() is called without a check.
        int length=videoList.size()<6?videoList.size():6;
        for (int i = 0; i < length; i++) {
            if (videoList.get(i).getQuality() == quality) {
                return i;
            }
        }
        if (isWifi) {
            //清晰度如果不存在的话，默认取返回顺序中的第一个
            return 0;
        }
        // Off Wi-Fi with no match, the last searched entry is chosen instead. With 8 sources on
        // mobile, length is 6 and the result is 5; an empty list gives 0.
        if(length>0){
            position=length-1;
        }
        return position;
    }

    /**
     * 投屏获取可播放的地址
     * @param videoList
     * @return
     */
    public static VideoInfo getScreenprojectionPlaySourcePosition(Context context, List<VideoInfo>
            videoList, VideoInfo limitVideoInfo){
        // Returns null when the context or list is null or the list is empty.
        if (context == null || videoList == null || videoList.size() == 0){
            return null;
        }
        VideoInfo videoInfo = null;
        int quality = VideoDefinitionSPreferences.getVideoScreenprojectionSourceDefinition(context);
        LogUtils.d("getScreenprojectionPlaySourcePosition","getScreenprojectionPlaySourcePosition = " + quality);
        // A stored value of -1 skips the search; otherwise the first entry with that quality is
        // taken.
        if (quality != -1){
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getQuality() == quality) {
                    videoInfo = videoList.get(i);
                    break;
                }
            }
        }

        // The fallback order is preferred quality, then limitVideoInfo, then the first entry. For
        // example, if the preferred quality is absent and limitVideoInfo is null, the result is
        // videoList.get(0).
        if (videoInfo == null && limitVideoInfo != null){
            videoInfo = limitVideoInfo;
        }

        if (videoInfo == null){
            try {
                videoInfo = videoList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoInfo;
    }


}
