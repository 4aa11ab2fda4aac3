/*
 * Defines a system tip message made of an integer tip type, a tip text, an extra string and an
 * optional inherited user. encode and the byte-array constructor map these to and from UTF-8 JSON
 * under the keys type, systemText, extra and user. writeToParcel and the Parcel constructor copy
 * them in a fixed order with the plain Parcel methods. Unlike the reply message, its getters
 * return fields as stored, null included.
 */
package com.calbedor.imlib.custommessage.privateLetter;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function：提示文案
 */
@MessageTag(value = "LS:SystemMsg",flag = 3)
public class SystemTipMessage extends MessageContent {

    /**
     * Tip type codes 0 to 5 for comparing with type; nothing in this class checks that type holds
     * one of them.
     */
    public static final int TIP0 = 0; //提示信息
    public static final int TIP1 = 1; //提示信息
    public static final int TIP2 = 2 ; //提示信息
    public static final int TIP3 = 3 ; //提示信息
    public static final int TIP4 = 4 ; //提示信息
    public static final int TIP5 = 5; //提示信息
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSystemText() {
        return systemText;
    }

    public void setSystemText(String systemText) {
        this.systemText = systemText;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
    * 提示类型
    */
    private int type;

    /**
     * 提示文案
     */
    private String systemText;
    /**
     * 扩展字段
     */
    private String extra;

    public static final Parcelable.Creator<SystemTipMessage> CREATOR = new Parcelable.Creator<SystemTipMessage>() {
        @Override
        public SystemTipMessage createFromParcel(Parcel source) {
            return new SystemTipMessage(source);
        }

        @Override
        public SystemTipMessage[] newArray(int size) {
            return new SystemTipMessage[size];
        }
    };

    public SystemTipMessage() {
    }

    /**
     * Only keys present in the payload are applied, so a missing type keeps the default 0 and
     * missing strings stay null. If the text is not valid JSON, the error is logged and every
     * field keeps its default.
     */
    public SystemTipMessage(byte[] data) {
        String json = null;
        try {
            json = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.has("type"))
                this.type = jsonObject.optInt("type");
            if (jsonObject.has("systemText"))
                this.systemText = jsonObject.optString("systemText");
            if(jsonObject.has("extra"))
                this.extra = jsonObject.optString("extra");
            if (jsonObject.has("user")){
                this.user = this.parseJsonToUser(jsonObject.optJSONObject("user"));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }
    /**
     * Must read type, text, extra and user in the order writeToParcel writes them.
     */
    public SystemTipMessage(Parcel in) {
        this.type = in.readInt();
        this.systemText = in.readString();
        this.extra = in.readString();
        // The UserInfo class loader is passed so readParcelable can rebuild the user object of
        // that class.
        this.setUser((UserInfo) in.readParcelable(UserInfo.class.getClassLoader()));
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // type defaults to 0, so the key is written unless a caller set it to -1, the one
            // value left out. Null text and extra are skipped rather than written.
            if(this.type!=-1){
                jsonObject.put("type",this.type);
            }
            if(this.systemText != null) {
                jsonObject.put("systemText",this.systemText);
            }
            if(this.extra!= null){
                jsonObject.put("extra", this.extra);
            }
            if (getUserToJson() != null){
                jsonObject.putOpt("user",getUserToJson());
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        String json = jsonObject.toString();
        byte[] data = null;
        try {
            data = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.systemText);
        dest.writeString(this.extra);
        // Written last, to match the final read in the Parcel constructor.
        dest.writeParcelable(this.getUser(),0);
    }

}
