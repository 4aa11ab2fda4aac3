/*
 * Asks for a login code for a mobile number after an image code has been entered. getRequestParams
 * keeps the number, the image code with blanks removed and the timestamp, then calls getData with
 * CREATLOGINCODE_URL. getPostParams signs the app id, device id, an empty ip, imgcode and
 * mobilePhone. parseData turns the JSON reply into a CreatLoginCodeBean with Gson.
 */
package com.calbedor.loginservice.servant;

import com.calbedor.loginservice.bean.CreatLoginCodeBean;
import com.calbedor.loginservice.contract.UrlConstant;
import com.calbedor.loginservice.manager.AHLoginService;
import com.calbedor.loginservice.net.BaseServant;
import com.calbedor.loginservice.util.SignHelper;
import com.calbedor.loginservice.util.StringUtil;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreateLoginCodeServant extends BaseServant<CreatLoginCodeBean>{

    private String mobile;
    private String imgcode;
    private String timestamp;


    public void getRequestParams(String mobile, String identyCode, String timestamp, ResponseListener<CreatLoginCodeBean> responseListener){
        this.mobile = mobile;
        this.timestamp = timestamp;
        // The identyCode argument is stored as imgcode with all blanks removed, and getPostParams
        // sends that cleaned value.
        imgcode = StringUtil.removeAllBlank(identyCode);
        getData(UrlConstant.CREATLOGINCODE_URL, responseListener);

    }

    @Override
    public int getMethod(){
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", AHLoginService.getInstance().getAppid()));
        params.add(new BasicNameValuePair("sessionid", AHLoginService.getInstance().getDeviceId()));
        params.add(new BasicNameValuePair("ip", ""));
        params.add(new BasicNameValuePair("imgcode", imgcode));
        // The number goes under the key mobilePhone here, while several other servants in this
        // package use mobile.
        params.add(new BasicNameValuePair("mobilePhone", mobile));

        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }

    @Override
    public CreatLoginCodeBean parseData(String data){
        Gson gson = new Gson();
        // Gson ignores JSON keys the bean does not declare, and missing keys leave the bean's
        // fields at their defaults.
        CreatLoginCodeBean result = gson.fromJson(data,CreatLoginCodeBean.class);
        return result;
    }
}
