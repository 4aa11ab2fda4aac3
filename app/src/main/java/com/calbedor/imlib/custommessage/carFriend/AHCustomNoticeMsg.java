/*
 * Holds a counted, persisted notice with a title, subtitle, content and footer, all nested under
 * the JSON key "content", plus a top-level extra. encode() writes the nested fields as a JSON
 * object and also adds the sender user when present. The byte[] constructor reads "content" with
 * optString and parses that string as JSON, so it accepts both a nested object and a JSON-encoded
 * string. The user is not read back from JSON. The Parcel form carries only the five string
 * fields, so the user is not copied through a Parcel.
 */
package com.calbedor.imlib.custommessage.carFriend;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.util.ParcelUtil;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "AH:CustomNoticesMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class AHCustomNoticeMsg extends MessageContent {

    private final static String CONTENT = "content";

    /**
     * 标题
     */
    private String title;


    /**
     * 子标题
     */
    private String subtitle;


    /**
     * 内容
     */
    private String content;

    /**
     * 页脚
     */
    private String footer;

    private String extra;

    public static final Parcelable.Creator<AHCustomNoticeMsg> CREATOR = new Parcelable.Creator<AHCustomNoticeMsg>() {
        @Override
        public AHCustomNoticeMsg createFromParcel(Parcel source) {
            return new AHCustomNoticeMsg(source);
        }

        @Override
        public AHCustomNoticeMsg[] newArray(int size) {
            return new AHCustomNoticeMsg[size];
        }
    };

    /**
     * Both parse steps share one catch, so malformed inner JSON leaves all four notice fields null
     * while extra is still unread.
     */
    public AHCustomNoticeMsg(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // For {"content":{"title":"T"}}, optString returns the object's text, which is parsed
            // again to give title "T". The missing subtitle, footer and content become "".
            String jsonObjectContent = jsonObject.optString("content");
            // An absent or empty "content" skips the inner parse, leaving the four fields null.
            if (!TextUtils.isEmpty(jsonObjectContent)) {
                JSONObject contentObject = new JSONObject(jsonObjectContent);
                title = contentObject.optString("title");
                subtitle = contentObject.optString("subtitle");
                footer = contentObject.optString("footer");
                this.content = contentObject.optString("content");
            }
            if (jsonObject.has("extra"))
                setExtra(jsonObject.optString("extra"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectContent = new JSONObject();
        try {
            jsonObjectContent.putOpt("title", title);
            jsonObjectContent.putOpt("subtitle", subtitle);
            jsonObjectContent.putOpt("content", content);
            jsonObjectContent.putOpt("footer", footer);
            // The inner object is always written, even when all four fields are null, so encode
            // produces at least {"content":{}}.
            jsonObject.putOpt("content", jsonObjectContent);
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
        // Returns an empty array rather than null when the UTF-8 conversion throws.
        return new byte[0];
    }

    /**
     * Writes title, subtitle, content, footer, extra, the order the Parcel constructor reads them.
     * The user is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeToParcel(dest, title);
        ParcelUtil.writeToParcel(dest, subtitle);
        ParcelUtil.writeToParcel(dest, content);
        ParcelUtil.writeToParcel(dest, footer);
        ParcelUtil.writeToParcel(dest, extra);
    }

    public AHCustomNoticeMsg(Parcel in) {
        title = ParcelUtil.readFromParcel(in);
        subtitle = ParcelUtil.readFromParcel(in);
        content = ParcelUtil.readFromParcel(in);
        footer = ParcelUtil.readFromParcel(in);
        extra = ParcelUtil.readFromParcel(in);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
