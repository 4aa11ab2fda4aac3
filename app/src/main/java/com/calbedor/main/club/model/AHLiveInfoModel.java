/*
 * A static factory that reads the live sub-object of a card's JSON into a new model and returns
 * that model even when the input is null or has no live block.
 */
package com.calbedor.main.club.model;

import org.json.JSONObject;

/**
 * 直播卡片基础信息
 */

public class AHLiveInfoModel {

    // 直播类型
    public int liveType;
    // 直播id
    public int liveId;
    public String bbs;
    public String watchNum;
    public String livetypestr;

    public static AHLiveInfoModel parseJSON(JSONObject jsonObject)  {
        AHLiveInfoModel model = new AHLiveInfoModel();
        if(jsonObject != null && jsonObject.has("live")){
            JSONObject liveObj = jsonObject.optJSONObject("live");
            if(liveObj != null ){
                // Keys are read without has checks: a missing int becomes 0 and a missing string
                // becomes an empty string, not null.
                model.liveType = liveObj.optInt("livetype");
                model.liveId = liveObj.optInt("liveid");
                model.watchNum = liveObj.optString("watchnum");
                model.livetypestr = liveObj.optString("livetypestr");
            }
        }

        return model;
    }
}
