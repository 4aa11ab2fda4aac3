/*
 * Requests a picture verification code tied to a mobile number and image type, and returns the
 * Code text from the reply's result object. getPictureVerificationCode stores the number, type,
 * timestamp and an optional scene type, then calls getData. getPostParams reads those fields to
 * build the signed form, so the setter must run first.
 */
package com.calbedor.loginservice.servant;

import android.text.TextUtils;

import com.calbedor.loginservice.contract.UrlConstant;
import com.calbedor.loginservice.manager.AHLoginService;
import com.calbedor.loginservice.net.BaseServant;
import com.calbedor.loginservice.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 注册获取验证码的Servant
 */
public class VerificationImageServant extends BaseServant<String> {

	/**
	 * 手机号
	 */
	private String mobileNum;

	/**
	 * 图片类型
	 */
	private String imageType;

    /*时间戳*/
    private String timestamp;

	private String scenetype;

	/**
	 * 获取图片验证码
	 * @param mobileNum
	 * @param imageType
	 * @param timestamp
	 * @param listener
	 */
	public void getPictureVerificationCode(String mobileNum, String imageType,String timestamp,String scenetype, ResponseListener<String> listener) {
		this.mobileNum = mobileNum;
		this.imageType = imageType;
        this.timestamp = timestamp;
		this.scenetype = scenetype;
		getData(UrlConstant.GET_PHONE_REGISTER_CODE, listener);
	}
	@Override
	public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("sessionid", AHLoginService.getInstance().getDeviceId()));
        // The key is _appId with a capital I, while the other requests in this package send
        // _appid.
        params.add(new BasicNameValuePair("_appId", AHLoginService.getInstance().getAppid()));
        params.add(new BasicNameValuePair("imgtype", imageType));
		params.add(new BasicNameValuePair("mobile", mobileNum));
		// scenetype is sent only when non-empty; null or "" leaves the key out.
		if (!TextUtils.isEmpty(scenetype)) {
			params.add(new BasicNameValuePair("scenetype", scenetype));
		}
        // SignHelper receives the list together with the stored timestamp.
        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
	}

	@Override
	public String parseData(String data) throws Exception {
		// getJSONObject throws if result is missing or not an object, so parsing fails instead of
		// returning "".
		JSONObject jsonObject = new JSONObject(data).getJSONObject("result");
		String verificationCode =  "";
		if (jsonObject != null && jsonObject.has("Code")) {
			// optString falls back to "" instead of throwing, so when Code is present but empty,
			// "" is returned.
			verificationCode = jsonObject.optString("Code");
			if (TextUtils.isEmpty(verificationCode)) {
				verificationCode = "";
			}
		}
		return verificationCode;
	}
	@Override
	public int getMethod() {
		// POST
		return 1;
	}

}
