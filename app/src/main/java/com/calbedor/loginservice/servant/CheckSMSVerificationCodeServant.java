/*
 * Checks an SMS verification code for a mobile number. checkSMSVerificationCode keeps the number,
 * the code with all blanks removed, the code type and the timestamp in fields, then calls getData
 * with the CHECK_MOBILE_VALIDCODE url. getPostParams builds the signed body from those fields,
 * adding an ip pair only in debug mode. parseData returns null.
 */
package com.calbedor.loginservice.servant;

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

public class CheckSMSVerificationCodeServant extends BaseServant<Void>{
    private String mMobileNum;
    private String mVerificationCode;
    private String mValidCodeType;
    private String timestamp;

    public void checkSMSVerificationCode(String mobileNum, String code, String codeType, String timestamp,
                                         ResponseListener<Void> listener){
        mMobileNum = mobileNum;
        // getPostParams sends this cleaned value rather than the raw code argument.
        mVerificationCode = StringUtil.removeAllBlank(code);
        mValidCodeType = codeType;
        this.timestamp = timestamp;

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", mMobileNum));
        params.add(new BasicNameValuePair("validcode", code));
        params.add(new BasicNameValuePair("ip", NetUtil.getHostIp()));
        params.add(new BasicNameValuePair("validcodetype", "1"));
        params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));
        params.add(new BasicNameValuePair("isapp", "1"));

        getData(UrlConstant.CHECK_MOBILE_VALIDCODE, listener);
    }

    @Override
    public Map<String, String> getPostParams(){
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", mMobileNum));
        params.add(new BasicNameValuePair("validcode", mVerificationCode));
        // The code type sent comes from the caller's codeType argument.
        params.add(new BasicNameValuePair("validcodetype", mValidCodeType));
        params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));
        params.add(new BasicNameValuePair("isapp", "1"));
        // An ip pair is added only in debug mode, with a fixed value; otherwise the body carries
        // no ip key at all.
        if (AHLoginService.getInstance().isDebug())
            params.add(new BasicNameValuePair("ip", "203.0.113.6"));

        // The body is signed with the timestamp passed to checkSMSVerificationCode.
        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }

    @Override
    public int getMethod(){
        return 1;
    }

    @Override
    public Void parseData(String data) throws Exception{
        // Returns null, so the response text is not parsed here.
        return null;
    }
}
