/*
 * Live card that reuses all of VideoCardModel's parsing and changes only the reported type, to
 * CARD_VIDEO_IMAGE_LIVE.
 */
package com.calbedor.main.article.model;

import org.json.JSONObject;

/**
 * 直播小视频卡片
 */
public class LiveCardModel extends VideoCardModel {

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);
    }

    @Override
    public int getCardType() {
        return CardType.CARD_VIDEO_IMAGE_LIVE;
    }
}
