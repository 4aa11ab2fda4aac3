package com.calbedor.fingerprintagent.network;

/**
 * A request of the fingerprint upload, as the statistics SDK's requests are made.
 */
public class HttpRequest extends com.calbedor.ums.common.network.HttpRequest {

    public HttpRequest(String url) {
        super(url);
    }
}
