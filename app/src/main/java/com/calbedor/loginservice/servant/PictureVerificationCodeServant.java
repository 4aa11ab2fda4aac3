/*
 * Requests a picture verification code and returns the Code string from the reply's result object.
 * getPictureVerificationCode stores the timestamp and an optional scene type, then calls getData,
 * and getPostParams reads both to build the signed form.
 */
package com.calbedor.loginservice.servant;

import android.text.TextUtils;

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
 * 获取图片验证码
 */
public class PictureVerificationCodeServant extends BaseServant<String> {

    /**时间戳*/
    private String timestamp;

    private String scenetype;

	/*设置参数*/
    public void getPictureVerificationCode(String timestamp, String scenetype, ResponseListener<String> responseListener) {
        this.timestamp = timestamp;
        this.scenetype = scenetype;
        getData(UrlConstant.IMG_LOGIN_CODE, responseListener);
    }

    @Override
    public String parseData(String data) throws Exception {
        // getJSONObject throws if result is missing or not an object, so parsing fails rather than
        // returning a code; if result lacks Code, "" is returned.
        JSONObject jsonObject = new JSONObject(data).getJSONObject("result");
    	String imgCode =  "";
    	if (jsonObject != null && jsonObject.has("Code")) {
            imgCode = jsonObject.getString("Code");
		}
    	return imgCode;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("sessionId",
                AHLoginService.getInstance().getDeviceId()));
        // The app id here is the literal "app", not the AHLoginService value that the other
        // requests send.
        params.add(new BasicNameValuePair("_appid", "app"));
        params.add(new BasicNameValuePair("isapp", "1"));
        params.add(new BasicNameValuePair("ip",""));
        // scenetype is sent only when non-empty; null or "" leaves the key out.
        if (!TextUtils.isEmpty(scenetype)) {
            params.add(new BasicNameValuePair("scenetype", scenetype));
        }
        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }
    
    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
