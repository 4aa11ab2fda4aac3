/*
 * Submits an SMS code in the 140-error flow. checkValidcode stores the mobile code, the auth value
 * and the timestamp, then calls getData with the CHECK_140ERROR_SMS_VALIDCODE url. getPostParams
 * signs a body made of the app id, the device id as sessionid, the code, the auth value under
 * dubiouslogin, an empty ip and isapp=1. parseData returns null.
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

public class CheckValid140ErrorSMSCodeServant extends BaseServant<Void> {

    private String mobileCode;
    private String auth;
    private String timestamp;

    public void checkValidcode(String mobileCode, String auth, String timestamp, ResponseListener<Void> listener){

        this.mobileCode = mobileCode;
        this.auth = auth;
        this.timestamp = timestamp;

        // The fields are set first because getPostParams reads them.
        getData(UrlConstant.CHECK_140ERROR_SMS_VALIDCODE, listener);
    }

    @Override
    public Map<String, String> getPostParams() {

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));
        params.add(new BasicNameValuePair("sessionid", AHLoginService.getInstance().getDeviceId()));
        params.add(new BasicNameValuePair("mobileCode", mobileCode));
        // The auth argument is sent under the dubiouslogin key, not under auth.
        params.add(new BasicNameValuePair("dubiouslogin", auth));
        // The ip key is always present, with an empty value.
        params.add(new BasicNameValuePair("ip", ""));
        params.add(new BasicNameValuePair("isapp", "1"));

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
