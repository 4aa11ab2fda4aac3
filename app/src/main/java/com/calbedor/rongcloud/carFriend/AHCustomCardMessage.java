/*
 * Defines a chat card message whose content lives in a RongYunMessageCardBean, with a second set
 * of plain fields that mirror part of the bean for the getters. It can be built from a bean, from
 * UTF-8 JSON bytes, or from a parcel, and each of those constructors ends with copyFromBean so the
 * plain fields match the bean at that moment. encode and writeToParcel read only the bean and the
 * extra string, so the plain setters change what callers read back but not what is sent. In JSON
 * the event fields sit in a nested attr object, while the parcel keeps every value flat in a fixed
 * order.
 */
package com.calbedor.rongcloud.carFriend;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.imlib.custommessage.carFriend.bean.RongYunMessageCardBean;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(value = "AH:CustomCardMsg", flag = 0x03)
public class AHCustomCardMessage extends MessageContent {

    private static final String TYPE = "type";
    private static final String URL = "url";
    private static final String TITLE = "title";
    private static final String SUBTITLE1 = "subTitle1";
    private static final String SUBTITLE2 = "subTitle2";
    private static final String COVER_IMG = "coverImg";
    private static final String FOOTER_TEXT = "footerText";
    private static final String SCHEME = "scheme";
    private static final String MINI_VERSION = "miniVersion";
    private static final String ATTR = "attr";
    private static final String ACTIVITY_ID = "activityId";
    private static final String CIRCLE_ID = "cyhId";
    private static final String TOPIC_ID = "topicId";
    private static final String END_TIME = "endTime";
    private static final String GATHER_TIME = "gatherTime";
    private static final String MAX_NUMBER = "maxNumber";
    private static final String COST = "cost";
    private static final String GATHER_ADDRESS = "gatherAddress";
    private static final String IS_CAR_OWNER = "iscarowner";
    private static final String SEX = "sex";
    private static final String SOURCE = "source";
    private static final String EXTRA = "extra";

    /**
     * The bean is the only state used by encode, writeToParcel and both decoding constructors. The
     * plain fields below (type, title, url and the rest) are copied from the bean by every
     * constructor, and setting them never changes what is encoded.
     */
    private RongYunMessageCardBean bean = new RongYunMessageCardBean();
    private int type;
    private String title;
    private String subTitle1;
    private String subTitle2;
    private String coverImg;
    private String url;
    private String footerText;
    private String endTime;
    private String miniVersion;
    private String extra;

    /**
     * The bean must be non-null, because copyFromBean reads it at once. The instance is stored as
     * given, so later changes made to it reach encode.
     */
    public AHCustomCardMessage(RongYunMessageCardBean bean) {
        this.bean = bean;
        copyFromBean();
    }

    public static final Parcelable.Creator<AHCustomCardMessage> CREATOR = new Parcelable.Creator<AHCustomCardMessage>() {
        @Override
        public AHCustomCardMessage createFromParcel(Parcel source) {
            return new AHCustomCardMessage(source);
        }
        @Override
        public AHCustomCardMessage[] newArray(int size) {
            return new AHCustomCardMessage[size];
        }
    };

    /**
     * Reads values in the order writeToParcel writes them. type and maxNumber are ints read with
     * readIntFromParcel; the user and mentioned info are objects; the rest are strings. Any change
     * to the order must be made on both sides, or every later value lands in the wrong field.
     */
    public AHCustomCardMessage(Parcel in) {
        bean.setType(ParcelUtils.readIntFromParcel(in));
        bean.setTitle(ParcelUtils.readFromParcel(in));
        bean.setSubTitle1(ParcelUtils.readFromParcel(in));
        bean.setSubTitle2(ParcelUtils.readFromParcel(in));
        bean.setCoverImg(ParcelUtils.readFromParcel(in));
        bean.setUrl(ParcelUtils.readFromParcel(in));
        bean.setFooterText(ParcelUtils.readFromParcel(in));
        bean.setEndTime(ParcelUtils.readFromParcel(in));
        bean.setGatherTime(ParcelUtils.readFromParcel(in));
        bean.setMaxNumber(ParcelUtils.readIntFromParcel(in));
        bean.setCost(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        bean.setScheme(ParcelUtils.readFromParcel(in));

        bean.setGatherAddress(ParcelUtils.readFromParcel(in));
        bean.setActivityId(ParcelUtils.readFromParcel(in));
        bean.setTopicId(ParcelUtils.readFromParcel(in));
        bean.setTargetId(ParcelUtils.readFromParcel(in));
        bean.setMiniVersion(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        copyFromBean();
    }

    /**
     * Copies nine bean fields into the plain fields. extra is not among them because it lives only
     * in its own field. This runs only from the constructors, so after setBean the plain getters
     * still return the old bean's values.
     */
    private void copyFromBean() {
        type = bean.getType();
        title = bean.getTitle();
        subTitle1 = bean.getSubTitle1();
        subTitle2 = bean.getSubTitle2();
        coverImg = bean.getCoverImg();
        url = bean.getUrl();
        footerText = bean.getFooterText();
        endTime = bean.getEndTime();
        miniVersion = bean.getMiniVersion();
    }

    /**
     * A missing top-level key leaves the bean as it was. A malformed payload stops parsing at the
     * failing key, and copyFromBean still runs afterwards with whatever was set.
     */
    public AHCustomCardMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(TYPE)) {
                bean.setType(jsonObject.optInt(TYPE));
            }
            if (jsonObject.has(TITLE)) {
                bean.setTitle(jsonObject.optString(TITLE));
            }
            if (jsonObject.has(SUBTITLE1)) {
                bean.setSubTitle1(jsonObject.optString(SUBTITLE1));
            }
            if (jsonObject.has(SUBTITLE2)) {
                bean.setSubTitle2(jsonObject.optString(SUBTITLE2));
            }
            if (jsonObject.has(COVER_IMG)) {
                bean.setCoverImg(jsonObject.optString(COVER_IMG));
            }
            if (jsonObject.has(URL)) {
                bean.setUrl(jsonObject.optString(URL));
            }
            if (jsonObject.has(FOOTER_TEXT)) {
                bean.setFooterText(jsonObject.optString(FOOTER_TEXT));
            }
            if (jsonObject.has(SCHEME)) {
                bean.setScheme(jsonObject.optString(SCHEME));
            }
            if (jsonObject.has(MINI_VERSION)) {
                bean.setMiniVersion(jsonObject.optString(MINI_VERSION));
            }
            // When attr is present, the five event fields are set even if their keys are missing,
            // taking the opt defaults: an empty string for text and 0 for maxNumber. If attr is
            // not an object, optJSONObject returns null, the inner catch skips all of attr, and
            // parsing goes on with user and extra.
            if (jsonObject.has(ATTR)) {
                try {
                    JSONObject attrObject = jsonObject.optJSONObject(ATTR);

                    bean.setEndTime(attrObject.optString(END_TIME));

                    bean.setGatherTime(attrObject.optString(GATHER_TIME));

                    bean.setMaxNumber(attrObject.optInt(MAX_NUMBER));

                    // The cost is stored as the text of a double: 12 becomes "12.0", 12.5 stays
                    // "12.5", and a missing or non-numeric cost becomes "NaN" because optDouble
                    // falls back to NaN.
                    bean.setCost("" + attrObject.optDouble(COST));

                    bean.setGatherAddress(attrObject.optString(GATHER_ADDRESS));

                    if (attrObject.has(ACTIVITY_ID)) {
                        bean.setActivityId(attrObject.optString(ACTIVITY_ID));
                    }
                    if (attrObject.has(TOPIC_ID)) {
                        bean.setTopicId(attrObject.optString(TOPIC_ID));
                    }
                    if (attrObject.has(CIRCLE_ID)){
                        // The cyhId key in attr is stored as the bean's target id, and encode
                        // writes the target id back under the same key.
                        bean.setTargetId(attrObject.optString(CIRCLE_ID));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unlike the red packet message, this class also reads mentioned info, and encode
            // writes it under the same key.
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.optJSONObject("user")));
            }

            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.optJSONObject("mentionedInfo")));
            }

            if (jsonObject.has(EXTRA)){
                setExtra(jsonObject.optString(EXTRA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        copyFromBean();
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(TYPE, bean.getType());
            jsonObject.putOpt(TITLE, bean.getTitle());
            jsonObject.putOpt(SUBTITLE1, bean.getSubTitle1());
            jsonObject.putOpt(SUBTITLE2, bean.getSubTitle2());
            jsonObject.putOpt(COVER_IMG, bean.getCoverImg());
            jsonObject.putOpt(URL, bean.getUrl());
            jsonObject.putOpt(FOOTER_TEXT, bean.getFooterText());
            jsonObject.putOpt(SCHEME, bean.getScheme());
            jsonObject.putOpt(MINI_VERSION, bean.getMiniVersion());

            // attr is always added, even when all its values are null and it ends up empty.
            // Round-trip example: a payload without a cost decodes to the string "NaN", which
            // Double.valueOf turns back into NaN, so the re-encoded attr still has no cost.
            JSONObject attrJson = new JSONObject();
            attrJson.putOpt(END_TIME, bean.getEndTime());
            attrJson.putOpt(GATHER_TIME, bean.getGatherTime());
            attrJson.putOpt(MAX_NUMBER, bean.getMaxNumber());
            // A null, non-numeric or NaN cost throws here. Only the cost key is then left out.
            try {
                attrJson.putOpt(COST, Double.valueOf(bean.getCost()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            attrJson.putOpt(GATHER_ADDRESS, bean.getGatherAddress());
            attrJson.put(ACTIVITY_ID, bean.getActivityId());
            attrJson.put(TOPIC_ID, bean.getTopicId());
            attrJson.put(CIRCLE_ID, bean.getTargetId());

            // user and mentionedInfo are added only when the base class returns JSON for them.
            jsonObject.put(ATTR, attrJson);
            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }

            if (getJsonMentionInfo() != null) {
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
            }

            // extra is read from the field rather than the bean, matching the setExtra calls made
            // by the decoders.
            jsonObject.put(EXTRA, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Returns null only if the UTF-8 encoding throws. A failed put above still returns the
            // keys added before it.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, bean.getType());
        ParcelUtils.writeToParcel(dest, bean.getTitle());
        ParcelUtils.writeToParcel(dest, bean.getSubTitle1());
        ParcelUtils.writeToParcel(dest, bean.getSubTitle2());
        ParcelUtils.writeToParcel(dest, bean.getCoverImg());
        ParcelUtils.writeToParcel(dest, bean.getUrl());
        ParcelUtils.writeToParcel(dest, bean.getFooterText());
        ParcelUtils.writeToParcel(dest, bean.getEndTime());
        ParcelUtils.writeToParcel(dest, bean.getGatherTime());
        ParcelUtils.writeToParcel(dest, bean.getMaxNumber());
        ParcelUtils.writeToParcel(dest, bean.getCost());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, bean.getScheme());
        ParcelUtils.writeToParcel(dest, bean.getGatherAddress());
        ParcelUtils.writeToParcel(dest, bean.getActivityId());
        ParcelUtils.writeToParcel(dest, bean.getTopicId());
        ParcelUtils.writeToParcel(dest, bean.getTargetId());
        ParcelUtils.writeToParcel(dest, bean.getMiniVersion());
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RongYunMessageCardBean getBean() {
        return bean;
    }

    /**
     * Replaces the bean used by encode and writeToParcel without calling copyFromBean, so getTitle
     * and the other plain getters keep returning the earlier values.
     */
    public void setBean(RongYunMessageCardBean bean) {
        this.bean = bean;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle1() {
        return subTitle1;
    }

    public void setSubTitle1(String subTitle1) {
        this.subTitle1 = subTitle1;
    }

    public String getSubTitle2() {
        return subTitle2;
    }

    public void setSubTitle2(String subTitle2) {
        this.subTitle2 = subTitle2;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Unlike the other plain fields, extra is what encode and writeToParcel send, so this setter
     * does change the output.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMiniVersion(String miniVersion) {
        this.miniVersion = miniVersion;
    }

    public String getMiniVersion() {
        return miniVersion;
    }
}
