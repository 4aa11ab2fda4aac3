package com.calbedor.parselib.entity;

import org.json.JSONObject;

/**
 * The server's pv strings of a card: pvlight is reported when the card is shown, pvclick when it
 * is tapped.
 */
public class PvData extends BaseBean {
    public String pvlight;
    public String pvclick;

    /**
     * Reads "pvlight" and "pvclick"; a null object or absent keys leave the fields as they are.
     */
    public void parseJSON(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.has("pvlight")) {
            pvlight = json.optString("pvlight");
        }
        if (json.has("pvclick")) {
            pvclick = json.optString("pvclick");
        }
    }
}
