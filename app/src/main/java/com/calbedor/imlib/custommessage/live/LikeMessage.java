/*
 * Carries a like count, held as a string, with optional extra text and the sender's UserInfo.
 * Instances come from obtain(), the String constructor, the byte[] constructor for JSON, or the
 * Parcel constructor via CREATOR. Only encode() rewrites the count. It turns [/uHEX] markers into
 * the Unicode character for that code point. The Parcel route and getLikeCount() keep the raw
 * text.
 */
package com.calbedor.imlib.custommessage.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.util.ParcelUtil;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "AHLS:LikeMsg", flag = 16)
public class LikeMessage extends MessageContent {

    private static final String TAG = "LikeMessage";

    protected String extra;
    private String likeCount;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The count is converted before it is written. Extra is written only when it is neither null
     * nor empty, so an empty extra arrives as absent and stays null after decoding.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("likeCount", getEmotion(getLikeCount()));
            if (!TextUtils.isEmpty(getExtra())) {
                json.put("extra", getExtra());
            }
            if (getUserToJson() != null)
                json.putOpt("user", getUserToJson());
        } catch (JSONException e) {
        }

        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 转码emoji表情
     */
    private String getEmotion(String str) {
        // Replaces each [/uHEX] marker with the character for that hex code point.
        // appendReplacement and appendTail copy the text around the markers unchanged. For
        // example, "x[/u41]" parses 41 as hex 0x41 = 65, which is "A", giving "xA".
        // quoteReplacement keeps a produced "$" or "\" from being read as a group reference. The
        // code point 0x24 is one such case.
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher m = p.matcher(str);
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(Integer.parseInt(m.group(1), 16)))));

        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Protected so outside code builds instances through obtain() or the public constructors.
     */
    protected LikeMessage() {

    }

    /**
     * 创建本条LikeMessage实例
     */
    public static LikeMessage obtain(String likeCount) {
        LikeMessage likeMessage = new LikeMessage();
        likeMessage.setLikeCount(likeCount);
        return likeMessage;
    }

    /**
     * 将二进制数据进行分解
     *
     * @param data
     */
    public LikeMessage(byte[] data) {
        // A key that is missing leaves its field null. The count is stored exactly as received,
        // with no marker conversion.
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject(jsonStr);

            if (json.has("likeCount")) {
                setLikeCount(json.optString("likeCount"));
            }

            if (json.has("extra")) {
                setExtra(json.optString("extra"));
            }

            if (json.has("user")) {
                setUser(parseJsonToUser(json.getJSONObject("user")));
            }

        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is likeCount, extra, user. The Parcel constructor reads in this order, so the two
        // must change together.
        ParcelUtil.writeToParcel(dest, this.likeCount);
        ParcelUtil.writeToParcel(dest, getExtra());
        ParcelUtil.writeToParcel(dest, getUser());
    }

    public LikeMessage(Parcel in) {
        setLikeCount(ParcelUtil.readFromParcel(in));
        setExtra(ParcelUtil.readFromParcel(in));
        setUser(ParcelUtil.readFromParcel(in, UserInfo.class));
    }

    public static final Parcelable.Creator<LikeMessage> CREATOR = new Parcelable.Creator<LikeMessage>() {
        @Override
        public LikeMessage createFromParcel(Parcel source) {
            return new LikeMessage(source);
        }

        @Override
        public LikeMessage[] newArray(int size) {
            return new LikeMessage[size];
        }
    };

    public LikeMessage(String likeCount) {
        setLikeCount(likeCount);
    }


    /**
     * 获取喜欢个数
     */
    public String getLikeCount() {
        return this.likeCount;
    }

    /**
     * Returns a one-element list holding the raw count. The list still has one element, a null,
     * when no count was set.
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> result = new ArrayList<>();
        result.add(likeCount);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
