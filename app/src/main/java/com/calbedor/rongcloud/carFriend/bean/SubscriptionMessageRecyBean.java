/*
 * Holds one entry of a subscription message list (image URL, text, link URL) and converts it to
 * and from a JSONObject. build reads the keys image, name and url into the three fields, and
 * buildJson writes the same keys back, so the key name maps to the text field.
 */
package com.calbedor.rongcloud.carFriend.bean;

import android.os.Parcel;

import io.rong.common.ParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅号消息列表返回bean
 */
public class SubscriptionMessageRecyBean{
    private String subcriptionMessageImageUrl = null;
    private String subcriptionMessageText = null;
    private String subcriptionMessageUrl = null;

    public SubscriptionMessageRecyBean() {
        super();
    }

    public SubscriptionMessageRecyBean(String subcriptionMessageImageUrl,String subcriptionMessageText,String subcriptionMessageUrl) {
        this.subcriptionMessageImageUrl = subcriptionMessageImageUrl;
        this.subcriptionMessageText = subcriptionMessageText;
        this.subcriptionMessageUrl = subcriptionMessageUrl;
    }

    public String getSubcriptionMessageImageUrl() {
        return subcriptionMessageImageUrl;
    }

    public void setSubcriptionMessageImageUrl(String subcriptionMessageImageUrl) {
        this.subcriptionMessageImageUrl = subcriptionMessageImageUrl;
    }

    public String getSubcriptionMessageText() {
        return subcriptionMessageText;
    }

    public void setSubcriptionMessageText(String subcriptionMessageText) {
        this.subcriptionMessageText = subcriptionMessageText;
    }

    public String getSubcriptionMessageUrl() {
        return subcriptionMessageUrl;
    }

    public void setSubcriptionMessageUrl(String subcriptionMessageUrl) {
        this.subcriptionMessageUrl = subcriptionMessageUrl;
    }

    /**
     * Reads three strings through ParcelUtils in the order image URL, text, URL; whatever writes
     * the parcel must use the same order.
     */
    public SubscriptionMessageRecyBean(Parcel in) {
        setSubcriptionMessageImageUrl(ParcelUtils.readFromParcel(in));
        setSubcriptionMessageText(ParcelUtils.readFromParcel(in));
        setSubcriptionMessageUrl(ParcelUtils.readFromParcel(in));
    }

    /**
     * optString returns "" for a missing key, so {"name":"A"} gives text "A" with an empty image
     * and url. A null jsonObject throws inside the try, and the method then returns null.
     */
    public static SubscriptionMessageRecyBean build(JSONObject jsonObject){
        try {
            SubscriptionMessageRecyBean app = new SubscriptionMessageRecyBean();

            app.setSubcriptionMessageImageUrl(jsonObject.optString("image"));
            app.setSubcriptionMessageText(jsonObject.optString("name"));
            app.setSubcriptionMessageUrl(jsonObject.optString("url"));
            return app;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * putOpt drops null values, so fields that are still null are left out of the JSON instead of
     * being written as null.
     */
    public JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("name", this.getSubcriptionMessageText());
        json.putOpt("image", this.getSubcriptionMessageImageUrl());
        json.putOpt("url", this.getSubcriptionMessageUrl());
        return json;
    }

    /**
     * With every field null this prints
     * subcriptionMessageImageUrl=null,subcriptionMessageText=null,subcriptionMessageUrl=null.
     */
    @Override
    public String toString() {
        return "subcriptionMessageImageUrl=" + subcriptionMessageImageUrl + ",subcriptionMessageText=" + subcriptionMessageText + ",subcriptionMessageUrl=" + subcriptionMessageUrl;
    }
}
