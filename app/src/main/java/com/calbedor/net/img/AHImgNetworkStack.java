/*
 * Sends image HTTP requests through OkHttp. Each request is wrapped in a routing strategy, with
 * HttpDNSStrategy tried first and DirectStrategy as the fallback, and is retried with a fresh
 * strategy when a failure is classified as retryable. performRequest drives the flow: it picks the
 * initial strategy and runs the configured start interceptors once. It then loops through monitor
 * notification, execution, failure classification, response notification and the retry decision
 * until one step gives a final answer. State travels between steps on the AHImgRequest itself,
 * chiefly its current strategy, whose strategyRequest() is what is actually sent and what
 * interceptors edit.
 */
package com.calbedor.net.img;

import android.text.TextUtils;

import com.calbedor.net.core.SignalStrengthControl;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.APMRecord;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

/**
 * Holds one process-wide instance reached through getInstance(). All per-call state lives on the
 * AHImgRequest passed in, so the stack itself keeps only the shared base OkHttpClient.
 */
public class AHImgNetworkStack {

    /**
     * Built eagerly during class initialization, and its constructor assigns sOkHttpClient. That
     * works because static initializers run in textual order and the next field has no initializer
     * of its own; giving it one would overwrite the client just created.
     */
    private static AHImgNetworkStack sAHImgNetworkStack = new AHImgNetworkStack();
    private static OkHttpClient sOkHttpClient;

    /**
     * Creates only the base client. request() derives a per-call client from it with newBuilder(),
     * which in OkHttp shares the connection pool and dispatcher while overriding timeouts and
     * listeners.
     */
    private AHImgNetworkStack() {
        sOkHttpClient = new OkHttpClient();
    }

    public static AHImgNetworkStack getInstance() {
        return sAHImgNetworkStack;
    }

    /**
     * Returns a response whose body stream the caller must close, or throws the IOException of the
     * last attempt when the loop gives up on a failed attempt. An ABANDON from a start interceptor
     * returns an empty AHImgResponse without sending anything and without throwing.
     */
    public AHImgResponse performRequest(AHImgRequest orgRequest) throws IOException {
        // Must come first, because it installs the strategy that every later step reads through
        // request.strategy().
        handleBeforeRequest(orgRequest);

        Action startRequestInterceptAction = handleStartRequestIntercept(orgRequest);
        switch (startRequestInterceptAction) {
            case ABANDON:
                return new AHImgResponse();
            default:
        }

        // Each pass is one network attempt. The loop ends only through a return or throw: when
        // classification yields NULL or ABANDON, or when the retry step or a retry interceptor
        // yields ABANDON.
        do {
            // Taken per attempt, so every retry gets its own request record and start time; null
            // when no monitors are registered.
            OverallRequestMonitor.ReqInfo reqInfo = handleRequestMonitor(orgRequest);

            AHImgRequest usedRequest;
            // Re-read on every pass because handleRequestRetry replaces the strategy before the
            // next iteration.
            AHImgRequestStrategy requestStrategy = orgRequest.strategy();
            if (requestStrategy != null) {
                usedRequest = requestStrategy.strategyRequest();
            } else {
                usedRequest = orgRequest;
            }
            // request() does not throw for network failures; it returns a response carrying the
            // IOException so that it can be classified below.
            AHImgResponse response = request(usedRequest);

            Action afterRequestAction = handleAfterRequest(orgRequest, response);

            // Runs after handleAfterRequest and before handleRequestRetry. The strategy it reads
            // is therefore still the one used for this attempt, already marked with this attempt's
            // error.
            handleResponseMonitor(orgRequest, reqInfo, response);

            switch (afterRequestAction) {
                case ABANDON:
                    // A failed attempt that is not retried surfaces as its original exception
                    // rather than as an empty response. A 5xx status without an exception is
                    // returned as-is.
                    if (response.exception() != null) {
                        throw response.exception();
                    }
                    return response;
                case RETRY:
                    // A RETRY here means a new strategy has already been installed on orgRequest
                    // for the next pass.
                    Action requestRetryAction = handleRequestRetry(orgRequest);
                    switch (requestRetryAction) {
                        case ABANDON:
                            if (response.exception() != null) {
                                throw response.exception();
                            }
                            return response;
                        case RETRY:
                            // Retry interceptors edit the new strategy's request before it is sent
                            // and may cancel the retry. In that case this attempt's result is what
                            // the caller gets.
                            Action retryRequestInterceptAction = handleRetryRequestIntercept(orgRequest);
                            switch (retryRequestInterceptAction) {
                                case ABANDON:
                                    if (response.exception() != null) {
                                        throw response.exception();
                                    }
                                    return response;
                                default:
                            }
                            break;
                        default:
                    }
                    // The failed attempt's body is closed before looping so its connection is
                    // released; only the final returned response keeps its stream open.
                    Util.closeQuietly(response.stream());
                    break;
                // NULL means no error was classified, for example a 200 with a non-empty body, so
                // the response is final.
                case NULL:
                    return response;
                default:
            }
        } while (true);
    }

    /**
     * If both constructors throw, the request goes out unmodified with no strategy and later steps
     * use the request itself. Such a request is never retried, because handleRequestRetry needs a
     * previous strategy.
     */
    private void handleBeforeRequest(AHImgRequest request) {
        AHImgRequestStrategy strategy = null;
        try {
            strategy = new HttpDNSStrategy(request);
        } catch (MakeStrategyFailException e) {
        }

        if (strategy == null) {
            try {
                strategy = new DirectStrategy(request);
            } catch (MakeStrategyFailException e) {
            }
        }

        // The "rt" header with value "0" marks a first attempt; handleRequestRetry sets "r" on
        // retry strategies instead. Without a strategy no "rt" header is added.
        if (strategy != null) {
            strategy.strategyRequest().header(new AHImgHeader("rt", "0"));
        }
        request.strategy(strategy);
    }

    /**
     * Interceptors run in list order, and each sees the previous one's edits because
     * handleRequestIntercept writes changes back to the sent request and builds the next copy from
     * it. The first ABANDON stops the chain; an empty list, or a chain where none cancels, yields
     * NULL.
     */
    private Action handleStartRequestIntercept(AHImgRequest request) {
        List<StartRequestInterceptor> interceptors = AHImgNetworkConfigs.getInstance().getOverallStartRequestInterceptors();
        if (interceptors.size() == 0) {
            return Action.NULL;
        }

        Action action = Action.NULL;
        for (StartRequestInterceptor interceptor : interceptors) {
            action = handleRequestIntercept(interceptor, request);
            if (action == Action.ABANDON) {
                break;
            }
        }
        return action;
    }

    /**
     * Interceptors get a detached copy holding only the URL and headers. Returning null leaves the
     * request untouched, and a canceled copy becomes ABANDON. Any other result replaces the URL
     * and the full header list, on strategyRequest() when a strategy exists rather than on the
     * original request.
     */
    private Action handleRequestIntercept(AHImgRequestInterceptor interceptor, AHImgRequest request) {

        AHImgRequest usedRequest;
        AHImgRequestStrategy stgy = request.strategy();
        if (stgy != null) {
            usedRequest = stgy.strategyRequest();
        } else {
            usedRequest = request;
        }

        AHImgInterceptRequest interceptRequest = new AHImgInterceptRequest();
        interceptRequest.url(usedRequest.url());
        for (AHImgHeader header : usedRequest.headers()) {
            interceptRequest.header(header);
        }

        AHImgInterceptRequest interceptedRequest = interceptor.intercept(interceptRequest);
        if (interceptedRequest == null) {
            return Action.NULL;
        } else if (interceptedRequest.canceled()) {
            return Action.ABANDON;
        }

        usedRequest.url(interceptedRequest.url());
        // Headers are replaced rather than merged, so a copy returned without some header removes
        // it, including the "rt" marker.
        usedRequest.headers().clear();
        for (AHImgHeader header : interceptedRequest.headers()) {
            usedRequest.header(header);
        }
        return Action.NULL;
    }

    /**
     * Stores the original URL next to the URL actually sent, so monitors can see what a strategy
     * rewrote. The same object is later attached to this attempt's ResInfo.
     */
    private OverallRequestMonitor.ReqInfo handleRequestMonitor(AHImgRequest request) {

        List<OverallRequestMonitor> monitors = AHImgNetworkConfigs.getInstance().getOverallRequestMonitors();
        // handleResponseMonitor checks the same list and skips its work when the list is empty,
        // which is exactly when null is returned here.
        if (monitors.size() == 0) {
            return null;
        }

        AHImgRequest usedRequest;
        AHImgRequestStrategy stgy = request.strategy();
        if (stgy != null) {
            usedRequest = stgy.strategyRequest();
        } else {
            usedRequest = request;
        }

        OverallRequestMonitor.ReqInfo reqInfo = new OverallRequestMonitor.ReqInfo();
        reqInfo.uuid(usedRequest.uuid());
        reqInfo.orgUrl(request.url());
        reqInfo.strategy(stgy);
        reqInfo.reqUrl(usedRequest.url());
        reqInfo.headers(usedRequest.headers());
        reqInfo.type(usedRequest.type());
        // Wall-clock start of this attempt, paired with the time set on ResInfo once the attempt
        // finishes.
        reqInfo.time(System.currentTimeMillis());
        reqInfo.setConnectTimeoutMills(usedRequest.getConnectTimeoutMills());
        reqInfo.setReadTimeoutMills(usedRequest.getReadTimeoutMills());
        reqInfo.module(usedRequest.module());
        reqInfo.component(usedRequest.component());
        reqInfo.extrainfo(usedRequest.extrainfo());
        reqInfo.sdkname(usedRequest.sdkname());
        reqInfo.sourceurl(usedRequest.sourceurl());
        for (OverallRequestMonitor monitor : monitors) {
            monitor.onReq(reqInfo);
        }
        return reqInfo;
    }

    /**
     * Checks run in a fixed order and the first match wins, since every later check requires error
     * to still be NULL. Any match marks the current strategy failed and returns RETRY, except a
     * 5xx status, which returns ABANDON. When nothing matches the result is NULL.
     */
    private Action handleAfterRequest(AHImgRequest request, AHImgResponse response) {
        Action action = Action.NULL;
        Error error = Error.NULL;

        IOException exception = response.exception();

        // A ConnectException counts as refused only when its message names the same host and port
        // recorded for this attempt, such as "Failed to connect to /" plus the host, ":" and 443.
        // With any other message it falls through to the later checks.
        if (error == Error.NULL && exception != null && exception instanceof ConnectException) {
            String msg = exception.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                if (error == Error.NULL && msg.contains("Failed to connect to /" + response.host() + ":" + response.port())) {
                    error = Error.CONNECT_REFUSED;
                    LogUtil.e("imgnet", error.name() + " request:" + request.url());
                    action = Action.RETRY;
                }
            }
        }

        // Every SocketTimeoutException ends up retryable. Connect timeouts and handshake timeouts
        // get their own codes; anything else, including a null or empty message, becomes
        // SOCKET_TIMEOUT.
        if (error == Error.NULL && exception != null && exception instanceof SocketTimeoutException) {
            String msg = exception.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                // The second form matches only a message naming this attempt's host and port with
                // exactly 5000ms. A connect timeout reported with another duration matches only
                // through the "connect timed out" text.
                if (error == Error.NULL && (msg.contains("connect timed out") || msg.contains("failed to connect to /" + response.host() + " (port " + response.port() + ") after 5000ms"))) {
                    error = Error.CONNECT_TIMEOUT;
                    LogUtil.e("imgnet", error.name() + " request:" + request.url());
                    action = Action.RETRY;
                }
                if (error == Error.NULL && msg.contains("SSL handshake timed out")) {
                    error = Error.SSL_HANDSHAKE_TIMEOUT;
                    LogUtil.e("imgnet", error.name() + " request:" + request.url());
                    action = Action.RETRY;
                }
                if (error == Error.NULL && msg.contains("timeout")) {
                    error = Error.SOCKET_TIMEOUT;
                    LogUtil.e("imgnet", error.name() + " request:" + request.url());
                    action = Action.RETRY;
                }
                if (error == Error.NULL) {
                    error = Error.SOCKET_TIMEOUT;
                    LogUtil.e("imgnet", error.name() + " request:" + request.url());
                    action = Action.RETRY;
                }
            } else {
                error = Error.SOCKET_TIMEOUT;
                LogUtil.e("imgnet", error.name() + " request:" + request.url());
                action = Action.RETRY;
            }
        }

        if (error == Error.NULL && exception != null && exception instanceof UnknownHostException) {
            error = Error.UNKNOWN_HOST;
            LogUtil.e("imgnet", error.name() + " request:" + request.url());
            action = Action.RETRY;
        }

        // SSLPeerUnverifiedException is not a subclass of SSLHandshakeException, so it skips this
        // block and reaches its own check below.
        if (error == Error.NULL && exception != null && exception instanceof SSLHandshakeException) {
            Throwable cause = exception.getCause();
            // Only a handshake failure caused by a CertificateException gets a
            // certificate-specific code; any other cause, or none, gives
            // SSL_HANDSHAKE_COMMON_ERROR.
            if (error == Error.NULL && cause != null && cause instanceof CertificateException) {
                // walk down to the root cause of the certificate failure
                Throwable certCause = cause.getCause();
                while (certCause != null && certCause.getCause() != null) {
                    certCause = certCause.getCause();
                }
                // certCause stays null when the CertificateException has no cause of its own,
                // which leads to SSL_CERT_COMMON_ERROR. For handshake, then CertificateException,
                // then a CertPathValidatorException with no further cause carrying the
                // trust-anchor text, the walk stops at the validator exception and the first check
                // below matches.
                String msg = certCause != null ? certCause.getMessage() : null;
                if (error == Error.NULL && certCause != null && certCause instanceof CertPathValidatorException && !TextUtils.isEmpty(msg) && msg.contains("Trust anchor for certification path not found")) {
                    error = Error.SSL_CERT_PATH_UNTRUSTED;
                    LogUtil.e("imgnet", error.name() + " request:" + request.url());
                    action = Action.RETRY;
                }
                if (error == Error.NULL && certCause != null && certCause instanceof CertificateNotYetValidException) {
                    error = Error.SSL_CERT_DATE_INVALID;
                    LogUtil.e("imgnet", error.name() + " request:" + request.url());
                    action = Action.RETRY;
                }
                if (error == Error.NULL && certCause != null && certCause instanceof CertificateExpiredException) {
                    error = Error.SSL_CERT_DATE_EXPIRED;
                    LogUtil.e("imgnet", error.name() + " request:" + request.url());
                    action = Action.RETRY;
                }
                if (error == Error.NULL) {
                    error = Error.SSL_CERT_COMMON_ERROR;
                    LogUtil.e("imgnet", error.name() + " request:" + request.url());
                    action = Action.RETRY;
                }
            } else {
                error = Error.SSL_HANDSHAKE_COMMON_ERROR;
                LogUtil.e("imgnet", error.name() + " request:" + request.url());
                action = Action.RETRY;
            }
        }

        if (error == Error.NULL && exception != null && exception instanceof SSLPeerUnverifiedException) {
            error = Error.SSL_HOSTNAME_DISMATCH;
            LogUtil.e("imgnet", error.name() + " request:" + request.url());
            action = Action.RETRY;
        }

        // Any exception not classified above lands here, provided the response has status 0, no
        // headers and a zero stream length. A response built by request()'s failure path carries
        // no status or headers.
        if (error == Error.NULL && response.code() == 0 && (response.headers() == null || response.headers().size() == 0) && response.streamLength() == 0 && exception != null && (exception instanceof SSLException || exception instanceof IOException)) {
            error = Error.READ_WRITE_FAILED;
            if (LogUtil.sLogEnable) {
                LogUtil.e("imgnet", error.name() + " response code:" + response.code() + " response headers:" + response.headers() + " response content:" + response.streamLength() + " request:" + request.url());
            }
            action = Action.RETRY;
        }

        // Reached for an empty response with no exception, since any exception would already have
        // matched the check above.
        if (error == Error.NULL && response.code() == 0 && response.headers().size() == 0 && response.streamLength() == 0) {
            error = Error.NO_RESPONSE;
            LogUtil.e("imgnet", error.name() + " request:" + request.url());
            action = Action.RETRY;
        }

        // OkHttp follows redirects, so the status seen here is the final one, and any status other
        // than 200, including 204, is an error. A 503 returns ABANDON and goes to the caller
        // without a retry; a 404 returns RETRY.
        if (error == Error.NULL && response.code() != 200) {
            error = Error.ERROR_STATUS;
            LogUtil.e("imgnet", error.name() + " request:" + request.url());
            if (response.code() >= 500 && response.code() <= 599) {
                action = Action.ABANDON;
            } else {
                action = Action.RETRY;
            }
        }

        // Reached only with status 200. OkHttp reports an unknown body length as -1, so a chunked
        // body is not treated as empty; only an explicit length of 0 matches.
        if (error == Error.NULL && response.code() != 0 && response.headers().size() != 0 && response.streamLength() == 0) {
            error = Error.NO_RESPONSE_CONTENT;
            LogUtil.e("imgnet", error.name() + " request:" + request.url());
            action = Action.RETRY;
        }

        if (error == Error.NULL) {
            return action;
        }

        // Records the failure on the strategy that served this attempt. handleResponseMonitor
        // reads it back through error(), and handleRequestRetry keeps this strategy as
        // lastStrategy.
        AHImgRequestStrategy stgy = request.strategy();
        if (stgy != null) {
            stgy.markStrategyFailed(error);
        }

        return action;
    }

    /**
     * Builds one ResInfo per attempt, linked to its ReqInfo by uuid and by reference, and hands it
     * to every monitor in list order.
     */
    private void handleResponseMonitor(AHImgRequest request, OverallRequestMonitor.ReqInfo reqInfo, AHImgResponse response) {
        List<OverallRequestMonitor> monitors = AHImgNetworkConfigs.getInstance().getOverallRequestMonitors();
        if (monitors.size() == 0) {
            return;
        }

        OverallRequestMonitor.ResInfo resInfo = new OverallRequestMonitor.ResInfo();
        resInfo.uuid(reqInfo.uuid());
        resInfo.time(System.currentTimeMillis());
        resInfo.host(response.host());
        resInfo.protocol(response.protocol());
        resInfo.proxyName(response.proxyName());
        resInfo.proxyPort(response.proxyPort());
        resInfo.code(response.code());
        resInfo.headers(response.headers());
        // Stays null when the request has no strategy, so monitors then see no error code even for
        // a failed attempt, though the exception is still reported.
        Error error = null;
        AHImgRequestStrategy requestStrategy = request.strategy();
        if (requestStrategy != null) {
            error = requestStrategy.error();
        }
        resInfo.error(error);
        resInfo.exception(response.exception());
        // An unknown body length of -1 is passed through as -1, and a length above
        // Integer.MAX_VALUE wraps when narrowed to int.
        resInfo.imgSize((int) response.streamLength());
        resInfo.reqInfo(reqInfo);
        resInfo.setApmRecord(response.getApmRecord());
        resInfo.setSignalStrength(response.getSignalStrength());

        for (OverallRequestMonitor monitor : monitors) {
            monitor.onRes(resInfo);
        }
    }

    /**
     * Returns RETRY only after installing a new strategy on the request; every refusal returns
     * ABANDON and leaves the failed strategy in place. Retries stop when the global switch is off,
     * canRetry() is false, there was no strategy, no strategy can be built, or both the failed and
     * the new strategy are DirectStrategy.
     */
    private Action handleRequestRetry(AHImgRequest request) {
        if (!AHImgNetworkConfigs.getInstance().isRetryOnFailureEnabled()) {
            return Action.ABANDON;
        }

        if (!request.canRetry()) {
            return Action.ABANDON;
        }

        AHImgRequestStrategy lastStrategy = request.strategy();
        if (lastStrategy == null) {
            return Action.ABANDON;
        }

        // The replacement is built from the original request, in the same HttpDNS-then-direct
        // order as handleBeforeRequest.
        AHImgRequestStrategy retryStrategy = null;
        try {
            retryStrategy = new HttpDNSStrategy(request);
        } catch (MakeStrategyFailException e) {
        }

        if (retryStrategy == null) {
            try {
                retryStrategy = new DirectStrategy(request);
            } catch (MakeStrategyFailException e) {
            }
        }
        if (retryStrategy == null) {
            return Action.ABANDON;
        }
        // A direct attempt is never followed by another direct one, so a DirectStrategy failure
        // ends the loop here when no HttpDNS strategy can be built. An HttpDNS retry is still
        // allowed after any failure.
        if (retryStrategy instanceof DirectStrategy && lastStrategy instanceof DirectStrategy) {
            return Action.ABANDON;
        }
        // Retry attempts carry type RETRY, which handleRequestMonitor copies into the monitor
        // record, and the "rt" value "r" instead of "0".
        retryStrategy.strategyRequest().type(AHImgRequest.Type.RETRY);
        retryStrategy.strategyRequest().header(new AHImgHeader("rt", "r"));
        // Links the new strategy to the one that failed, forming a chain across attempts.
        retryStrategy.lastStrategy(lastStrategy);
        request.strategy(retryStrategy);

        // Called only on this path, after the new strategy is in place.
        request.markRetried();
        return Action.RETRY;
    }

    /**
     * Applies the same chaining and ABANDON rules as handleStartRequestIntercept, here to the
     * retry strategy's request before the next attempt.
     */
    private Action handleRetryRequestIntercept(AHImgRequest request) {
        List<RetryRequestInterceptor> interceptors = AHImgNetworkConfigs.getInstance().getOverallRetryRequestInterceptors();
        if (interceptors.size() == 0) {
            return Action.NULL;
        }
        Action action = Action.NULL;
        for (RetryRequestInterceptor interceptor : interceptors) {
            action = handleRequestIntercept(interceptor, request);
            if (action == Action.ABANDON) {
                break;
            }
        }
        return action;
    }

    /**
     * Executes one attempt synchronously on the calling thread; an IOException from the call comes
     * back inside the response instead of being thrown. On success the body is neither read nor
     * closed, and its stream is handed to the response for the caller.
     */
    private AHImgResponse request(AHImgRequest request) {
        // The record is created only when this request object does not already have one, so
        // earlier values on the same object are kept.
        if (request.getApmRecord() == null) {
            request.setApmRecord(new APMRecord());
        }

        OkHttpClient.Builder builder = sOkHttpClient.newBuilder();
        builder.eventListener(new ImgReqEventListener(request));
        // Allows HTTP/2 with a fallback to HTTP/1.1; the negotiated protocol is later read from
        // the APM record.
        builder.protocols(Util.immutableList(Protocol.HTTP_2, Protocol.HTTP_1_1));
        // OkHttp's own retry on connection failure is off, so each network failure surfaces here
        // and the strategy-based retry in performRequest decides what happens next. Redirects are
        // still followed within one call.
        builder
                .cache(null)
                .connectTimeout(request.getConnectTimeoutMills(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getReadTimeoutMills(), TimeUnit.MILLISECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(false);
        // OkHttp treats a call timeout of 0 as none, so a non-positive value leaves the call
        // without an overall deadline.
        if (request.getCallTimeOutMills() > 0) {
            builder.callTimeout(request.getCallTimeOutMills(), TimeUnit.MILLISECONDS);
        }
        OkHttpClient client = builder.build();

        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(request.url());
        List<AHImgHeader> headers = request.headers();
        if (headers != null) {
            for (AHImgHeader header : headers) {
                // addHeader keeps duplicate keys instead of replacing them. No method or body is
                // set, so the request is a GET.
                reqBuilder.addHeader(header.key(), header.val());
            }
        }
        Request req = reqBuilder.build();
        // Attaches the same APM record to the OkHttp request, and its fields are read back after
        // the call.
        req.setAPMRecord(request.getApmRecord());

        if (LogUtil.sLogEnable) {
            LogUtil.i("imgnet", "request:" + req.url() + " request method:" + req.method() + " request headers:" + req.headers());
        }

        long beginTime = System.currentTimeMillis();
        Call call = client.newCall(req);

        Response res;
        try {
            res = call.execute();
        } catch (IOException e) {
            LogUtil.w("imgnet", "imgnetworkstack " + req.url(), e);
            // The failure response carries the host and port from the APM record because
            // handleAfterRequest matches them against the exception message.
            AHImgResponse response = new AHImgResponse();
            response.exception(e);
            response.setSignalStrength(SignalStrengthControl.get().getCurrentValue());
            APMRecord apmRecord = request.getApmRecord();
            if (apmRecord != null) {
                response.host(apmRecord.directHostIP());
                response.port(apmRecord.directHostPort());
                response.protocol(apmRecord.protocol());
                response.proxyName(apmRecord.proxyName());
                response.proxyPort(apmRecord.proxyPort());
            }
            // Sets the same record on both request and response, so monitors read connection
            // details from the response.
            request.setApmRecord(apmRecord);
            response.setApmRecord(apmRecord);
            return response;
        }

        // costTime covers only the time until execute() returns with headers, because the body has
        // not been read yet.
        if (LogUtil.sLogEnable) {
            long costTime = System.currentTimeMillis() - beginTime;
            LogUtil.i("imgnet", "response code:" + res.code() + " response message:" + res.message() + " response headers:" + res.headers() + " response content length:" + res.body().contentLength() + " response content type:" + res.body().contentType() + " request:" + req.url() + " request protocol:" + res.protocol() + " request cost time:" + costTime);
        }

        AHImgResponse response = new AHImgResponse();
        response.code(res.code());
        Headers header = res.headers();
        if (header != null) {
            for (int index = 0, size = header.size(); index < size; index++) {
                response.header(new AHImgHeader(header.name(index), header.value(index)));
            }
        }
        ResponseBody resBody = res.body();
        // The stream stays open. performRequest closes it only when it retries; otherwise the
        // caller owns it.
        response.stream(resBody.byteStream());
        response.streamLength(resBody.contentLength());

        // Merges the two records so that connection details reported on the response side land in
        // the single record kept on the request.
        APMRecord apmRecord = mergeAPMRecord(req.getAPMRecord(), res.getAPMRecord());
        response.host(apmRecord.directHostIP());
        response.port(apmRecord.directHostPort());
        response.protocol(apmRecord.protocol());
        response.proxyName(apmRecord.proxyName());
        response.proxyPort(apmRecord.proxyPort());
        request.setApmRecord(apmRecord);
        response.setApmRecord(apmRecord);
        return response;
    }

    /**
     * Always returns a non-null record: the request's record, or a new one if that is null. When a
     * response record exists, its host name, port, IPs, proxy and protocol are copied in. The
     * timing fields keep the request record's own values.
     */
    private APMRecord mergeAPMRecord(APMRecord reqApmRecord, APMRecord resApmRecord) {
        if (reqApmRecord == null) {
            reqApmRecord = new APMRecord();
        }
        if (resApmRecord != null) {
            reqApmRecord.hostName(resApmRecord.hostName());
            reqApmRecord.hostPort(resApmRecord.hostPort());
            reqApmRecord.hostIP(resApmRecord.hostIP());
            reqApmRecord.directHostIP(resApmRecord.directHostIP());
            reqApmRecord.directHostPort(resApmRecord.directHostPort());
            reqApmRecord.proxyName(resApmRecord.proxyName());
            reqApmRecord.proxyPort(resApmRecord.proxyPort());
            reqApmRecord.protocol(resApmRecord.protocol());
            reqApmRecord.peerCertificates(reqApmRecord.peerCertificates());
            reqApmRecord.timeRequestStart(reqApmRecord.timeRequestStart());
            reqApmRecord.timeRequestEnd(reqApmRecord.timeRequestEnd());
            reqApmRecord.timeRequestFailed(reqApmRecord.timeRequestFailed());
            reqApmRecord.timeRequestCost(reqApmRecord.timeRequestCost());
            reqApmRecord.timeDNSLookupStart(reqApmRecord.timeDNSLookupStart());
            reqApmRecord.timeDNSLookupEnd(reqApmRecord.timeDNSLookupEnd());
            reqApmRecord.timeDNSLookupCost(reqApmRecord.timeDNSLookupCost());
            reqApmRecord.timeConnectStart(reqApmRecord.timeConnectStart());
            reqApmRecord.timeConnectEnd(reqApmRecord.timeConnectEnd());
            reqApmRecord.timeConnectFailed(reqApmRecord.timeConnectFailed());
            reqApmRecord.timeConnectCost(reqApmRecord.timeConnectCost());
            reqApmRecord.timeTCPConnectStart(reqApmRecord.timeTCPConnectStart());
            reqApmRecord.timeTCPConnectEnd(reqApmRecord.timeTCPConnectEnd());
            reqApmRecord.timeTCPConnectCost(reqApmRecord.timeTCPConnectCost());
            reqApmRecord.timeSSLConnectStart(reqApmRecord.timeSSLConnectStart());
            reqApmRecord.timeSSLConnectEnd(reqApmRecord.timeSSLConnectEnd());
            reqApmRecord.timeSSLConnectCost(reqApmRecord.timeSSLConnectCost());
            reqApmRecord.timeRequestHeaderStart(reqApmRecord.timeRequestHeaderStart());
            reqApmRecord.timeRequestHeaderEnd(reqApmRecord.timeRequestHeaderEnd());
            reqApmRecord.timeRequestHeaderCost(reqApmRecord.timeRequestHeaderCost());
            reqApmRecord.timeRequestBodyStart(reqApmRecord.timeRequestBodyStart());
            reqApmRecord.timeRequestBodyEnd(reqApmRecord.timeRequestBodyEnd());
            reqApmRecord.timeRequestBodyCost(reqApmRecord.timeRequestBodyCost());
            reqApmRecord.timeResponseWaitStart(reqApmRecord.timeResponseWaitStart());
            reqApmRecord.timeResponseWaitEnd(reqApmRecord.timeResponseWaitEnd());
            reqApmRecord.timeResponseWaitCost(reqApmRecord.timeResponseWaitCost());
            reqApmRecord.timeResponseHeaderStart(reqApmRecord.timeResponseHeaderStart());
            reqApmRecord.timeResponseHeaderEnd(reqApmRecord.timeResponseHeaderEnd());
            reqApmRecord.timeResponseHeaderCost(reqApmRecord.timeResponseHeaderCost());
            reqApmRecord.timeResponseBodyStart(reqApmRecord.timeResponseBodyStart());
            reqApmRecord.timeResponseBodyEnd(reqApmRecord.timeResponseBodyEnd());
            reqApmRecord.timeResponseBodyCost(reqApmRecord.timeResponseBodyCost());
        }

        return reqApmRecord;
    }

    /**
     * Decision returned by each pipeline step. RETRY asks for another attempt and ABANDON ends the
     * request. NULL means the step made no decision and processing continues, or, after an
     * attempt, that the response is final.
     */
    public enum Action {
        RETRY,
        ABANDON,
        NULL
    }

    /**
     * Failure categories assigned by handleAfterRequest, passed to the strategy through
     * markStrategyFailed and read back by handleResponseMonitor through error(). NULL, with codes
     * -1 and -1, marks that no failure was classified.
     */
    public enum Error {
        NULL(-1, -1),
        CONNECT_TIMEOUT(110000, 110005),// 连接超时
        NO_RESPONSE(110000, 110006), //连接成功后服务器没有返回值
        ERROR_STATUS(110000, 110007), //http返回码错误
        REDIRECT(110000, 110008), //URL连接跳转
        NO_RESPONSE_CONTENT(110000, 110011), //下载内容长度为0
        SOCKET_TIMEOUT(110000, 110012), //socket 超时
        SSL_HANDSHAKE_TIMEOUT(110000, 110014), //https 握手超时
        SSL_CERT_PATH_UNTRUSTED(110000, 110015),//没有根证书，证书链不正确
        SSL_CERT_DATE_INVALID(110000, 110016), //证书不在有效期内
        SSL_CERT_DATE_EXPIRED(110000, 110017), //证书已经过期
        SSL_CERT_COMMON_ERROR(110000, 110018), //通用ssl证书错误
        SSL_HANDSHAKE_COMMON_ERROR(110000, 110019), //通用ssl握手错误
        SSL_HOSTNAME_DISMATCH(110000, 110020), //证书的域名和https的域名不匹配
        CONNECT_REFUSED(110000, 110021), //TCP连接被拒绝
        UNKNOWN_HOST(110000, 110022), //未知的HOST
        READ_WRITE_FAILED(110000, 110027), //read write failed
        LARGE_IMG_SIZE(110000, 110028); //图片超过上报的大小限制

        /**
         * Two codes per category; every value other than NULL shares the first code and differs in
         * the second.
         */
        private int mSupCode;
        private int mSubCode;

        Error(int supCode, int subCode) {
            mSupCode = supCode;
            mSubCode = subCode;
        }

        public int supCode() {
            return mSupCode;
        }

        public int subCode() {
            return mSubCode;
        }
    }
}
