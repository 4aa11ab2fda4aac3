package com.calbedor.main.article.bean.entity.card.property;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

/**
 * 卡片功能开关: livebroadcast is 1 when the card may play its live video.
 */
public class CardFunction implements IEntity {
    public int livebroadcast;

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        if (json == null) {
            return;
        }
        livebroadcast = json.optInt("livebroadcast", livebroadcast);
    }
}
