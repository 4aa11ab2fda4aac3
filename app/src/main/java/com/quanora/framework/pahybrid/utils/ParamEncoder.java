/*
 * Builds the javascript: URL that delivers a native result to the page, calling
 * PAHybridKit.invokeCallback with the callback id, the literal true, and all results as one JSON
 * array. For example, id "cb1" with params {"ok", 1} becomes
 * javascript:PAHybridKit.invokeCallback("cb1",true,["ok",1]) through the three-argument form.
 */
package com.quanora.framework.pahybrid.utils;

import org.json.JSONArray;

public class ParamEncoder {
    private static final String PROTOCOL = "javascript:";
    private static final String JS_CALL_PREFIX = PROTOCOL + "PAHybridKit.invokeCallback(";
    private static final String JS_CALL_SUFFIX = ")";
    private static final String JS_PARAMETERS_SPILT = ",";
    private static final String CONSTANT_PARAM_2 = JS_PARAMETERS_SPILT + "true";

    /**
     * The id is inserted without quotes, so it must already be a valid JavaScript expression, such
     * as a number or a quoted string.
     */
    public static String encodeJs(String jsCallbackId, Object[] params) {
        String paramsString = toJsParamString(params);
        StringBuilder sb = new StringBuilder();
        sb.append(JS_CALL_PREFIX)
                .append(jsCallbackId)
                .append(CONSTANT_PARAM_2)
                .append(JS_PARAMETERS_SPILT)
                .append(paramsString)
                .append(JS_CALL_SUFFIX);
        return sb.toString();
    }

    public static String toJsParamString(Object[] params) {
        JSONArray jsonArray = new JSONArray();
        for (Object param : params) {
            jsonArray.put(param);
        }
        return jsonArray.toString();
    }

    public static String encodeJs(int protocolType, String jsCallbackId, Object[] params) {
        // Every protocolType takes the default branch; the id is wrapped in double quotes exactly
        // as given.
        switch (protocolType) {
            default:
                String paramsString = toJsParamString(params);
                StringBuilder sb = new StringBuilder();
                sb.append(JS_CALL_PREFIX)
                        .append("\"")
                        .append(jsCallbackId)
                        .append("\"")
                        .append(CONSTANT_PARAM_2)
                        .append(JS_PARAMETERS_SPILT)
                        .append(paramsString)
                        .append(JS_CALL_SUFFIX);
                return sb.toString();
        }
    }
}
