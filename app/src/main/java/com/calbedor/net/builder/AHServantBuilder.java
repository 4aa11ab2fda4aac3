/*
 * Collects request settings through chained setters and hands them to a BuilderServant in one
 * step. create makes a builder tied to an optional Activity, the setters only store values, and
 * requestData copies every stored setting onto the servant from getAHBaseServant, sets the URL,
 * starts the request with getData and returns the servant. Settings left unset keep the defaults
 * declared below, such as NORMAL priority, network-only cache reads, 15-second timeouts and
 * form-encoded, uncompressed POST parameters.
 */
package com.calbedor.net.builder;

import android.app.Activity;

import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.APMRecordReceiver;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;

import java.util.Map;

/**
 * Description: AHBaseServant的Builder
 */

@SuppressWarnings({"unused"})
public class AHServantBuilder<T> {
    private String mUrl;
    private int mMethod;
    private AHBaseServant.AHPriority mPriority = AHBaseServant.AHPriority.NORMAL;

    private boolean isRetryPolicyEnable = true;

    // Forced HttpDNS starts off; its time, count and starting index defaults are still passed to
    // the servant unchanged whether or not forcing is enabled.
    private boolean isForceUseHttpDNS = false;
    private long mForceUseHttpDNSTime = 100;
    private int mForceUseHttpDNSCount = 10;
    // Volatile, unlike the other fields; it is read only in requestData when copied onto the
    // servant.
    private volatile int mCurForceUseHttpDNSIndex = 1;

    // Anti-hijack, HttpDNS and reverse proxy start enabled, like the retry policy above and
    // business-error reporting below, so callers must switch each off explicitly.
    private boolean mIsAntiHijackEnable = true;
    private boolean mIsHttpDNSEnable = true;
    private boolean mIsReverseProxyEnable = true;

    private boolean mIsReportBusinessError = true;

    private Object mTag;

    // Cache settings default to no key, no table name, a cache time of 0 seconds and ReadNetOnly;
    // requestData passes them on without checking that they fit together.
    private String mCacheKey;
    private int mCacheTimeSecond = 0;
    private AHBaseServant.ReadCachePolicy mReadPolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
    private String mTableName;

    // Second-based timeouts default to 15 each and go to setSocketTimeOut, setConnectionTimeOut
    // and setRequestCallTimeoutSecond, apart from the millisecond timeouts further down.
    private int socketTimeOutSecond = 15;
    private int connectionTimeOutSecond = 15;
    private int requestCallTimeoutSecond = 15;

    private IDataChecker mDataChecker;
    private RetryInterceptor mRetryInterceptor;
    private StartInterceptor mStartInterceptor;
    // POST parameters default to form encoding without gzip; a JSON body is set through
    // setPostJson and passed on separately.
    private String mPostParamsMimeType = "application/x-www-form-urlencoded";
    private boolean mPostParamGzipCompress = false;

    private String mModule;
    // Millisecond timeouts default to 0 and are forwarded as they are; this builder does no
    // conversion between them and the second-based values above.
    private long mConnectTimeoutMillis = 0;
    private long mReadTimeoutMillis = 0;
    private long mWriteTimeoutMillis = 0;
    private long mEnQueueTime;
    private APMRecordReceiver mAPMRecordReceiver;
    private long mQueueTimeoutMillis;
    private boolean mIsReportRequestParams;
    private boolean mEnableHttp2 = false;

    private ResponseListener<T> mResponseListener;
    private Activity mActivity;
    private Map<String, FilePart> mPostParts;
    private Map<String, String> mPostParams;
    private Map<String, String> mHeaders;
    private String mPostJson;

    // Optional custom parser; when set, BuilderServant.parseData uses it instead of the inherited
    // parsing.
    private ServantParse servantParse;

    // Protected so callers go through create, while subclasses can still extend the builder and
    // override getAHBaseServant.
    protected AHServantBuilder() {

    }

    public AHServantBuilder setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    public AHServantBuilder setMethod(int method) {
        this.mMethod = method;
        return this;
    }

    public AHServantBuilder setPriority(AHBaseServant.AHPriority priority) {
        this.mPriority = priority;
        return this;
    }

    public AHServantBuilder setResponseListener(ResponseListener responseListener) {
        this.mResponseListener = responseListener;
        return this;
    }

    public AHServantBuilder setIsRetryPolicyEnable(boolean isRetryPolicyEnable) {
        this.isRetryPolicyEnable = isRetryPolicyEnable;
        return this;
    }

    public AHServantBuilder setIsForceUseHttpDNS(boolean isForceUseHttpDNS) {
        this.isForceUseHttpDNS = isForceUseHttpDNS;
        return this;
    }

    public AHServantBuilder setForceUseHttpDNSTime(long mForceUseHttpDNSTime) {
        this.mForceUseHttpDNSTime = mForceUseHttpDNSTime;
        return this;
    }

    public AHServantBuilder setForceUseHttpDNSCount(int mForceUseHttpDNSCount) {
        this.mForceUseHttpDNSCount = mForceUseHttpDNSCount;
        return this;
    }

    public AHServantBuilder setCurForceUseHttpDNSIndex(int mCurForceUseHttpDNSIndex) {
        this.mCurForceUseHttpDNSIndex = mCurForceUseHttpDNSIndex;
        return this;
    }

    public AHServantBuilder setIsAntiHijackEnable(boolean isAntiHijackEnable) {
        this.mIsAntiHijackEnable = isAntiHijackEnable;
        return this;
    }

    public AHServantBuilder setIsHttpDNSEnable(boolean mIsHttpDNSEnable) {
        this.mIsHttpDNSEnable = mIsHttpDNSEnable;
        return this;
    }

    public AHServantBuilder setIsReverseProxyEnable(boolean mIsReverseProxyEnable) {
        this.mIsReverseProxyEnable = mIsReverseProxyEnable;
        return this;
    }

    public AHServantBuilder setIsReportBusinessError(boolean isReportBusinessError) {
        this.mIsReportBusinessError = isReportBusinessError;
        return this;
    }

    public AHServantBuilder setTag(Object tag) {
        this.mTag = tag;
        return this;
    }

    public AHServantBuilder setCacheKey(String cacheKey) {
        this.mCacheKey = cacheKey;
        return this;
    }

    public AHServantBuilder setCacheTimeSecond(int cacheTimeSecond) {
        this.mCacheTimeSecond = cacheTimeSecond;
        return this;
    }

    public AHServantBuilder setReadPolicy(AHBaseServant.ReadCachePolicy readPolicy) {
        this.mReadPolicy = readPolicy;
        return this;
    }

    public AHServantBuilder setTableName(String tableName) {
        this.mTableName = tableName;
        return this;
    }

    public AHServantBuilder setSocketTimeOutSecond(int socketTimeOutSecond) {
        this.socketTimeOutSecond = socketTimeOutSecond;
        return this;
    }

    public AHServantBuilder setConnectionTimeOutSecond(int connectionTimeOutSecond) {
        this.connectionTimeOutSecond = connectionTimeOutSecond;
        return this;
    }

    public AHServantBuilder setRequestCallTimeoutSecond(int requestCallTimeoutSecond) {
        this.requestCallTimeoutSecond = requestCallTimeoutSecond;
        return this;
    }

    public AHServantBuilder setDataChecker(IDataChecker dataChecker) {
        this.mDataChecker = dataChecker;
        return this;
    }

    public AHServantBuilder setRetryInterceptor(RetryInterceptor retryInterceptor) {
        this.mRetryInterceptor = retryInterceptor;
        return this;
    }

    public AHServantBuilder setStartInterceptor(StartInterceptor startInterceptor) {
        this.mStartInterceptor = startInterceptor;
        return this;
    }

    public AHServantBuilder setPostParamsMimeType(String postParamsMimeType) {
        this.mPostParamsMimeType = postParamsMimeType;
        return this;
    }

    public AHServantBuilder setPostParamGzipCompress(boolean postParamGzipCompress) {
        this.mPostParamGzipCompress = postParamGzipCompress;
        return this;
    }

    public AHServantBuilder setModule(String module) {
        this.mModule = module;
        return this;
    }

    public AHServantBuilder setConnectTimeoutMillis(long connectTimeoutMillis) {
        this.mConnectTimeoutMillis = connectTimeoutMillis;
        return this;
    }

    public AHServantBuilder setReadTimeoutMillis(long readTimeoutMillis) {
        this.mReadTimeoutMillis = readTimeoutMillis;
        return this;
    }

    public AHServantBuilder setWriteTimeoutMillis(long writeTimeoutMillis) {
        this.mWriteTimeoutMillis = writeTimeoutMillis;
        return this;
    }

    public AHServantBuilder setAPMRecordReceiver(APMRecordReceiver APMRecordReceiver) {
        this.mAPMRecordReceiver = APMRecordReceiver;
        return this;
    }

    public AHServantBuilder setQueueTimeoutMillis(long queueTimeoutMillis) {
        this.mQueueTimeoutMillis = queueTimeoutMillis;
        return this;
    }

    public AHServantBuilder setIsReportRequestParams(boolean isReportRequestParams) {
        this.mIsReportRequestParams = isReportRequestParams;
        return this;
    }

    public AHServantBuilder setEnableHttp2(boolean enableHttp2) {
        this.mEnableHttp2 = enableHttp2;
        return this;
    }

    public AHServantBuilder setActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    // The maps here and below are kept by reference, not copied, so changes a caller makes to them
    // before requestData are what the servant receives.
    public AHServantBuilder setPostParts(Map<String, FilePart> postParts) {
        this.mPostParts = postParts;
        return this;
    }

    public AHServantBuilder setPostParams(Map<String, String> postParams) {
        this.mPostParams = postParams;
        return this;
    }

    public AHServantBuilder setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
        return this;
    }

    public AHServantBuilder setPostJson(String postJson) {
        this.mPostJson = postJson;
        return this;
    }

    // Same as create(null): the builder starts with no Activity attached.
    public static <T> AHServantBuilder create() {
        return create(null);
    }

    // The Activity is stored through setActivity and later handed to the servant by requestData;
    // null is accepted, as create() shows.
    public static <T> AHServantBuilder create(Activity activity) {
        AHServantBuilder<T> builder = new AHServantBuilder<>();
        builder.setActivity(activity);
        return builder;
    }

    public AHServantBuilder setServantParse(ServantParse servantParse) {
        this.servantParse = servantParse;
        return this;
    }

    // Each call configures whatever getAHBaseServant returns, a new servant by default, so one
    // builder can start several requests with the same settings; the builder itself is never
    // reset.
    public BuilderServant<T> requestData(ResponseListener responseListener) {
        BuilderServant<T> baseServant = getAHBaseServant();
        // A null servantParse is passed through too, which leaves BuilderServant on its inherited
        // parsing.
        baseServant.setServantParse(servantParse);
        baseServant.setEnableHttp2(mEnableHttp2);
        baseServant.setActivity(mActivity);
        baseServant.setPostJson(mPostJson);
        baseServant.setPostParams(mPostParams);
        baseServant.setPostParts(mPostParts);
        baseServant.setHeaders(mHeaders);
        baseServant.setMethod(mMethod);
        baseServant.setPriority(mPriority);
        baseServant.setRetryPolicyEnable(isRetryPolicyEnable);
        baseServant.setForceUseHttpDNS(isForceUseHttpDNS);
        baseServant.setForceUseHttpDNSTime(mForceUseHttpDNSTime);
        baseServant.setForceUseHttpDNSCount(mForceUseHttpDNSCount);
        baseServant.setCurForceUseHttpDNSIndex(mCurForceUseHttpDNSIndex);
        baseServant.setAntiHijackEnable(mIsAntiHijackEnable);
        baseServant.setHttpDNSEnable(mIsHttpDNSEnable);
        baseServant.setReverseProxyEnable(mIsReverseProxyEnable);
        baseServant.setReportBusinessError(mIsReportBusinessError);
        baseServant.setTag(mTag);
        baseServant.setCacheKey(mCacheKey);
        baseServant.setCacheTimeSecond(mCacheTimeSecond);
        baseServant.setReadPolicy(mReadPolicy);
        baseServant.setTableName(mTableName);
        baseServant.setSocketTimeOut(socketTimeOutSecond);
        baseServant.setConnectionTimeOut(connectionTimeOutSecond);
        baseServant.setRequestCallTimeoutSecond(requestCallTimeoutSecond);
        baseServant.setDataChecker(mDataChecker);
        baseServant.setRetryInterceptor(mRetryInterceptor);
        baseServant.setStartInterceptor(mStartInterceptor);
        baseServant.setPostParamsMimeType(mPostParamsMimeType);
        baseServant.setPostParamGzipCompress(mPostParamGzipCompress);
        baseServant.setModule(mModule);
        baseServant.setConnectTimeoutMillis(mConnectTimeoutMillis);
        baseServant.setReadTimeoutMillis(mReadTimeoutMillis);
        baseServant.setWriteTimeoutMillis(mWriteTimeoutMillis);
        baseServant.setEnQueueTime(mEnQueueTime);
        baseServant.setAPMRecordReceiver(mAPMRecordReceiver);
        baseServant.setIsReportRequestParams(mIsReportRequestParams);
        baseServant.setQueueTimeoutMillis(mQueueTimeoutMillis);
        // The URL is the last value set, right before getData starts the request with the listener
        // given to this method.
        baseServant.setUrl(mUrl);
        baseServant.getData(responseListener);
        return baseServant;
    }

    // Factory hook: a subclass can return its own BuilderServant subclass and still get every
    // setting applied by requestData.
    protected BuilderServant<T> getAHBaseServant() {
        return new BuilderServant<T>();
    }

}
