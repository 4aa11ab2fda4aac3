/*
 * Sends a receipt for one push message. The caller supplies the device token, message id, result
 * string and push type. makeParams adds app version, channel, user, city, network and device
 * details, read from global helpers each time it runs. The server reply is handed back as raw
 * text.
 */
package com.miravex.autohome.business.push.request;

import android.content.Context;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.net.AHDispenseRequest;
import com.calbedor.mainlib.common.net.AntiHiJackHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.IApiDataListener;
import com.calbedor.mainlib.common.net.RequestParams;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.NetUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 推送一条消息回执
 */
public class PushAccountRequest extends AHDispenseRequest<String> {
    
    /**
     * These constructor arguments are stored unchecked and sent as given in makeParams.
     */
    private String mDevtoken;
    private String mOId;
    private String mResult;
    private String mPushType;

    public PushAccountRequest(Context context,
            String deviceToken, String oId, String result,
            String pushType, IApiDataListener mListener) {
        super(context, mListener);
        this.mDevtoken = deviceToken;
        this.mOId = oId;
        this.mResult = result;
        this.mPushType = pushType;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(4);
        List<NameValuePair> getParams = new LinkedList<NameValuePair>();
        getParams.add(new BasicNameValuePair("AppId", "100010"));
        getParams.add(new BasicNameValuePair("OID", mOId));
        // DeviceType carries the caller's push type string directly, while the register and
        // unregister requests map it to a numeric code.
        getParams.add(new BasicNameValuePair("DeviceType", mPushType));
        getParams.add(new BasicNameValuePair("DeviceToken", mDevtoken));
        getParams.add(new BasicNameValuePair("Result", mResult));
        getParams.add(new BasicNameValuePair("Version", AHClientConfig.getInstance().getAhClientVersion()));
        getParams.add(new BasicNameValuePair("Channel", AHBaseApplication.getInstance().getUMSChannelValue()));
        // User and city come from global state when makeParams runs, not from the constructor, so
        // a later change of user or city is reflected.
        getParams.add(new BasicNameValuePair("UserId", String.valueOf(UmsAnalytics.getUserId())));
        getParams.add(new BasicNameValuePair("CityId", String.valueOf(DataCache.getMycityid())));
        // Any connection that NetUtil does not report as Wi-Fi is labelled "2G/3G".
        getParams.add(new BasicNameValuePair("Network", NetUtil.isWifi() ? "WIFI" : "2G/3G"));
        getParams.add(new BasicNameValuePair("NetProvider", AntiHiJackHelper.getNetWorkProvider()));
        getParams.add(new BasicNameValuePair("DeviceId", DeviceHelper.getIMEI()));
        getParams.add(new BasicNameValuePair("DeviceModel", DeviceHelper.getDeviceMode()));
        getParams.add(new BasicNameValuePair("OSVersion", DeviceHelper.getOSVersion()));
        rqParams.setParams(getParams);
        rqParams.setUrl("https://push.app.example/history/postmessage");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        // Returns null as the cache key, unlike the other requests here, which return a class name
        // or an empty string.
        return null;
    }

    @Override
    public String parseData(String jsonTxt) throws ApiException {
        // Returns the response unchanged without checking returncode, so a server error reply does
        // not raise ApiException here.
        return jsonTxt;
    }

}
