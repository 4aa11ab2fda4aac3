/*
 * Single callback that takes a ResponseInfo together with a JSONObject response.
 */
package com.calbedor.mainlib.littleVideo.utils.net.http;

import org.json.JSONObject;

public interface CompletionHandler {
    public void complete(ResponseInfo info, JSONObject response);
}
