/*
 * Fetches advert data with a GET request. It stores the caller's parameters, then the inherited
 * requester asks getURL for the address and hands the JSON reply to parseData, which turns it into
 * an AdvertResultBean.
 */
package com.calbedor.advertsdk.common.request;

import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.net.AdvertRequester;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.util.HashMap;

public class AdvertCommonRequest extends AdvertRequester<AdvertResultBean>{
	private HashMap<String, String> mRequestParams;
	
	public AdvertCommonRequest() {
		super(AdvertSDKConfig.sUserAgent);
	}
	
	public void getAdvertData(HashMap<String, String> params,ResponseDeliver responseDeliver){		
		// Has to be set before doGet, because getURL reads this field to build the request URL.
		this.mRequestParams = params;
		this.setResponseDeliver(responseDeliver);
		this.doGet();
	}

	@Override
	protected String getURL() {
		String url=AdvertRequestUtil.getUrl(mRequestParams);
		return url;
	}

	@Override
	protected AdvertResultBean parseData(String json) throws Exception {
		AdvertResultBean result = AdvertRequestUtil.parseData(json);
		return result;
	}

}
