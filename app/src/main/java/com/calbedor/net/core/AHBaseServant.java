/*
 * Builds and sends one network request per servant and turns the raw response string into typed
 * callbacks. getData stores the URL and listener, then either starts the request at once or first
 * polls DNSManager on a ThreadPool thread until an IP for the host is known or the attempt budget
 * runs out. start goes through getQueueReq, which reuses one AHRequest per servant, copies every
 * setting into it and hands it to an AHRequestQueue. The request reports back through
 * ReqListenerImpl, which parses with the subclass hooks and posts results to the request's
 * handler, notifying the static observable shared by all servants and this servant's own listener.
 * cancel bumps mCancelCount so that a start still waiting on the DNS thread is dropped.
 */
package com.calbedor.net.core;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.toolbox.APMRecord;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.NetLifeCycle;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.dns.DNSManager;
import com.calbedor.net.dns.util.LogUtil;
import com.calbedor.net.dns.util.ThreadPool;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.net.error.EErrorType;
import com.calbedor.net.tools.L;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 控制层
public abstract class AHBaseServant<T> implements AHRequest.IRequestParams {
    /**
     * Log tag passed to L and LogUtil by every log line in this class.
     */
    private final String TAG = "AHBaseServant";

    /**
     * Created lazily by getQueueReq and reused by every later start, so settings pushed into it
     * carry over between requests from the same servant.
     */
    private AHRequest mRequest;
    private String mUrl; //用户传入的url
    private Object mTag;
    private AHPriority mPriority = AHPriority.NORMAL;
    private Map<String, Object> mTagMap;
    /**
     * Per-request listener; set by getData and nulled by cancel, and its null state is what
     * isCallbackResponseListener checks before any delivery.
     */
    private ResponseListener<T> mResponseListener;
    /**
     * Held weakly so the servant does not keep a screen alive; once it is collected, getActivity
     * returns null and activityIsDestroyed reports false.
     */
    private WeakReference<Activity> mActivity;
    private boolean isRetryPolicyEnable = true;
    private boolean isForceUseHttpDNS = false;//接口实时请求httpdns开关
    private long mForceUseHttpDNSTime = 100;//强制单位时间
    private int mForceUseHttpDNSCount = 10; //强制请求次数
    /**
     * Loop counter for the forced DNS wait, stored on the servant rather than in the worker; while
     * it is not 1 a wait is running, and getData then skips the wait and starts at once.
     */
    private volatile int mCurForceUseHttpDNSIndex = 1; //当前强制请求httpdns次数
    /**
     * Bumped by cancel; the DNS worker captures it before waiting and starts only if it is still
     * unchanged.
     */
    private volatile int mCancelCount = 0;
    private boolean mIsAntiHijackEnable = true;
    private boolean mIsHttpDNSEnable = true;
    private boolean mIsReverseProxyEnable = true;
    private boolean mIsReportBusinessError = true;
    private int mCacheTimeSecond = 0;// request result cache times seconds
    private ReadCachePolicy mReadPolicy = ReadCachePolicy.ReadNetOnly;
    /**
     * Seconds; reportParseError multiplies it by 1000 when mReadTimeoutMillis is 0.
     */
    private int socketTimeOutSecond = 15;
    private int connectionTimeOutSecond = 15;
    private int requestCallTimeoutSecond = 15;
    private String mCacheKey;
    private String mPostParamsMimeType = "application/x-www-form-urlencoded";
    private boolean mPostParamGzipCompress = false; // post参数是否做gzip压缩
    private String mTableName; // CacheStorage
    private IDataChecker mDataChecker;
    private StartInterceptor mStartInterceptor;
    private RetryInterceptor mRetryInterceptor;
    /**
     * Millisecond overrides; 0 means unset, and reportParseError then falls back to the
     * second-based fields.
     */
    private long mConnectTimeoutMillis = 0;
    private long mReadTimeoutMillis = 0;
    private long mWriteTimeoutMillis = 0;
    private long mEnQueueTime;
    private APMRecordReceiver mAPMRecordReceiver;
    /*module*/
    private String mModule;
    private boolean mIsReportRequestParams;
    /**
     * Filled by mAPMRecordReceiverProxy and read only by reportParseError, so a parse error can be
     * reported with the URL, headers and timings actually used on the wire.
     */
    private APMRecord mInnerAPMRecord;
    private String mInnerRequestUrl;
    private Map<String, String> mInnerRequestHeaders;
    /**
     * Installed on every request by getQueueReq; it keeps its own copy of the record before
     * forwarding to the user's receiver, which may be null.
     */
    private APMRecordReceiver mAPMRecordReceiverProxy = new APMRecordReceiver() {

        @Override
        public void onReceiveAPMRecord(String url, Map<String, String> headers, APMRecord record) {
            // Complete inner data for report
            mInnerRequestUrl = url;
            mInnerRequestHeaders = headers;
            mInnerAPMRecord = record;

            if (mAPMRecordReceiver != null) {
                mAPMRecordReceiver.onReceiveAPMRecord(url, headers, record);
            }
        }
    };
    /**
     * Default queue timeout of 15 000 ms, copied into the request by getQueueReq.
     */
    private long mQueueTimeoutMillis = 15 * 1000;
    private boolean mEnableHttp2 = false;//默认不开启http2
    /*设置使用requets对象的post或者get方法（默认是get）*/
    private int mMethod = Method.GET;
    /**
     * Shared by every servant in the process; each callback in ReqListenerImpl is sent to it as
     * well as to the servant's own listener.
     */
    private static ResponseListenerObservable mResponseListenerObservable = new ResponseListenerObservable();

    /**
     * Registers a listener that receives the events of all servants; with no unregister call it
     * stays registered.
     */
    public static void registerObserver(ResponseListener mResponseListener) {
        mResponseListenerObservable.registerObserver(mResponseListener);
    }

    public static void unregisterObserver(ResponseListener mResponseListener) {
        mResponseListenerObservable.unregisterObserver(mResponseListener);
    }

    /**
     * Values accepted by setMethod; formatRequestMethod reports anything other than POST as GET.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    // 具体servant继承
    protected String parseModule() {
        // Default module is the empty string; getData stores the result with setModule before each
        // request, so a subclass override wins over any earlier setModule call.
        return "";
    }

    public Activity getActivity() {
        if (null != mActivity) {
            return mActivity.get();
        } else {
            return null;
        }
    }

    /**
     * A null argument is ignored, so the previously stored activity, if any, stays in place.
     */
    public void setActivity(Activity activity) {
        if (null != activity) {
            this.mActivity = new WeakReference<Activity>(activity);
        }
    }

    /**
     * Returns false when no activity was set or it has been collected, so requests without an
     * activity always deliver their callbacks.
     */
    public boolean activityIsDestroyed() {
        if (getActivity() == null) {
            return false;
        }

        return NetLifeCycle.getInstance().activityIsDestroyed(getActivity());
    }

    public Map<String, Object> getTagMap() {
        return mTagMap;
    }

    public void setTagMap(Map<String, Object> mTagMap) {
        this.mTagMap = mTagMap;
    }

    public int getRequestCallTimeoutSecond() {
        return requestCallTimeoutSecond;
    }

    public void setRequestCallTimeoutSecond(int requestCallTimeoutSecond) {
        this.requestCallTimeoutSecond = requestCallTimeoutSecond;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getSocketTimeOut() {
        return socketTimeOutSecond;
    }

    public void setSocketTimeOut(int socketTimeOut) {
        this.socketTimeOutSecond = socketTimeOut;
    }

    public int getConnectionTimeOut() {
        return connectionTimeOutSecond;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOutSecond = connectionTimeOut;
    }

    public AHPriority getPriority() {
        return mPriority;
    }

    /**
     * Stores the value and, if a request already exists, updates it too; fields without this
     * push-through take effect only on the next getData.
     */
    public void setPriority(AHPriority priority) {
        this.mPriority = priority;

        if (mRequest != null) {
            mRequest.setPriority(priority);
        }
    }

    public boolean isRetryPolicyEnable() {
        return isRetryPolicyEnable;
    }

    public void setRetryPolicyEnable(boolean isRetryPolicyEnable) {
        this.isRetryPolicyEnable = isRetryPolicyEnable;
    }

    public long getForceUseHttpDNSTime() {
        return mForceUseHttpDNSTime;
    }

    public void setForceUseHttpDNSTime(long forceUseHttpDNSTime) {
        this.mForceUseHttpDNSTime = forceUseHttpDNSTime;
    }

    public boolean isForceUseHttpDNS() {
        return isForceUseHttpDNS;
    }

    public void setForceUseHttpDNS(boolean forceUseHttpDNS) {
        isForceUseHttpDNS = forceUseHttpDNS;
    }

    public int getCurForceUseHttpDNSIndex() {
        return mCurForceUseHttpDNSIndex;
    }

    public void setCurForceUseHttpDNSIndex(int curForceUseHttpDNSIndex) {
        this.mCurForceUseHttpDNSIndex = curForceUseHttpDNSIndex;
    }

    public long getForceUseHttpDNSCount() {
        return mForceUseHttpDNSCount;
    }

    public void setForceUseHttpDNSCount(int forceUseHttpDNSCount) {
        this.mForceUseHttpDNSCount = forceUseHttpDNSCount;
    }

    public boolean isAntiHijackEnable() {
        return mIsAntiHijackEnable;
    }

    public void setAntiHijackEnable(boolean antiHijackEnable) {
        this.mIsAntiHijackEnable = antiHijackEnable;

        if (mRequest != null) {
            mRequest.setAntiHijackEnable(antiHijackEnable);
        }
    }

    public boolean isHttpDNSEnable() {
        return mIsHttpDNSEnable;
    }

    public void setHttpDNSEnable(boolean httpDNSEnable) {
        this.mIsHttpDNSEnable = httpDNSEnable;
        if (mRequest != null) {
            mRequest.setHttpDNSEnable(httpDNSEnable);
        }
    }

    public boolean isReverseProxyEnable() {
        return mIsReverseProxyEnable;
    }

    public void setReverseProxyEnable(boolean reverseProxyEnable) {
        this.mIsReverseProxyEnable = reverseProxyEnable;

        if (mRequest != null) {
            mRequest.setReverseProxyEnable(reverseProxyEnable);
        }
    }

    public boolean isReportBusinessError() {
        return mIsReportBusinessError;
    }

    public void setReportBusinessError(boolean reportBusinessError) {
        this.mIsReportBusinessError = reportBusinessError;

        if (mRequest != null) {
            mRequest.setReportBusinessError(reportBusinessError);
        }
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        this.mMethod = method;
    }

    /**
     * Overloads all end in the four-argument getData; this one uses the URL last set by setUrl and
     * the default queue.
     */
    public void getData(ResponseListener mResponseListener) {
        getData(getUrl(), mResponseListener);
    }

    public void getData(String url, ResponseListener mResponseListener) {
        getData(url, mResponseListener, null);
    }

    public void getData(ResponseListener mResponseListener, AHRequestQueue requestQueue) {
        getData(getUrl(), mResponseListener, requestQueue);
    }

    /**
     * send a request
     *
     * @param requestQueue request queue
     */
    public void getData(final String url, ResponseListener mResponseListener, AHRequestQueue requestQueue) {
        // An empty or null URL returns after logging, without any listener callback.
        if (TextUtils.isEmpty(url)) {
            L.i(TAG, "url is null or an empty string");
            return;
        }

        // Lets NetLifeCycle record that this activity issued a request before anything is queued.
        if (getActivity() != null) {
            NetLifeCycle.getInstance().servantRequest(getActivity());
        }

        this.mUrl = url;
        this.mResponseListener = mResponseListener;
        // The module is recomputed each time, before getQueueReq copies it into the request.
        this.setModule(parseModule());
        if (requestQueue == null) {
            requestQueue = AHReqQueueFactory.getDefaultReqQueue();
        }

        // The wait runs only when forcing is on and no earlier wait is still counting; a second
        // getData during a wait falls to the else branch and starts at once.
        if (isForceUseHttpDNS() && getCurForceUseHttpDNSIndex() == 1) {
            // If the URL cannot be parsed, host stays empty and the worker never queries
            // DNSManager; it just sleeps through all attempts and then starts.
            URI uri = getUri();
            String host = "";

            if (uri != null) {
                host = uri.getHost();
            }
            LogUtil.i(TAG, "isForceUseHttpDNS = " + isForceUseHttpDNS() + " " + "host = " + host + " " + "url = " + mUrl);
            // Queue, host and current cancel count are captured as finals so the worker uses the
            // values of this call; cancel's later increment is then detectable.
            final AHRequestQueue reqQueueAtThread = requestQueue;
            final String host2 = host;
            final int cancelCountAtThread = mCancelCount;

            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Polls DNSManager up to getForceUseHttpDNSCount times, sleeping
                    // getForceUseHttpDNSTime milliseconds after each miss. With the defaults of 10
                    // and 100 the request is held back for about 1000 ms at most and then sent
                    // anyway, unless cancel was called meanwhile. Either way it is started from
                    // the pool thread, not the caller's.
                    while (getCurForceUseHttpDNSIndex() <= getForceUseHttpDNSCount()) {
                        LogUtil.i(TAG, "curIndex = " + mCurForceUseHttpDNSIndex + " " + "host = " + host2 + " " + "url = " + mUrl);
                        // With an empty host the DNS lookup is skipped and the attempt still
                        // counts, so the loop only serves as a delay.
                        if (!TextUtils.isEmpty(host2)) {
                            com.calbedor.net.dns.bean.DNSIP ip = DNSManager.getInstance().queryValidIP(host2);
                            if (ip != null) {
                                // A cached valid IP means the request can go out now; the cancel
                                // check prevents sending after cancel was called during the wait.
                                startIfNotCancelled(reqQueueAtThread, cancelCountAtThread);
                                LogUtil.i(TAG, "dns, start = " + mUrl);
                                // Resets the counter before returning so the next getData can
                                // start a new wait.
                                setCurForceUseHttpDNSIndex(1);
                                return;
                            }
                        }

                        // Trace with defaults: misses at indices 1 to 10 leave it at 11, which
                        // exceeds 10 and ends the loop after about 1000 ms of sleeps.
                        mCurForceUseHttpDNSIndex++;
                        SystemClock.sleep(getForceUseHttpDNSTime());
                    }

                    // 走到这里的情况：次数已用完
                    if (getCurForceUseHttpDNSIndex() > getForceUseHttpDNSCount()) {

                        // Budget spent without an IP; the request is sent anyway so the caller
                        // still gets a response or failure.
                        startIfNotCancelled(reqQueueAtThread, cancelCountAtThread);
                        LogUtil.i(TAG, "no dns, start = " + mUrl);
                    }

                    LogUtil.i(TAG, "endIndex = " + getCurForceUseHttpDNSIndex() + " " + "count = " + getForceUseHttpDNSCount() + " " + "url = " + mUrl);
                    // Resets the counter after the fallback path so later getData calls wait
                    // again.
                    mCurForceUseHttpDNSIndex = 1;

                }
            });
        } else {
            // Without forcing, the request is queued on the caller's thread straight away.
            start(requestQueue);
            LogUtil.i(TAG, "start = " + mUrl);
        }
    }

    /**
     * Shares the servant's lock with the increment in cancel, so the comparison and the start
     * cannot interleave with that increment.
     */
    private synchronized void startIfNotCancelled(AHRequestQueue requestQueue, int cancelCount) {
        if (cancelCount == mCancelCount) {
            start(requestQueue);
        }
    }

    /**
     * Synchronized so the worker thread and a caller thread cannot configure the shared request at
     * the same time.
     */
    private synchronized void start(AHRequestQueue requestQueue) {
        AHRequest request = getQueueReq();
        request.setUrl(mUrl);
        // The reused request may carry the canceled flag from an earlier cancel, so it is cleared
        // before queuing.
        request.setCanceled(false);
        // Hands the configured request to the queue; callbacks then arrive through
        // ReqListenerImpl.
        requestQueue.addSort(request);
    }


    //////////////////只需要重写的方法////////////////////////////////

    /**
     * parse string
     *
     * @param unCryptStr response string
     * @return data class
     * @throws Exception
     */
    public T parseData(String unCryptStr) throws Exception {
        // Subclass hook; the default null sends onAsyncData into the parseDataMakeCache branch,
        // which delivers the raw string with null data.
        return null;
    }

    /*user post*/
    public boolean isCanCombineReq() {
        // Copied into the request by getQueueReq as setCanCombineReq; subclasses override it to
        // return false.
        return true;
    }

    /*user post*/
    public String getPostParamEncoding() {
        // Passed to the request as its parameter encoding; formatPostParams does not use it.
        return "UTF-8";
    }

    /* default Null not write cache*/
    public ParseResult<T> parseDataMakeCache(final String unCryptStr) throws Exception {
        // Returning null means no cache write and no parsed object; a result with writeCache true
        // is passed to parseDataCallBack.parseOk.
        return null;
    }

    /**
     * Called on the parsing thread just before parseData; an exception here takes the
     * parse-failure path.
     */
    public void beforParseData(String unEncryptStr) throws Exception {

    }

    /**
     * Called after parseData returns; exceptions thrown here are reported as parse errors too.
     */
    public void afterParseData(String unEncryptStr) throws Exception {

    }

    /**
     * Runs on the request's handler after the data callbacks, only when the listener is still
     * reachable.
     */
    public void afterOnReceiveData() {
    }

    public void beforeOnReceiveData() {
    }

    /**
     * Inner generic type whose T shadows the servant's T; it pairs the parsed value with the flag
     * deciding whether parseDataCallBack.parseOk is called.
     */
    public class ParseResult<T> {
        /**
         * whether to write data to disk cache
         */
        private boolean writeCache;

        private WriteCacheCallback mWriteCacheCallback;

        private T t;

        public ParseResult(T t, boolean writeCache) {
            this.t = t;
            this.writeCache = writeCache;
        }

        public T getT() {
            return t;
        }

        public void setT(T t) {
            this.t = t;
        }

        public boolean isWriteCache() {
            return writeCache;
        }

        public void setWriteCache(boolean writeCache) {
            this.writeCache = writeCache;
        }

        public void setWriteCacheCallback(WriteCacheCallback writeCacheCallback) {
            this.mWriteCacheCallback = writeCacheCallback;
        }

        public WriteCacheCallback getWriteCacheCallback() {
            return mWriteCacheCallback;
        }
    }

    /**
     * Callback type stored in ParseResult for the outcome of a cache write.
     */
    public interface WriteCacheCallback {
        public void onWriteCacheCallback(boolean isSuccess);
    }

    /**
     * post params
     *
     * @return params
     */
    @Override
    public Map<String, String> getPostParams() {
        // Default returns null, which formatPostParams turns into an empty requestdata string.
        return null;
    }

    /**
     * post body raw json
     *
     * @return json string
     */
    @Override
    public String getPostJson() {
        return null;
    }

    /**
     * 上传文件
     */
    @Override
    public Map<String, FilePart> getPostParts() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Default adds no extra headers; subclasses override it.
        return null;
    }

    /**
     * Increments the counter under the servant's lock so a delayed start on the DNS worker sees
     * the change.
     */
    public void cancel() {
        synchronized (this) {
            mCancelCount++;
        }
        // Cancels an already queued request; when none exists yet, only the counter and the nulled
        // fields stop delivery.
        if (mRequest != null) {
            mRequest.cancel();
        }

        // Clearing the listener makes isCallbackResponseListener false, so callbacks already
        // posted to the handler return without delivering. The interceptors and APM receiver are
        // cleared too and reach the next request as null unless set again.
        mResponseListener = null;
        mStartInterceptor = null;
        mRetryInterceptor = null;
        mAPMRecordReceiver = null;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public int getCacheTimeSecond() {
        return mCacheTimeSecond;
    }

    public void setCacheTimeSecond(int cacheTimeSecond) {
        this.mCacheTimeSecond = cacheTimeSecond;
    }

    public ReadCachePolicy getReadPolicy() {
        return mReadPolicy;
    }

    public void setReadPolicy(ReadCachePolicy readPolicy) {
        this.mReadPolicy = readPolicy;
    }

    /**
     * Returns the listener stored by getData, or null after cancel.
     */
    public ResponseListener<T> getmResponseListener() {
        return mResponseListener;
    }

    @Override
    public String getTableName() {
        return mTableName;
    }

    public void setTableName(String tableName) {
        this.mTableName = tableName;
    }

    @Override
    public String getCacheKey() {
        return mCacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.mCacheKey = cacheKey;
    }

    public IDataChecker getDataChecker() {
        return mDataChecker;
    }

    public void setDataChecker(IDataChecker dataChecker) {
        this.mDataChecker = dataChecker;
    }

    /**
     * Both conditions are checked again inside each posted Runnable, since cancel or the
     * activity's destruction may happen between posting and running.
     */
    private boolean isCallbackResponseListener() {
        // activity destroyed
        return mResponseListener != null && !activityIsDestroyed();
    }

    /**
     * Passed to the request by getQueueReq and by setPriority.
     */
    public enum AHPriority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    /**
     * Stored in mReadPolicy; getQueueReq replaces null with ReadNetOnly.
     */
    public enum ReadCachePolicy {
        ReadNetOnly, ReadCacheOnly, ReadCacheAndNet, ReadCacheIfFailThenNet, NetIfFailThenReadCache
    }

    /**
     * Not referenced elsewhere in this class.
     */
    public enum WriteCachePolicy {
        NOWriteCachePolicy, WriteCachePolicy,
    }

    public RetryInterceptor getRetryInterceptor() {
        return mRetryInterceptor;
    }

    /**
     * Copied into the request by getQueueReq at each start; cancel nulls it.
     */
    public void setRetryInterceptor(RetryInterceptor retryInterceptor) {
        this.mRetryInterceptor = retryInterceptor;
    }

    public StartInterceptor getStartInterceptor() {
        return mStartInterceptor;
    }

    public void setStartInterceptor(StartInterceptor startInterceptor) {
        this.mStartInterceptor = startInterceptor;
    }

    public String getModule() {
        return mModule;
    }

    /**
     * getData overwrites this with parseModule before every request.
     */
    public void setModule(String module) {
        this.mModule = module;
    }

    public long getConnectTimeoutMillis() {
        return mConnectTimeoutMillis;
    }

    /**
     * 0 leaves the request on its default; reportParseError uses a nonzero value as connTimeout.
     */
    public void setConnectTimeoutMillis(long connectTimeoutMillis) {
        this.mConnectTimeoutMillis = connectTimeoutMillis;
    }

    public long getReadTimeoutMillis() {
        return mReadTimeoutMillis;
    }

    public void setReadTimeoutMillis(long readTimeoutMillis) {
        this.mReadTimeoutMillis = readTimeoutMillis;
    }

    public long getWriteTimeoutMillis() {
        return mWriteTimeoutMillis;
    }

    public void setWriteTimeoutMillis(long writeTimeoutMillis) {
        this.mWriteTimeoutMillis = writeTimeoutMillis;
    }

    /**
     * @return the mEnQueueTime
     */
    @Deprecated
    public long getEnQueueTime() {
        // Not updated anywhere in this class; reportParseError takes queue timing from the
        // request's APM record instead.
        return mEnQueueTime;
    }

    /**
     * @param mEnQueueTime the mEnQueueTime to set
     */
    @Deprecated
    public void setEnQueueTime(long mEnQueueTime) {
        this.mEnQueueTime = mEnQueueTime;
    }

    /**
     * @return the mAPMRecordReceiver
     */
    public APMRecordReceiver getAPMRecordReceiver() {
        return mAPMRecordReceiver;
    }

    /**
     * @param mAPMRecordReceiver the mAPMRecordReceiver to set
     */
    public void setAPMRecordReceiver(APMRecordReceiver mAPMRecordReceiver) {
        // The user receiver is reached through mAPMRecordReceiverProxy, so setting it before or
        // after getData both work for later records.
        this.mAPMRecordReceiver = mAPMRecordReceiver;
    }

    public boolean isReportRequestParams() {
        return mIsReportRequestParams;
    }

    public void setIsReportRequestParams(boolean isReportRequestParams) {
        this.mIsReportRequestParams = isReportRequestParams;
    }

    /**
     * Runs on the thread that parsed the response, right after a parse failure, and sends one
     * error log through the configured callback if there is one.
     */
    private void reportParseError(Map<String, String> headers, String dataString, Throwable throwable) {
        // Collects the throwable's trace and each cause's trace into one string; if writing fails
        // the string stays empty and the report still goes out.
        String stacktrace = "";
        try {
            Writer info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            throwable.printStackTrace(printWriter);

            Throwable cause = throwable.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }

            stacktrace = info.toString();
            printWriter.close();
            info.close();
        } catch (IOException e) {
            LogUtil.e(TAG, null, e);
        }

        // Stays empty if building the JSON below throws.
        String extraInfo = "";

        /***
         * {"timestamp":"1444444444","reqid":"222222222222222","lastreqid":
         * "1111111111111", "retrytype":"1", "reqtype":"SOCKET_PROXY",
         * "localdnsip":"1.1.1.1", "requestmethod":"GET",
         * "requestdata":"a=1&b=5", "module":"PV", "reqsignalstrength":"-50",
         * "reqsignallevel":"2", "ressignalstrength":"-52",
         * "ressignallevel":"2", "timing":{ "fetchStart":"1444444444",
         * "dnsStart":"1444444444", "dnsEnd":"1444444444",
         * "tcpStart":"1444444444", "tcpEnd":"1444444444",
         * "sslStart":"1444444444", "sslEnd":"1444444444",
         * "reqStart":"1444444444", "reqEnd":"1444444444",
         * "reswaitStart":"1444444444", "reswaitEnd":"1444444444",
         * "resStart":"1444444444", "resEnd":"1444444444",
         * "connTimeout":"10000", "sockTimeout":"10000",
         * "netreqStart":"1444444444", "netreqEnd":"1444444444"},
         * "subprotocol":"http/1.1", "peercertificates":[{
         * "issuer":"issuer", "exp":"1444444444", "subject":"subject",
         * "fingerprint":"fingerprint}] }
         */

        try {
            // Any exception in this block, including a null mInnerAPMRecord when no record has
            // arrived yet, is logged and leaves extraInfo empty.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("reqid", mInnerAPMRecord.getReqId());
            jsonObject.put("lastreqid", "");
            jsonObject.put("retrytype", mInnerAPMRecord.getRetryType());
            jsonObject.put("reqtype", mInnerAPMRecord.getReqType());
            jsonObject.put("localdnsip", mInnerAPMRecord.getDirectHostIP());
            // Only GET and POST are named; any other method value is reported as GET.
            jsonObject.put("requestmethod", formatRequestMethod(getMethod()));

            String requestData = "";
            // Request data is included only for POST, built from getPostParams, so subclass
            // parameters appear URL-encoded in the report.
            if (getMethod() == Method.POST) {
                requestData = formatPostParams(getPostParams());
            }

            jsonObject.put("requestdata", requestData);

            // TODO: module
            jsonObject.put("module", mModule);
            // Signal fields are always sent as 0.
            jsonObject.put("reqsignalstrength", 0);
            jsonObject.put("reqsignallevel", 0);
            jsonObject.put("ressignalstrength", 0);
            jsonObject.put("ressignallevel", 0);

            JSONObject timingObject = new JSONObject();
            timingObject.put("fetchStart", mInnerAPMRecord.getTimeEnQueue());
            timingObject.put("dnsStart", mInnerAPMRecord.getTimeDNSLookupStart());
            timingObject.put("dnsEnd", mInnerAPMRecord.getTimeDNSLookupEnd());
            timingObject.put("tcpStart", mInnerAPMRecord.getTimeTCPConnectStart());
            timingObject.put("tcpEnd", mInnerAPMRecord.getTimeTCPConnectEnd());
            timingObject.put("sslStart", mInnerAPMRecord.getTimeSSLConnectStart());
            timingObject.put("sslEnd", mInnerAPMRecord.getTimeSSLConnectEnd());
            timingObject.put("reqStart", mInnerAPMRecord.getTimeRequestHeaderStart());
            // The request end is the body end when a body start was recorded, else the header end,
            // so GET requests without a body still get an end time.
            timingObject.put("reqEnd", mInnerAPMRecord.getTimeRequestBodyStart() != 0 ? mInnerAPMRecord.getTimeRequestBodyEnd() : mInnerAPMRecord.getTimeRequestHeaderEnd());
            timingObject.put("reswaitStart", mInnerAPMRecord.getTimeResponseWaitStart());
            timingObject.put("reswaitEnd", mInnerAPMRecord.getTimeResponseWaitEnd());
            timingObject.put("resStart", mInnerAPMRecord.getTimeResponseBodyStart());
            timingObject.put("resEnd", mInnerAPMRecord.getTimeResponseBodyEnd());
            // Millisecond override if nonzero, else seconds times 1000; with defaults this gives
            // 15 * 1000 = 15000.
            timingObject.put("connTimeout", mConnectTimeoutMillis != 0 ? mConnectTimeoutMillis : (connectionTimeOutSecond * 1000));
            timingObject.put("sockTimeout", mReadTimeoutMillis != 0 ? mReadTimeoutMillis : (socketTimeOutSecond * 1000));

            timingObject.put("netreqStart", mInnerAPMRecord.getTimeRequestStart());
            timingObject.put("netreqEnd", mInnerAPMRecord.getTimeRequestEnd());
            timingObject.put("aheadReqSize", mInnerAPMRecord.getAheadReqSize());
            // Queue size comes from the global configs at report time, not from the moment of the
            // request.
            timingObject.put("queueReqSize", AHNetConfigs.getInstance().getQueueSize());

            jsonObject.put("timing", timingObject);
            jsonObject.put("subprotocol", mInnerAPMRecord.getProtocol());
            JSONArray peercerts = new JSONArray();
            // TODO: 证书
            jsonObject.put("peercertificates", peercerts);

            // The object always has keys at this point, so this keeps extraInfo only when
            // construction succeeded.
            if (jsonObject.length() != 0) {
                extraInfo = jsonObject.toString();
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, null, ex);
        }


        // 上报
        if (AHNetConfigs.getInstance().getLogReportCallback() != null) {
            // Sends the user URL, the URL and headers actually sent, the response headers and
            // body, the trace and extraInfo, with fixed status and code values.
            AHNetConfigs.getInstance().getLogReportCallback().reportErrorLog(mUrl,
                    mInnerRequestUrl,
                    mInnerRequestHeaders,
                    200,
                    headers,
                    dataString,
                    110030,
                    110000,
                    stacktrace,
                    extraInfo);
        }
    }

    /**
     * Defaults to GET, so unknown method values still yield a label.
     */
    private String formatRequestMethod(int method) {
        String ret = "GET";
        if ((method == Method.GET)) {
            ret = "GET";
        } else if ((method == Method.POST)) {
            ret = "POST";
        }

        return ret;
    }

    /**
     * Null or empty maps yield the empty string.
     */
    private String formatPostParams(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }

        StringBuilder encodedParams = new StringBuilder();
        // Order follows the map's iteration order; for example {a: "1 2", b: "x"} in that order
        // gives "a=1+2&b=x".
        for (Map.Entry<String, String> entry : params.entrySet()) {

            // Uses the single-argument URLEncoder.encode, which encodes with the platform's
            // default charset.
            encodedParams.append(URLEncoder.encode(entry.getKey()));
            encodedParams.append("=");
            encodedParams.append(URLEncoder.encode(entry.getValue()));
            encodedParams.append("&");
        }
        // Removes the trailing "&" left by the last entry.
        if (encodedParams.length() > 0) {
            encodedParams.deleteCharAt(encodedParams.length() - 1);
        }

        return encodedParams.toString();
    }

    /**
     * Inner class so it reads the servant's current listener, tag and request on each call; one
     * instance is created with the request and reused with it.
     */
    private class ReqListenerImpl implements AHRequest.AHRequestListener<String> {
        /**
         * Set once the listener has received onCancel, so repeated cancel events reach the
         * listener only once while the observable gets every one.
         */
        boolean hasCalledOnCancel = false;

        @Override
        public void onStart() {
            // The shared observable is told first and always; the servant's listener only when
            // isCallbackResponseListener allows it.
            mResponseListenerObservable.onStart(getTag());
            if (isCallbackResponseListener()) {
                mResponseListener.onStart(getTag());
            }
        }

        @Override
        public void onProgress(final double current, final double max) {
            mResponseListenerObservable.onProgress(current, max, getTag());
            if (isCallbackResponseListener()) {
                mResponseListener.onProgress(current, max, getTag());
            }
        }

        @Override
        public void onProcessStart() {
            // compatible
        }

        @Override
        public void onProcessEnd() {
        }

        @Override
        public void onFinish() {
            // compatible
        }

        @Override
        public void onRetry() {
            mResponseListenerObservable.onRetry(getTag());
            if (isCallbackResponseListener()) {
                mResponseListener.onRetry(getTag());
            }
        }

        @Override
        public void onCancel() {
            // Unlike the listener, the observable is not guarded by hasCalledOnCancel and may
            // receive several onCancel events.
            mResponseListenerObservable.onCancel(getTag());
            if (isCallbackResponseListener() && !hasCalledOnCancel) {
                hasCalledOnCancel = true;
                mResponseListener.onCancel(getTag());
            }
        }

        @Override
        public void onQueueTimeout() {
            // Logs how long the request sat in the queue, measured from the request's own enqueue
            // time.
            LogUtil.i("queuetimeout", "onQueueTimeout " + (System.currentTimeMillis() - mRequest.getEnQueueTime()) + " " + mUrl);
            // Delivery is posted to the request's handler; the observable is notified only when
            // the servant's listener is still reachable.
            mRequest.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isCallbackResponseListener()) {
                        mResponseListenerObservable.onQueueTimeout(getTag());
                        mResponseListener.onQueueTimeout(getTag());

                        // Only errorType is set, so errorcode keeps AHError's default and both
                        // failure variants get that code.
                        AHError error = new AHError();
                        error.errorType = EErrorType.QUEUE_TIMEOUT_ERROR;

                        mResponseListenerObservable.onFailure(error.errorcode, getTag());
                        mResponseListenerObservable.onFailure(error, getTag());

                        mResponseListener.onFailure(error.errorcode, getTag());
                        mResponseListener.onFailure(error, getTag());
                    }
                }
            });
        }

        @Override
        public void onloadCache() {
            mResponseListenerObservable.onloadCache(getTag());
            // The second destroyed-activity check repeats one already inside
            // isCallbackResponseListener.
            if (isCallbackResponseListener() && !activityIsDestroyed()) {
                mResponseListener.onloadCache(getTag());
            }
        }

        @Override
        public void onAsyncData(final String unEncryptStr, final EDataFrom dataFrom, final Map<String, String> responseHeader, final ParseDataCallBack parseDataCallBack) {
            // Parsing runs on the thread that called onAsyncData; only listener delivery is posted
            // to the handler.
            try {
                beforParseData(unEncryptStr);
                //TODO 这个地方有可能unEncryptStr是非法的，这种情况下parseData会解析异常
                final T t = parseData(unEncryptStr);
                // Runs only if parseData returned without throwing.
                afterParseData(unEncryptStr);

                // A null result from parseData is treated as no parsed object rather than a
                // failure.
                if (t == null) {
                    //不仅解析失败，还需要尝试调用parseDataMakeCache去判断是否需要回缓存
                    final ParseResult<T> result = parseDataMakeCache(unEncryptStr);
                    // The cache write is requested here on the parsing thread, before delivery is
                    // posted and whether or not the listener is still there.
                    if (parseDataCallBack != null && result != null && result.isWriteCache()) {
                        parseDataCallBack.parseOk(result);
                    }

                    // Captured result and string are delivered on the handler thread.
                    mRequest.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            // Cancel or activity destruction after posting drops the delivery,
                            // including afterOnReceiveData.
                            if (!isCallbackResponseListener() || activityIsDestroyed()) {
                                return;
                            }

                            // Without a parse result the listeners get null data plus the raw
                            // string, so subclasses that do not override parseData still see the
                            // response.
                            if (result == null) {
                                beforeOnReceiveData();
                                //  not need parse , just data
                                mResponseListenerObservable.onReceiveData(null, dataFrom, mTag);
                                mResponseListenerObservable.onReceiveStringData(unEncryptStr, dataFrom, mTagMap);

                                mResponseListener.onReceiveData(null, dataFrom, mTag);
                                mResponseListener.onReceiveStringData(unEncryptStr, dataFrom, mTagMap);

                                // Repeated check: a listener callback above may have cancelled the
                                // servant, and then the header variant is skipped.
                                if (isCallbackResponseListener()) {
                                    mResponseListener.onReceiveData(null, dataFrom, responseHeader, mTag);
                                    mResponseListenerObservable.onReceiveData(null, dataFrom, responseHeader, mTag);
                                }

                            } else {
                                // With a result from parseDataMakeCache, its value is delivered in
                                // the same order as the null case.
                                beforeOnReceiveData();

                                mResponseListenerObservable.onReceiveData(result.getT(), dataFrom, mTag);
                                mResponseListenerObservable.onReceiveStringData(unEncryptStr, dataFrom, mTagMap);

                                mResponseListener.onReceiveData(result.getT(), dataFrom, mTag);
                                mResponseListener.onReceiveStringData(unEncryptStr, dataFrom, mTagMap);

                                if (isCallbackResponseListener()) {
                                    mResponseListener.onReceiveData(result.getT(), dataFrom, responseHeader, mTag);
                                    mResponseListenerObservable.onReceiveData(result.getT(), dataFrom, responseHeader, mTag);
                                }
                            }
                            // Runs for both branches once delivery finished, even if a callback
                            // above cancelled.
                            afterOnReceiveData();
                        }
                    });


                } else {
                    // parseData returned a value, so it is delivered without touching
                    // parseDataMakeCache or the cache callback.
                    mRequest.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the null branch, nothing here runs afterOnReceiveData when
                            // the listener is gone.
                            if (isCallbackResponseListener()) {
                                beforeOnReceiveData();

                                mResponseListenerObservable.onReceiveData(t, dataFrom, mTag);
                                mResponseListener.onReceiveData(t, dataFrom, mTag);

                                // Header and string variants are sent only if the listener is
                                // still reachable after the plain onReceiveData.
                                if (isCallbackResponseListener()) {
                                    mResponseListenerObservable.onReceiveData(t, dataFrom, responseHeader, mTag);
                                    mResponseListener.onReceiveData(t, dataFrom, responseHeader, mTag);
                                    mResponseListener.onReceiveStringData(unEncryptStr, dataFrom, mTagMap);
                                    mResponseListenerObservable.onReceiveStringData(unEncryptStr, dataFrom, mTagMap);
                                }

                                afterOnReceiveData();
                            }
                        }
                    });
                }
            } catch (final Exception e) {
                // Any exception from the parse hooks or the cache hook ends here.
                e.printStackTrace();

                // Failure delivery is posted to the handler like data delivery.
                mRequest.getHandler().post(new Runnable() {

                    @Override
                    public void run() {

                        if (isCallbackResponseListener()) {
                            // Legacy integer failure code -5 goes out first, then the structured
                            // AHError.
                            mResponseListenerObservable.onFailure(-5, mTag);
                            mResponseListener.onFailure(-5, mTag);

                            AHError error = new AHError();
                            // Source and type come from dataFrom: FromCache maps to cache errors,
                            // anything else to network errors.
                            error.errorFrom = dataFrom == EDataFrom.FromCache ? EErrorFrom.CACHE_ERROR : EErrorFrom.NET_ERROR;
                            error.errorType = dataFrom == EDataFrom.FromCache ? EErrorType.CACHE_PARSE_ERROR : EErrorType.NET_PARSE_ERROR;
                            error.errorMsg = e.getMessage();
                            L.e("servant failure (" + mRequest.hashCode() + ") errorFrom:" + error.errorFrom + " errorType:" + error.errorType + " errorcode" + error.errorcode + " errorMsg:" + error.errorMsg);

                            // 通知
                            if (isCallbackResponseListener()) {
                                mResponseListenerObservable.onFailure(error, mTag);
                                mResponseListener.onFailure(error, mTag);
                            }
                        }
                    }
                });

                // Reported right after posting, on the parsing thread, whether or not the listener
                // is still reachable.
                reportParseError(responseHeader, unEncryptStr, e);
            }
        }

        @Override
        public boolean onCustomWriteCache(final String dataString) {

            // Always false, so this servant never takes over cache writing itself.
            return false;
        }


        @Override
        public void onAsyncData(String unEncryptStr, EDataFrom dataFrom, ParseDataCallBack parseDataCallBack) {
            // Variant without response headers; forwards null, which reportParseError then
            // receives as the headers.
            onAsyncData(unEncryptStr, dataFrom, null, parseDataCallBack);
        }

        @Override
        public void onFailure(final EErrorFrom errorFrom, final EErrorType errorType, final int errorcode, final String errorMsg) {
            // Nothing is sent to the observable either when the listener is gone, unlike onStart
            // or onRetry.
            if (isCallbackResponseListener()) {
                mResponseListenerObservable.onFailure(errorcode, getTag());
                mResponseListener.onFailure(errorcode, getTag());

                AHError error = new AHError();
                // Copies the request's error details so the AHError callback carries everything
                // the integer callback lacks.
                error.errorcode = errorcode;
                error.errorFrom = errorFrom;
                error.errorType = errorType;
                error.errorMsg = errorMsg;

                L.e("servant failure(" + mRequest.hashCode() + ") errorFrom:" + error.errorFrom + " errorType:" + error.errorType + " errorcode" + error.errorcode + " errorMsg:" + error.errorMsg);

                // 通知
                if (isCallbackResponseListener()) {
                    // Checked again because the integer onFailure above may have cancelled the
                    // servant.
                    mResponseListenerObservable.onFailure(error, getTag());
                    mResponseListener.onFailure(error, getTag());
                }
            }
        }
    }

    public long getQueueTimeoutMillis() {
        return mQueueTimeoutMillis;
    }

    /**
     * Copied into the request by getQueueReq; changing it afterwards affects the next start only.
     */
    public void setQueueTimeoutMillis(long queueTimeoutMillis) {
        this.mQueueTimeoutMillis = queueTimeoutMillis;
    }

    public boolean isEnableHttp2() {
        return mEnableHttp2;
    }

    public void setEnableHttp2(boolean mEnableHttp2) {
        this.mEnableHttp2 = mEnableHttp2;
    }

    /**
     * Parses the stored URL through java.net.URL and converts it; any failure is printed and
     * yields null.
     */
    private URI getUri() {
        try {
            URL url = new URL(getUrl());
            URI uri = url.toURI();
            return uri;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Creates the request once with a new ReqListenerImpl and this servant as its parameter
     * source, then reapplies every setting on each call. It also installs mAPMRecordReceiverProxy
     * and ends with resetData, so state from an earlier run is cleared before queuing.
     */
    private AHRequest getQueueReq() {
        if (null == mRequest) {
            mRequest = new AHRequest(mMethod, mUrl, new ReqListenerImpl(), this);
        }
        // Method and priority are reapplied because they may have changed since the request was
        // created.
        mRequest.setMethod(getMethod());
        mRequest.setPriority(getPriority());

        // A null read policy falls back to network-only reads.
        if (getReadPolicy() == null) {
            mRequest.setReadCache(ReadCachePolicy.ReadNetOnly);
        } else {
            mRequest.setReadCache(getReadPolicy());
        }

        // Flags are copied on every call; setters that push to an existing request only do so
        // early.
        mRequest.setRetryEnable(isRetryPolicyEnable());
        mRequest.setAntiHijackEnable(isAntiHijackEnable());
        mRequest.setHttpDNSEnable(isHttpDNSEnable());
        mRequest.setReverseProxyEnable(isReverseProxyEnable());
        mRequest.setReportBusinessError(isReportBusinessError());

        if (getCacheTimeSecond() > 0) {
            mRequest.setCacheTimeSeconds(getCacheTimeSecond());
        } else {
            mRequest.setCacheTimeSeconds(getCacheTimeSecond());
        }

        // The checker may be null; it is passed through as is.
        mRequest.setDataChecker(getDataChecker());

        // post plugin
        mRequest.setEncodeParam(getPostParamEncoding());
        // The subclass hooks are read here at each start, so overrides may return different values
        // per request.
        mRequest.setCanCombineReq(isCanCombineReq());
        // intercept by user
        mRequest.setRetryInterceptor(getRetryInterceptor());
        mRequest.setStartInterceptor(getStartInterceptor());

        // info
        mRequest.setAPMRecordReceiver(mAPMRecordReceiverProxy);
        mRequest.setModule(getModule());

        // Second-based and millisecond timeouts are both passed; the request decides which one
        // applies.
        mRequest.setConnectionTimeOut(getConnectionTimeOut());
        mRequest.setRequestCallTimeout(getRequestCallTimeoutSecond());
        mRequest.setSocketTimeOut(getSocketTimeOut());

        mRequest.setConnectTimeoutMillis(getConnectTimeoutMillis());
        mRequest.setReadTimeoutMillis(getReadTimeoutMillis());
        mRequest.setWriteTimeoutMillis(getWriteTimeoutMillis());

        mRequest.setPostParamsMimeType(getPostParamsMimeType());
        mRequest.setPostParamGzipCompress(isPostParamGzipCompress());
        mRequest.setIsReportRequestParams(isReportRequestParams());
        mRequest.setQueueTimeoutMillis(getQueueTimeoutMillis());
        mRequest.setEnableHttp2(isEnableHttp2());

        // internal data
        mRequest.resetData();

        return mRequest;
    }

    /**
     * Returns the value just stored.
     */
    public String setPostParamsMimeType(String mimeType) {
        mPostParamsMimeType = mimeType;
        return mPostParamsMimeType;
    }

    public String getPostParamsMimeType() {
        return mPostParamsMimeType;
    }

    /**
     * Returns the flag just stored.
     */
    public boolean setPostParamGzipCompress(boolean isCompress) {
        mPostParamGzipCompress = isCompress;
        return mPostParamGzipCompress;
    }

    public boolean isPostParamGzipCompress() {
        return mPostParamGzipCompress;
    }

}
