/*
 * Builds a "javascript:" URL that calls PAHybridKit.invokeCallback with the quoted callback id,
 * the literal true, and all parameters serialized as one JSON array. Both encodeJs overloads build
 * the same string from these parts.
 */
package com.quanora.framework.basiclibrary.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParamEncoder {

    private static final String PROTOCOL = "javascript:";
    private static final String JS_CALL_PREFIX = PROTOCOL + "PAHybridKit.invokeCallback(";
    private static final String JS_CALL_SUFFIX = ")";
    private static final String CONSTANT_PARAM_2 = ",true";
    private static final String JS_PARAMETERS_SPILT = ",";

    /**
     * @param callbackId
     * @param parameters 需要传入
     * @return
     */
    public static String encodeJs(String callbackId, Object[] parameters) {
        String parametersStr = "";
        parametersStr = toJsParamString(parameters);
        // Example: id cb1 with {1, "x"} gives
        // javascript:PAHybridKit.invokeCallback("cb1",true,[1,"x"]). JSONObject.quote escapes
        // quotes inside the id, so it stays a single JS string literal.
        return JS_CALL_PREFIX + JSONObject.quote(callbackId) + CONSTANT_PARAM_2 + JS_PARAMETERS_SPILT + parametersStr + JS_CALL_SUFFIX;
    }

    public static String toJsParamString(Object[] parameters) {
        JSONArray jsonArgs = new JSONArray();

        // parameters must not be null. JSONObject, JSONArray and other values are written inline
        // in the array.
        for (Object o : parameters) {
            jsonArgs.put(o);
        }

        return jsonArgs.toString();
    }

    /**
     * 创建回调
     *
     * @param callType
     * @param callbackId
     * @param parameters
     * @return
     */
    public static String encodeJs(int callType, String callbackId, Object[] parameters) {

        String parametersStr = "";
        parametersStr = toJsParamString(parameters);

        return JS_CALL_PREFIX + JSONObject.quote(callbackId) + CONSTANT_PARAM_2 + JS_PARAMETERS_SPILT + parametersStr + JS_CALL_SUFFIX;
    }
}
