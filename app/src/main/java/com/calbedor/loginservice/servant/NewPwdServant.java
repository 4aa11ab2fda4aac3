/*
 * Submits a new password for a mobile number after SMS verification and turns the reply into a
 * ResetPwdEntity. setNewPwd stores the number, code, password and timestamp, then calls getData.
 * getPostParams reads those fields to build the signed form, so setNewPwd must run first. The
 * password is put in the form exactly as it was passed in.
 */
package com.calbedor.loginservice.servant;

import com.calbedor.loginservice.bean.ResetPwdEntity;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码servant
 * 
 */
public class NewPwdServant extends BaseServant<ResetPwdEntity> {

	/*手机号*/
	private String mMobileNum;

	/*验证码*/
	private String mMobileCode;

	/*新密码*/
	private String mPwd32md5;
	
	/**时间戳*/
    private String timestamp;
	
	/**
	 * 设置重置密码的param
	 * @param mobileNum
	 * @param verificationCode
	 * @param pwd
	 * @param responseListener
	 */
    public void setNewPwd(String mobileNum, String verificationCode, String pwd, String timestamp, ResponseListener<ResetPwdEntity> responseListener) {
        this.mMobileNum = mobileNum;
        this.mMobileCode = verificationCode;
        this.mPwd32md5 = pwd;
        this.timestamp = timestamp;
        getData(UrlConstant.NEW_PWD, responseListener);
    }

    @Override
    public ResetPwdEntity parseData(String data) {
		ResetPwdEntity entity = new ResetPwdEntity();
		try {
			// Appending "" turns a null body into the text "null", which the parser rejects as a
			// JSONObject, so a null reply ends in the catch with -1.
			JSONObject jsonObject = new JSONObject(data + "");
			int returnCode = jsonObject.getInt("returncode");
			entity.returncode = returnCode;
			// On code 0, result must hold PcpopClub and UserId or getString/getInt throw;
			// SessionLogin is optional and optString gives "" when it is absent.
			if (returnCode == 0) {
				JSONObject result = jsonObject.getJSONObject("result");
				entity.pcbclub = result.getString("PcpopClub");// 论坛id串
				entity.userid = result.getInt("UserId");// 用户id
				entity.setSessionLogin(result.optString("SessionLogin"));
			}else{
				// Any other code copies the server message; a missing message throws and leaves
				// returncode at -1.
				String message = jsonObject.getString("message");
				entity.message = message;
			}
		} catch (JSONException e) {
			// Parse failures overwrite returncode with -1, but fields filled before the failure
			// keep their values.
			entity.returncode = -1;
		}
		return entity;
	}

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));
        params.add(new BasicNameValuePair("mobile", mMobileNum));
        params.add(new BasicNameValuePair("mobileCode", mMobileCode));
        params.add(new BasicNameValuePair("pwd", mPwd32md5));
        // The ip key is always sent, with an empty value.
        params.add(new BasicNameValuePair("ip", ""));
        params.add(new BasicNameValuePair("isapp", "1"));
        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }
    
    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
