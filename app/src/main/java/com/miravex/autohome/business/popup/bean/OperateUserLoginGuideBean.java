/*
 * Holds the schemes offered to old and new users by the login guide popup, plus an added date and
 * the server time, and builds itself from JSON in parseResult.
 */
package com.miravex.autohome.business.popup.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述： 新老用户登录引导弹窗数据 bean 实体
 *
 */

public class OperateUserLoginGuideBean{
    public String oldscheme = "";//":"123456789",
    public String newscheme = "";//":"987654321",
    public String adddate = "";//":"20150506",
    /**
     * Kept as the raw String from the response, since nothing here converts it to a number.
     */
    public String systemtime = "";//":"时间戳",
    public String getOldscheme() {
        return oldscheme;
    }

    public void setOldscheme(String oldscheme) {
        this.oldscheme = oldscheme;
    }

    public String getNewscheme() {
        return newscheme;
    }

    public void setNewscheme(String newscheme) {
        this.newscheme = newscheme;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getSystemtime() {
        return systemtime;
    }

    public void setSystemtime(String systemtime) {
        this.systemtime = systemtime;
    }

    /**
     * Reads the keys olduserscheme and newuserscheme into oldscheme and newscheme, so the JSON
     * names differ from the field names, and any missing key becomes an empty string. Returns null
     * for empty input or for text that is not a JSON object, never a half-filled bean.
     */
    static public OperateUserLoginGuideBean parseResult(String json)
    {
        if(TextUtils.isEmpty(json))
            return null;

        try{
            JSONObject jsonObject   = new JSONObject(json);
            OperateUserLoginGuideBean  operatUserDiglog     = new OperateUserLoginGuideBean();
            operatUserDiglog.oldscheme = jsonObject.optString("olduserscheme");
            operatUserDiglog.newscheme = jsonObject.optString("newuserscheme");
            operatUserDiglog.adddate = jsonObject.optString("adddate");
            operatUserDiglog.systemtime = jsonObject.optString("systemtime");
            return operatUserDiglog;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
