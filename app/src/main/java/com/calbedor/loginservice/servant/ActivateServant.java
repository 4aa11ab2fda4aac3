/*
 * Sends a phone-number activation request. activatePhoneNum stores the user id, phone number,
 * check code, country code and timestamp in fields, then calls getData with the MOBILE_AUTH url.
 * getPostParams turns those fields into pm, userid, phonenum, checkcode and countrycode pairs,
 * signed with the stored timestamp. parseData only logs the response and returns null.
 */
package com.calbedor.loginservice.servant;

import com.calbedor.loginservice.contract.UrlConstant;
import com.calbedor.loginservice.net.BaseServant;
import com.calbedor.loginservice.util.LogUtil;
import com.calbedor.loginservice.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivateServant extends BaseServant<Void>{

    private String userId;
    private String phoneNum;
    private String timestamp;
    private String checkCode;
    private String countryCode;

    public void activatePhoneNum(int userId, String phoneNum, String checkCode, String countryCode, String timestamp, ResponseListener<Void> listener){
        // The int id is turned into text here because every post value is held as a string pair.
        this.userId = String.valueOf(userId);
        this.phoneNum = phoneNum;
        this.checkCode = checkCode;
        this.countryCode = countryCode;
        this.timestamp = timestamp;
        // Fields are assigned before this call because getPostParams reads them to build the body.
        getData(UrlConstant.MOBILE_AUTH, listener);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("userid", userId));
        params.add(new BasicNameValuePair("phonenum", phoneNum));
        params.add(new BasicNameValuePair("checkcode", checkCode));
        params.add(new BasicNameValuePair("countrycode", countryCode));
        // The timestamp passed to activatePhoneNum, not the current time, is handed to the signing
        // helper.
        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }

    @Override
    public Void parseData(String response) throws Exception {
        LogUtil.d("激活手机号:" + response);
        return null;
    }
}
