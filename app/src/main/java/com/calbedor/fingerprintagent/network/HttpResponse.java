package com.calbedor.fingerprintagent.network;

/**
 * The status and body the fingerprint upload received.
 */
public class HttpResponse extends com.calbedor.ums.common.network.HttpResponse {

    public HttpResponse(int responseCode, String responseBody) {
        super(responseCode, responseBody);
    }
}
