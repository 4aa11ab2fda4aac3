/*
 * Sets a new password in the 140-error flow using an SMS code, and parses the reply into a
 * ResetPwdEntity. setNewPwd stores the auth value, the code, the password and the timestamp, then
 * calls getData with NEW_PWD_140ERROR_URL, and getPostParams builds the signed body from those
 * fields. When returncode is 0, parseData fills the club, user id and session login from the
 * result object. Otherwise it reads the server message, and any parse failure becomes returncode
 * -1.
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
 * 140错误时用短信验证码设置新密码的servant
 */

public class Error140GetPwdServant extends BaseServant<ResetPwdEntity>{

    private String mPwd32md5;
    private String mMobileCode;
    private String timestamp;
    private String auth;

    public void setNewPwd(String auth, String mobileCode, String pwd, String timestamp, ResponseListener<ResetPwdEntity> responseListener){
        this.auth = auth;
        mMobileCode = mobileCode;
        // The password is stored and sent exactly as passed in; this class does no hashing.
        mPwd32md5 = pwd;
        this.timestamp = timestamp;

        getData(UrlConstant.NEW_PWD_140ERROR_URL, responseListener);
    }

    @Override
    public int getMethod(){
        return 1;
    }

    @Override
    public Map<String, String> getPostParams(){
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));
        params.add(new BasicNameValuePair("pwd", mPwd32md5));
        params.add(new BasicNameValuePair("ip", ""));
        params.add(new BasicNameValuePair("mobileCode", mMobileCode));
        // The device id goes under the key sessionId here, with a capital I.
        params.add(new BasicNameValuePair("sessionId", AHLoginService.getInstance().getDeviceId()));
        params.add(new BasicNameValuePair("dubiouslogin", auth));
        params.add(new BasicNameValuePair("isapp", "1"));

        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }

    @Override
    public ResetPwdEntity parseData(String data){

        ResetPwdEntity entity = new ResetPwdEntity();
        try{
            // Joining with "" turns a null reply into the text "null", which is not a JSON object.
            // It therefore lands in the catch as returncode -1 rather than raising a
            // NullPointerException.
            JSONObject json = new JSONObject("" + data);
            // getInt throws when returncode is missing or not numeric, which leads to -1.
            entity.returncode = json.getInt("returncode");
            if(entity.returncode == 0){
                JSONObject resultJson = json.getJSONObject("result");
                // On success PcpopClub and UserId are required and throw if absent, while
                // SessionLogin is optional and becomes an empty string when missing.
                entity.pcbclub = resultJson.getString("PcpopClub");
                entity.userid = resultJson.getInt("UserId");
                entity.setSessionLogin(resultJson.optString("SessionLogin"));
            }else{
               // If message is missing, the JSONException overwrites the returncode already read:
               // a reply of {"returncode":5} ends as returncode -1 with no message.
               entity.message = json.getString("message");
            }
        }catch (JSONException ex){
            entity.returncode = -1;
        }

        return entity;
    }
}
