/*
 * Asks the server to confirm a one-tap mobile login from a carrier token and authorization code,
 * and returns the raw reply text. login stores the token, code, package app id, carrier flag,
 * showmob flag and timestamp, then calls getData on a fixed endpoint given as a literal.
 * getPostParams builds the signed form from those fields, so login must run first.
 */
package com.calbedor.loginservice.servant;

import com.calbedor.loginservice.manager.AHLoginService;
import com.calbedor.loginservice.net.BaseServant;
import com.calbedor.loginservice.util.NetUtil;
import com.calbedor.loginservice.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 免密登录Servant (获取登录的手机号)
 */
public class OneKeyLoginServant extends BaseServant<String> {

    /*请求id*/
    private String token;
    /*验证码*/
    private String authorCode;
    /*appid*/
    private String apkAppId;
    /*移动，联通电信标识*/
    private String telecom;

    /**时间戳*/
    private String timestamp;

    private boolean isPlanB;


    public void login(String apkAppId, String telecom, String token, String authorCode, boolean isPlanB, String timestamp, ResponseListener<String> responseListener) {
        this.token = token;
        this.authorCode = authorCode;
        this.apkAppId = apkAppId;
        this.telecom = telecom;
        this.isPlanB = isPlanB;
        this.timestamp = timestamp;
        getData("https://i.api.example/api/userlogin/verifyMobile", responseListener);
    }

    @Override
    public String parseData(String data) throws Exception {
        // The body is returned unchanged, so the caller must parse the JSON itself.
        return data;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("sessionId",
                AHLoginService.getInstance().getDeviceId()));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("authorCode", authorCode));
        // This request sends the address from NetUtil.getHostIp, unlike the password-reset and
        // picture-code requests, which send an empty ip.
        params.add(new BasicNameValuePair("ip", NetUtil.getHostIp()));
        params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));
        params.add(new BasicNameValuePair("apkAppId", apkAppId));
        params.add(new BasicNameValuePair("Telecom", telecom));
        // showmob=1 is added only when isPlanB is true; otherwise the key is absent from the form.
        if (isPlanB) {
            params.add(new BasicNameValuePair("showmob", "1"));
        }
        // SignHelper receives the list together with the timestamp that login stored.
        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
