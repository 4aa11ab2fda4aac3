package com.calbedor.main.article.model;

import org.json.JSONObject;

/**
 * 话题PK卡片: a topic with two sides (its points) to vote for.
 */
public class TopicPkCardModel extends FeedbackViewModel {
    /**
     * "1" when voting needs a signed-in user.
     */
    public String islogin;
    /**
     * "1" once the vote is over.
     */
    public String state;
    public int mediatype;

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);
        if (jo.has("islogin")) islogin = jo.optString("islogin");
        if (jo.has("state")) state = jo.optString("state");
    }

    @Override
    public int getCardType() {
        return CardType.CARD_TOPIC_PK;
    }
}
