/*
 * Asks for a mobile code in the find-password flow. createPwdMobileCode keeps the number, the
 * image code without blanks and the timestamp, then calls getData with
 * CREATE_FIND_PWD_MOBILE_CODE. getPostParams signs the mobile number, device id, image code and
 * app id. parseData returns null.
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

public class CreatePwdMobileCodeServant extends BaseServant<Void>{

    private String mMobileNum;
    private String imgCode;
    private String timestamp;

    public void createPwdMobileCode(String mobileNum, String imgCode, String timestamp, ResponseListener<Void> responseListener){
        mMobileNum = mobileNum;
        this.timestamp = timestamp;
        // The parameter has the same name as the field, so "this." is required; without it the
        // cleaned value would go back into the parameter and the field would stay null.
        this.imgCode = StringUtil.removeAllBlank(imgCode);
        getData(UrlConstant.CREATE_FIND_PWD_MOBILE_CODE, responseListener);

    }

    @Override
    public int getMethod(){
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", mMobileNum));
        params.add(new BasicNameValuePair("sessionid", AHLoginService.getInstance().getDeviceId()));
        params.add(new BasicNameValuePair("imgcode", imgCode));
        // No ip or isapp pair is sent here, unlike in the 140-error request servant.
        params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));

        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }

    @Override
    public Void parseData(String data) throws Exception{
        return null;
    }
}
