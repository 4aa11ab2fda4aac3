/*
 * Two-per-row small-video card built directly on BaseViewModel, so it skips the feedback and tag
 * parsing. It adds only an optional more element and reports CARD_SMALL_VIDEO_TWO_TYPE.
 */
package com.calbedor.main.article.model;

import com.calbedor.main.article.bean.entity.card.property.view.MoreElement;

import org.json.JSONObject;

/**
 * 小视频1行2个普通卡片
 */
public class SmallVideoTwoCardModel extends BaseViewModel {

    public MoreElement more;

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
        return CardType.CARD_SMALL_VIDEO_TWO_TYPE;
    }
}
