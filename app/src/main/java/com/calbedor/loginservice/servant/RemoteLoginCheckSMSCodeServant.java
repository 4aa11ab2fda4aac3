/*
 * Checks an SMS code for the remote-login flow and passes the raw reply on after
 * RemoteLoginCheckChecker screens it. checkSMSCode stores the phone number, cleaned code, showmob
 * flag and timestamp, then calls getData. getPostParams builds the signed form from those fields,
 * so checkSMSCode must run first, and getDataChecker supplies a new checker on each call.
 */
package com.calbedor.loginservice.servant;

import android.content.Context;

import com.calbedor.loginservice.contract.UrlConstant;
import com.calbedor.loginservice.manager.AHLoginService;
import com.calbedor.loginservice.net.BaseServant;
import com.calbedor.loginservice.util.SignHelper;
import com.calbedor.loginservice.util.StringUtil;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主登录检验验证码
 */
public class RemoteLoginCheckSMSCodeServant extends BaseServant<String> {

    /**
     * 车主登录-校验接口Data
     */
    public class RemoteLoginCheckChecker implements IDataChecker {

        /**
         * returncode and message must both be present, otherwise the result is failure -1 with a
         * fixed text; malformed JSON also gives -1, with the parser's message.
         */
        @Override
        public CheckerResult checkData(String data) {
            try {
                JSONObject jshObject = new JSONObject(data);
                int returncode = 0;
                String message = "";

                if (!jshObject.has("returncode")) {
                    return new CheckerResult(false, -1, "数据未找到'returncode'参数!");
                }
                returncode = jshObject.getInt("returncode");

                if (!jshObject.has("message")) {
                    return new CheckerResult(false, -1, "数据未找到'message'参数!");
                }
                message = jshObject.getString("message");

                // Three codes pass: 0 with an empty message, and 2010500 and 2010220 with the
                // server message, so the caller can tell them apart. Example: returncode 2010220
                // with message "m" gives success 2010220 "m"; returncode 5 fails with its message.
                if (returncode == 0) {
                    return new CheckerResult(true, 0, "");
                } else if (returncode == 2010500) {
                    return new CheckerResult(true, returncode, message);
                } else if (returncode == 2010220) {
                    return new CheckerResult(true, returncode, message);
                }

                return new CheckerResult(false, returncode, message);

            } catch (JSONException e) {
                e.printStackTrace();
                return new CheckerResult(false, -1, e.getMessage());
            }
        }
    }

    private Context context;
    private boolean isPlanB;
    private String mMobileNum;
    private String mVerificationCode;
    private String timestamp;

    /**
     * 验证短信
     * @param mobileNum
     * @param verificationCode
     * @param showmob
     * @param timeStamp
     * @param responseListener
     */
    public void checkSMSCode(String mobileNum, String verificationCode, boolean showmob, String timeStamp, ResponseListener<String> responseListener) {
        this.mMobileNum = mobileNum;
        // StringUtil.removeAllBlank cleans the code before it is stored, so the form never carries
        // the raw input.
        this.mVerificationCode = StringUtil.removeAllBlank(verificationCode);
        this.isPlanB = showmob;
        this.timestamp = timeStamp;
        getData(UrlConstant.OWNER_LOGIN_MOBILE_CODE, responseListener);
    }

    @Override
    public String parseData(String data) throws Exception {
        return data;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("mobilePhone", mMobileNum));
        params.add(new BasicNameValuePair("validCode", mVerificationCode));
        params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));
        // The user agent string from AHLoginService is sent next to the app id and, further down,
        // the device id.
        params.add(new BasicNameValuePair("autohomeua", AHLoginService.getInstance().getUserAgent()));
        // showmob=1 is added only when the caller passed showmob as true.
        if (isPlanB) {
            params.add(new BasicNameValuePair("showmob", "1"));
        }
        params.add(new BasicNameValuePair("sessionid", AHLoginService.getInstance()
                .getDeviceId()));
        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }


    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    /**
     * A new RemoteLoginCheckChecker is returned each time; the inner class reads none of this
     * servant's fields.
     */
    @Override
    public IDataChecker getDataChecker() {
        return new RemoteLoginCheckChecker();
    }
}
