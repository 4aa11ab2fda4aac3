/*
 * Asks the server to send an SMS code to a phone number for the remote-login flow, and reads
 * returncode and message into a Result. getSMSVerificationCode stores the number, context and
 * timestamp, then calls getData. getPostParams builds the signed form from the stored number and
 * from AHLoginService values, so getSMSVerificationCode must run first.
 */
package com.calbedor.loginservice.servant;

import android.content.Context;

import com.calbedor.loginservice.bean.Result;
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
 * 车主登录-获取验证码
 */
public class RemoteLoginCreateSMSCodeServant extends BaseServant<Result<Void>> {


    private Context mContent;

    private String mobile;

    private String timestamp;

    /**
     *
     * @param context
     * @param mobile
     * @param timeStamp
     * @param responseListener
     */
    public void getSMSVerificationCode(Context context, String mobile, String timeStamp, ResponseListener<Result<Void>> responseListener) {
        this.mobile = mobile;
        this.mContent = context;
        this.timestamp = timeStamp;
        getData(UrlConstant.REMOTE_LOGIN_CREATE_CHECK_VALIDCODE, responseListener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // Appending "" means a null number is sent as the text "null" rather than as null.
        params.add(new BasicNameValuePair("mobilePhone", mobile + ""));
        params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));
        params.add(new BasicNameValuePair("autohomeua", AHLoginService.getInstance().getUserAgent()));
        params.add(new BasicNameValuePair("sessionid", AHLoginService.getInstance().getDeviceId()));
        // SignHelper receives the list together with the timestamp stored by
        // getSMSVerificationCode.
        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }


    @Override
    public Result<Void> parseData(String data) throws Exception {
        Result<Void> result = new Result<Void>();
        // optInt and optString fall back to 0 and "" for missing keys, so a reply without
        // returncode reads as 0; only a body that is not a JSON object throws out of parseData.
        JSONObject jshObject = new JSONObject(data + "");
            result.returncode = jshObject.optInt("returncode");
            result.message = jshObject.optString("message");
        return result;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
