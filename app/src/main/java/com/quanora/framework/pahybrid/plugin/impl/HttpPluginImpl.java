/*
 * Sends an HTTP request described by page-script strings and reports the outcome to named script
 * functions. request builds an HttpActionRequest, stores the success and error callback names on
 * it, registers this plugin as its listener and hands it to HttpConnector. onHttpFinish later
 * reads those names back from the response's request. A state code of 0 calls the success function
 * with the response body; any other code calls the error function with a mapped WebViewErrorCode.
 */
package com.quanora.framework.pahybrid.plugin.impl;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.http.HttpConnector;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.action.HttpActionRequest;
import com.quanora.framework.basiclibrary.http.action.HttpActionResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpSimpleListener;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.webview.BaseWebView;
import com.quanora.framework.pahybrid.webview.IWebPage;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：http请求插件
 */
public class HttpPluginImpl extends AbsBasePlugin implements HttpSimpleListener {

    private final String TAG = HttpPluginImpl.class.getSimpleName();

    public HttpPluginImpl(IWebPage webPage) {
        super(webPage);
    }

    /**
     * A null method becomes GET and any other is upper-cased, so "post" is sent as POST; data is
     * passed through unchanged.
     */
    public void request(String url, String requestMethod, String headers, String data, String success, String error) {
        PALog.i(TAG, "request url:" + url + " type:" + requestMethod + " data:" + data + " success:" + success);
        //1.处理url
        final HttpActionRequest httpRequest = new HttpActionRequest(url,
                requestMethod != null ? requestMethod.toUpperCase() : "GET");

        //2.处理data
        httpRequest.setParamData(data);

        //3.处理header
        try {
            // Headers must be a JSON object string; each value is read with getString, so
            // {"X-Count":5} becomes header X-Count with value "5". A null or empty string skips
            // headers.
            if (!TextUtils.isEmpty(headers)) {
                HashMap<String, Object> headerMap = new HashMap<String, Object>();
                JSONObject json = new JSONObject(headers);
                int dataNum = json.length();
                Iterator<String> it = json.keys();
                for (int i = 0; i < dataNum && it.hasNext(); i++) {
                    String key = it.next();
                    String value = json.getString(key);
                    headerMap.put(key, value);
                }
                httpRequest.setHeaderMap(headerMap);
            }
        } catch (JSONException e1) {
            // Malformed header JSON aborts before sending: the error function gets UNKNOWN if the
            // page still has a web view, otherwise nothing is reported.
            e1.printStackTrace();
            BaseWebView baseWebView = mWebPage.getWebView();
            if (baseWebView != null) {
                baseWebView.callJS(error, null, WebViewErrorCode.UNKNOWN);
            }
            return;
        }

        //保存回调函数名
        httpRequest.setData(success, error);
        // The success and error names stored just above are read back in onHttpFinish as elements
        // 0 and 1 of the request's data.
        httpRequest.setHttpListener(this);
        httpRequest.setResultType(100);
        // Both timeouts are in milliseconds: 30 * 1000 gives 30 seconds each.
        httpRequest.setReadTimeOut(30 * 1000L);
        httpRequest.setConnectTimeOut(30 * 1000L);

        HttpConnector.sendHttpRequest(httpRequest);
    }

    @Override
    public void onHttpFinish(HttpResponse response) {

        HttpActionResponse httpActionResponse= (HttpActionResponse) response;

        PALog.i(TAG, "onHttpFinish " + httpActionResponse);

        //获取CallJs回调函数
        Object[] obj = (Object[]) httpActionResponse.getHttpRequest().getData();
        // If the page's web view is gone when the response arrives, the result is only logged and
        // no script function is called.
        BaseWebView baseWebView = mWebPage.getWebView();
        if (baseWebView == null) {
            PALog.e(TAG, "onHttpFinish baseWebView == null " + httpActionResponse);
            return;
        }
        if (response.getStateCode() == 0) {// 成功
            PALog.i(TAG, "onHttpFinish success ");
            // String concatenation turns a null callback name or body into the text "null" rather
            // than failing.
            String successCallback = "" + obj[0];
            String data = "" + httpActionResponse.getResponseData();
            baseWebView.callJS(successCallback, data);
        } else {
            PALog.i(TAG, "onHttpFinish fail ");
            String failCallback = "" + obj[1];
            // The HTTP layer's state code is translated, e.g. 102 becomes "003" and an unlisted
            // code becomes "001".
            baseWebView.callJS(failCallback, null, WebViewErrorCode.getWebViewCode(response.getStateCode()));
        }
    }

    @Override
    public String getPluginName() {
        return "HttpPlugin";
    }
}
