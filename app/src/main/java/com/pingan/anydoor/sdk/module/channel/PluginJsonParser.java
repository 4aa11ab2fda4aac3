/*
 * Turns one JSON object string describing a plugin into a PluginModel2, mostly by copying
 * same-named keys with optString. The nested minaModel value is parsed as its own JSON object to
 * get minaAppId and minaPath. Empty input or any parse failure yields null instead of a partial
 * model.
 */
package com.pingan.anydoor.sdk.module.channel;

import android.text.TextUtils;

import com.pingan.anydoor.sdk.module.JsonParser;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;

import org.json.JSONObject;

public class PluginJsonParser extends JsonParser {
    /**
     * Missing keys become empty strings through optString rather than failing. Only empty input,
     * malformed JSON or a malformed minaModel makes the call return null. The unchecked cast means
     * the caller must expect a PluginModel2.
     */
    @Override
    public <T> T parseItem(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            PluginModel2 pluginModel = new PluginModel2();
            JSONObject jb = new JSONObject(json);
            pluginModel.pluginUid = jb.optString("pluginUid");
            pluginModel.title = jb.optString("title");
            pluginModel.detail = jb.optString("detail");
            pluginModel.colSpan = jb.optString("colSpan");
            pluginModel.detailColor = jb.optString("detailColor");
            pluginModel.titleColor = jb.optString("titleColor");
            pluginModel.isJump = jb.optString("isJump");
            pluginModel.jumpingLink = jb.optString("jumpingLink");
            pluginModel.displayScenarios = jb.optString("displayScenarios");

            //mina
            String minaModel = jb.optString("minaModel");
            // When minaModel is absent or empty, minaAppId and minaPath stay unset. For
            // {"minaModel":{"minaAppId":"a1","minaPath":"p"}}, optString returns the inner
            // object's JSON text, which is parsed again to give a1 and p. Text that is not a JSON
            // object makes the constructor throw, and the whole item becomes null, discarding
            // fields already read.
            if (!TextUtils.isEmpty(minaModel)) {
                JSONObject jb2 = new JSONObject(minaModel);
                pluginModel.minaAppId = jb2.optString("minaAppId");
                pluginModel.minaPath = jb2.optString("minaPath");
            }
            pluginModel.h5Url = jb.optString("h5Url");
            pluginModel.pathComponent = jb.optString("pathComponent");

            pluginModel.needLogin = jb.optString("needLogin");
            pluginModel.isJumpingApp = jb.optString("isJumpingApp");
            pluginModel.navigationUrl = jb.optString("navigationUrl");
            pluginModel.navigationImg = jb.optString("navigationImg");
            pluginModel.isShowIcon = jb.optString("isShowIcon");
            pluginModel.isProxy = jb.optString("isProxy");
            pluginModel.ideaId = jb.optString("ideaId");
            pluginModel.openMode = jb.optString("openMode");
            pluginModel.dataFrom = jb.optString("dataFrom");
            pluginModel.navigationVersion = jb.optString("navigationVersion");
            pluginModel.hasMessage = jb.optString("hasMessage");
            pluginModel.messageUrl = jb.optString("messageUrl");
            pluginModel.iconColor = jb.optString("iconColor");
            pluginModel.eventType = jb.optString("eventType");
            pluginModel.triggerNum = jb.optString("triggerNum");
            pluginModel.triggerStrategy = jb.optString("triggerStrategy");
            pluginModel.adPlace = jb.optString("adPlace");
            // positionType is filled from the switchType key, not from a positionType key, while
            // PluginDao stores it under a positionType column.
            pluginModel.positionType = jb.optString("switchType");
            pluginModel.needSSO = jb.optString("needSSO");
            pluginModel.needAuth = jb.optString("needAuth");
            pluginModel.isRymLogin = jb.optString("isRymLogin");
            pluginModel.bgColor = jb.optString("bgColor");
            pluginModel.bgImgUrl = jb.optString("bgImgUrl");
            pluginModel.notLoginImgUrl = jb.optString("notLoginImgUrl");
            pluginModel.loginImg = jb.optString("loginImg");
            pluginModel.showNavigation = jb.optString("showNavigation");
            pluginModel.initShowtime = jb.optString("initShowtime");
            pluginModel.intervals = jb.optString("intervals");
            pluginModel.impressions = jb.optString("impressions");
            pluginModel.toolImgs = jb.optString("toolImgs");
            pluginModel.dynamicForm = jb.optString("dynamicForm");
            pluginModel.loopCount = jb.optString("loopCount");
            pluginModel.marketImg = jb.optString("marketImg");
            pluginModel.vipIconUrl = jb.optString("vipIconUrl");
            pluginModel.stewardGuide = jb.optString("stewardGuide");
            pluginModel.guideShowCount = jb.optString("guideShowCount");
            pluginModel.showBackBtn = jb.optString("showBackBtn");
            pluginModel.birthdayWishImg = jb.optString("birthdayWishImg");
            pluginModel.birthdayWishVipImg = jb.optString("birthdayWishVipImg");
            pluginModel.guideShowTime = jb.optString("guideShowTime");
            pluginModel.guideShowNum = jb.optString("guideShowNum");
            pluginModel.isMarketGuide = jb.optString("isMarketGuide");
            // The fields from type onward are parsed here but are not among the columns PluginDao
            // writes, so they exist only on the in-memory model.
            pluginModel.type = jb.optString("type");
            pluginModel.pluginType = jb.optString("pluginType");
            pluginModel.appType = jb.optString("appType");
            pluginModel.imageUrl = jb.optString("imageUrl");
            pluginModel.guideImageUrl = jb.optString("guideImageUrl");
            pluginModel.leftGuideFlag = jb.optString("leftGuideFlag");
            pluginModel.vipLevel1IconUrl = jb.optString("vipLevel1IconUrl");
            pluginModel.vipLevel2IconUrl = jb.optString("vipLevel2IconUrl");
            pluginModel.vipLevel3IconUrl = jb.optString("vipLevel3IconUrl");

            return (T) pluginModel;
        } catch (Exception e) {
            return null;
        }
    }

}
