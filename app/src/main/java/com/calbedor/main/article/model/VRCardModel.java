/*
 * Card model that reads a vrimg array into ImageElement objects on top of the shared feedback and
 * tag parsing, and reports CARD_CAR_SHOW_VR.
 */
package com.calbedor.main.article.model;

import com.calbedor.main.article.bean.entity.card.property.view.ImageElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VRCardModel extends FeedbackViewModel {
    public List<ImageElement> vrimg;

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);

        if (jo.has("vrimg")) {
            // As with taginfo, a present key always yields a list, which is empty when the value
            // is not a non-empty array. An absent key leaves vrimg untouched.
            vrimg = new ArrayList<>();
            JSONArray array = jo.optJSONArray("vrimg");
            if (array != null && array.length() > 0) {
                int len = array.length();
                for (int index = 0; index < len; index++) {
                    JSONObject inJo = array.optJSONObject(index);
                    ImageElement imageElement = new ImageElement();
                    imageElement.parseJSON(inJo);
                    vrimg.add(imageElement);
                }
            }
        }
    }

    @Override
    public int getCardType() {
        return CardType.CARD_CAR_SHOW_VR;
    }

}
