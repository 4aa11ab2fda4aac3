/*
 * Card model for a left-text, right-picture feed item. After the shared feedback parsing it reads
 * the optional playtime and imgicon strings, and it reports CARD_LEFT_TEXT_PIC as its card type.
 */
package com.calbedor.main.article.model;

import org.json.JSONObject;

public class ArticleCardModel extends FeedbackViewModel {
    public String playtime;
    public String imgicon;
    public int type;

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);
        // A key that is absent from the JSON leaves its field null, so any code that renders this
        // card must handle missing values.
        if (jo.has("playtime")) playtime = jo.getString("playtime");
        if (jo.has("imgicon")) imgicon = jo.getString("imgicon");
    }

    @Override
    public String toString() {
        return "ArticleCardModel{" +
                "img=" + img +
                ", playtime='" + playtime + '\'' +
                ", imgicon='" + imgicon + '\'' +
                ", mediatype=" + type +
                '}';
    }

    @Override
    public int getCardType() {
        return CardType.CARD_LEFT_TEXT_PIC;
    }
}
