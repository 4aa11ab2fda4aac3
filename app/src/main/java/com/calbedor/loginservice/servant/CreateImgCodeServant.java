/*
 * Requests an image code for a mobile number and parses the reply with Gson into a
 * CreatImCodeBean. getRequestParams stores the mobile number, timestamp and scene type, then calls
 * getData with GET_PHONE_REGISTER_CODE. getPostParams turns those fields into a signed body.
 */
package com.calbedor.loginservice.servant;

import android.text.TextUtils;

import com.calbedor.loginservice.bean.CreatImCodeBean;
import com.calbedor.loginservice.contract.UrlConstant;
import com.calbedor.loginservice.manager.AHLoginService;
import com.calbedor.loginservice.net.BaseServant;
import com.calbedor.loginservice.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreateImgCodeServant extends BaseServant<CreatImCodeBean>{

    private String mobile;
    private String timestamp;
    private String scenetype;

    public void getRequestParams(String mobile, String timestamp, String scenetype, ResponseListener<CreatImCodeBean> responseListener){
        this.mobile = mobile;
        this.timestamp = timestamp;
        this.scenetype = scenetype;
        // getPostParams reads these three fields, so they are set before this call.
        getData(UrlConstant.GET_PHONE_REGISTER_CODE, responseListener);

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
        // imgtype is always the fixed value 13.
        params.add(new BasicNameValuePair("imgtype", "13"));
        params.add(new BasicNameValuePair("mobile", mobile));
        // scenetype is sent only when non-empty, so a null or "" scene type leaves the key out
        // entirely.
        if(!TextUtils.isEmpty(scenetype))
            params.add(new BasicNameValuePair("scenetype", scenetype));

        return SignHelper.makePostParamsWithTimeStamp(params, timestamp);
    }

    @Override
    public CreatImCodeBean parseData(String data){
        Gson gson = new Gson();
        // Gson maps JSON keys onto the bean's fields by name. Malformed JSON makes fromJson throw,
        // and null or empty input yields null.
        CreatImCodeBean result = gson.fromJson(data,CreatImCodeBean.class);
        return result;
    }
}
