/*
 * Sends a mobile number with an image code and a mobile code to the CheckValidCode endpoint as a
 * signed request that also carries the app id, the device IMEI as sessionid and the host IP.
 * parseData returns the return code only when it is 0; any other code is thrown as an ApiException
 * with the server message, so listeners see success as the value 0 and failure as an exception.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活手机验证接口
 */
public class CheckValidCodeRequest extends AHDispenseRequest<Integer> {

    private String mMobileNum;// 手机号码：
    private String mImgCode;// 图形验证码：
    private String mMobileCode;//手机验证码

    public CheckValidCodeRequest(Context context, String mobileNum, String imgCode,String mobileCode, IApiDataListener mListener) {
        super(context, mListener);
        this.mMobileNum = mobileNum;
        this.mMobileCode = mobileCode;
        this.mImgCode = imgCode;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rp = new RequestParams(1);
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", "app"));
        params.add(new BasicNameValuePair("sessionid", PhoneHelper.getIMEI()));
        params.add(new BasicNameValuePair("mobile", mMobileNum));
        params.add(new BasicNameValuePair("imgCode", mImgCode));
        params.add(new BasicNameValuePair("mobileCode", mMobileCode));
        String ip = NetUtil.getHostIp();
        params.add(new BasicNameValuePair("ip", ip));
        rp.setParams(params);
        rp.setUrl("https://i.api.vendor.example/api/UserApi/CheckValidCode");
        rp.setAppKey(DataCache.getAppKey());
        // The timestamp arrives as text and is parsed here; a non-numeric value throws
        // NumberFormatException before signing is enabled.
        rp.setTimeStamp(Long.parseLong(CommRequestManager.getInstance().getTimeStamp("app")));
        rp.setSign(true);
        return rp;
    }

    @Override
    public String getCachekey() {
        return null;
    }

    @Override
    public Integer parseData(String jsonTxt) throws ApiException {
        int returncode;
        try {
            JSONObject root = new JSONObject(new StringBuilder()
                    .append(jsonTxt)
                    .toString());
            // A non-numeric returncode raises NumberFormatException, not the -20002 ApiException.
            returncode = Integer.parseInt(root.getString("returncode"));
            if (returncode != 0) {
                // This ApiException is not caught by the JSONException handler, so the server code
                // reaches the caller unchanged; a failure reply without message instead becomes
                // -20002. Example: returncode 1 with message X throws ApiException(1, X).
                throw new ApiException(returncode, root.getString("message"));
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return returncode;
    }

}
