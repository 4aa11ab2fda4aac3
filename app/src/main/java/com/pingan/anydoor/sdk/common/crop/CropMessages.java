package com.pingan.anydoor.sdk.common.crop;

import org.json.JSONObject;

/**
 * The messages a crop sends back to the page.
 */
public class CropMessages {

    /**
     * {"errorMsg": message}
     */
    public static String buildFailedMessage(String message) {
        try {
            JSONObject json = new JSONObject();
            json.put("errorMsg", message == null ? "" : message);
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
