/*
 * Converts an activity card chat message between UTF-8 JSON, an Android Parcel and a
 * RongYunMessageCardBean. The card carries a title, subtitles, a cover image, a link, a footer, a
 * scheme and attributes such as times, head count, cost, address and ids. Every constructor fills
 * the bean and then calls copyFromBean, which mirrors some bean values into plain fields that this
 * class's getters return. encode and writeToParcel read only the bean, and the Parcel constructor
 * must read in the order writeToParcel writes. In JSON, the time, number, cost, address and id
 * values sit under a nested attr object, and the rest sit at top level.
 */
package com.calbedor.imlib.custommessage.carFriend;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.imlib.custommessage.carFriend.bean.RongYunMessageCardBean;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.util.ParcelUtil;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/**
 * 自定义卡片消息
 */
@MessageTag(value = "AH:CustomCardMsg", flag = 3)
public class AHCustomCardMessage extends MessageContent {
    /**
     * Order mirrors writeToParcel: type and max number are read as ints, the user sits between
     * cost and scheme, and extra comes last. Moving any read or write shifts every value after it.
     * copyFromBean runs last so the mirror fields see the loaded bean.
     */
    public AHCustomCardMessage(Parcel in) {
        bean.setType(ParcelUtil.readIntFromParcel(in));
        bean.setTitle(ParcelUtil.readFromParcel(in));
        bean.setSubTitle1(ParcelUtil.readFromParcel(in));
        bean.setSubTitle2(ParcelUtil.readFromParcel(in));
        bean.setCoverImg(ParcelUtil.readFromParcel(in));
        bean.setUrl(ParcelUtil.readFromParcel(in));
        bean.setFooterText(ParcelUtil.readFromParcel(in));
        bean.setEndTime(ParcelUtil.readFromParcel(in));
        bean.setGatherTime(ParcelUtil.readFromParcel(in));
        bean.setMaxNumber(ParcelUtil.readIntFromParcel(in));
        bean.setCost(ParcelUtil.readFromParcel(in));
        setUser(ParcelUtil.readFromParcel(in, UserInfo.class));
        bean.setScheme(ParcelUtil.readFromParcel(in));
        bean.setGatherAddress(ParcelUtil.readFromParcel(in));
        bean.setActivityId(ParcelUtil.readFromParcel(in));
        bean.setTopicId(ParcelUtil.readFromParcel(in));
        bean.setTargetId(ParcelUtil.readFromParcel(in));
        bean.setMiniVersion(ParcelUtil.readFromParcel(in));
        setExtra(ParcelUtil.readFromParcel(in));
        copyFromBean();
    }

    /**
     * Only these nine values are mirrored. Gather time, max number, cost, scheme, address and the
     * ids are reachable only through getBean. Later setBean calls do not refresh these fields.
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

    private static final String IS_CAR_OWNER = "iscarowner";
    private static final String SOURCE = "source";
    private static final String SEX = "sex";
    private static final String TYPE = "type";
    private static final String TITLE = "title";
    private static final String SUBTITLE1 = "subTitle1";
    private static final String SUBTITLE2 = "subTitle2";
    private static final String COVER_IMG = "coverImg";
    private static final String URL = "url";
    private static final String FOOTER_TEXT = "footerText";
    private static final String SCHEME = "scheme";
    private static final String ATTR = "attr";
    private static final String ACTIVITY_ID = "activityId";
    private static final String TOPIC_ID = "topicId";
    private static final String END_TIME = "endTime";
    private static final String GATHER_TIME = "gatherTime";
    private static final String MAX_NUMBER = "maxNumber";
    private static final String COST = "cost";
    private static final String CIRCLE_ID = "cyhId";
    private static final String GATHER_ADDRESS = "gatherAddress";
    private static final String EXTRA = "extra";
    private static final String MINI_VERSION = "miniVersion";
    private RongYunMessageCardBean bean = new RongYunMessageCardBean();
    private int type;
    private String title;
    private String subTitle1;
    private String subTitle2;
    private String coverImg;
    private String url;
    private String footerText;
    private String endTime;
    private String extra;
    private String miniVersion;

    public AHCustomCardMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Invalid JSON, or a null string after failed decoding, is caught below, and copyFromBean
        // still runs on whatever the bean holds.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optInt also accepts numeric strings, so "2" becomes 2, while a non-numeric value
            // gives 0.
            if (jsonObj.has(TYPE)) {
                bean.setType(jsonObj.optInt(TYPE));
            }
            if (jsonObj.has(TITLE)) {
                bean.setTitle(jsonObj.optString(TITLE));
            }
            if (jsonObj.has(SUBTITLE1)) {
                bean.setSubTitle1(jsonObj.optString(SUBTITLE1));
            }
            if (jsonObj.has(SUBTITLE2)) {
                bean.setSubTitle2(jsonObj.optString(SUBTITLE2));
            }
            if (jsonObj.has(COVER_IMG)) {
                bean.setCoverImg(jsonObj.optString(COVER_IMG));
            }
            if (jsonObj.has(URL)) {
                bean.setUrl(jsonObj.optString(URL));
            }
            if (jsonObj.has(FOOTER_TEXT)) {
                bean.setFooterText(jsonObj.optString(FOOTER_TEXT));
            }
            if (jsonObj.has(SCHEME)) {
                bean.setScheme(jsonObj.optString(SCHEME));
            }

            if (jsonObj.has(MINI_VERSION)) {
                bean.setMiniVersion(jsonObj.optString(MINI_VERSION));
            }

            // The attr block is parsed in its own try. A bad attr, such as a non-object value that
            // leaves attrObj null, therefore keeps the top-level fields already set and still lets
            // user and extra parse below.
            if (jsonObj.has(ATTR)) {
                try {
                    JSONObject attrObj = jsonObj
                            .optJSONObject(ATTR);
                    // These five values are set without has checks, so missing keys give
                    // optString's empty string or optInt's 0.
                    bean.setEndTime(attrObj.optString(END_TIME));
                    bean.setGatherTime(attrObj.optString(GATHER_TIME));
                    bean.setMaxNumber(attrObj.optInt(MAX_NUMBER));
                    // optDouble followed by concatenation stores cost as text. For example, 12
                    // becomes "12.0", and a missing or non-numeric cost becomes "NaN".
                    bean.setCost(attrObj.optDouble(COST) + "");
                    bean.setGatherAddress(attrObj.optString(GATHER_ADDRESS));
                    if (attrObj.has(ACTIVITY_ID))
                        bean.setActivityId(attrObj.optString(ACTIVITY_ID));
                    if (attrObj.has(TOPIC_ID))
                        bean.setTopicId(attrObj.optString(TOPIC_ID));
                    // The cyhId key is stored as the bean's target id.
                    if (attrObj.has(CIRCLE_ID))
                        bean.setTargetId(attrObj.optString(CIRCLE_ID));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (jsonObj.has("user")) {
                JSONObject attrObj = jsonObj
                        .optJSONObject("user");
                setUser(parseJsonToUser(attrObj));
            }
            if (jsonObj.has(EXTRA)) {
                setExtra(jsonObj.optString(EXTRA));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs even when parsing failed, so the mirror fields reflect whatever the bean ended up
        // holding.
        copyFromBean();
    }

    /**
     * Object形式的构造方法
     *
     * @param bean 卡片消息
     */
    public AHCustomCardMessage(RongYunMessageCardBean bean) {
        // Keeps the caller's bean reference, so later edits to that bean show up in encode output.
        // The mirror fields keep the values copied at this moment.
        this.bean = bean;
        copyFromBean();
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Top-level keys match the decoder's. putOpt skips nulls, so absent values stay absent
            // after a round trip, while the int type is always written.
            jsonObject.putOpt(TYPE, bean.getType());
            jsonObject.putOpt(TITLE, bean.getTitle());
            jsonObject.putOpt(SUBTITLE1, bean.getSubTitle1());
            jsonObject.putOpt(SUBTITLE2, bean.getSubTitle2());
            jsonObject.putOpt(COVER_IMG, bean.getCoverImg());
            jsonObject.putOpt(URL, bean.getUrl());
            jsonObject.putOpt(FOOTER_TEXT, bean.getFooterText());
            jsonObject.putOpt(SCHEME, bean.getScheme());
            jsonObject.putOpt(MINI_VERSION, bean.getMiniVersion());

            // attr is always written, even when every attribute is unset, so decoding this output
            // always enters the attr branch.
            JSONObject attrObj = new JSONObject();
            attrObj.putOpt(END_TIME, bean.getEndTime());
            attrObj.putOpt(GATHER_TIME, bean.getGatherTime());
            attrObj.putOpt(MAX_NUMBER, bean.getMaxNumber());

            try {
                // Cost text is parsed back to a number, for example "12.0" gives 12.0. A null or
                // non-numeric string makes Double.valueOf throw, and 0 is written instead.
                attrObj.putOpt(COST, Double.valueOf(bean.getCost()));
            } catch (Exception ex) {
                attrObj.putOpt(COST, 0);
            }

            attrObj.putOpt(GATHER_ADDRESS, bean.getGatherAddress());

            // put with a null id stores no key, and the decoder's has checks then skip that id.
            attrObj.put(ACTIVITY_ID, bean.getActivityId());
            attrObj.put(TOPIC_ID, bean.getTopicId());
            attrObj.put(CIRCLE_ID, bean.getTargetId());
            jsonObject.put(ATTR, attrObj);

            // getUserToJson is called twice, and a null result leaves out the user key.
            if (getUserToJson() != null)
                jsonObject.putOpt("user", getUserToJson());
            jsonObject.put(EXTRA, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null only when UTF-8 encoding fails.
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor's reads, including the int writes
        // for type and max number.
        ParcelUtil.writeToParcel(dest, bean.getType());
        ParcelUtil.writeToParcel(dest, bean.getTitle());
        ParcelUtil.writeToParcel(dest, bean.getSubTitle1());
        ParcelUtil.writeToParcel(dest, bean.getSubTitle2());
        ParcelUtil.writeToParcel(dest, bean.getCoverImg());
        ParcelUtil.writeToParcel(dest, bean.getUrl());
        ParcelUtil.writeToParcel(dest, bean.getFooterText());
        ParcelUtil.writeToParcel(dest, bean.getEndTime());
        ParcelUtil.writeToParcel(dest, bean.getGatherTime());
        ParcelUtil.writeToParcel(dest, bean.getMaxNumber());
        ParcelUtil.writeToParcel(dest, bean.getCost());
        ParcelUtil.writeToParcel(dest, getUser());
        ParcelUtil.writeToParcel(dest, bean.getScheme());
        ParcelUtil.writeToParcel(dest, bean.getGatherAddress());
        ParcelUtil.writeToParcel(dest, bean.getActivityId());
        ParcelUtil.writeToParcel(dest, bean.getTopicId());
        ParcelUtil.writeToParcel(dest, bean.getTargetId());
        ParcelUtil.writeToParcel(dest, bean.getMiniVersion());
        ParcelUtil.writeToParcel(dest, getExtra());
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

    public RongYunMessageCardBean getBean() {
        return bean;
    }

    public void setBean(RongYunMessageCardBean bean) {
        this.bean = bean;
    }

    /**
     * Getters return the mirror fields filled by copyFromBean. Setters change only those fields,
     * not the bean that encode and writeToParcel serialize.
     */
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

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMiniVersion(String miniVersion) {
        this.miniVersion = miniVersion;
    }

    public String getMiniVersion() {
        return miniVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
