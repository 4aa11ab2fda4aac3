/*
 * Callback that receives a key, its ResponseInfo and a JSON response object.
 */
package com.calbedor.video.net.storage;

import com.calbedor.video.net.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo respInfo, JSONObject response);
}
