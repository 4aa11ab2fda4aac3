/*
 * Wraps a command as a RongCloud message content with flag NONE, holding a command type, target id
 * and type, a scheme, a command text, a pm number and an extra string. It is built from a command
 * bean when sent, from JSON bytes when received, and from a Parcel when passed between processes;
 * encode and writeToParcel are the matching outputs. The JSON path also carries sender and mention
 * info under the keys "user" and "mentionedInfo".
 */
package com.calbedor.rongcloud.carFriend;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.imlib.custommessage.carFriend.bean.AHCustomCommandBean;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

/**
 * 自定义指令消息，扩展预留
 */
@MessageTag(value = "AH:CustomCommandMsg", flag = MessageTag.NONE)
public class AHCustomCommandMessage extends MessageContent {

    /**
     * Read from JSON and from the parcel and written back to the parcel, but encode always sends 2
     * whatever this holds.
     */
    private int pm;// 预留字段，暂无用处

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    private int cmdType;//命令类型
    private String targetId;//消息的接受者
    private String targetType;//消息的接受者类型
    private String scheme;
    private String cmdMsg;// 命令消息

    private String extra;

    public static final String COMMAND_TYPE = "cmdtype";
    public static final String TARGET_ID = "targetid";
    public static final String TARGET_TYPE = "targettype";
    public static final String SCHEME = "scheme";
    public static final String CMD_MSG = "cmdmsg";

    public static final Parcelable.Creator<AHCustomCommandMessage> CREATOR = new Parcelable.Creator<AHCustomCommandMessage>() {
        @Override
        public AHCustomCommandMessage createFromParcel(Parcel source) {
            return new AHCustomCommandMessage(source);
        }

        @Override
        public AHCustomCommandMessage[] newArray(int size) {
            return new AHCustomCommandMessage[size];
        }
    };

    /**
     * Copies the bean's fields; cmdMsg comes from the bean's extra bean and stays null when that
     * is absent. pm and extra are not set here, so they stay 0 and null.
     */
    public AHCustomCommandMessage(AHCustomCommandBean commandBean) {
        this.cmdType = commandBean.getCmdType();
        this.targetId = commandBean.getTargetId();
        this.targetType = commandBean.getTargetType();
        this.scheme = commandBean.getScheme();

        if(null != commandBean.getExtraBean()){
            this.cmdMsg = commandBean.getExtraBean().getExtra();
        }
    }

    /**
     * Reads in the order writeToParcel writes: pm, cmdType, four strings, extra, then user and
     * mention info; here extra comes before the user info, unlike the red-packet reply message.
     */
    public AHCustomCommandMessage(Parcel source) {
        pm = ParcelUtils.readIntFromParcel(source);
        cmdType = ParcelUtils.readIntFromParcel(source);
        targetId = ParcelUtils.readFromParcel(source);
        targetType = ParcelUtils.readFromParcel(source);
        scheme = ParcelUtils.readFromParcel(source);
        cmdMsg = ParcelUtils.readFromParcel(source);
        setExtra(ParcelUtils.readFromParcel(source));
        setUserInfo(ParcelUtils.readFromParcel(source, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(source, MentionedInfo.class));
    }

    public AHCustomCommandMessage(byte[] data) {
        JSONObject jsonObject;
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A null jsonStr or malformed JSON throws here and leaves every field at its default;
            // past this point each key is applied only if present.
            jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("pm")) {
                setPm(jsonObject.optInt("pm"));
            }
            if (jsonObject.has(COMMAND_TYPE)) {
                // optInt gives 0 when the value is not a number, so "cmdtype":"x" sets cmdType to
                // 0.
                setCmdType(jsonObject.optInt(COMMAND_TYPE));
            }
            if (jsonObject.has(TARGET_ID)) {
                setTargetId(jsonObject.optString(TARGET_ID));
            }
            if (jsonObject.has(TARGET_TYPE)) {
                setTargetType(jsonObject.optString(TARGET_TYPE));
            }
            if (jsonObject.has(SCHEME)) {
                setScheme(jsonObject.optString(SCHEME));
            }
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.optJSONObject("user")));
            }
            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.optJSONObject("mentionedInfo")));
            }
            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }
            if (jsonObject.has(CMD_MSG)) {
                setCmdMsg(jsonObject.optString(CMD_MSG,""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            // pm is written as the constant 2, not from the field, so a message decoded with
            // "pm":5 re-encodes with "pm":2.
            jsonObject.putOpt("pm", 2);
            jsonObject.putOpt(COMMAND_TYPE, cmdType);
            // putOpt drops null strings, so an unset target, scheme or command text is absent from
            // the JSON and the decoder then leaves it null.
            jsonObject.putOpt(TARGET_ID, targetId);
            jsonObject.putOpt(TARGET_TYPE, targetType);
            jsonObject.putOpt(SCHEME, scheme);
            jsonObject.putOpt(CMD_MSG, cmdMsg);

            jsonObject.put("extra", extra);

            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Returns null only if converting the string to bytes fails.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike encode, the parcel carries the pm field's real value; the order here must match
        // the Parcel constructor.
        ParcelUtils.writeToParcel(dest, pm);
        ParcelUtils.writeToParcel(dest, cmdType);
        ParcelUtils.writeToParcel(dest, targetId);
        ParcelUtils.writeToParcel(dest, targetType);
        ParcelUtils.writeToParcel(dest, scheme);
        ParcelUtils.writeToParcel(dest, cmdMsg);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setCmdMsg(String cmdMsg) {
        this.cmdMsg = cmdMsg;
    }

    public String getCmdMsg() {
        return cmdMsg;
    }

    public int getPm() {
        return pm;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
