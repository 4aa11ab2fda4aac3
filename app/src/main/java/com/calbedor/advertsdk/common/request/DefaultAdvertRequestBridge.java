/*
 * Adapts a RequestParams and JsonParser into an anonymous AdvertRequester. Its URL, form data and
 * parsing hooks read from those two objects, and results go to the given deliverer. Null params
 * make the call a no-op.
 */
package com.calbedor.advertsdk.common.request;

import com.calbedor.advertsdk.common.net.AdvertRequester;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.util.Map;

public class DefaultAdvertRequestBridge implements AdvertRequestBridge{
    @Override
    public void request(final RequestParams requestParams, final JsonParser jsonParser, AdvertRequester.ResponseDeliver responseDeliver) {
        if(requestParams == null){
            return;
        }
        AdvertRequester requester = new AdvertRequester(AdvertSDKConfig.sUserAgent) {
            @Override
            protected Map<String, String> getPostFormData() {
                return requestParams.postParams;
            }

            @Override
            protected String getURL() {
                return requestParams.url;
            }

            @Override
            protected Object parseData(String json) throws Exception {
                return jsonParser.parse(json);
            }
        };
        requester.setResponseDeliver(responseDeliver);
        // Only 0 selects GET; any other value sends a POST with postParams.
        if(requestParams.requestType == 0){
            requester.doGet();
        }else {
            requester.doPost();
        }
    }
}
