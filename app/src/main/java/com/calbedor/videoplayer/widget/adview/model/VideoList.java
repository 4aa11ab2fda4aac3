/*
 * Describes one video entry (status, id, type, title, cover image, session id) and its list of
 * VideoInfo renditions, built from JSON and parcelable. parseJson fills the entry, parses its
 * copieslist with the entry's session id, and passes that list to the VideoDefinitionList
 * singleton. Parcel writing and reading follow the same field order, which differs from the
 * declaration order.
 */
package com.calbedor.videoplayer.widget.adview.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.videoplayer.widget.adview.util.VideoDefinitionList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频基本信息
 */
public class VideoList implements Parcelable {

    private int status = 0;
    private int type = 0; //mt
    private String vid = ""; //视频id
    private String vtag = ""; //视频标题
    private String img = ""; //封面图
    private String sessionid = "";
    private ArrayList<VideoInfo> copieslist = null; //集合

    public VideoList() {
    }

    /**
     * vid is read before type, matching writeToParcel rather than the field declarations; both
     * sides must change together.
     */
    protected VideoList(Parcel in) {
        status = in.readInt();
        vid = in.readString();
        type = in.readInt();
        vtag = in.readString();
        img = in.readString();
        sessionid = in.readString();
        copieslist = in.createTypedArrayList(VideoInfo.CREATOR);
    }

    public static final Creator<VideoList> CREATOR = new Creator<VideoList>() {
        @Override
        public VideoList createFromParcel(Parcel in) {
            return new VideoList(in);
        }

        @Override
        public VideoList[] newArray(int size) {
            return new VideoList[size];
        }
    };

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
        dest.writeInt(status);
        dest.writeString(vid);
        dest.writeInt(type);
        dest.writeString(vtag);
        dest.writeString(img);
        dest.writeString(sessionid);
        dest.writeTypedList(copieslist);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVtag() {
        return vtag;
    }

    public void setVtag(String vtag) {
        this.vtag = vtag;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSessionId(String sessionId) {
        this.sessionid = sessionId;
    }

    public String getSessionId() {
        return sessionid;
    }

    /**
     * Returns the held list itself, so a caller's changes show up here; null when no renditions
     * were parsed.
     */
    public List<VideoInfo> getCopieslist() {
        return copieslist;
    }

    public void setCopieslist(ArrayList<VideoInfo> copieslist) {
        this.copieslist = copieslist;
    }

    public static ArrayList<VideoList> parseJson(JSONArray json) {
        // A null or empty array gives null. Elements that are not JSON objects become null entries
        // in the list.
        if(json == null || json.length() == 0)
            return null;
        ArrayList<VideoList> dataList = new ArrayList<VideoList>();
        for (int i = 0, j = json.length(); i < j; i++) {
            dataList.add(parseJson(json.optJSONObject(i)));
        }
        return dataList;
    }

    public static VideoList parseJson(JSONObject json) {
        VideoList video = null;
        if(json != null){
            video = new VideoList();
            video.status = json.optInt("status");
            // vid comes from the "mid" key and type from "mt"; missing keys give empty strings and
            // 0.
            video.vid = json.optString("mid");
            video.vtag = json.optString("vtag");
            video.img = json.optString("img");
            video.type = json.optInt("mt");
            video.sessionid = json.optString("sessionid");
			// sessionid is set first so every rendition is stamped with this entry's session id.
			// copieslist is null when the key is missing, not an array, or empty.
			video.copieslist = (VideoInfo.parseJson(json.optJSONArray("copieslist"), video.sessionid));
			// Runs once per parsed entry, in array order. When an array holds several entries, the
			// last call passes the last entry's list, which may be null.
			VideoDefinitionList.getInstance().setCopieslist(video.copieslist);
        }
        return video;
    }


}
