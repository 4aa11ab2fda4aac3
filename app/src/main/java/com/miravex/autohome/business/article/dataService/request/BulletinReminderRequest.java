/*
 * Asks the server whether a bulletin has new messages since a given time and parses the reply into
 * a BulletinReminderEntity. makeParams sends the id and the time. parseData stores the code and
 * message, fills the last update time, new-message flag and count on success, and rethrows a
 * nonzero code as ApiException with the server's message.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.BulletinReminderEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinReminderRequest extends
		AHDispenseRequest<BulletinReminderEntity> {

	private String newsid;
	private String lastdatetime;

	public BulletinReminderRequest(Context context, String lastdatetime,String newsid) {
		super(context, null);
		this.lastdatetime = lastdatetime;
		this.newsid = newsid;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		// The newsid field is sent under the key "messageid"; String.valueOf turns a null id or
		// time into the text "null".
		urlParams.add(new BasicNameValuePair("messageid", String.valueOf(newsid)));
		urlParams.add(new BasicNameValuePair("lastdatetime", String
				.valueOf(lastdatetime)));
		rqParams.setParams(urlParams);
		String url = UrlConstant.API_URL240 + "/news/GetFastNewsTip.ashx";
		rqParams.setUrl(url);
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return null;
	}

	@Override
	public BulletinReminderEntity parseData(String jsonTxt)
			throws ApiException {
		BulletinReminderEntity ret = new BulletinReminderEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			ret.setReturnCode(Integer.parseInt(root.get("returncode").toString()));
			ret.setMessage(root.get("message").toString());
			if (ret.getReturnCode() == 0) {
				// When the code is 0, "result" and its three fields are required; any missing one
				// becomes ApiException -20002.
				JSONObject resultJson = root.getJSONObject("result");
				if (resultJson != null) {
					ret.setLastUpdateTime(resultJson.getString("lastupdatetime"));
					ret.setHasNewMessage(resultJson.getInt("hasnewmessage"));
					ret.setCount(resultJson.getInt("count"));
				}
			} else {
				throw new ApiException(ret.getReturnCode(), ret.getMessage());
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return ret;
	}
}
