/*
 * Asks the account login service for a picture verification code and reads the reply into a
 * PictureVerificationCodeEntity. makeParams sends the device token from PhoneHelper.getIMEI, the
 * app id "app" and the user agent. parseData always sets the return code, then sets the message on
 * a non-zero code or the code text on zero.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.PictureVerificationCodeEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureVerificationCodeRequest extends AHDispenseRequest<PictureVerificationCodeEntity> {
    /**
     * The listener is handed to the base request unchanged.
     */
    public PictureVerificationCodeRequest(Context context, IApiDataListener mListener) {
        super(context, mListener);
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rp = new RequestParams(1);
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("deviceToken", PhoneHelper.getIMEI()));
        params.add(new BasicNameValuePair("_appid", "app"));
        params.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
        rp.setParams(params);
        rp.setUrl("https://account.carportal.example/applogin/getvalidatecode");
        return rp;
    }

    @Override
    public String getCachekey() {
        return "PictureVerificationCodeRequest";
    }

    @Override
    public PictureVerificationCodeEntity parseData(String jsonTxt) throws ApiException {
        PictureVerificationCodeEntity entity = new PictureVerificationCodeEntity();
        JSONObject root = null;
        try {
            root = new JSONObject(jsonTxt + "");
            // returncode is read as a string and parsed, so a value such as "0" or 0 both work,
            // while a non-numeric value throws NumberFormatException, which the JSONException
            // catch below does not wrap.
            int returncode = Integer.parseInt(root.getString("returncode"));// 返回状态码
            entity.setReturnCode(returncode);
            // On failure only the message is filled in; the verification code stays at the
            // entity's default.
            if (returncode != 0) {
                entity.setMessage(root.getString("message"));
            } else {
                // A successful reply without result or without ValideCode still returns the
                // entity, just with no code set.
                if (root.has("result")) {
                    JSONObject result = root.getJSONObject("result");
                    if (result != null && result.has("ValideCode")) {
                        LogUtil.e("LoginRequest", "1");
                        entity.setVerificationCode(result.getString("ValideCode"));
                        LogUtil.e("LoginRequest", "2");
                    }
                }
            }
            return entity;
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }
}
