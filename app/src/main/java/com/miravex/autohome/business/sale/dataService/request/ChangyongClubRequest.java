/*
 * Fetches a single advertisement for a given sid, based on the current city and saved location,
 * and parses it into a DiscoveryBanner. makeParams sends the sid, the current city id and the
 * stored latitude and longitude as query pairs. parseData always sets the return code and message.
 * It fills the banner fields only when the result carries a nonzero id.
 */
package com.miravex.autohome.business.sale.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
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

public class ChangyongClubRequest extends
                AHDispenseRequest<DiscoveryBanner> {

	/**
	 * Fixed at construction and sent as the sid query parameter.
	 */
	private final int sid;

	public ChangyongClubRequest(Context context, int sid) {
		super(context, null);
		this.sid = sid;
	}

	@Override
	public DiscoveryBanner parseData(String jsonText)
			throws ApiException {
		DiscoveryBanner banner = new DiscoveryBanner();
		try {
			// The builder yields the same text as jsonText. A null jsonText becomes the text null,
			// which is not an object, so it fails as ApiException -20002.
			JSONObject jsonObject = new JSONObject(new StringBuilder().append(jsonText)
					.toString());
			int returncode = jsonObject.getInt("returncode");

			banner.setReturnCode(returncode);
			banner.setMessage(jsonObject.getString("message"));

			if (returncode == 0 && jsonObject.has("result")) {
				JSONObject result = jsonObject.optJSONObject("result");
				// An id of 0, or a missing one (optInt then gives 0), leaves the banner with only
				// the return code and message set.
				if (result != null && result.optInt("id") != 0) {
					// The opt getters give 0 or an empty string for missing fields instead of
					// throwing.
					banner.setId(result.optInt("id"));
					banner.setTitle(result.optString("title"));
					banner.setShorttitle(result.optString("shorttitle"));
					banner.setUrl(result.optString("url"));
					banner.setImg(result.optString("imgurl"));
					banner.setUrlscheme(result.optString("urlscheme"));
					banner.setType(result.optInt("type"));
					banner.setAppicon(result.optString("appicon"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return banner;
	}

	@Override
	public RequestParams makeParams() {
		RequestParams rqParams = new RequestParams(7);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		htmlParams.add(new BasicNameValuePair("a", "2"));
		htmlParams.add(new BasicNameValuePair("pm", "2"));

		htmlParams.add(new BasicNameValuePair("sid", new StringBuilder().append(sid).toString()));
		// The city id is read from the application when the parameters are built, not captured in
		// the constructor.
		htmlParams.add(new BasicNameValuePair("cid", String.valueOf(MyApplication.getInstance()
				.getmCurrentCityId())));
		// Latitude and longitude come from the values stored in SpHelper, not from a live location
		// lookup here.
		htmlParams.add(new BasicNameValuePair("lat", SpHelper.getLocalLa()));
		htmlParams.add(new BasicNameValuePair("lng", SpHelper.getLocalLo()));

		rqParams.setParams(htmlParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/mobile/appadvert");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// The key is fixed, so it does not vary with sid, city or location.
		return "ChangyongClubRequest";
	}

}
