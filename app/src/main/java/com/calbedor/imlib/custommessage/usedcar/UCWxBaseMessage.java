/*
 * Supplies the shared payload for these custom chat messages: four strings plus the mention info
 * and user held by MessageContent. encode turns them into UTF-8 JSON, and the byte constructor
 * parses that JSON back. writeToParcel and the Parcel constructor move the same six values in one
 * fixed order. Subclasses add only a tag and constructors, so any change here affects every
 * message type.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;

import com.calbedor.imlib.message.MentionedInfo;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;

import io.rong.common.ParcelUtils;

import org.apache.commons.io.Charsets;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UCWxBaseMessage extends MessageContent {
    /**
     * cdata and bdata hold serialized JSON text in the subclasses that preset them. encode sends
     * each one as a string value, not as a nested object.
     */
    public String cdata;
    public String bdata;
    public String content;
    public String extra;

    public UCWxBaseMessage() {

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // In Android's org.json, putting a null value removes the key, so unset fields are
            // simply left out. Decoding then returns an empty string for them; for example, a null
            // extra comes back as "".
            jsonObj.put("content", content);
            jsonObj.put("bdata", bdata);
            jsonObj.put("cdata", cdata);
            jsonObj.put("extra", extra);

            if (super.at != null) {
                jsonObj.put("at", getAtToJson());
            }

            if (super.getUserToJson() != null) {
                jsonObj.putOpt("user", getUserToJson());
            }

            return jsonObj.toString().getBytes(Charsets.UTF_8);
        } catch (JSONException e) {
        }

        // Reached only when a put throws, in which case callers get null instead of bytes.
        return null;
    }

    public UCWxBaseMessage(byte[] data) {
        String jsonStr = null;

        try {
            // A null data array throws here, and the error is swallowed along with the rest,
            // leaving every field null.
            jsonStr = new String(data, Charsets.UTF_8);
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.content = jsonObj.optString("content");
            this.bdata = jsonObj.optString("bdata");
            this.cdata = jsonObj.optString("cdata");
            this.extra = jsonObj.optString("extra");

            if (jsonObj.has("at")) {
                this.setAt(this.parseJsonToAt(jsonObj.optJSONObject("at")));
            }
            if (jsonObj.has("user")) {
                this.setUser(this.parseJsonToUser(jsonObj.optJSONObject("user")));
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order content, bdata, cdata, extra, at, user must match the reads in the
        // Parcel constructor exactly. Reordering either side makes every later value read wrongly.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, bdata);
        ParcelUtils.writeToParcel(dest, cdata);
        ParcelUtils.writeToParcel(dest, extra);

        ParcelUtils.writeToParcel(dest, getAt());
        ParcelUtils.writeToParcel(dest, getUser());
    }

    public UCWxBaseMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        bdata = ParcelUtils.readFromParcel(in);
        cdata = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);

        setAt(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        setUser(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBdata() {
        return bdata;
    }

    public void setBdata(String bdata) {
        this.bdata = bdata;
    }

    public String getCdata() {
        return cdata;
    }

    public void setCdata(String cdata) {
        this.cdata = cdata;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
