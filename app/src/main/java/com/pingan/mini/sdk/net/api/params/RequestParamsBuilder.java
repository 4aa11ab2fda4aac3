package com.pingan.mini.sdk.net.api.params;

import java.util.Map;

/**
 * Parameters of the personal center request: the signed fields for the given key and ticket; see
 * com.pingan.mini.sdk.network.api.params.RequestParamsBuilder.
 */
public class RequestParamsBuilder {

    public static Map<String, String> buildParams(String key, String accessTicket) {
        return com.pingan.mini.sdk.network.api.params.RequestParamsBuilder.build(key, accessTicket);
    }
}
