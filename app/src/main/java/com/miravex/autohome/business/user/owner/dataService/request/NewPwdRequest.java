/*
 * Submits a new password for the account tied to a mobile number and verification code, and
 * reduces the reply to its return code. makeParams posts the fixed app id, mobile, code, password
 * value and host IP to the NewPwd endpoint, and marks the request for signing with the app key and
 * a timestamp from CommRequestManager. parseData returns 0 on success. It throws an ApiException
 * carrying the server's returncode and message on any other code, and -20002 on malformed JSON.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.NetUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPwdRequest extends AHDispenseRequest<Integer> {
	private String mMobileNum;
	private String mMobileCode;
	private String mPwd32md5;

	public NewPwdRequest(Context context, String mMobileNum,
			String mMobileCode, String mPwd32md5, IApiDataListener mListener) {
		super(context, mListener);
		this.mMobileNum = mMobileNum;
		this.mMobileCode = mMobileCode;
		this.mPwd32md5 = mPwd32md5;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rp = new RequestParams(1);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("_appid", "app"));
		params.add(new BasicNameValuePair("mobile", mMobileNum));
		params.add(new BasicNameValuePair("mobileCode", mMobileCode));
		params.add(new BasicNameValuePair("pwd", mPwd32md5));
		params.add(new BasicNameValuePair("ip", NetUtil.getHostIp()));
		rp.setParams(params);
		rp.setUrl("https://user-api.example/api/UserApi/NewPwd");
		// The app key, timestamp and sign flag are all set together; the timestamp text from
		// CommRequestManager must be numeric or Long.parseLong throws.
		rp.setAppKey(DataCache.getAppKey());
		rp.setTimeStamp(Long.parseLong(CommRequestManager.getInstance()
				.getTimeStamp("app")));
		rp.setSign(true);
		return rp;
	}

	@Override
	public String getCachekey() {
		// Returns no cache key, since the reply is not meant to be cached.
		return null;
	}

	@Override
	public Integer parseData(String jsonTxt) throws ApiException {
		int returncode;
		try {
			// A null reply becomes the text "null" here, which JSONObject rejects, so it ends as
			// ApiException -20002.
			JSONObject root = new JSONObject(new StringBuilder()
					.append(jsonTxt).toString());
			returncode = Integer.parseInt(root.getString("returncode"));
			if (returncode != 0) {
				// A non-zero code is thrown rather than returned, so the only value this method
				// ever returns is 0.
				throw new ApiException(returncode, root.getString("message"));
			}
		} catch (JSONException e) {
			throw new ApiException(-20002,
					"解析Json异常", e);
		}
		return returncode;
	}

}
