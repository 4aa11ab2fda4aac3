package com.miravex.autohome.common.net;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * In debug builds, sends each counted event (id and parameter) to the app's server as well, so
 * that testers can follow it. The answer is handed back as it comes.
 */
public class UMengPvRequest extends AHDispenseRequest<String> {

    private final String eventId;
    private final String eventParam;

    public UMengPvRequest(Context context, String eventId, String eventParam) {
        super(context, null);
        this.eventId = eventId;
        this.eventParam = eventParam;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams params = new RequestParams(1);
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("eventid", eventId));
        urlParams.add(new BasicNameValuePair("eventparam", eventParam));
        params.setParams(urlParams);
        params.setUrl(UrlConstant.API_URL240 + "/mobile/umengpv.ashx");
        return params;
    }

    @Override
    public String getCachekey() {
        return null;
    }

    @Override
    public String parseData(String jsonTxt) throws ApiException {
        return jsonTxt;
    }
}
