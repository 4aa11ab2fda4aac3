/*
 * Hot-chat card model that adds an optional more element, parsed from the nested more object, and
 * reports CARD_HOT_CHAT.
 */
package com.calbedor.main.article.model;

import com.calbedor.main.article.bean.entity.card.property.view.MoreElement;

import org.json.JSONObject;

public class HotChatCardModel extends FeedbackViewModel {
    public MoreElement more;

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);

        if (jo.has("more")) {
            // A new MoreElement replaces any earlier one. When the key is missing, the field is
            // left as it was.
            more = new MoreElement();
            more.parseJSON(jo.optJSONObject("more"));
        }
    }

    @Override
    public int getCardType() {
        return CardType.CARD_HOT_CHAT;
    }
}
