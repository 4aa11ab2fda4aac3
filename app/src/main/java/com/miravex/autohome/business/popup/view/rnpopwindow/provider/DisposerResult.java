/*
 * Holds a return code, a message and an optional JSON payload, and serializes them into one JSON
 * string with the keys returncode, message and result. The result key is left out when the payload
 * is null. A JSONException is only printed, so the string contains whatever had been put before
 * it.
 */
package com.miravex.autohome.business.popup.view.rnpopwindow.provider;

import org.json.JSONException;
import org.json.JSONObject;

public class DisposerResult {
    private int returncode = 0;
    private String msg;
    private JSONObject result;

    public DisposerResult(int returncode, String msg) {
        this.returncode = returncode;
        this.msg = msg;
    }

    public DisposerResult(int returncode, String msg, JSONObject result) {
        this.returncode = returncode;
        this.msg = msg;
        this.result = result;
    }

    public String format() {
        JSONObject json = new JSONObject();
        try {
            json.put("returncode", returncode);
            json.put("message", msg);

            if (result != null) {
                json.put("result", result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
