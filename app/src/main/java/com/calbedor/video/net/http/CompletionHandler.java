/*
 * Callback that receives a ResponseInfo together with a parsed JSON response object.
 */
package com.calbedor.video.net.http;

import org.json.JSONObject;

public interface CompletionHandler {
    public void complete(ResponseInfo info, JSONObject response);
}
