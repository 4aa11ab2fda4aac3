/*
 * Holds a response with a return code, a message and a list of VideoList items, parsed from JSON
 * and passed between components as a Parcelable. parseJson builds it from a JSON string and
 * delegates the "result" array to VideoList.parseJson. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.calbedor.videoplayer.widget.adview.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频真实地址
 */
public class RealVideoAddress implements Parcelable{

    /**
     * The default of 1 applies only to objects made with the no-argument constructor; parseJson
     * overwrites it, with 0 when the key is missing.
     */
    private int returncode = 1;
    private String message;
    private ArrayList<VideoList> videoList;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<VideoList> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<VideoList> videoList) {
        this.videoList = videoList;
    }

    public RealVideoAddress() {
    }

    protected RealVideoAddress(Parcel in) {
        returncode = in.readInt();
        message = in.readString();
        // Reads in the order writeToParcel writes; a null list written by writeTypedList comes
        // back as null.
        videoList = in.createTypedArrayList(VideoList.CREATOR);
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
        dest.writeInt(returncode);
        dest.writeString(message);
        dest.writeTypedList(videoList);
    }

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

    public static RealVideoAddress parseJson(String json) {
        // Returns null for a null or empty string and for text that is not a valid JSON object.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                RealVideoAddress model = new RealVideoAddress();
                model.returncode = obj.optInt("returncode");
                model.message = obj.optString("message");

                // When "result" is missing, not an array, or an empty array, videoList stays null.
                if (obj.has("result")) {
                    model.videoList = VideoList.parseJson(obj.optJSONArray("result"));
                }
                return model;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
