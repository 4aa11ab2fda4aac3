/*
 * Issues a request to a URL passed in by the caller with an empty parameter list, and only logs
 * the response text rather than parsing it into data.
 */
package com.miravex.autohome.business.radio.dataService;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class StatisticsOfRequest extends AHDispenseRequest<String> {

	private String mUrl;
	public StatisticsOfRequest(Context context, String url, IApiDataListener mListener) {
		super(context, mListener);
		this.mUrl = url;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		rqParams.setParams(urlParams);
		rqParams.setUrl(this.mUrl);
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "";

	}

	@Override
	public String parseData(String jsonTxt) throws ApiException {
		// The response goes to the debug log and is discarded; the listener gets an empty string
		// whatever the server returns.
		LogUtil.d("StatisticsOfRequest", "返回值"+jsonTxt); 
		return "";
	}
}
