/*
 * Three-image card model with no fields of its own. All parsing is inherited, and getCardType
 * returns CARD_MUTI_IMGE.
 */
package com.calbedor.main.article.model;

import org.json.JSONObject;

/**
 * 三图卡片
 */
public class MultipleImageCardModel extends FeedbackViewModel {

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);
    }

    @Override
    public String toString() {
        // Each list prints through its elements' toString, and a null list prints as null.
        return "MultipleImageCardModel{" +
                "img=" + img +
                ", title='" + title + '\'' +
                ", feednag=" + feednag +
                ", taginfo=" + taginfo +
                '}';
    }

    @Override
    public int getCardType() {
        return CardType.CARD_MUTI_IMGE;
    }

}
