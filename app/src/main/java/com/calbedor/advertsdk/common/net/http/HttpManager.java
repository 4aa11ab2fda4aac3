/*
 * Static entry points that wrap a GET or POST in an HttpProxy, hand it to HttpTaskScheduler and
 * return that proxy to the caller.
 */
package com.calbedor.advertsdk.common.net.http;

import com.calbedor.advertsdk.common.net.schedule.HttpProxy;
import com.calbedor.advertsdk.common.net.schedule.HttpTaskScheduler;
import com.calbedor.advertsdk.common.net.schedule.ResponseCallback;

import java.util.Map;

/**
 * <strong>功能：</strong>网络请求调度管理 <br/>
 * <strong>功能详述：</strong>网络请求调度管理<br/>
 * <strong>使用场景：</strong>网络请求调度管理 <br/>
 * <strong>注意事项：</strong>网络请求调度管理 <br/>
 */
public class HttpManager {
    public static HttpProxy doGet(String url, String userAgent, HttpRetryManager.RetryCallBack callBack, ResponseCallback responseCallback) {
        // 0: GET
        HttpProxy httpProxy = new HttpProxy(url, userAgent, 0, callBack, responseCallback);
        HttpTaskScheduler.execute(httpProxy);
        // Returns the same proxy that was scheduled, so the caller keeps a handle on it.
        return httpProxy;
    }

    public static HttpProxy doPost(String url, String userAgent, Map<String, String> formData, ResponseCallback responseCallback) {
        // 1: POST
        HttpProxy httpProxy = new HttpProxy(url, userAgent, 1, formData, responseCallback);
        HttpTaskScheduler.execute(httpProxy);
        return httpProxy;
    }
}
