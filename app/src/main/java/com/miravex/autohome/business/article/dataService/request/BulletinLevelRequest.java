/*
 * Loads the list of quick-news levels as name and id pairs. makeParams sends the timestamp the
 * caller holds, and parseData keeps the server's new TimeStamp along with the parsed levels in a
 * BulletinLevel. A nonzero return code is thrown as an ApiException, and JSON errors become code
 * -20002.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.article.bean.BulletinLevel;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinLevelRequest extends AHDispenseRequest<BulletinLevel> {

	/**
	 * Timestamp supplied by the caller, sent as the ts parameter.
	 */
	private String	timestamp;

	public BulletinLevelRequest(Context context, String timestamp) {
		super(context, null);
		this.timestamp = timestamp;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		// A null or empty timestamp is sent as "0".
		urlParams.add(new BasicNameValuePair("ts", TextUtils.isEmpty(timestamp) ? "0" : timestamp));
		rqParams.setParams(urlParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/news/fastnewslevel");
		return rqParams;
	}

	@Override
	public String getCachekey() {

		// A fixed key, so every instance shares one cache entry.
		return "BulletinLevelRequest";
	}

	@Override
	public BulletinLevel parseData(String jsonTxt) throws ApiException {
		BulletinLevel ret = new BulletinLevel();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			ret.setReturnCode(Integer.parseInt(root.get("returncode").toString()));
			ret.setMessage(root.get("message").toString());
			if (ret.getReturnCode() == 0) {
				// getJSONObject throws when result is missing, so that case ends as the -20002
				// error rather than an empty level list.
				JSONObject resultJson = root.getJSONObject("result");
				if (resultJson != null) {
					JSONArray array = resultJson.getJSONArray("list");
					// The key is read with its capital letters exactly as written, and the value
					// is kept on the result.
					ret.setTimestamp(resultJson.getString("TimeStamp"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						ChooseEntity ce = new ChooseEntity();
						ce.setName(obj.getString("levelname"));
						ce.setSid(obj.getString("levelid"));
						// Each level is appended to the list held by the BulletinLevel, in server
						// order.
						ret.getBulletinLevel().add(ce);
					}
				}
			} else {
				// Unlike a missing result, a nonzero code surfaces the server's own code and
				// message.
				throw new ApiException(ret.getReturnCode(), ret.getMessage());
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return ret;
	}

}
