/*
 * Wraps an HTTP connector behind one interface: the two send methods turn a method, URL, headers
 * and a body that may be a JSONObject or a HashMap into an HttpActionRequest and hand it to
 * HttpConnector, either asynchronously with a listener and Handler or synchronously returning the
 * HttpResponse. The response getters all go through getResponseData, which yields the payload only
 * for a successful HttpActionResponse, and then narrow it to a JSON object, map or string.
 * Factory.create hands out one shared implementation instance held in a static field.
 */
package com.quanora.iloanlib.platform.httpmanager;

import android.os.Handler;

import com.quanora.framework.basiclibrary.http.HttpConnector;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.action.HttpActionRequest;
import com.quanora.framework.basiclibrary.http.action.HttpActionResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpSimpleListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提供基础的 HTTP 请求方法
 * 
 */
public interface HttpBasicMethod {
    public final static boolean isDebug = false;


    /**
     * 异步请求
     * 
     * 回调结果 @see {@link HttpResponse}
     * 
     * @param requestMethod 请求的 HTTP 方法
     * @param url 请求的 url 地址
     * @param headMap 请求中携带的头信息
     * @param listener 请求的监听器
     * @param resultType 请求结果的处理类型
     * @param paramData 请求要上传的数据 1、可以上传 json 数据; 2、可以上传普通 kv
     * @param handler 请求使用的 Handler
     * @param data 请求参数中需要的数据
     */

    public void sendAsyncHttpRequest(String requestMethod, String url, HashMap<String, Object> headMap,
                                     HttpSimpleListener listener, int resultType, Object paramData, Handler handler, Object... data);

    /**
     * 同步请求
     *
     * @param requestMethod 请求的 HTTP 方法
     * @param url 请求的 url 地址
     * @param headMap 请求中携带的头信息
     * @param resultType 请求结果的处理类型
     * @param paramData 请求要上传的数据 1、可以上传 json 数据; 2、可以上传普通 kv
     * @param data 请求参数中需要的数据
     * @return 回调结果 @see {@link HttpResponse}
     */

    public HttpResponse sendSyncHttpRequest(String requestMethod, String url, HashMap<String, Object> headMap, int resultType, Object paramData, Object... data);


    /**
     * 解析成 JSONObject 类型结果
     */
    public JSONObject getResponseJSONObject(HttpResponse httpResponse);

    /**
     * 解析成 MAP 类型结果
     */
    public Map<String, String> getResponseMap(HttpResponse httpResponse);

    /**
     * 解析成 String 类型结果
     */
    public String getResponseString(HttpResponse httpResponse);

    /**
     * 获取 HTTP 请求的数据
     */
    public Object getResponseData(HttpResponse httpResponse);

    /**
     * 获得对象
     * 
     */
    public static class Factory {
        /**
         * Creates the implementation on the first call, while the static field is still null, and
         * returns that same stored instance on every later call.
         */
        public static HttpBasicMethod create() {
            if (sHttpBasicMethod == null) {
                sHttpBasicMethod = new HttpBasicMethodImpl();
            }
            return sHttpBasicMethod;
        }

        private static HttpBasicMethod sHttpBasicMethod;

        private static class HttpBasicMethodImpl implements HttpBasicMethod {

            @Override
            public void sendAsyncHttpRequest(String requestMethod, String url, HashMap<String, Object> headMap, HttpSimpleListener listener, int resultType,
                                             Object paramData, Handler handler, Object... data) {
                // A JSONObject body is sent as its string form and a HashMap as key-value pairs;
                // any other type, null included, leaves the request without parameter data. The
                // varargs data, result type, headers and Handler are then copied onto the request
                // before dispatch.
                HttpActionRequest request = new HttpActionRequest(url, requestMethod);
                if (paramData instanceof JSONObject) {
                    request.setParamData(String.valueOf(paramData));
                } else if (paramData instanceof HashMap) {
                    request.setParamData((HashMap<String, String>) paramData);
                }
                request.setData(data);
                request.setResultType(resultType);
                request.setHeaderMap(headMap);
                request.setHandler(handler);
                // A null listener leaves the request's listener as it was, so no callback is
                // registered here.
                if (listener != null) {
                    request.setHttpListener(listener);
                }
                HttpConnector.sendHttpRequest(request);
            }

            @Override
            public HttpResponse sendSyncHttpRequest(String requestMethod, String url, HashMap<String, Object> headMap, int resultType, Object paramData,
                                                    Object... data) {

                // Same body handling as the async method, but only result type and headers are set
                // afterwards, and the call waits for HttpConnector to return the response.
                HttpActionRequest request = new HttpActionRequest(url, requestMethod);
                if (paramData instanceof JSONObject) {
                    request.setParamData(String.valueOf(paramData));
                } else if (paramData instanceof HashMap) {
                    request.setParamData((HashMap<String, String>) paramData);
                }
                request.setResultType(resultType);
                request.setHeaderMap(headMap);

                return HttpConnector.sendSynHttpRequest(request);
            }

            @Override
            public JSONObject getResponseJSONObject(HttpResponse httpResponse) {
                // Returns null when the payload is missing or is not a JSONObject, for example
                // when a successful response carried a plain string.
                Object object = getResponseData(httpResponse);
                JSONObject data = null;
                if (object instanceof JSONObject) {
                    data = (JSONObject) object;
                }
                return data;
            }

            @Override
            public Map<String, String> getResponseMap(HttpResponse httpResponse) {
                // Any Map payload is returned under an unchecked cast to string keys and values;
                // every other payload gives null.
                Object object = getResponseData(httpResponse);
                Map<String, String> data = null;
                if (object instanceof Map) {
                    data = (Map<String, String>) object;
                }
                return data;
            }

            @Override
            public String getResponseString(HttpResponse httpResponse) {
                Object object = getResponseData(httpResponse);
                String data = null;
                if (object instanceof String) {
                    data = (String) object;
                }
                return data;
            }

            @Override
            public Object getResponseData(HttpResponse httpResponse) {
                // Yields null unless the response is an HttpActionResponse whose state code is 0,
                // so a failed request and an unknown response type look the same to callers; for
                // example, state code 1 gives null.
                Object data = null;
                if (httpResponse instanceof HttpActionResponse) {
                    // 状态码 0 表示请求成功
                    if (httpResponse.getStateCode() == 0) {
                        HttpActionResponse temp = (HttpActionResponse) httpResponse;
                        data = temp.getResponseData();
                    }
                }
                return data;
            }

        }
    }

}
