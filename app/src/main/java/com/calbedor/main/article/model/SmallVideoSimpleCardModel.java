/*
 * Model for a one-per-row small-video card. It parses only the shared feedback and tag data and
 * reports CARD_SMALL_VIDEO_SIMPLE_TYPE.
 */
package com.calbedor.main.article.model;

import org.json.JSONObject;

/**
 * 小视频1行1个普通卡片
 */
public class SmallVideoSimpleCardModel extends FeedbackViewModel {

    public int mediatype;

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);
    }

    @Override
    public int getCardType() {
        return CardType.CARD_SMALL_VIDEO_SIMPLE_TYPE;
    }
}
