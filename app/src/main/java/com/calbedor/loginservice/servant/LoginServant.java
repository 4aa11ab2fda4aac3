/*
 * Sends an account-and-password login request and screens the raw JSON reply before the caller
 * sees it. login stores the credentials, verification code, position values, showmob flag and
 * timestamp in fields, then calls getData. getPostParams later reads those same fields to build
 * the signed form, so login must run first, and each new call overwrites the previous values.
 * parseData passes the body through unchanged, while LoginChecker decides from returncode whether
 * the reply counts as success.
 */
package com.calbedor.loginservice.servant;

import android.text.TextUtils;

import com.calbedor.loginservice.contract.UrlConstant;
import com.calbedor.loginservice.manager.AHLoginService;
import com.calbedor.loginservice.net.BaseServant;
import com.calbedor.loginservice.util.SignHelper;
import com.calbedor.loginservice.util.StringUtil;
import com.calbedor.net.antihijack.EncryptionUtil;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通用户登录Servant
 */
public class LoginServant extends BaseServant<String> {


    private String userName;
    private String passWord;
    private String verifyCode;

    /**
     * Public and set by login, so other code can read or replace them before getPostParams runs; a
     * null or empty value is left out of the form.
     */
    public String FPosition;
    public String SPosition;

    /**
     * Set from login's showmob argument; when true, the form gains showmob=1.
     */
    private boolean isPlanB;
    /*时间戳*/
    private String timestamp;


    /**
     * 登录入口
     * @param username
     * @param password
     * @param verifyCode
     * @param codeType
     * @param fromMobPlanb
     * @param showmob
     * @param FPosition
     * @param SPosition
     * @param timestamp
     * @param responseListener
     */
    public void login(String username, String password, String verifyCode, int
            codeType, int fromMobPlanb, boolean showmob,  String FPosition, String
            SPosition, String timestamp, ResponseListener<String> responseListener) {
        this.userName = username;
        this.passWord = password;
        // The code goes through StringUtil.removeAllBlank before it is stored, so the form carries
        // the cleaned value rather than the raw input.
        this.verifyCode = StringUtil.removeAllBlank(verifyCode) ;
        this.isPlanB = showmob;
        this.FPosition = FPosition;
        this.SPosition = SPosition;
        this.timestamp = timestamp;
        // Turned on before getData so that the setting is in place for this request.
        setIsReportRequestParams(true);
        getData(UrlConstant.STANDARD_LOGIN, responseListener);
    }

    @Override
    public String parseData(String data) throws Exception {
        return data;
    }

    @Override
    public Map<String, String> getPostParams() {
        String encodeusername = null, encodepwd = null;
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        try {
            // The username is URL-encoded as GB2312; for the password, only the
            // EncryptionUtil.md5s result is encoded and sent.
            encodeusername = URLEncoder.encode(userName, "GB2312");
            encodepwd = URLEncoder.encode(EncryptionUtil.md5s(passWord), "GB2312");
        } catch (UnsupportedEncodingException e) {

        }
        params.add(new BasicNameValuePair("logincode", encodeusername));
        params.add(new BasicNameValuePair("userpwd", encodepwd));
        params.add(new BasicNameValuePair("validcode", verifyCode));
        params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));
        params.add(new BasicNameValuePair("isapp", "1"));
        params.add(new BasicNameValuePair("isCheckModeratorsRemote", "1"));
        params.add(new BasicNameValuePair("Version", "1"));
        // fPosition and sPosition are added only when non-empty, so null or "" leaves the key out
        // instead of sending it blank.
        if (!TextUtils.isEmpty(FPosition)) {
            params.add(new BasicNameValuePair("fPosition", FPosition));
        }
        if (!TextUtils.isEmpty(SPosition)) {
            params.add(new BasicNameValuePair("sPosition", SPosition));
        }
        params.add(new BasicNameValuePair("platform", "3"));
        if (isPlanB) {
            params.add(new BasicNameValuePair("showmob", "1"));
        }
        // The device id from AHLoginService is sent under the key sessionid.
        params.add(new BasicNameValuePair("sessionid", AHLoginService.getInstance()
                .getDeviceId()));
        // SignHelper receives the list in this insertion order, together with the timestamp that
        // login stored, and returns the map given back to the caller.
        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }


    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public boolean isReportBusinessError() {
        return true;
    }

    @Override
    public IDataChecker getDataChecker() {
        return new LoginChecker();
    }

    /**
     * Checks the reply JSON: returncode and message must both be present, otherwise the result is
     * a failure with code -1 and a fixed text.
     */
    public class LoginChecker implements IDataChecker {

        @Override
        public CheckerResult checkData(String data) {
            try {
                JSONObject jshObject = new JSONObject(data);
                int returncode = 0;
                String message = "";

                if (!jshObject.has("returncode")) {
                    return new CheckerResult(false, -1,"数据未找到'returncode'参数!");
                }
                returncode = jshObject.getInt("returncode");

                if (!jshObject.has("message")) {
                    return new CheckerResult(false, -1, "数据未找到'message'参数!");
                }
                message = jshObject.getString("message");

                // For a non-zero code, 2010231 passes with its message, 140 fails and may swap its
                // message for the result object's text, and any other code fails with the server
                // message. Example: {"returncode":140,"message":"x","result":{"a":1}} gives
                // failure 140 with message {"a":1}.
                if (returncode != 0) {
                    if (returncode == 2010231) {// 按成功处理
                        return new CheckerResult(true, returncode, message);
                    }

                    if (returncode == 140) {
                        if (jshObject.has("result")) {
                            // getJSONObject throws if result is not an object; the catch below
                            // then turns that into failure -1.
                            JSONObject result = jshObject.getJSONObject("result");
                            message = result.toString();
                        }
                            return new CheckerResult(false, returncode, message);
                    }

                    return new CheckerResult(false, returncode, message);
                }
                // Code 0 passes with an empty message, and the server's message is dropped.
                return new CheckerResult(true, 0, "");
            } catch (JSONException e) {
                e.printStackTrace();
                return new CheckerResult(false, -1, e.getMessage());
            }
        }
    }
}
