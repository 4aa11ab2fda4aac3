/*
 * Requests discovery tab data and turns the response into a DiscoveryRedPointEntity.
 * getDiscoveryRedPoints builds query parameters from the client version and the current location,
 * then formats them onto a fixed URL. It passes that URL and the caller's listener to the
 * inherited getData. parseData then converts the response text into the entity.
 */
package com.miravex.autohome.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.common.bean.DiscoveryRedPointEntity;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DiscoveryRedPointServant extends BaseServant<DiscoveryRedPointEntity> {
	Gson gson = new Gson();

	public void getDiscoveryRedPoints(ResponseListener<DiscoveryRedPointEntity> procedureListener) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("a", "2"));
		params.add(new BasicNameValuePair("pm", "2"));
		params.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
		params.add(new BasicNameValuePair("pid", LocationHelper.getInstance().getCurrentProvinceId()));
		// The city id is sent only when a province is known. A province id of "0" forces cid to
		// "0" as well; otherwise the current city id is used.
		params.add(new BasicNameValuePair("cid", (LocationHelper.getInstance().getCurrentProvinceId().equals("0")) ? "0": LocationHelper.getInstance().getCurrentCityId()));
		URLFormatter uf = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params,
				"https://mobile.app.carportal.example/discover_v8.2.5/discover/carddiscovertab/tab");
		getData(uf.getFormatUrl(), procedureListener);
	}

	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public DiscoveryRedPointEntity parseData(String result) {
		DiscoveryRedPointEntity pointEntity = null;
		try {
			JSONObject root = new JSONObject(result);
			// Returns null when returncode is non-zero, when result is missing, or when the text
			// is not valid JSON. In the last case the exception is only printed.
			if (root.getInt("returncode") == 0 && root.has("result")) {
				pointEntity = gson.fromJson(root.getString("result"), DiscoveryRedPointEntity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pointEntity;
	}
}
