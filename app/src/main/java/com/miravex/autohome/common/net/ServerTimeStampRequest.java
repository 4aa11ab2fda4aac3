package com.miravex.autohome.common.net;

import android.content.Context;

import com.miravex.autohome.business.radio.dataService.GetServerTimeStamp;
import com.miravex.autohome.common.Exception.ApiException;

import org.apache.http.message.BasicNameValuePair;

/**
 * 服务器时间戳：即 GetServerTimeStamp，另带请求方的 appid
 */
public class ServerTimeStampRequest extends GetServerTimeStamp {

    private final String appId;

    public ServerTimeStampRequest(Context context, String appId, IApiDataListener listener) {
        super(context, listener);
        this.appId = appId;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams params = super.makeParams();
        if (appId != null) {
            params.getParams().add(new BasicNameValuePair("_appid", appId));
        }
        return params;
    }
}
