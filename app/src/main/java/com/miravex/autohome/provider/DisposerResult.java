/*
 * Holds a return code, a message and an optional JSON result, and renders them as one JSON string
 * with the keys returncode, message and, when present, result. Code 0 means success and any other
 * value an error.
 */
package com.miravex.autohome.provider;

import org.json.JSONException;
import org.json.JSONObject;

public class DisposerResult {

    private String msg;
    private JSONObject result;
    private int returncode = 0;

    /**
     * @param returncode 0成功 其他错误
     * @param msg        消息
     */
    public DisposerResult(int returncode, String msg) {
        this.returncode = returncode;
        this.msg = msg;
    }

    /**
     * @param returncode 0成功 其他错误
     * @param msg        消息
     * @param result     结果
     */
    public DisposerResult(int returncode, String msg, JSONObject result) {
        this.returncode = returncode;
        this.msg = msg;
        this.result = result;
    }

    public String format() {
        JSONObject json = new JSONObject();
        try {
            json.put("returncode", this.returncode);
            json.put("message", this.msg);
            // A null result leaves the key out entirely, so new DisposerResult(0, "") formats as
            // {"returncode":0,"message":""}.
            if (this.result != null)
                json.put("result", this.result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
