/*
 * Models a received answer-result message whose three text fields and optional user travel two
 * ways: as a UTF-8 JSON object through the byte[] constructor and encode(), and through an Android
 * Parcel via CREATOR and writeToParcel. Both JSON directions keep fields that are absent or null
 * out of the payload, so nullness survives a JSON round trip. The parcel path has no keys, only
 * position, so its read and write sequences must stay in step.
 */
package com.calbedor.imlib.custommessage.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.util.ParcelUtil;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答结果消息
 */
@MessageTag(value = "AHLS:ReceiveLiveQuesResultMsg", flag = 3)
public class ReceiveLiveQuesResultMessage extends MessageContent {
    /**
     * Log tag used only when the incoming JSON fails to parse.
     */
    private static final String TAG = "ReceiveLiveQuesResultMessage";

    /**
     * 记录题目信息的 json 字符串
     */
    private String data;

    /**
     * 扩展字段
     */
    private String extra;

    /**
     * Sent under the "name" key and first in the parcel; it has no fixed meaning in this code.
     */
    private String name;

    /**
     * Leaves name, data and extra null, so encode() omits those keys until setters fill them.
     */
    public ReceiveLiveQuesResultMessage() {
    }

    /**
     * Decodes a received payload: the bytes are read as UTF-8 text, parsed as a JSON object, and
     * each known key is copied into its field.
     */
    public ReceiveLiveQuesResultMessage(byte[] data) {
        super();
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The has() check matters because optString() returns "" for a missing key; without it
            // an absent field would become "" instead of staying null.
            if (jsonObj.has("name"))
                setName(jsonObj.optString("name"));
            if (jsonObj.has("data"))
                setData(jsonObj.optString("data"));
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
            if (jsonObj.has("user")) {
                // getJSONObject() throws if "user" is not an object; the catch below then leaves
                // fields set earlier in place and the user unset.
                JSONObject userJson = jsonObj.getJSONObject("user");
                setUser(parseJsonToUser(userJson));
            }
        } catch (JSONException e) {
            // Bad JSON is logged, not rethrown, so callers get a partly or wholly empty message
            // instead of an exception.
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (getName() != null) {
                jsonObj.put("name", getName());
            }
            if (getData() != null) {
                jsonObj.put("data", getData());
            }
            if (getExtra() != null) {
                jsonObj.put("extra", getExtra());
            }
            if (getUserToJson() != null) {
                jsonObj.putOpt("user", getUserToJson());
            }
        } catch (JSONException e) {
        }

        try {
            // UTF-8 here matches the charset the byte[] constructor decodes with.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Android uses this to rebuild instances from a Parcel by calling the Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<ReceiveLiveQuesResultMessage> CREATOR = new Parcelable.Creator<ReceiveLiveQuesResultMessage>() {

        @Override
        public ReceiveLiveQuesResultMessage createFromParcel(Parcel source) {
            return new ReceiveLiveQuesResultMessage(source);
        }

        @Override
        public ReceiveLiveQuesResultMessage[] newArray(int size) {
            return new ReceiveLiveQuesResultMessage[size];
        }
    };

    /**
     * Reads name, data, extra, user in exactly the sequence writeToParcel writes them; changing
     * one side alone shifts every later field.
     */
    public ReceiveLiveQuesResultMessage(Parcel in) {
        setName(ParcelUtil.readFromParcel(in));
        setData(ParcelUtil.readFromParcel(in));
        setExtra(ParcelUtil.readFromParcel(in));
        setUser(ParcelUtil.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write sequence is the contract with the Parcel constructor: name, data, extra, then
        // user.
        ParcelUtil.writeToParcel(dest, getName());
        ParcelUtil.writeToParcel(dest, getData());
        ParcelUtil.writeToParcel(dest, getExtra());
        ParcelUtil.writeToParcel(dest, getUser());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * 获取题目信息。
     *
     * @return 题目信息。
     */
    public String getData() {
        return data;
    }

    /**
     * 设置题目信息。
     *
     * @param data 题目信息。
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * 获取附加信息。
     *
     * @return 扩展字段。
     */
    public String getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置附加信息。
     *
     * @param extra 扩展字段。
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
