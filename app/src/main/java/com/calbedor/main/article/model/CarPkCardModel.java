/*
 * PK card model with no fields of its own: it only runs the shared feedback parsing and reports
 * CARD_CAR_PK.
 */
package com.calbedor.main.article.model;

import org.json.JSONObject;

public class CarPkCardModel extends FeedbackViewModel {

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);
    }

    @Override
    public int getCardType() {
        return CardType.CARD_CAR_PK;
    }
}
