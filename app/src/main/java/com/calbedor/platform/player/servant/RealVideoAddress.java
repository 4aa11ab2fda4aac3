/*
 * Parses the video-address JSON reply into a RealVideoAddress and carries part of it between
 * components as a Parcelable. The String overload of parseJson reads the top level and hands the
 * "result" array to the JSONArray overload, which calls the JSONObject overload per element. That
 * overload fills a VideoBizViewData from parseListVideoJson and parseVideoPointList, and
 * parseListVideoJson uses parseVideoJson for each copy. Status and session id come from the first
 * element of "result", and the raw reply text is kept in netjson.
 */
package com.calbedor.platform.player.servant;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.widget.commvideo.videopoint.VideoPointEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealVideoAddress implements Parcelable {

    /**
     * Starts at 1, and status at -1, until parseJson overwrites them.
     */
    private int returncode = 1;

    private String message;
    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the same order
     * writeToParcel wrote them.
     */
    public static final Creator<RealVideoAddress> CREATOR = new Creator<RealVideoAddress>() {
        @Override
        public RealVideoAddress createFromParcel(Parcel in) {
            return new RealVideoAddress(in);
        }

        @Override
        public RealVideoAddress[] newArray(int size) {
            return new RealVideoAddress[size];
        }
    };
    private int status = -1;

    private ArrayList<VideoBizViewData> videoBizViewData;

    /*
     * 返回的原json
     */

    private String netjson;


    private String sessionid;


    public RealVideoAddress()
    {
    }


    /**
     * Reads int, string, then typed list, matching writeToParcel. Status, netjson and sessionid
     * are not carried, so after a parcel round trip they keep their defaults (status -1, the
     * others null).
     */
    protected RealVideoAddress(Parcel in) {
        returncode = in.readInt();
        message = in.readString();
        videoBizViewData = in.createTypedArrayList(VideoBizViewData.CREATOR);
    }


    public static RealVideoAddress parseJson(String jsonData)
    {
        if (TextUtils.isEmpty(jsonData))
        {
            return null;
        }
        RealVideoAddress videoAddress = null;
        try
        {
            // Malformed text throws here, before videoAddress is created, so the method returns
            // null and netjson is never set.
            JSONObject jsonObject = new JSONObject(jsonData);

            if (null != jsonObject)
            {
                videoAddress = new RealVideoAddress();
                videoAddress.setReturncode(jsonObject.optInt("returncode"));
                videoAddress.setMessage(jsonObject.optString("message"));

                if (jsonObject.has("result"))
                {
                    videoAddress.setVideoBizViewData(parseJson(jsonObject.optJSONArray("result")));
                }


                if (jsonObject.optJSONArray("result") != null && jsonObject.optJSONArray("result").length() > 0) {
                    // A first "result" element that is not an object throws here. The catch keeps
                    // the partly filled object, which is still returned with netjson set.
                    videoAddress.setStatus(jsonObject.optJSONArray("result").getJSONObject(0).optInt("status"));
                }

                if (jsonObject.optJSONArray("result") != null && jsonObject.optJSONArray("result").length() > 0) {
                    videoAddress.setSessionid(jsonObject.optJSONArray("result").getJSONObject(0).optString("sessionid"));
                }
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }


        if (videoAddress != null) {
            videoAddress.setNetjson(jsonData);
        }


        return videoAddress;
    }

    /**
     * Returns null for a missing or empty array. Elements that are not objects become null
     * entries, so callers must check each element.
     */
    public static ArrayList<VideoBizViewData> parseJson(JSONArray jsonArray)
    {
        if (null == jsonArray || jsonArray.length() == 0)
        {
            return null;
        }
        ArrayList<VideoBizViewData> videos = new ArrayList<>();

        int len = jsonArray.length();
        for (int i = 0; i < len; i++)
        {
            JSONObject json = jsonArray.optJSONObject(i);
            VideoBizViewData video = parseJson(json);
            videos.add(video);
        }
        return videos;
    }

    public static VideoBizViewData parseJson(JSONObject jsonObject)
    {
        VideoBizViewData videoBizViewData = null;


        if (jsonObject != null)
        {

            videoBizViewData = new VideoBizViewData();
            videoBizViewData.setImg(jsonObject.optString("img"));
            videoBizViewData.setCopieslist(parseListVideoJson(jsonObject.optJSONArray("copieslist")));

            // The same cue-point list instance is attached to every copy, and only when both the
            // points and the copies list are non-null.
            List<VideoPointEntity> videoPointList = parseVideoPointList(jsonObject.optJSONArray("cuepointlist"));
            if (videoPointList != null && videoBizViewData.getCopieslist() != null) {
                for (VideoInfo videoInfo : videoBizViewData.getCopieslist()) {
                    if (videoInfo != null) {
                        videoInfo.setVideoPointList(videoPointList);
                    }
                }
            }

        }
        return videoBizViewData;
    }

    public static List<VideoPointEntity> parseVideoPointList(JSONArray array) {
        List<VideoPointEntity> result = null;
        // Returns null for a missing or empty array. It drops entries that are not objects or
        // whose "time" is zero or negative; a missing time reads as 0. For example,
        // [{"time":0},{"time":30,"desc":"a"}] yields one point at 30.
        if (array != null && array.length() > 0) {
            result = new ArrayList<>();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = array.optJSONObject(i);
                if (null != json) {
                    int time = json.optInt("time");
                    if (time > 0) {
                        VideoPointEntity pointEntity = new VideoPointEntity(time, json.optString("desc"));
                        result.add(pointEntity);
                    }
                }
            }
        }
        return result;
    }

    public static ArrayList<VideoInfo> parseListVideoJson(JSONArray jsonArray)
    {
        // Null or empty input gives null, and non-object elements give null entries, as in the
        // JSONArray parseJson.
        if (null == jsonArray || jsonArray.length() == 0)
        {
            return null;
        }
        ArrayList<VideoInfo> videos = new ArrayList<>();

        int len = jsonArray.length();
        for (int i = 0; i < len; i++)
        {
            JSONObject json = jsonArray.optJSONObject(i);
            VideoInfo video = parseVideoJson(json);
            videos.add(video);
        }
        return videos;
    }

    public static VideoInfo parseVideoJson(JSONObject jsonObject)
    {
        VideoInfo videoInfo = null;

        // Missing keys read as 0 for quality and as an empty string for desp and playurl.
        if (jsonObject != null)
        {
            videoInfo = new VideoInfo();
            videoInfo.setQuality(jsonObject.optInt("quality"));
            videoInfo.setDesp(jsonObject.optString("desp"));
            videoInfo.setPlayurl(jsonObject.optString("playurl"));
        }
        return videoInfo;
    }


    public int getReturncode()
    {
        return returncode;
    }


    public void setReturncode(int returncode)
    {
        this.returncode = returncode;
    }


    public String getMessage()
    {
        return message;
    }


    public void setMessage(String message)
    {
        this.message = message;
    }


    public ArrayList<VideoBizViewData> getVideoBizViewData()
    {
        return videoBizViewData;
    }


    public void setVideoBizViewData(ArrayList<VideoBizViewData> videoBizViewData)
    {
        this.videoBizViewData = videoBizViewData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write the same fields in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(returncode);
        dest.writeString(message);
        dest.writeTypedList(videoBizViewData);
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getNetjson() {
        return netjson;
    }

    public void setNetjson(String netjson) {
        this.netjson = netjson;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
