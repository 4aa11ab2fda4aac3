/*
 * Adds helpers to BaseServant for reading the server's JSON envelope, where a returncode of 0
 * means success and the data sits under result.
 */
package com.calbedor.plugin.usergrowth.activitybox.servant;

import com.calbedor.mainlib.common.net.BaseServant;

import org.json.JSONObject;

public abstract class AbsBaseServant<T> extends BaseServant<T> {

    public static final int RETURN_CORRECT = 0;
    public static final int SERVER_ERROR = -1;

    /**
     * 获取server端的错误码
     * 
     * @param jsonObject
     * @return int
     */
    protected int getReturnCode(JSONObject jsonObject) {
        // A null response and a missing returncode both map to SERVER_ERROR, -1.
        if (jsonObject == null) {
            return SERVER_ERROR;
        }
        return jsonObject.optInt("returncode", SERVER_ERROR);
    }

    protected JSONObject getResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optJSONObject gives null when result is absent or is not an object.
            return jsonObject.optJSONObject("result");
        }
        return null;
    }
}
