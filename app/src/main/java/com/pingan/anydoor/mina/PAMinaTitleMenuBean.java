/*
 * Describes one entry of the more-options menu: its label, an icon (resource id, remote URL or
 * share item drawable), an action string and a params JSON string. Entries are built either in
 * code or from a JSON object. The action helpers parse params to open a URL through
 * OpenPluginManager, open a Mina page through PAMinaProxy, or open a plugin by id.
 */
package com.pingan.anydoor.mina;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mina右上角按钮更多选项的数据
 */

public class PAMinaTitleMenuBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String ACTION_SHARE         = "SHARE";
    public static final String ACTION_REFRESH       = "RELOAD";
    public static final String ACTION_COPY_URL      = "COPY_LINK";
    public static final String ACTION_OPEN_PLUGIN   = "OPEN_RYM_PLUGIN";
    public static final String ACTION_OPEN_MINA     = "OPEN_MINA";
    public static final String ACTION_OPEN_URL      = "OPEN_URL";
    public static final String ACTION_SHARE_THIRD = "SHARE_THIRD"; //分享到第三方渠道

    /**
     * Marks an entry with no local icon resource, so the adapter leaves the image untouched when
     * no URL or share item is set.
     */
    public static final int ICON_NULL = -1;

    public int    iconRid;
    public String text;
    public String action;
    public String params;
    public String iconUrl;
    public boolean isRymImage = false;
    public ShareItem shareItem;

    public PAMinaTitleMenuBean(){}

    public PAMinaTitleMenuBean(String text, int iconRid, String action, String params) {
        this(text, iconRid, action, params, null);
    }

    //可带上 ShareItem，用于分享到第三方
    public PAMinaTitleMenuBean(String text, int iconRid, String action, String params, ShareItem shareItem) {
        this.text = text;
        this.iconRid = iconRid;
        this.action = action;
        this.params = params;
        this.shareItem = shareItem;
    }

    /**
     * Missing keys give empty strings from optString rather than null, and iconRid stays 0 because
     * the JSON carries no resource id; a null object leaves every field at its default.
     */
    public PAMinaTitleMenuBean(JSONObject object) {
        if(object != null){
            text = object.optString("text");
            action = object.optString("action");
            iconUrl = object.optString("icon");
            params = object.optString("params");
        }
    }


    /**
     * Wraps a URL as a {"url": ...} object, the shape getOpenUrl reads back; putOpt skips a null
     * value, so a null URL gives "{}".
     */
    public static String getUrlParams(String url) {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("url", url);
            return object.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses params again on each call; returns an empty string when the key is absent and null
     * when params is not valid JSON.
     */
    public String getOpenUrl(){
        try {
            JSONObject object = new JSONObject(params);
            return object.optString("url");
        } catch (JSONException e) {
            return null;
        }
    }

    public String getOpenId(){
        try {
            JSONObject object = new JSONObject(params);
            return object.optString("id");
        } catch (JSONException e) {
            return null;
        }
    }

    public void actionOpenUrl(){
        // Both checks must pass, so an empty params or a params without a url key does nothing.
        if (!TextUtils.isEmpty(params) && !TextUtils.isEmpty(getOpenUrl())){
            PluginInfo info = new PluginInfo();
            info.url = getOpenUrl();

            OpenPluginManager.getInstance().openPluginWithSource(info, info.url);
        }
    }

    public void actionOpenMina(Context context){
        if (!TextUtils.isEmpty(params)){
            try {
                JSONObject object = new JSONObject(params);
                String id = object.optString("id");
                String pagePath = object.optString("pagePath");
                String extraData = object.optString("extraData");
                // Absent keys reach openPAMina as empty strings; any failure, including malformed
                // params, is silently dropped.
                PAMinaProxy.openPAMina(context, id, pagePath, extraData, null);
            } catch (Exception e) {
            }
        }
    }

    public void actionOpenPlugin(){
        if(!TextUtils.isEmpty(params) && !TextUtils.isEmpty(getOpenId())){
            OpenPluginManager.getInstance().openPluginByIdDefault(getOpenId());
        }
    }
}
