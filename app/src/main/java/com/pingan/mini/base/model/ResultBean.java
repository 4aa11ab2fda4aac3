package com.pingan.mini.base.model;

import com.pingan.mini.sdk.JsonBean;

import org.json.JSONObject;

/**
 * The answer of a mini-program server: its code, message and data, the data read into the given
 * model.
 */
public class ResultBean {

    public String code;
    public String message;
    public Object data;

    /** Null when the text is no answer. */
    public static ResultBean parse(String body, JsonBean<?> bean) {
        try {
            JSONObject jo = new JSONObject(body);
            ResultBean result = new ResultBean();
            result.code = jo.optString("responseCode");
            result.message = jo.optString("responseMsg");
            String data = jo.optString("data", null);
            // Signed answers carry the model as the text of data's "content".
            if (data != null && data.startsWith("{")) {
                JSONObject signed = new JSONObject(data);
                if (signed.has("content")) {
                    data = signed.optString("content");
                }
            }
            result.data = data == null || bean == null ? data : bean.fromJson(data);
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
