/*
 * Stand-in for the usage analytics SDK's upload callback.
 */
package com.sijla.callback;

import org.json.JSONObject;

public interface QtCallBack {
    void uploadCallBack(JSONObject jsonObject);
}
