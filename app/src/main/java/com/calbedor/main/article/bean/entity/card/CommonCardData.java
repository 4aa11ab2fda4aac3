/*
 * Extends the base card data with three nested parts: child card info, functions, and
 * customer-object info. It first lets the parent parse the shared fields. It then builds each
 * nested part only when its key is present.
 */
package com.calbedor.main.article.bean.entity.card;

import com.calbedor.main.article.bean.entity.card.property.CardFunction;
import com.calbedor.main.article.bean.entity.card.property.CardObjectInfo;
import com.calbedor.main.article.bean.entity.card.property.CardViewInfo;

import org.json.JSONObject;

public class CommonCardData extends BaseCardData {
    /**
     * 子项
     */
    public CardViewInfo cardinfo;
    /**
     * 功能
     */
    public CardFunction function;
    /**
     * 客管对象信息
     */
    public CardObjectInfo objinfo;

    public CommonCardData() {
        super();
    }

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        // The parent's null check only ends the parent's method, so this method needs its own
        // check below.
        super.parseJSON(jsonObject);

        if (jsonObject == null) {
            return;
        }

        // A key whose value is not an object still creates the part, and its parseJSON receives
        // null from optJSONObject.
        if (jsonObject.has("cardinfo")) {
            this.cardinfo = new CardViewInfo();
            this.cardinfo.parseJSON(jsonObject.optJSONObject("cardinfo"));
        }
        if (jsonObject.has("function")) {
            this.function = new CardFunction();
            this.function.parseJSON(jsonObject.optJSONObject("function"));
        }
        if (jsonObject.has("objinfo")) {
            this.objinfo = new CardObjectInfo();
            this.objinfo.parseJSON(jsonObject.optJSONObject("objinfo"));
        }
    }
}
