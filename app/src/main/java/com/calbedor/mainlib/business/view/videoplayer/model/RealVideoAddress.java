/*
 * Holds a reply to a video address request: a return code, a message and a list of
 * VideoBizViewData items. parseJson builds it from a JSON string, and it passes between components
 * as a Parcelable.
 */
package com.calbedor.mainlib.business.view.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RealVideoAddress implements Parcelable {
    /**
     * Starts at 1 for objects made with the public constructor. parseJson overwrites it with 0
     * when the JSON has no returncode key, because optInt falls back to 0.
     */
    private int returncode = 1;
    private String message;
    private ArrayList<VideoBizViewData> videoBizViewData;

    public RealVideoAddress() {
    }

    /**
     * Reads the int, the string and the typed list in the order writeToParcel writes them. A null
     * list written by writeTypedList comes back as null.
     */
    protected RealVideoAddress(Parcel in) {
        returncode = in.readInt();
        message = in.readString();
        videoBizViewData = in.createTypedArrayList(VideoBizViewData.CREATOR);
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

    public ArrayList<VideoBizViewData> getVideoBizViewData() {
        return videoBizViewData;
    }

    public void setVideoBizViewData(ArrayList<VideoBizViewData> videoBizViewData) {
        this.videoBizViewData = videoBizViewData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(returncode);
        dest.writeString(message);
        dest.writeTypedList(videoBizViewData);
    }

    /**
     * Returns null for a null or empty string, and also for text the JSONObject constructor cannot
     * parse, because that exception is caught before any object is created. A missing message
     * becomes an empty string, and a missing result key leaves the list null. When the key exists
     * but does not hold an array, optJSONArray passes null on to VideoBizViewData.parseJson.
     */
    public static RealVideoAddress parseJson(String json) {
        RealVideoAddress address = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                address = new RealVideoAddress();
                address.returncode = object.optInt("returncode");
                address.message = object.optString("message");
                if(object.has("result")) {
                    address.videoBizViewData = VideoBizViewData.parseJson(object.optJSONArray("result"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return address;
    }
}
