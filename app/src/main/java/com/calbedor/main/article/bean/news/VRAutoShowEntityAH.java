/*
 * Parses a card through the base class, then also reads seriesids from its nested data object.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class VRAutoShowEntityAH extends BaseNewsEntityAH {
    public String seriesids;

    @Override
    public void parseJSON(JSONObject jObject) throws Exception {
        super.parseJSON(jObject);
        // Throws when the data key is missing, so only the wrapper form parses here.
        JSONObject dataObj = jObject.getJSONObject("data");
        if (dataObj.has("seriesids")) {
            this.seriesids = dataObj.getString("seriesids");
        }

    }
}
