/*
 * Makes each call first with a two-second connect timeout. If that attempt cannot connect or
 * returns a non-2xx response, it repeats the call once, using what is left of the chain's own
 * connect timeout.
 */
package com.android.volley.toolbox;

import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AHOkHttpRetryInterceptor implements Interceptor {

    AHOkHttpRetryInterceptor() {
    }


    /**
     * 第一次超时2秒，第二次超时为 默认超时时间-2秒
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        int totalTimeout = chain.connectTimeoutMillis();
        int firstTimeout = 2;//第一次超时时间
        int timeOutStep = 1000;//超时时间步级
        // The chain's connect timeout is read before this, so the second attempt can be sized from
        // the full value.
        Chain timeoutChain = chain.withConnectTimeout(firstTimeout, TimeUnit.SECONDS);
        Request request = timeoutChain.request();
        Response response = doRequest(timeoutChain, request);
        if (response == null || !response.isSuccessful()) {
            if (response != null) {
                response.close();
            }
            // Exceptions from the second attempt propagate unchanged. For example, a 10000 ms
            // chain timeout gives 8000 ms here, while 3000 ms gives max(1000, 2000) = 2000 ms, so
            // the retry never gets less than the first try.
            response = timeoutChain.withConnectTimeout(Math.max(totalTimeout - firstTimeout * timeOutStep, firstTimeout * timeOutStep), TimeUnit.MILLISECONDS).proceed(request);
        }
        return response;
    }

    private Response doRequest(Chain chain, Request request) throws IOException {
        try {
            return chain.proceed(request);
        } catch (SocketTimeoutException ex) {
            String excMsg = ex.getMessage();
            // Only connect-failure and handshake timeout messages become null so the caller
            // retries; read timeouts and any other message are rethrown.
            if (!TextUtils.isEmpty(excMsg) && (excMsg.contains("connect timed out") || excMsg.contains("failed to connect") || excMsg.contains("handshake timed out"))) {// 连接超时返回null，由调用方重试
                return null;
            }
            throw ex;
        }
    }


}
