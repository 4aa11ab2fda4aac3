/*
 * Requests an SMS verification code for password recovery, signed with the app key and a
 * timestamp, for the mobile number given at construction. parseData reduces the reply to its
 * return code: success always yields 0, and any other code is thrown as an ApiException carrying
 * the server's code and message.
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

/**
 * 获取找回密码手机验证码的数据请求
 */
public class CreatePwdMobileCodeRequest extends AHDispenseRequest<Integer> {

	/** 手机号 **/
	private String mMobileNum;

	/**
	 * 获取找回密码手机验证码数据请求的构造
	 * 
	 * @param context
	 * @param mobileNum
	 *            手机号
	 * @param mListener
	 */
	public CreatePwdMobileCodeRequest(Context context, String mobileNum,
			IApiDataListener mListener) {
		super(context, mListener);
		this.mMobileNum = mobileNum;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rp = new RequestParams(1);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("_appid", "app"));
		// The number is sent exactly as it was passed to the constructor, without any checks.
		params.add(new BasicNameValuePair("mobile", mMobileNum));
		params.add(new BasicNameValuePair("ip", NetUtil.getHostIp()));
		rp.setParams(params);
		rp.setUrl("https://i.api.example/api/UserApi/CreateFindPwdMobileCode");
		rp.setAppKey(DataCache.getAppKey()); // 应用方标识
        // A non-numeric timestamp makes Long.parseLong throw NumberFormatException out of
        // makeParams.
        rp.setTimeStamp(Long.parseLong(CommRequestManager.getInstance().getTimeStamp(
                        "app")));
        rp.setSign(true);
		return rp;
	}

	@Override
	public String getCachekey() {
		return null;// 不缓存
	}

	@Override
	public Integer parseData(String jsonText) throws ApiException {
		try {
			// A null reply becomes the text "null" and ends as the -20002 error.
			JSONObject jsonObj = new JSONObject("" + jsonText);
			int returncode = Integer.parseInt(jsonObj.getString("returncode"));
			// For example, returncode 2 with message "x" throws ApiException(2, "x"). If message
			// is missing, getString fails instead and the -20002 branch is taken.
			if (returncode != 0) {
				throw new ApiException(returncode,
						jsonObj.getString("message"));
			} else {
				// This branch is only reached when returncode is 0.
				return returncode;
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}
}
