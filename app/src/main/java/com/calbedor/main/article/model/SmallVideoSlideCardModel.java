/*
 * Carousel small-video card that extends BaseViewModel directly, so it gets no feedback or tag
 * lists. It parses only an optional more element.
 */
package com.calbedor.main.article.model;

import com.calbedor.main.article.bean.entity.card.property.view.MoreElement;

import org.json.JSONObject;

/**
 * 轮播小视频卡片
 */
public class SmallVideoSlideCardModel extends BaseViewModel {

    public MoreElement more;
    /**
     * parseJSON does not fill these two fields; they are left for other code to set.
     */
    public int lastPosition;
    public int lastOffset;

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);
        if (jo.has("more")) {
            more = new MoreElement();
            more.parseJSON(jo.optJSONObject("more"));
        }
    }

    @Override
    public int getCardType() {
        return CardType.CARD_SMALL_VIDEO_SLIDE_SMALL;
    }
}
