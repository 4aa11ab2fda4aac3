/*
 * Holds a command message that is neither counted nor persisted. It carries a command type, target
 * id and type, a scheme link, a command text, a protocol version pm, extra and a sender user. It
 * can be built from a command bean, from UTF-8 JSON bytes or from a Parcel. encode() and
 * writeToParcel turn it back into bytes or a Parcel. The Parcel reader and writer must keep the
 * same field order. encode() always writes pm as 2, whatever the field holds.
 */
package com.calbedor.imlib.custommessage.carFriend;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.imlib.custommessage.carFriend.bean.AHCustomCommandBean;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.util.ParcelUtil;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "AH:CustomCommandMsg", flag = MessageTag.NONE)
public class AHCustomCommandMessage extends MessageContent {

    public final static String COMMAND_TYPE = "cmdtype";
    /**
     * Stays 0 when the JSON has no cmdtype key or the bean supplies 0.
     */
    private int cmdType;
    /**
     * 目标ID
     */
    public final static String TARGET_ID = "targetid";
    private String targetId;


    /**
     * 目标类型
     */
    public final static String TARGET_TYPE = "targettype";
    private String targetType;


    /**
     * 目标链接
     */
    public final static String SCHEME = "scheme";
    private String scheme;

    /**
     * 命令消息
     */
    public final static String CMD_MSG = "cmdmsg";
    private String cmdMsg;

    /**
     * 消息协议版本
     */
    private int pm;

    /**
     * A free-form string that passes through JSON and the Parcel unchanged.
     */
    private String extra;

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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies the target fields from the bean. cmdMsg is taken from the bean's extra bean, so it
     * stays null when there is no extra bean. pm and extra are not set here and keep their
     * defaults, 0 and null.
     */
    public AHCustomCommandMessage(AHCustomCommandBean bean) {
        this.cmdType = bean.getCmdType();
        this.targetId = bean.getTargetId();
        this.targetType = bean.getTargetType();
        this.scheme = bean.getScheme();
        if (bean.getExtraBean() != null) {
            this.cmdMsg = bean.getExtraBean().getExtra();
        }
    }

    /**
     * Reads in writeToParcel's order: pm, cmdType, targetId, targetType, scheme, cmdMsg, extra,
     * then user. Unlike the byte[] constructor, this one catches nothing.
     */
    public AHCustomCommandMessage(Parcel in) {
        this.pm = ParcelUtil.readIntFromParcel(in);
        this.cmdType = ParcelUtil.readIntFromParcel(in);
        this.targetId = ParcelUtil.readFromParcel(in);
        this.targetType = ParcelUtil.readFromParcel(in);
        this.scheme = ParcelUtil.readFromParcel(in);
        this.cmdMsg = ParcelUtil.readFromParcel(in);
        setExtra(ParcelUtil.readFromParcel(in));
        this.setUser(ParcelUtil.readFromParcel(in, UserInfo.class));
    }

    /**
     * Applies each key only when it is present, so absent keys keep their defaults. pm is read
     * back here, but a message produced by this class's encode() always carries 2.
     */
    public AHCustomCommandMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("pm"))
                setPm(jsonObject.optInt("pm"));
            if (jsonObject.has(COMMAND_TYPE))
                setCmdType(jsonObject.optInt(COMMAND_TYPE));
            if (jsonObject.has(TARGET_ID))
                setTargetId(jsonObject.optString(TARGET_ID));
            if (jsonObject.has(TARGET_TYPE))
                setTargetType(jsonObject.optString(TARGET_TYPE));
            if (jsonObject.has(SCHEME))
                setScheme(jsonObject.optString(SCHEME));
            if (jsonObject.has("user"))
                setUser(parseJsonToUser(jsonObject.optJSONObject("user")));
            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }
            if (jsonObject.has(CMD_MSG))
                setCmdMsg(jsonObject.optString(CMD_MSG, ""));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getCmdType() {
        return cmdType;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The constant 2 is written in place of the pm field, so a message decoded with pm 1
            // re-encodes with pm 2.
            jsonObject.putOpt("pm", 2);
            jsonObject.putOpt(COMMAND_TYPE, cmdType);
            jsonObject.putOpt(TARGET_ID, targetId);
            jsonObject.putOpt(TARGET_TYPE, targetType);
            jsonObject.putOpt(SCHEME, scheme);
            jsonObject.putOpt(CMD_MSG, cmdMsg);
            // put with a null extra leaves the key out, just as putOpt does for the fields above
            // it.
            jsonObject.put("extra", extra);
            if (getUserToJson() != null) {
                jsonObject.putOpt("user", getUserToJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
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

    /**
     * Order must match the Parcel constructor exactly; reordering either side shifts every
     * following field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeToParcel(dest, pm);
        ParcelUtil.writeToParcel(dest, cmdType);
        ParcelUtil.writeToParcel(dest, targetId);
        ParcelUtil.writeToParcel(dest, targetType);
        ParcelUtil.writeToParcel(dest, scheme);
        ParcelUtil.writeToParcel(dest, cmdMsg);
        ParcelUtil.writeToParcel(dest, extra);
        ParcelUtil.writeToParcel(dest, getUser());
    }
}
