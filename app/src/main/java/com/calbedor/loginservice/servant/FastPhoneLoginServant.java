/*
 * Logs in with a phone number and an SMS code. getVerifyPhone stores the number, the code without
 * blanks, the plan-B flag, two position strings, the timestamp and the real name. It then turns on
 * request-param reporting and calls getData with OWNER_LOGIN_MOBILE_CODE. getPostParams builds the
 * signed body and adds the optional keys only when they are set. parseData passes the raw response
 * string through unchanged.
 */
package com.calbedor.loginservice.servant;

import android.text.TextUtils;

import com.calbedor.loginservice.contract.UrlConstant;
import com.calbedor.loginservice.manager.AHLoginService;
import com.calbedor.loginservice.net.BaseServant;
import com.calbedor.loginservice.util.NetUtil;
import com.calbedor.loginservice.util.SignHelper;
import com.calbedor.loginservice.util.StringUtil;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用手机号和短信验证码登录的servant
 */

public class FastPhoneLoginServant extends BaseServant<String> {

	private String phone;
	private String validCode;
  private boolean isPlanB;
	/**
	 * These two fields are public but are reassigned on every getVerifyPhone call, so a value set
	 * from outside is overwritten before the request.
	 */
	public String FPosition;
	public String SPosition;

	private String realname;
	private String timestamp;

	public void getVerifyPhone(String phoneNumber, String verificationCode, boolean isPlanB, String fp, String sp, String timestamp, String realname,
							   ResponseListener<String> responseListener) {

		this.phone = phoneNumber;
		this.validCode = StringUtil.removeAllBlank(verificationCode);
		this.isPlanB = isPlanB;
		FPosition = fp;
		SPosition = sp;
		this.timestamp = timestamp;
		this.realname = realname;

		setIsReportRequestParams(true);
		getData(UrlConstant.OWNER_LOGIN_MOBILE_CODE, responseListener);

	}

	@Override
	public Map<String, String> getPostParams() {

		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("mobilePhone", phone));
		params.add(new BasicNameValuePair("validCode", validCode));
		params.add(new BasicNameValuePair("ip", NetUtil.getHostIp()));
		params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));
		// fPosition and sPosition are sent only when non-empty, so null or "" leaves the key out.
		if(!TextUtils.isEmpty(FPosition))
			params.add(new BasicNameValuePair("fPosition", FPosition));
		if(!TextUtils.isEmpty(SPosition))
			params.add(new BasicNameValuePair("sPosition", SPosition));
        // When isPlanB is true, showmob=1 is added; when it is false the key is absent rather than
        // set to 0.
        if(isPlanB)
            params.add(new BasicNameValuePair("showmob", "1"));

		params.add(new BasicNameValuePair("platform", "3"));
		// Unlike the position keys, realname is always added, even when it is null or empty.
		params.add(new BasicNameValuePair("realname", realname));
		params.add(new BasicNameValuePair("sessionid", AHLoginService.getInstance().getDeviceId()));

		return SignHelper.makePostParamsWithTimeStamp(params, timestamp);

	}

	@Override
	public int getMethod(){
		return 1;
	}

	/**
	 * Overridden to return true; no other servant in this package overrides isReportBusinessError.
	 */
	@Override
	public boolean isReportBusinessError(){
		return true;
	}

	@Override
	public String parseData(String data) throws Exception{

		// The body is returned raw, so the listener receives the unparsed response text and any
		// JSON handling is left to it.
		return data;
	}
}
