/*
 * Model for a card with one small image on the left and two on the right. It keeps only the shared
 * parsed fields and reports CARD_LEFT_ONE_RIGHT_TWO_IMAGE.
 */
package com.calbedor.main.article.model;

import org.json.JSONObject;

/**
 * 左小图右两张小图卡片
 */
public class LeftOneRightTwoImageCardModel extends FeedbackViewModel {
    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);
    }

    @Override
    public String toString() {
        // Prints the inherited image, title, feedback and tag fields.
        return "LeftOneRightTwoImageCardModel{" +
                "img=" + img +
                ", title='" + title + '\'' +
                ", feednag=" + feednag +
                ", taginfo=" + taginfo +
                '}';
    }

    @Override
    public int getCardType() {
        return CardType.CARD_LEFT_ONE_RIGHT_TWO_IMAGE;
    }
}
