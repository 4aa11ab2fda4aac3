/*
 * Requests an SMS code in the 140-error flow, using an image code. createPwdMobileCode stores the
 * auth value, the image code without blanks and the timestamp, then calls getData with
 * CREATE_SMSCODE_140ERROR_CODE. getPostParams signs dubiouslogin, the device id, the image code,
 * the app id, isapp=1 and an empty ip. parseData returns null.
 */
package com.calbedor.loginservice.servant;

import com.calbedor.loginservice.contract.UrlConstant;
import com.calbedor.loginservice.manager.AHLoginService;
import com.calbedor.loginservice.net.BaseServant;
import com.calbedor.loginservice.util.SignHelper;
import com.calbedor.loginservice.util.StringUtil;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreateRequestSMS140ErrorServant extends BaseServant<Void>{

    private String auth;
    private String imgCode;
    private String timestamp;

    public void createPwdMobileCode(String auth, String imgCode, String timestamp, ResponseListener<Void> responseListener){
        // This auth value is what the body later sends under the dubiouslogin key.
        this.auth = auth;
        // As in the other image-code servants, whitespace is removed from the code.
        this.imgCode = StringUtil.removeAllBlank(imgCode);
        this.timestamp = timestamp;
        getData(UrlConstant.CREATE_SMSCODE_140ERROR_CODE, responseListener);
    }

    @Override
    public int getMethod(){
        return 1;
    }

    @Override
    public Map<String, String> getPostParams(){
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // dubiouslogin carries the auth value that createPwdMobileCode took.
        params.add(new BasicNameValuePair("dubiouslogin", auth));
        params.add(new BasicNameValuePair("sessionid", AHLoginService.getInstance().getDeviceId()));
        params.add(new BasicNameValuePair("imgcode", imgCode));
        params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));
        params.add(new BasicNameValuePair("isapp", "1"));
        params.add(new BasicNameValuePair("ip", ""));

        // The body is signed with the timestamp stored by createPwdMobileCode.
        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }

    @Override
    public Void parseData(String data) throws Exception{
        return null;
    }
}
