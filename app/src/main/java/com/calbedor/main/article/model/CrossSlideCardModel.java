/*
 * Model for a horizontally sliding group card. Besides the shared parsing, when a cardlist key is
 * present it uses Gson to map the whole card JSON into a CardInfoBean.
 */
package com.calbedor.main.article.model;

import android.util.Log;

import com.calbedor.parselib.entity.CardInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

/**
 * 左右滑动大科目
 */
public class CrossSlideCardModel extends FeedbackViewModel {
    private static final String TAG = "CrossSlideCardModel";
    public CardInfoBean cardListBean;

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        super.parseJSON(jsonObject);
        if (jsonObject.has("cardlist")) {
            Gson gson = new Gson();
            try {
                // Gson receives the full object, not just the cardlist value. On a syntax error
                // the exception is only logged, and cardListBean keeps its previous value (null on
                // a fresh model), so callers must check it.
                cardListBean = gson.fromJson(jsonObject.toString(), CardInfoBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Log.e(TAG, "CrossSlideCardModel#parseJSON异常" + e.toString());
            }
        }
    }

    @Override
    public int getCardType() {
        return CardType.CARD_CROSS_SLIDE_GROUP;
    }
}
