package com.calbedor.fingerprintagent.network;

import java.io.IOException;

/**
 * Posts the fingerprint through the statistics SDK's HTTP helper.
 */
public class HttpUtils {

    public static HttpResponse httpPost(HttpRequest request) throws IOException {
        com.calbedor.ums.common.network.HttpResponse response =
                com.calbedor.ums.common.network.HttpUtils.httpPost(request);
        return new HttpResponse(response.getResponseCode(), response.getResponseBody());
    }
}
