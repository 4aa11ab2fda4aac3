/*
 * Hides how an advert request is sent. An implementation receives the URL, whether to use GET or
 * POST, any post parameters, a parser for the JSON body, and the deliverer that gets the result.
 */
package com.calbedor.advertsdk.common.request;

import com.calbedor.advertsdk.common.net.AdvertRequester;

import java.util.Map;

public interface AdvertRequestBridge {
	public interface JsonParser {
		public Object parse(String json) throws Exception;
	}

	class RequestParams {
		public static final int REQUEST_TYPE_GET = 0;
		public static final int REQUEST_TYPE_POST = 1;
		public int requestType = REQUEST_TYPE_GET;
		public String url;
		public Map<String, String> postParams;
	}
	
	public void request(final RequestParams requestParams,final JsonParser jsonParser,AdvertRequester.ResponseDeliver responseDeliver);
}
