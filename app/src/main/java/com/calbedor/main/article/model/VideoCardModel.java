/*
 * Video card model that reads the optional playtime, imgicon and livetype values after the shared
 * parsing. LiveCardModel reuses this parsing unchanged.
 */
package com.calbedor.main.article.model;

import org.json.JSONObject;

/**
 * 普通视频小视频卡片
 */
public class VideoCardModel extends FeedbackViewModel {
    public String playtime;
    public String imgicon;
    public int mediatype;

    public int livetype;
    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);

        if (jo.has("playtime")) playtime = jo.getString("playtime");
        if (jo.has("imgicon")) imgicon = jo.getString("imgicon");
        if(jo.has("livetype"))
            livetype = jo.optInt("livetype");
    }

    @Override
    public int getCardType() {
        return CardType.CARD_VIDEO_IMAGE;
    }
}
