/*
 * Fetches a guide list for this device from a fixed GET endpoint and turns the JSON reply into
 * UserAccelerateEntity objects. The constructor stores the device fields, getNetCheckList
 * URL-encodes the text fields into the query string and hands the URL and listener to the
 * inherited getData, and parseData later converts the response body. A non-zero returncode yields
 * a null list rather than an empty one.
 */
package com.miravex.autohome.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.bean.UserAccelerateEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAccelerateServant extends BaseServant<List<UserAccelerateEntity>> {
	private String deviceid;
	private String osversion;
	private String channel;
	private String model;
	private int appnotify;
	private int systemnotify;

	public UserAccelerateServant(String deviceid, String osversion, String channel, String model, int appnotify, int systemnotify) {
		this.deviceid = deviceid;
		this.osversion = osversion;
		this.channel = channel;
		this.model = model;
		this.appnotify = appnotify;
		this.systemnotify = systemnotify;
	}

	public void getNetCheckList(ResponseListener<List<UserAccelerateEntity>> mListener) {
		String url = "http://activity.app.vendor.example/ugapi/api/guide?platform=2&deviceid=%s&osversion=%s&channel=%s&model=%s&appnotify=%d&systemnotify=%d";
		// String.format prints a null %s argument as the literal text null, so a missing deviceid
		// ends up as deviceid=null in the query.
		url = String.format(url, encode(deviceid), encode(osversion), encode(channel), encode(model), appnotify, systemnotify);
		getData(url, mListener);
	}

	/**
	 * Returns null for null input so that format can print it, and falls back to the raw value if
	 * UTF-8 is somehow unavailable.
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public List<UserAccelerateEntity> parseData(String data) throws Exception {
		JSONObject json = new JSONObject(data);
		List<UserAccelerateEntity> netcheckList = new ArrayList<UserAccelerateEntity>();
		// getInt throws when returncode is absent or not numeric, so a malformed reply reaches the
		// caller as an exception instead of as null.
		int code = json.getInt("returncode");
		if (code == 0) {
			JSONObject jo = json.getJSONObject("result");
			JSONArray arr = jo.getJSONArray("list");
			int size = arr.length();
			for (int i = 0; i < size; i++) {
				UserAccelerateEntity entity = new UserAccelerateEntity();
				// Each array element must be an object, or the cast throws a ClassCastException.
				JSONObject object = (JSONObject) arr.get(i);
				// Missing numeric fields become -1 and missing text fields become null, so callers
				// can tell an absent field from a real value.
				entity.setId(object.optInt("id", -1));
				entity.setType(object.optInt("type", -1));
				entity.setIsshow(object.optInt("isshow", -1));
				entity.setTitle(object.optString("title", null));
				entity.setMsg(object.optString("msg", null));
				entity.setImg(object.optString("img", null));
				entity.setBtn(object.optString("btn", null));
				entity.setBtn2(object.optString("btn2", null));
				entity.setNotifytype(object.optInt("notifytype", -1));
				netcheckList.add(entity);
			}
		} else {
			netcheckList = null;
		}

		return netcheckList;
	}
}
