/*
 * Holds a return code, a message and an optional JSON payload, and format() writes them into one
 * JSON object string.
 */
package com.calbedor.mainlib.business.reactnative.base.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult {
    private int returncode = 0;
    private String msg;
    private JSONObject result;

    public JsonResult(int returncode, String msg) {
        this.returncode = returncode;
        this.msg = msg;
    }

    public JsonResult(int returncode, String msg, JSONObject result) {
        this.returncode = returncode;
        this.msg = msg;
        this.result = result;
    }

    public String format() {
        JSONObject jsonroot = new JSONObject();
        try {
            jsonroot.put("returncode", returncode);
            jsonroot.put("message", msg);
            // A null payload leaves out the "result" key, e.g. new JsonResult(0, "ok").format()
            // gives {"returncode":0,"message":"ok"}.
            if (result != null) {
                jsonroot.put("result", result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonroot.toString();
    }

}
