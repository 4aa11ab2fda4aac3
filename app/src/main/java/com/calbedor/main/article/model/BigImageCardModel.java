/*
 * Big-image card model that adds an optional size string to the shared feedback and tag parsing
 * and reports CARD_NORMAL_IMAGE.
 */
package com.calbedor.main.article.model;

import org.json.JSONObject;

public class BigImageCardModel extends FeedbackViewModel {
    public String size;
    public int mediatype;

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);

        if (jo.has("size"))
            size = jo.getString("size");
    }

    @Override
    public int getCardType() {
        return CardType.CARD_NORMAL_IMAGE;
    }
}
