/*
 * Asks the server to text a verification code to a phone number. makeParams sends the number, its
 * declared length, a type value and, except for country code 86, a countrycode field, all to the
 * SentCheckCode endpoint. parseData maps the reply to a CommonResultEntity holding the return code
 * and, on failure, the message. Unlike the signed requests in this package, it sets no app key,
 * timestamp or sign flag.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码
 */

public class SMSVerificationCodeRequest extends AHDispenseRequest<CommonResultEntity> {

    private String mobile;
    
    private int countryCode;
    
    private int type;
    private int phonelength;
    
    public SMSVerificationCodeRequest(Context context, String mobile,
            int countryCode,int phonelength,int type,IApiDataListener mListener) {
        super(context, mListener);
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.phonelength = phonelength;
        this.type=type;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
       RequestParams rp = new RequestParams(1);
       List<NameValuePair> params = new LinkedList<NameValuePair>();
       // The +"" conversion sends the text "null" when mobile is null.
       params.add(new BasicNameValuePair("phonenum",mobile+""));
       params.add(new BasicNameValuePair("phonelength",this.phonelength+""));
       params.add(new BasicNameValuePair("type", type+""));
       // Three cases: 86 sends no countrycode field at all, 0 sends the field with an empty value,
       // and any other value sends its digits. For example, 852 gives countrycode=852.
       if (countryCode!=86) {
           if (countryCode==0) {
               params.add(new BasicNameValuePair("countrycode",""));
               
           }else {
               params.add(new BasicNameValuePair("countrycode",countryCode+""));
           }
       }
       rp.setParams(params);
       rp.setUrl(UrlConstant.API_URL240+"/user/SentCheckCode.ashx");
        return rp;
    }

    /**
     * A fixed key, identical for every number and type.
     */
    public String getCachekey() {
        return "SMSVerificationCodeRequest";
    }

    @Override
    public CommonResultEntity parseData(String jsonTxt) throws ApiException {
        CommonResultEntity entity = new CommonResultEntity();

        try {
            JSONObject root = new JSONObject("" + jsonTxt);

            // A returncode string that is not an integer throws NumberFormatException, which this
            // catch does not convert.
            int returncode = Integer
                    .parseInt(root.getString("returncode"));
            entity.setReturnCode(returncode);

            if (returncode != 0) {
                entity.setMessage(root.getString("message"));
            }

        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return entity;
    }

}
