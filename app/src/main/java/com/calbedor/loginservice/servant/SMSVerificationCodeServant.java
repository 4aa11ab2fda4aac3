/*
 * Requests an SMS verification code for a phone number, with a picture code, and reads returncode
 * and message into a Result. getSMSVerificationCode stores the number, country code, length, type,
 * cleaned picture code and timestamp, then calls getData. getPostParams reads those fields to
 * build the signed form, so the setter must run first. SMSVerifDataChecker screens each reply
 * before parseData.
 */
package com.calbedor.loginservice.servant;

import com.calbedor.loginservice.bean.Result;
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
 * 获取短信验证码的 Servant
 */
public class SMSVerificationCodeServant extends BaseServant<Result<Void>> {

    /**
     * 短信验证码接口的数据校验
     */
    public class SMSVerifDataChecker implements IDataChecker {

        /**
         * returncode and message must both be present, otherwise the result is failure -1 with a
         * fixed text; malformed JSON gives -1 with the parser's message.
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

                // Only 0 and 10007 pass; 10007 keeps the server message while 0 reports an empty
                // one. Any other code, such as 1, fails with the server message.
                if (returncode == 0) {
                    return new CheckerResult(true, 0, "");
                } else if (returncode ==10007) {
                    return new CheckerResult(true, returncode, message);
                }

                return new CheckerResult(false, returncode, message);

            } catch (JSONException e) {
                e.printStackTrace();
                return new CheckerResult(false, -1, e.getMessage());
            }
        }
    }


    private String mobile;
    /**
     * Stored as an int and sent only when it is not 86; see getPostParams.
     */
    private int countryCode;
    private int phonelength;
    private int type;
    private String imgcode;
    /**时间戳*/
    private String timestamp;

    public void getSMSVerificationCode(String mobile, int countryCode, int phonelength, int type,String imgCode, String timeStamp, ResponseListener<Result<Void>> responseListener) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.phonelength = phonelength;
        this.type = type;
        this.timestamp = timeStamp;
        // StringUtil.removeAllBlank cleans the picture code before it is stored.
        this.imgcode = StringUtil.removeAllBlank(imgCode) ;

        getData(UrlConstant.SENT_CHECK_CODE, responseListener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // mobile and imgcode are joined with "", so null values go out as the text "null"; the
        // ints become decimal text, e.g. phonelength 11 becomes "11".
        params.add(new BasicNameValuePair("phonenum", mobile + ""));
        params.add(new BasicNameValuePair("phonelength", phonelength + ""));
        params.add(new BasicNameValuePair("type", type + ""));
        params.add(new BasicNameValuePair("sessionid", AHLoginService.getInstance().getDeviceId()));
        params.add(new BasicNameValuePair("imgcode", imgcode + ""));


        // 86 不传国家码，0 传空值
        if (countryCode != 86) {
            if (countryCode == 0) {
                params.add(new BasicNameValuePair("countrycode", ""));
            } else {
                params.add(new BasicNameValuePair("countrycode", "" + countryCode));
            }
        }

        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }


    @Override
    public Result<Void> parseData(String data) throws Exception {
        Result<Void> result = new Result<Void>();
        // optInt and optString fall back to 0 and "" for missing keys; only a body that is not a
        // JSON object throws here.
        JSONObject jshObject = new JSONObject(data + "");
            result.returncode = jshObject.optInt("returncode");
            result.message = jshObject.optString("message");

        return result;
    }



    /**
     * A new SMSVerifDataChecker is returned on each call; it reads none of this servant's fields.
     */
    @Override
    public IDataChecker getDataChecker() {
        return new SMSVerifDataChecker();
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
