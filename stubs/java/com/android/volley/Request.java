// Stand-in for volley's Request (shadowing the served 1.2.1 class), in the changed form the app was
// written against: a request carries its url, method, headers, post data (form params, JSON or file
// parts), timeouts in seconds and milliseconds, and the anti-hijack state (strategy, interceptors,
// APM record, signal strength) that the app's network core reads and writes.
package com.android.volley;

import com.android.volley.toolbox.APMRecord;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;
import com.calbedor.net.antihijack.strategy.common.AntiHijackStrategy;
import com.calbedor.net.core.APMRecordReceiver;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.SignalStrengthControl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public abstract class Request<T> implements Comparable<Request<T>>, Cloneable {

    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    private int mMethod;
    private String mUrl;
    private Map<String, String> mHeaders;
    private Map<String, String> mParams;
    private Map<String, FilePart> mFiles;
    private String mJson;
    private String mParamEncoding = "UTF-8";
    private String mPostParamsMimeType = "application/x-www-form-urlencoded";
    private boolean mPostParamGzipCompress;

    private Priority mPriority = Priority.NORMAL;
    private boolean mShouldCache = true;
    private volatile boolean mCanceled;
    private Integer mSequence;
    private RequestQueue mRequestQueue;
    private RetryPolicy mRetryPolicy = new AHCustomRetryPolicy();

    private int mConnectionTimeout = 30;
    private int mSocketTimeout = 30;
    private int mRequestCallTimeout = 15;
    private long mConnectTimeoutMillis;
    private long mReadTimeoutMillis;
    private long mWriteTimeoutMillis;
    private boolean mEnableHttp2;

    private boolean mAntiHijackEnable = true;
    private boolean mHttpDNSEnable = true;
    private boolean mReverseProxyEnable = true;
    private boolean mReportBusinessError = true;
    private boolean mReportRequestParams;
    private AntiHijackStrategy mAntiHijackStrategy;
    private RetryInterceptor mRetryInterceptor;
    private StartInterceptor mStartInterceptor;
    private APMRecord mAPMRecord;
    private APMRecordReceiver mAPMRecordReceiver;
    private SignalStrengthControl.Item mReqSignalStrength;
    private SignalStrengthControl.Item mResSignalStrength;
    private String mRequestUUID;
    private String mModule;
    private int mAheadReqSize;
    private long mEnQueueTime;
    private long mRequestStartTime;

    public Request(int method, String url) {
        mMethod = method;
        mUrl = url;
    }

    /** Parses the raw network response into the response type, on a dispatcher thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Hands a parsed result to the request's listener, on the main thread. */
    protected abstract void deliverResponse(T response);

    /** Hands an error to the request's error listener, on the main thread. */
    public void deliverError(VolleyError error) {
    }

    // Hooks the dispatcher calls on its own thread while the request runs.
    protected void onProcessStart() {
    }

    protected void onStart() {
    }

    public void onRetry() {
    }

    protected void onParsed(Response<T> response, NetworkResponse networkResponse) {
    }

    protected void onFailed(VolleyError error) {
    }

    protected void onCanceled() {
    }

    protected void onProcessEnd() {
    }

    /** Upload progress of a multipart body: bytes written so far, of the total. */
    public void onProgress(long current, long total) {
    }

    /**
     * A copy for another attempt: the same settings, with its own header map, so that changing the
     * copy's url or headers leaves this request as it is.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Request<T> clone() {
        try {
            Request<T> copy = (Request<T>) super.clone();
            copy.mHeaders = mHeaders == null ? null : new HashMap<String, String>(mHeaders);
            copy.mRequestQueue = null;
            copy.mSequence = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    public Map<String, FilePart> getPostFileParts() {
        return mFiles;
    }

    public void setFiles(Map<String, FilePart> files) {
        mFiles = files;
    }

    public String getPostJson() {
        return mJson;
    }

    public void setJson(String json) {
        mJson = json;
    }

    public String getParamsEncoding() {
        return mParamEncoding;
    }

    public void setParamEncoding(String encoding) {
        mParamEncoding = encoding;
    }

    public void setPostParamsMimeType(String mimeType) {
        mPostParamsMimeType = mimeType;
    }

    public boolean isPostParamGzipCompress() {
        return mPostParamGzipCompress;
    }

    public void setPostParamGzipCompress(boolean compress) {
        mPostParamGzipCompress = compress;
    }

    public String getBodyContentType() {
        return mPostParamsMimeType + "; charset=" + mParamEncoding;
    }

    /**
     * The form params encoded as key=value pairs joined by '&' in the params encoding, gzipped when
     * so set; null when there are no params.
     */
    public byte[] getBody() {
        if (mParams == null || mParams.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), mParamEncoding));
                body.append('=');
                body.append(URLEncoder.encode(entry.getValue(), mParamEncoding));
            }
            byte[] bytes = body.toString().getBytes(mParamEncoding);
            if (!mPostParamGzipCompress) {
                return bytes;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(bytes);
            gzip.close();
            return out.toByteArray();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + mParamEncoding, e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Priority getPriority() {
        return mPriority;
    }

    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    public Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    final int getSequence() {
        return mSequence == null ? 0 : mSequence;
    }

    final void setSequence(int sequence) {
        mSequence = sequence;
    }

    final void setRequestQueue(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    final void finish() {
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
    }

    /** Higher priority first; requests of equal priority in the order they were added. */
    @Override
    public int compareTo(Request<T> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        return left == right ? getSequence() - other.getSequence() : right.ordinal() - left.ordinal();
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public void setConnectionTimeout(int seconds) {
        mConnectionTimeout = seconds;
    }

    public int getSocketTimeout() {
        return mSocketTimeout;
    }

    public void setSocketTimeout(int seconds) {
        mSocketTimeout = seconds;
    }

    public int getRequestCallTimeout() {
        return mRequestCallTimeout;
    }

    public void setRequestCallTimeout(int seconds) {
        mRequestCallTimeout = seconds;
    }

    public long getConnectTimeoutMillis() {
        return mConnectTimeoutMillis;
    }

    public void setConnectTimeoutMillis(long millis) {
        mConnectTimeoutMillis = millis;
    }

    public long getReadTimeoutMillis() {
        return mReadTimeoutMillis;
    }

    public void setReadTimeoutMillis(long millis) {
        mReadTimeoutMillis = millis;
    }

    public long getWriteTimeoutMillis() {
        return mWriteTimeoutMillis;
    }

    public void setWriteTimeoutMillis(long millis) {
        mWriteTimeoutMillis = millis;
    }

    /** Switches retries of the current retry policy on or off. */
    public void setRetryEnable(boolean retryEnable) {
        if (mRetryPolicy instanceof AHCustomRetryPolicy) {
            ((AHCustomRetryPolicy) mRetryPolicy).setRetryEnable(retryEnable);
        }
    }

    public boolean isEnableHttp2() {
        return mEnableHttp2;
    }

    public void setEnableHttp2(boolean enableHttp2) {
        mEnableHttp2 = enableHttp2;
    }

    public boolean isAntiHijackEnable() {
        return mAntiHijackEnable;
    }

    public void setAntiHijackEnable(boolean enable) {
        mAntiHijackEnable = enable;
    }

    public boolean isHttpDNSEnable() {
        return mHttpDNSEnable;
    }

    public void setHttpDNSEnable(boolean enable) {
        mHttpDNSEnable = enable;
    }

    public boolean isReverseProxyEnable() {
        return mReverseProxyEnable;
    }

    public void setReverseProxyEnable(boolean enable) {
        mReverseProxyEnable = enable;
    }

    public boolean isReportBusinessError() {
        return mReportBusinessError;
    }

    public void setReportBusinessError(boolean enable) {
        mReportBusinessError = enable;
    }

    public boolean isReportRequestParams() {
        return mReportRequestParams;
    }

    public void setIsReportRequestParams(boolean report) {
        mReportRequestParams = report;
    }

    public AntiHijackStrategy getAntiHijackStrategy() {
        return mAntiHijackStrategy;
    }

    public void setAntiHijackStrategy(AntiHijackStrategy strategy) {
        mAntiHijackStrategy = strategy;
    }

    public RetryInterceptor getRetryInterceptor() {
        return mRetryInterceptor;
    }

    public void setRetryInterceptor(RetryInterceptor interceptor) {
        mRetryInterceptor = interceptor;
    }

    public StartInterceptor getStartInterceptor() {
        return mStartInterceptor;
    }

    public void setStartInterceptor(StartInterceptor interceptor) {
        mStartInterceptor = interceptor;
    }

    public APMRecord getAPMRecord() {
        return mAPMRecord;
    }

    public void setAPMRecord(APMRecord record) {
        mAPMRecord = record;
    }

    public APMRecordReceiver getAPMRecordReceiver() {
        return mAPMRecordReceiver;
    }

    public void setAPMRecordReceiver(APMRecordReceiver receiver) {
        mAPMRecordReceiver = receiver;
    }

    public SignalStrengthControl.Item getReqSignalStrength() {
        return mReqSignalStrength;
    }

    public void setReqSignalStrength(SignalStrengthControl.Item item) {
        mReqSignalStrength = item;
    }

    public SignalStrengthControl.Item getResSignalStrength() {
        return mResSignalStrength;
    }

    public void setResSignalStrength(SignalStrengthControl.Item item) {
        mResSignalStrength = item;
    }

    public String getRequestUUID() {
        return mRequestUUID;
    }

    public void setRequestUUID(String uuid) {
        mRequestUUID = uuid;
    }

    public String getModule() {
        return mModule;
    }

    public void setModule(String module) {
        mModule = module;
    }

    public int getAheadReqSize() {
        return mAheadReqSize;
    }

    public void setAheadReqSize(int size) {
        mAheadReqSize = size;
    }

    public long getEnQueueTime() {
        return mEnQueueTime;
    }

    public void setEnQueueTime(long time) {
        mEnQueueTime = time;
    }

    public long getRequestStartTime() {
        return mRequestStartTime;
    }

    public void setRequestStartTime(long time) {
        mRequestStartTime = time;
    }

    @Override
    public String toString() {
        return (mCanceled ? "[X] " : "[ ] ") + mUrl + " " + mPriority + " " + mSequence;
    }
}
