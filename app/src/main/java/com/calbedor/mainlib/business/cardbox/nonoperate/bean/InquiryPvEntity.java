/*
 * Carries the ids and type values for one inquiry exposure record. The constructor fills six of
 * them; the rest are public fields set afterwards, which start null except position.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

import org.json.JSONObject;

public class InquiryPvEntity {
    public String stra;

    public String objectId;

    public String articleTypeId;

    public String productType;

    public String yldfLocationId;

    public String skuItemType;

    public String itemObjectId;

    public String clubId;

    public String seriesId;

    public String spedId;

    public String[] selectSeriesId;

    public String[] recommendSeriesId;

    public String mainSeriesId;

    public String position = "0";

    public InquiryPvEntity(String str, String obj, String articleTypeId, String clubId, String seriesId, String spedId) {
        stra = str;
        objectId = obj;
        this.articleTypeId = articleTypeId;
        this.clubId = clubId;
        this.seriesId = seriesId;
        this.spedId = spedId;
    }


    /**
     * Returns the object it was given without adding anything to it; no field of this entity is
     * read here.
     */
    public JSONObject appendExtParams(JSONObject jsonObject) {
        return jsonObject;
    }
}
