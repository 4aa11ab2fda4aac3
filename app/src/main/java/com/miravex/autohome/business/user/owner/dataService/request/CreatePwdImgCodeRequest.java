/*
 * Builds a signed request for a password-recovery picture verification code and turns the server's
 * JSON reply into a PictureVerificationCodeEntity. makeParams sends the app id, the device IMEI
 * and the host IP, together with the app key and a timestamp from CommRequestManager. parseData
 * keeps any failure code and its message inside the entity rather than throwing, so callers must
 * check the return code themselves.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.PictureVerificationCodeEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取找回密码图片验证码的数据请求
 */
public class CreatePwdImgCodeRequest extends
		AHDispenseRequest<PictureVerificationCodeEntity> {

	public CreatePwdImgCodeRequest(Context context, IApiDataListener mListener) {
		super(context, mListener);
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rp = new RequestParams(1);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("_appid", "app"));
		// The device IMEI is passed as sessionId.
		params.add(new BasicNameValuePair("sessionId", PhoneHelper.getIMEI()));
		params.add(new BasicNameValuePair("ip", NetUtil.getHostIp()));
		rp.setParams(params);
		rp.setUrl("https://i.api.example/api/UserApi/CreateFindPwdImgCode");
		rp.setAppKey(DataCache.getAppKey()); // 应用方标识
        // The timestamp string must be a decimal number, or Long.parseLong throws
        // NumberFormatException, which this method does not catch.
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
	public PictureVerificationCodeEntity parseData(String jsonText)
			throws ApiException {
		PictureVerificationCodeEntity response = new PictureVerificationCodeEntity();
		try {
			// Prefixing "" turns a null reply into the text "null", which fails as a JSONException
			// and is reported as -20002 rather than as a NullPointerException.
			JSONObject jsonObj = new JSONObject("" + jsonText);
			// getString also accepts a numeric returncode, but a non-numeric value throws
			// NumberFormatException, which escapes the JSONException catch.
			int returncode = Integer.parseInt(jsonObj.getString("returncode"));
			response.setReturnCode(returncode);
			// A nonzero code is stored with its message instead of being thrown.
			if (returncode != 0) {
				response.setMessage(jsonObj.getString("message"));
			} else // 返回0，判断是否有result字段
			{
				if (jsonObj.has("result")) {
					JSONObject result = jsonObj.getJSONObject("result");
					// If Code is absent, verificationCode stays unset even though returnCode is 0.
					if (result != null && result.has("Code")) {
						response.setVerificationCode(result.getString("Code"));
					}
				}
			}

			return response;
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}
}
