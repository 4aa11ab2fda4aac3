/*
 * Holds one message on the JS bridge. It is either a call, carrying a method name, arguments and a
 * callback id, or a reply, carrying a return callback id and data. The JSONObject constructor
 * reads all five keys and toJSONObject writes them back under the same keys, so the two
 * round-trip. toString serialises through toJSONObject.
 */
package com.calbedor.advertsdk.common.web.browser.jsbridge;

import com.calbedor.advertsdk.common.util.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSBridge通信数据
 * 
 */
public class JBCommand {

    /**
     * These key names are shared by parsing and serialising. Renaming one changes the wire format
     * in both directions.
     */
    private static final String COMMAND_METHOD_NAME = "methodName";
    private static final String COMMAND_METHOD_ARGS = "methodArgs";
    private static final String COMMAND_CALLBACK_ID = "callbackId";
    private static final String COMMAND_RETURN_CALLBACK_ID = "returnCallbackId";
    private static final String COMMAND_RETURN_CALLBACK_DATA = "returnCallbackData";

    public String methodName; // 调用方法名称
    public Object methodArgs; // 调用方法参数
    public String callbackId; // 回调函数唯一查询ID
    public String returnCallbackId; // 返回回调函数数据的对应唯一查询ID
    public Object returnCallbackData; // 回调函数数据

    /**
     * 构建JBCommand对象
     * 
     * @param methodName 方法名称
     * @param methodArgs 方法参数
     * @param callbackId 回调函数唯一查询ID
     */
    public JBCommand(String methodName, Object methodArgs, String callbackId) {
        // In the call form the reply fields stay null.
        this.methodName = methodName;
        this.methodArgs = methodArgs;
        this.callbackId = callbackId;
    }

    /**
     * 构建JBCommand对象
     * 
     * @param returnCallbackId 返回回调函数数据的对应唯一查询ID
     * @param returnCallbackData 回调函数数据
     */
    public JBCommand(String returnCallbackId, Object returnCallbackData) {
        // In the reply form the call fields stay null.
        this.returnCallbackId = returnCallbackId;
        this.returnCallbackData = returnCallbackData;
    }

    /**
     * 构建JBCommand对象，添加jsonObject
     * 
     */
    public JBCommand(JSONObject jsonObject) {
        // The null fallback makes an absent key give null rather than an empty string.
        methodName = jsonObject.optString(COMMAND_METHOD_NAME, null);
        // opt returns whatever type is stored there (JSONObject, JSONArray, String or number), or
        // null when the key is absent.
        methodArgs = jsonObject.opt(COMMAND_METHOD_ARGS);
        callbackId = jsonObject.optString(COMMAND_CALLBACK_ID, null);
        returnCallbackId = jsonObject.optString(COMMAND_RETURN_CALLBACK_ID,
                null);
        returnCallbackData = jsonObject.opt(COMMAND_RETURN_CALLBACK_DATA);
    }

    /**
     * 向网页发送消息使用此方法
     */
    public JSONObject toJSONObject() {
        JSONObject ret = new JSONObject();
        // JSONObject.put with a null value removes the key, so null fields are left out. For
        // example, a reply built from ("7", data) serialises only returnCallbackId and
        // returnCallbackData. If put throws, the error is logged and the object is returned
        // holding only the keys written before the failure.
        try {
            ret.put(COMMAND_METHOD_NAME, methodName);
            ret.put(COMMAND_METHOD_ARGS, methodArgs);
            ret.put(COMMAND_CALLBACK_ID, callbackId);
            ret.put(COMMAND_RETURN_CALLBACK_ID, returnCallbackId);
            ret.put(COMMAND_RETURN_CALLBACK_DATA, returnCallbackData);
        } catch (JSONException e) {
            L.e("ad_js", null, e);
        }
        return ret;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
