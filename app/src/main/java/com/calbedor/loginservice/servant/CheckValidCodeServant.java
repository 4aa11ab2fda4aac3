/*
 * Checks a mobile validation code. checkValidcode stores the number, the code and the timestamp,
 * then calls getData with CHECK_VALIDCODE. getPostParams signs a body of app id, device id as
 * sessionid, mobile, mobileCode, an empty ip and isapp=1. parseData returns null.
 */
package com.calbedor.loginservice.servant;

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

public class CheckValidCodeServant extends BaseServant<Void>{

    private String mMobileNum;
    private String mMobileCode;
    private String timestamp;


    public void checkValidcode(String mobileNum, String code, String timestamp, ResponseListener<Void> listener){

        mMobileNum = mobileNum;
        // Unlike the SMS-check servant, this code is kept as given, with no blanks removed.
        mMobileCode = code;
        this.timestamp = timestamp;


        getData(UrlConstant.CHECK_VALIDCODE, listener);
    }

    @Override
    public Map<String, String> getPostParams(){
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));
        // sessionid is filled from the device id held by the AHLoginService singleton.
        params.add(new BasicNameValuePair("sessionid", AHLoginService.getInstance().getDeviceId()));
        params.add(new BasicNameValuePair("mobile", mMobileNum));
        params.add(new BasicNameValuePair("mobileCode", mMobileCode));
        params.add(new BasicNameValuePair("ip", ""));
        params.add(new BasicNameValuePair("isapp", "1"));

        // The body is signed with the timestamp the caller passed to checkValidcode.
        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }

    @Override
    public int getMethod(){
        return 1;
    }

    @Override
    public Void parseData(String data) throws Exception{
        return null;
    }
}
