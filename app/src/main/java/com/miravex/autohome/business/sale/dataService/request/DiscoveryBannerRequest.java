/*
 * Builds the request for a single banner entry and turns its JSON reply into a DiscoveryBanner.
 * makeParams assembles fixed query values plus the stored city id and coordinates at call time.
 * parseData fills the bean; the banner fields are read only when returncode is 0 and a result
 * object is present, so any other reply yields a bean carrying just the code and message.
 */
package com.miravex.autohome.business.sale.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.sale.bean.DiscoveryBanner;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryBannerRequest extends AHDispenseRequest<DiscoveryBanner> {
	
	public DiscoveryBannerRequest(Context context) {
		super(context, null);
	}

	@Override
	public DiscoveryBanner parseData(String content) throws ApiException {
		DiscoveryBanner attribute = new DiscoveryBanner();
		try {
			// Appending an empty string turns null content into the text null, which is not a JSON
			// object, so parsing fails here and surfaces as the ApiException below rather than a
			// NullPointerException.
			JSONObject root = new JSONObject(content + "");
			// returncode and message are required keys: if either is missing, getInt or getString
			// throws and the whole parse fails.
			int returncode = root.getInt("returncode");
			attribute.setReturnCode(returncode);
			attribute.setMessage(root.getString("message"));
			if (returncode == 0) {
				if (root.has("result")) {
					JSONObject result = root.getJSONObject("result");
					// Once result exists, every banner field is required; a single missing or
					// mistyped key aborts the parse with the ApiException.
					attribute.setId(result.getInt("id"));
					attribute.setTitle(result.getString("title"));
					attribute.setShorttitle(result.getString("shorttitle"));
					attribute.setUrl(result.getString("url"));
					attribute.setImg(result.getString("imgurl"));
					attribute.setUrlscheme(result.getString("urlscheme"));
					attribute.setType(result.getInt("type"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return attribute;
	}

	@Override
	public RequestParams makeParams() {
		RequestParams rqParams = new RequestParams(7);
        List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
    	htmlParams.add(new BasicNameValuePair("a", "2"));
    	htmlParams.add(new BasicNameValuePair("pm" , "2"));
		htmlParams.add(new BasicNameValuePair("sid", "2"));
		// City and location values are read from SpHelper each time params are built, so they
		// reflect the latest stored values.
		htmlParams.add(new BasicNameValuePair("cid", String.valueOf(SpHelper.getMyRealCityId())));
		htmlParams.add(new BasicNameValuePair("lat", SpHelper.getLocalLa()));
		htmlParams.add(new BasicNameValuePair("lng", SpHelper.getLocalLo()));
		rqParams.setParams(htmlParams);
	    rqParams.setUrl(UrlConstant.API_URL240 + "/mobile/appadvert");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// The key is a constant, the same for every instance whatever the city or location.
		return "DiscoveryBannerRequest";
	}

}
