/*
 * Sends HTTP requests through a Cronet engine, optionally built against an address from an HttpDNS
 * lookup. buildRequest wraps a new UrlRequest, with its own callback and any form body, in an
 * adapter, and start must then be called on that adapter to send it. Each request's callback
 * follows redirects, reads the body into memory and hands the bytes or a failure to the caller's
 * IHttpCallback, sending an error report through TemplateReport on failure. An engine-wide
 * finished listener logs timing metrics for every request and reports phase durations when the
 * final status is 200. The engine, the thread pool and the isHttpDNS flag are shared by all
 * requests made through one instance.
 */
package com.android.cronet;

import android.content.Context;

import com.android.cronet.interfaces.IHttpCallback;
import com.android.cronet.interfaces.INetworkEngine;
import com.calbedor.net.dns.DNSManager;
import com.calbedor.net.dns.bean.DNSIP;
import com.calbedor.net.dns.util.LogUtil;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.NetworkException;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UploadDataProviders;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;
import org.chromium.net.impl.CronetExceptionImpl;
import org.json.JSONObject;

public class CronetSampleEngine implements INetworkEngine{
    private final static String TAG = "CronetSampleEngine";

    /**
     * Built once in the constructor and shared by every request; the finished listener also reads
     * its current HTTP round-trip estimate.
     */
    private ExperimentalCronetEngine mCronetEngine;
    // Sets the executor(ExecutorService) on which network callbacks will be invoked.
    private Executor mExecutor = Executors.newCachedThreadPool();

    /**
     * Set to true only when the constructor's HttpDNS lookup returned an address; it is copied
     * into both the error and the success reports.
     */
    private boolean isHttpDNS = false;

    /**
     * The HttpDNS lookup has to happen before the engine is built, because the looked-up address
     * is passed to the helper that creates it.
     */
    public CronetSampleEngine(Context ctx, String host, boolean open_HttpDns, boolean isProxy){
        // Create the Builder.
        CronetEngineHelper helper = new CronetEngineHelper();
        String ip = "";
        // When the lookup is off or returns null, ip keeps its initial value and isHttpDNS stays
        // false.
        if (open_HttpDns) { // 是否使用HttpDNS
            DNSIP dnsIP = DNSManager.getInstance().queryValidIP(host);
            if (dnsIP != null){
                ip = dnsIP.getIP();
                isHttpDNS = true;
            }
        }
        this.mCronetEngine = helper.create(ctx, host, ip, isProxy);

        // 设置注册感兴趣的监听事件，方便在cronet的流程中做控制或加一些信息统计。
        this.mCronetEngine.addRequestFinishedListener(new RequestFinishedInfo.Listener(mExecutor) {
            // Cronet calls this on mExecutor after every request on this engine ends, whether it
            // succeeded, failed or was canceled, so the logging below covers all requests, not
            // just successful ones.
            @Override
            public void onRequestFinished(RequestFinishedInfo requestInfo) {
                // 输出httpRtt信息
                int httpRttMs = mCronetEngine.getHttpRttMs();
                LogUtil.e(TAG, "Rtt info: i = " + httpRttMs);
                onRequestFinishedHandle(requestInfo);
            }
        });

    }

    /**
     * Returns a request that has been built but not sent; nothing goes on the network until the
     * adapter is passed to start.
     */
    @Override
    public HttpRequestAdapter buildRequest(String url, Map<String, String> headers, String postData, IHttpCallback httpCallback) {
        // Create a Callback that is called on various HTTP events. Each request needs its own callback.
        UrlRequest.Callback cronetCallback = new SimpleUrlRequestCallback(httpCallback, url);

        // Create a Cronet UrlRequest.
        ExperimentalUrlRequest.Builder builder =
                mCronetEngine.newUrlRequestBuilder(url, cronetCallback, mExecutor);

        // Sends the post data, if any, as a form-urlencoded request body.
        applyPostDataToUrlRequestBuilder(builder, mExecutor, postData);

        // Setting arbitrary object as request annotation will allow you to retrieve it easily
        // inside your `RequestFinishedInfo.Listener`
        builder.addRequestAnnotation(System.currentTimeMillis());
        // The timestamp added above becomes part of the request's finished info, but
        // onRequestFinishedHandle does not read it.
        return new HttpRequestAdapter(builder.build());
    }

    @Override
    public void start(HttpRequestAdapter reqAdapter) {
        reqAdapter.cronetRequest().start();
    }

    /**
     * Only a non-null, non-empty string switches the request to POST; otherwise the builder keeps
     * its default method and no body is attached. getBytes uses the platform default charset.
     */
    private void applyPostDataToUrlRequestBuilder(UrlRequest.Builder requestBuilder, Executor executor, String postData) {
        final String postDataString = postData;
        if (null != postDataString &&
                postDataString.length() > 0) {
            requestBuilder.setHttpMethod("POST");
            requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");
            requestBuilder.setUploadDataProvider(UploadDataProviders.create(postDataString.getBytes()), executor);
        }
    }

    /**
     * Holds the response body for exactly one request, which is why buildRequest creates a new
     * instance each time.
     */
    class SimpleUrlRequestCallback extends UrlRequest.Callback {
        private IHttpCallback mHttpCallback;
        private String mUrl;
        private ByteArrayOutputStream mBytesReceived = new ByteArrayOutputStream();
        /**
         * Writes to this channel land in mBytesReceived, so the full body is kept in memory until
         * onSucceeded turns it into a byte array.
         */
        private WritableByteChannel mReceiveChannel = Channels.newChannel(mBytesReceived);

        public SimpleUrlRequestCallback(IHttpCallback httpCallback, String url){
            mHttpCallback = httpCallback;
            this.mUrl = url;
        }

        @Override
        public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
            LogUtil.i(TAG, "****** onRedirectReceived ******");
            // Every redirect is followed without checks, so the status seen in onSucceeded is that
            // of the last response in the chain.
            request.followRedirect();
        }

        @Override
        public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
            LogUtil.i(TAG, "****** Response Started ******");
            LogUtil.i(TAG, "*** Headers Are *** " + info.getAllHeaders());
            // A 32 KB (32768 byte) direct buffer is allocated once per request and reused by every
            // following read.
            request.read(ByteBuffer.allocateDirect(32 * 1024));
        }

        @Override
        public void onReadCompleted(UrlRequest request,
                                    UrlResponseInfo info,
                                    ByteBuffer byteBuffer) {
            // Cronet leaves the position after the last byte it wrote; flip makes the data
            // readable, e.g. a 1000-byte chunk gives position 0 and limit 1000, so only those
            // bytes are copied.
            byteBuffer.flip();
            LogUtil.i(TAG, "****** onReadCompleted ******" + byteBuffer);
            try {
                mReceiveChannel.write(byteBuffer);
            } catch (IOException e) {
                // A failed copy is only logged: that chunk is lost and reading carries on, so the
                // body handed over later can be incomplete.
                LogUtil.i(TAG, "IOException during ByteBuffer read. Details: " + e.toString());
            }
            // Clearing resets the buffer to its full 32 KB capacity before the next read; the loop
            // ends when Cronet calls onSucceeded or onFailed instead of this method.
            byteBuffer.clear();
            request.read(byteBuffer);
        }

        @Override
        public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
            LogUtil.i(TAG, "****** Request Completed, status code is " + info.getHttpStatusCode() +
                    ", total received bytes is " + info.getReceivedByteCount());
            if(mHttpCallback != null){
                // Only status 200 counts as success; any other final code, e.g. 404, goes to
                // onFailure with the status text and is reported as an error whose message is the
                // code as a string.
                if (info.getHttpStatusCode() == 200) {
                    mHttpCallback.onResponse(new HttpRequestAdapter(request), info.getHttpStatusCode(),
                            new HttpResponseAdaptor(info, mBytesReceived.toByteArray()));
                } else {
                    mHttpCallback.onFailure(new HttpRequestAdapter(request), info.getHttpStatusCode(), info.getHttpStatusText());
                    reportError(request, info, new CronetExceptionImpl(String.valueOf(info.getHttpStatusCode()), null));
                }
            }
        }

        @Override
        public void onFailed(UrlRequest request,
                             UrlResponseInfo info,
                             CronetException error) {
            LogUtil.i(TAG, "****** onFailed, error is: " + error.getMessage());
            if(mHttpCallback != null){
                // info can be null when the request failed before any response arrived, so -1
                // stands in for the status code.
                mHttpCallback.onFailure(new HttpRequestAdapter(request), info == null ? -1 : info.getHttpStatusCode(), error.getMessage());
            }

            reportError(request, info, error);

        }

        /**
         * Builds one JSON error record and uploads it; url first holds the requested URL and is
         * overwritten with the response's URL when a response exists.
         */
        public void reportError(UrlRequest request, UrlResponseInfo info, CronetException error) {
            try{
                JSONObject jo = new JSONObject();
                jo.put("url", this.mUrl);
                // A URL that cannot be parsed throws here, and the catch below drops the whole
                // report.
                jo.put("host", new URL(this.mUrl).toURI().getHost());
                jo.put("isHttpDNS", isHttpDNS);
                if (info != null) {
                    jo.put("url", info.getUrl());
                    jo.put("Cache", info.wasCached());
                    jo.put("Protocol", info.getNegotiatedProtocol());
                    jo.put("HttpCode", info.getHttpStatusCode());
                    jo.put("ProxyServer", info.getProxyServer());
                }
                if (error != null) {
                    jo.put("errorMsg", error.getMessage());
                    // Only a NetworkException carries Cronet's internal and public error codes;
                    // other exceptions, including the one built in onSucceeded, report just their
                    // message.
                    if (error instanceof NetworkException){
                        jo.put("CronetErrorCode", ((NetworkException)error).getCronetInternalErrorCode());
                        jo.put("ErrorCode", ((NetworkException)error).getErrorCode());
                    }
                }

                LogUtil.e(TAG, "############# 上传错误日志(194011): " + jo.toString());
                // The success report in onRequestFinishedHandle uses the same first code and a
                // different second code.
                TemplateReport.generalTempReportLog(194000, 194011, "CatchNativeCrashError", jo.toString());

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs everything Cronet recorded about one finished request, then, for a final status of 200,
     * uploads phase durations and response details.
     */
    private void onRequestFinishedHandle(RequestFinishedInfo requestFinished) {
        LogUtil.e(TAG, "############# url: " + requestFinished.getUrl() + " #############");
        LogUtil.e(TAG, "onRequestFinished: " + requestFinished.getFinishedReason());

        RequestFinishedInfo.Metrics metrics = requestFinished.getMetrics();
        if (metrics != null) {
            // Each timestamp is logged as epoch milliseconds, or -1 when Cronet did not record
            // that phase.
            LogUtil.e(TAG, "RequestStart: " + (metrics.getRequestStart() == null ? -1 : metrics.getRequestStart().getTime()));
            LogUtil.e(TAG,"DnsStart: "+(metrics.getDnsStart() == null ? -1 : metrics.getDnsStart().getTime()));
            LogUtil.e(TAG,"DnsEnd: "+(metrics.getDnsEnd() == null ? -1 : metrics.getDnsEnd().getTime()));
            LogUtil.e(TAG,"ConnectStart: "+(metrics.getConnectStart() == null ? -1 : metrics.getConnectStart().getTime()));
            LogUtil.e(TAG,"ConnectEnd: "+(metrics.getConnectEnd() == null ? -1 : metrics.getConnectEnd().getTime()));
            LogUtil.e(TAG,"SslStart: "+(metrics.getSslStart() == null ? -1 : metrics.getSslStart().getTime()));
            LogUtil.e(TAG,"SslEnd: "+(metrics.getSslEnd() == null ? -1 : metrics.getSslEnd().getTime()));
            LogUtil.e(TAG,"SendingStart: "+(metrics.getSendingStart() == null ? -1 : metrics.getSendingStart().getTime()));
            LogUtil.e(TAG,"SendingEnd: "+(metrics.getSendingEnd() == null ? -1 : metrics.getSendingEnd().getTime()));
            LogUtil.e(TAG,"PushStart: "+(metrics.getPushStart() == null ? -1 : metrics.getPushStart().getTime()));
            LogUtil.e(TAG,"PushEnd: "+(metrics.getPushEnd() == null ? -1 : metrics.getPushEnd().getTime()));
            LogUtil.e(TAG,"ResponseStart: "+(metrics.getResponseStart() == null ? -1 : metrics.getResponseStart().getTime()));
            LogUtil.e(TAG,"RequestEnd: "+(metrics.getRequestEnd() == null ? -1 : metrics.getRequestEnd().getTime()));

            LogUtil.e(TAG,"TotalTimeMs: "+metrics.getTotalTimeMs());
            LogUtil.e(TAG,"RecvByteCount: "+metrics.getReceivedByteCount());
            LogUtil.e(TAG,"SentByteCount: "+metrics.getSentByteCount());
            LogUtil.e(TAG, "SocketReused: " + metrics.getSocketReused());
            LogUtil.e(TAG,"TtfbMs: "+metrics.getTtfbMs());

        }

        // Holds the failure cause, if any; this method only logs it and does not report it.
        Exception exception = requestFinished.getException();
        if (exception != null) {
            LogUtil.e(TAG, "exception = " + exception.toString());
        }

        UrlResponseInfo responseInfo = requestFinished.getResponseInfo();
        if (responseInfo != null) {

            LogUtil.e(TAG, "Cache: " + responseInfo.wasCached());
            LogUtil.e(TAG, "Protocol: " + responseInfo.getNegotiatedProtocol());
            LogUtil.e(TAG, "HttpCode: " + responseInfo.getHttpStatusCode());
            LogUtil.e(TAG, "ProxyServer: " + responseInfo.getProxyServer());

            // Get response headers
            List<Map.Entry<String, String>> kvs = responseInfo.getAllHeadersAsList();
            // Logs every header in received order, keeping repeated header names as separate
            // entries.
            for (Map.Entry<String, String> kv : kvs) {
                LogUtil.e(TAG, "=== " + kv.getKey() + " : " + kv.getValue() + " ===");
            }

        }
        LogUtil.e(TAG, "############# END #############");

        //上传日志
        if (requestFinished != null
                && requestFinished.getResponseInfo() != null
                && requestFinished.getResponseInfo().getHttpStatusCode() == 200) {
            try {
                JSONObject jo = new JSONObject();
                if (metrics != null){
                    // A duration is written only when both ends were recorded; e.g. DnsStart 1000
                    // ms and DnsEnd 1030 ms give dnsCos 30, while a skipped DNS phase leaves the
                    // key out.
                    if (metrics.getDnsStart() != null && metrics.getDnsEnd() != null){
                        // dns 耗时
                        jo.put("dnsCos", interval(metrics.getDnsStart(), metrics.getDnsEnd()));
                    }
                    if (metrics.getConnectEnd() != null && metrics.getConnectStart() != null){
                        // tcp耗时
                        jo.put("conCos", interval(metrics.getConnectStart(), metrics.getConnectEnd()));
                    }
                    if (metrics.getSslEnd() != null && metrics.getSslStart() != null){
                        // ssl耗时
                        jo.put("sslCos", interval(metrics.getSslStart(), metrics.getSslEnd()));
                    }

                    if (metrics.getSendingEnd() != null && metrics.getSendingStart() != null){
                        // 发送耗时
                        jo.put("sendingCos", interval(metrics.getSendingStart(), metrics.getSendingEnd()));
                    }

                    if (metrics.getPushEnd() != null && metrics.getPushStart() != null){
                        // 推送耗时
                        jo.put("pushCos", interval(metrics.getPushStart(), metrics.getPushEnd()));
                    }

                    if (metrics.getRequestEnd() != null && metrics.getRequestStart() != null){
                        // 请求耗时
                        jo.put("reqCos", interval(metrics.getRequestStart(), metrics.getRequestEnd()));
                    }

                    // 请求总耗时
                    jo.put("totalCos", metrics.getTotalTimeMs());
                    // This connection has been reused for other request(s)
                    jo.put("SocketReused", metrics.getSocketReused());
                    // 响应首字节耗时
                    jo.put("TtfbMs", metrics.getTtfbMs());
                }



                jo.put("url", requestFinished.getUrl());
                // Parsing the host can throw, in which case the catch below drops the success
                // report.
                jo.put("host", new URL(requestFinished.getUrl()).toURI().getHost());
                jo.put("isHttpDNS", isHttpDNS);
                // response
                if (responseInfo != null){
                    jo.put("Cache", responseInfo.wasCached());
                    jo.put("Protocol", responseInfo.getNegotiatedProtocol());
                    jo.put("HttpCode", responseInfo.getHttpStatusCode());
                    jo.put("ProxyServer", responseInfo.getProxyServer());
                }

                jo.put("isHttpDNS", isHttpDNS);

                LogUtil.e(TAG, "############# 上传成功日志(194010): " + jo.toString());
                TemplateReport.generalTempReportLog(194000, 194010, "CatchNativeCrashError", jo.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns v2 minus v1 in milliseconds, so it is negative when v2 is earlier than v1.
     */
    private static long interval(Date v1, Date v2) {
        return v2.getTime() - v1.getTime();
    }
}
