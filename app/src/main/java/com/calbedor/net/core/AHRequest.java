/*
 * Wraps one Volley StringRequest for this networking layer, copying this object's settings onto it
 * and turning Volley's callbacks into calls on two listeners. The queue-side listener
 * (mReqQueueListener) is called directly on the calling thread, while most calls to the caller's
 * listener (mListener) are posted to mHandler, so setHandler and setRequestListener must both run
 * before any callback fires. Each result is routed by the read-cache policy, checked by a data
 * checker, and can be written to AHCache. Requests added through addCombineRequest get every
 * callback this request's Volley listener receives, and isCanceled silences this request without
 * silencing them.
 */
package com.calbedor.net.core;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.AHCustomRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.DefaultJsonChecker;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.dns.util.LogUtil;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.net.error.EErrorType;
import com.calbedor.net.tools.L;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AHRequest implements Comparable<AHRequest> {

    private String TAG = "AHRequest";
    /**
     * Caller-facing callbacks; this class posts most of them to mHandler, but onAsyncData and
     * onCustomWriteCache are invoked directly on whichever thread delivers the data.
     */
    public interface AHRequestListener<T> {
        public void onStart();
        public void onProcessStart();
        public void onProgress(double bytesRead, double totalBytes);
        public void onFinish();
        public void onProcessEnd();
        public void onFailure(EErrorFrom errorfrom, EErrorType errorType, int statuscode,
                              String msg);
        public void onAsyncData(final String data, final EDataFrom from, final Map<String, String> response_headers, ParseDataCallBack cb);
        public void onAsyncData(final String data, final EDataFrom from, final ParseDataCallBack cb);
        public void onloadCache();
        public boolean onCustomWriteCache(final String data);
        public void onCancel();
        public void onQueueTimeout();
        public void onRetry();
    }
    /**
     * Listener passed to the constructor; used without null checks except in queueTimeout.
     */
    private AHRequestListener<?> mListener;
    private int mAheadReqSize;
    /**
     * Defaults to 15000 ms, i.e. 15 s; this class only stores and returns it.
     */
    private long mQueueTimeoutMillis = 15000L;
    private long mEnQueueTime;

    /**
     * Supplies headers, body and cache location; setVolleyRequest reads the first four each time
     * it runs, and the cache key and table name are read again on every cache read or write.
     */
    public interface IRequestParams {
        public Map<String, FilePart> getPostParts();

        public Map<String, String> getPostParams();

        public String getPostJson();

        public Map<String, String> getHeaders();

        public String getCacheKey();

        public String getTableName();
    }

    private IRequestParams mRequestParams;
    private Handler mHandler;
    private StringRequest volleyReq;
    private RetryInterceptor mRetryInterceptor;
    private StartInterceptor mStartInterceptor;
    /**
     * Set true by every terminal Volley callback (response, error, cancel, finish, process end,
     * failure), but never reset here.
     */
    private boolean isRequestFinish = false;
    public Request<String>  getVolleyReq() {
        return volleyReq;
    }

    public void setVolleyReq(StringRequest volleyReq) {
        this.volleyReq = volleyReq;
    }

    /**
     * Combined requests get each callback this request's Volley listener receives, so they share
     * its single network result.
     */
    public void addCombineRequest(AHRequest ahRequest) {
        combineReqList.add(ahRequest);
    }
    public void removeCombineRequest(AHRequest ahRequest) {
        combineReqList.remove(ahRequest);
    }
    /**
     * volleyReq already exists, so this reapplies the current fields to the same Volley object; it
     * also gets a fresh UUID and a new retry policy.
     */
    public void resetData() {
        setVolleyRequest();
    }
    private String mUrl = "";
    private AHBaseServant.ReadCachePolicy mReadPolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
    private AHBaseServant.WriteCachePolicy mWritePolicy = AHBaseServant.WriteCachePolicy.NOWriteCachePolicy;
    private AHBaseServant.AHPriority mPriority = AHBaseServant.AHPriority.NORMAL;
    private boolean isRetryEnable = true; // 是否支持重试
    private boolean mIsAntiHijackEnable = true;
    private boolean mIsHttpDNSEnable = true;
    private boolean mIsReverseProxyEnable = true;
    private boolean mIsReportBusinessError = true;
    /**
     * Seconds; passed to the Volley request unchanged.
     */
    private int socketTimeOut = 30;                          //socket读超时(s)
    private int connectionTimeOut = 30;                   //连接超时(s)
    /**
     * Passed to the Volley request as is; a new value applies only after resetData.
     */
    private int requestCallTimeout = 15;
    private int mMethod;
    private String encodeParam = "UTF-8";

    private String mModule;

    public int getRequestCallTimeout() {
        return requestCallTimeout;
    }

    public void setRequestCallTimeout(int requestCallTimeout) {
        this.requestCallTimeout = requestCallTimeout;
    }



    public void setEncodeParam(String encodeParam) {
        this.encodeParam = encodeParam;
    }

    /**
     * 是否能够合并请求
     */
    private boolean canCombineReq = true;
    public boolean isCanCombineReq() {
        return canCombineReq;
    }

    public void setCanCombineReq(boolean canCombineReq) {
        this.canCombineReq = canCombineReq;
    }
    public boolean isRequestFinish() {
        return isRequestFinish;
    }

    public void setRequestFinish(boolean requestFinish) {
        isRequestFinish = requestFinish;
    }
    /**
     * 是否已经取消
     */
    private boolean isCanceled = false;

    private AHRequestListener<?> mReqQueueListener;
    private AHRequestQueue mReqQueue;
    private List<AHRequest> combineReqList;
    private int cacheTimeSeconds;

    public void setRequestParams(IRequestParams requestParams) {
        this.mRequestParams = requestParams;
    }

    private AHRequest parentRequest;
    private IDataChecker mDataChecker;

    /**
     * Zero by default; these millisecond values are forwarded to volleyReq next to the
     * second-based timeouts above.
     */
    private long mConnectTimeoutMillis = 0;
    private long mReadTimeoutMillis = 0;
    private long mWriteTimeoutMillis = 0;
    private String mPostParamsMimeType = "application/x-www-form-urlencoded";
    private boolean mPostParamGzipCompress = false;
    private APMRecordReceiver mAPMRecordReceiver;
    private boolean mIsReportRequestParams;

    /**
     * 构造函数
     */
    public AHRequest(int Method, String url, AHRequestListener listener,
                     IRequestParams mRequestParams) {
        this.mListener = listener;
        this.mRequestParams = mRequestParams;
        mUrl = url;
        mMethod = Method;
        combineReqList = new ArrayList<AHRequest>();
        setVolleyRequest();
    }

    /**
     * Each callback first runs this request's handler unless isCanceled, then runs it for every
     * combined request regardless of their own canceled flags; canceled children drop out of the
     * list through removeCombineRequest instead.
     */
    private class VolleyResponseListener extends  StringRequest.MyResponseInVolley{

        @Override
        public void onAsyncResponse(final String data, final Map<String, String> response_headers) {

            // The queue listener learns the request finished even when this request was canceled,
            // so queue bookkeeping does not depend on isCanceled.
            isRequestFinish = true;
            mReqQueueListener.onFinish();
            if(!isCanceled) {
                onAsyncData(data, EDataFrom.FromNet, response_headers);
            }

            // The list is not cleared here; that happens in onProcessEnd or onFailure, so children
            // still get those later callbacks.
            for(AHRequest r:combineReqList) {
                L.ii("请求（"+r.hashCode()+"合并调用asyncdata");
                r.onAsyncData(data, EDataFrom.FromNet,response_headers);
            }
        }

        @Override
        public void onCancel() {

            isRequestFinish = true;
            if(!isCanceled) {
                onRequestCancel();
            }

            for(AHRequest r:combineReqList) {
                L.ii("请求（"+r.hashCode()+"合并调用onCancel");
                r.onRequestCancel();
            }

        }

        @Override
        public void onProcessStart() {
            if(!isCanceled) {
                onRequestProcessStart();
            }
            for(AHRequest r:combineReqList) {
                L.ii("请求（"+r.hashCode()+"合并调用onProcessStart");
                r.onRequestProcessStart();
            }

        }

        @Override
        public void onStart() {
            if(!isCanceled) {
                onRequestStart();
            }
            for(AHRequest r:combineReqList) {
                L.ii("请求（"+r.hashCode()+"合并调用onStart");
                r.onRequestStart();
            }

        }

        @Override
        public void onProgress(long total, long current) {
            if(!isCanceled) {
                onRequestProgress(total, current);
            }
            for(AHRequest r:combineReqList) {
                L.ii("请求（"+r.hashCode()+"合并调用onProgress");
                r.onRequestProgress(total, current);
            }

        }

        @Override
        public void onRetry() {
            if(!isCanceled) {
                onRequestRetry();
            }
            for(AHRequest r:combineReqList) {
                L.ii("请求（"+r.hashCode()+"合并调用onRetry");
                r.onRequestRetry();
            }

        }

        @Override
        public void onFinish() {
            isRequestFinish = true;
            if(!isCanceled) {
                onRequestFinish();
            }
            for(AHRequest r:combineReqList) {
                L.ii("请求（"+r.hashCode()+"合并调用onFinish");
                r.onRequestFinish();
            }
        }

        @Override
        public void onProcessEnd() {
            isRequestFinish = true;
            mReqQueueListener.onProcessEnd();
            if(!isCanceled) {
                onRequestProcessEnd();
            }
            for(AHRequest r:combineReqList) {
                L.ii("请求（"+r.hashCode()+"合并调用onProcessEnd");
                r.onRequestProcessEnd();
            }
            // Clearing after the fan-out means a terminal event reaches each child exactly once.
            combineReqList.clear();
        }

        @Override
        public void onFailure(EErrorType errorType, int statusCode, String responseValue) {
            isRequestFinish = true;
            L.ii("请求(" + AHRequest.this.hashCode() + ")  收到来自volley的onFailure:" + statusCode);
            // As in onAsyncResponse, the queue listener hears of the failure before the canceled
            // check.
            mReqQueueListener.onFailure(EErrorFrom.NET_ERROR, errorType, statusCode, responseValue);
            if(!isCanceled) {
                AHRequest.this.onFailure(EErrorFrom.NET_ERROR,errorType,statusCode,responseValue);
            }
            for(AHRequest r:combineReqList) {
                L.ii("请求（"+r.hashCode()+"合并调用onFailure");
                r.onFailure(EErrorFrom.NET_ERROR,errorType,statusCode,responseValue);
            }
            // Emptied here too, so any later callback reaches only this request.
            combineReqList.clear();
        }
    }

    /**
     * Creates the Volley request on the first call only; the plain Response listeners just mark
     * completion for the queue, while data and errors flow through VolleyResponseListener.
     */
    private Request<String> setVolleyRequest() {
        if (volleyReq == null) {
            volleyReq = new StringRequest(mMethod, mUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    isRequestFinish = true;
                    mReqQueueListener.onFinish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    isRequestFinish = true;
                    mReqQueueListener.onFinish();
                }
            }, new VolleyResponseListener());
        }
        volleyReq.setMethod(mMethod);
        volleyReq.setUrl(mUrl);
        volleyReq.setHeaders(mRequestParams.getHeaders());
        volleyReq.setShouldCache(false);
        // An AHPriority outside these four cases leaves the Volley request's earlier priority
        // unchanged.
        switch (mPriority) {
            case IMMEDIATE:
                volleyReq.setPriority(Request.Priority.IMMEDIATE);
                break;
            case HIGH:
                volleyReq.setPriority(Request.Priority.HIGH);
                break;
            case NORMAL:
                volleyReq.setPriority(Request.Priority.NORMAL);
                break;
            case LOW:
                volleyReq.setPriority(Request.Priority.LOW);
                break;
            default:
                break;
        }

        volleyReq.setConnectionTimeout(connectionTimeOut);
        volleyReq.setRequestCallTimeout(requestCallTimeout);
        volleyReq.setSocketTimeout(socketTimeOut);
        volleyReq.setConnectTimeoutMillis(mConnectTimeoutMillis);
        volleyReq.setReadTimeoutMillis(mReadTimeoutMillis);
        volleyReq.setWriteTimeoutMillis(mWriteTimeoutMillis);
        volleyReq.setRetryEnable(isRetryEnable);
        volleyReq.setAntiHijackEnable(mIsAntiHijackEnable);
        volleyReq.setHttpDNSEnable(mIsHttpDNSEnable);
        volleyReq.setReverseProxyEnable(mIsReverseProxyEnable);
        volleyReq.setReportBusinessError(mIsReportBusinessError);
        volleyReq.setRetryInterceptor(mRetryInterceptor);
        volleyReq.setStartInterceptor(mStartInterceptor);
        volleyReq.setAPMRecordReceiver(mAPMRecordReceiver);
        volleyReq.setParamEncoding(encodeParam);
        volleyReq.setParams(mRequestParams.getPostParams());
        volleyReq.setFiles(mRequestParams.getPostParts());
        volleyReq.setJson(mRequestParams.getPostJson());
        volleyReq.setPostParamsMimeType(mPostParamsMimeType);
        volleyReq.setPostParamGzipCompress(mPostParamGzipCompress);
        volleyReq.setAntiHijackStrategy(null);

        // A new policy is built on every call and takes only the retry-enable flag from the
        // previous policy, and only when that policy is an AHCustomRetryPolicy; any other state it
        // held is dropped.
        AHCustomRetryPolicy retryPolicy = new AHCustomRetryPolicy();
        RetryPolicy rp = volleyReq.getRetryPolicy();
        if (rp != null && (rp instanceof AHCustomRetryPolicy) ) {
            retryPolicy.setRetryEnable(((AHCustomRetryPolicy) rp).isRetryEnable());
        } 
        
        volleyReq.setRetryPolicy(retryPolicy);
        // Each call assigns a new random UUID, so resetData gives the same Volley object a new
        // identity.
        volleyReq.setRequestUUID(UUID.randomUUID().toString());
        volleyReq.setModule(mModule);
        volleyReq.setAheadReqSize(mAheadReqSize);
        volleyReq.setEnQueueTime(mEnQueueTime);
        volleyReq.setIsReportRequestParams(mIsReportRequestParams);
        // mEnableHttp2 is only a request: for example, with it true and a URL whose host
        // AHNetConfigs does not call a test domain, the Volley request ends with HTTP/2 off, while
        // the field here stays true.
        volleyReq.setEnableHttp2(mEnableHttp2);
        try {
            URL url = new URL(getUrl());
            String domain = null;
            
            domain = url.toURI().getHost();
            if (!AHNetConfigs.getInstance().isTestDomain(domain)) {
                volleyReq.setEnableHttp2(false);
            }
        } catch (Exception e) {
            volleyReq.setEnableHttp2(false);
        }
        
        return volleyReq;
    }



    /**
     * Asks the owning queue to requeue so compareTo reorders by the new priority; the Volley
     * request's own priority changes only on the next setVolleyRequest.
     */
    public void setPriority(AHBaseServant.AHPriority priority) {

        mPriority = priority;
        if (this.mReqQueue != null) {
            this.mReqQueue.requeue();
        }
    }

    public AHBaseServant.AHPriority getPriority() {
        return mPriority;
    }

    public boolean isRetryEnable() {
        return isRetryEnable;
    }

    public void setRetryEnable(boolean retryEnable) {
        isRetryEnable = retryEnable;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Unlike most setters, this updates volleyReq right away; it depends on the constructor having
     * created volleyReq.
     */
    public void setUrl(String url) {
        this.mUrl = url;
        volleyReq.setUrl(mUrl);
    }
    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setReadCache(AHBaseServant.ReadCachePolicy readCache) {
        mReadPolicy = readCache;
    }

    public void setWriteCache(AHBaseServant.WriteCachePolicy mWriteCache) {
        this.mWritePolicy = mWriteCache;
    }

    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadPolicy;
    }

    public AHBaseServant.WriteCachePolicy getWritePolicy() {
        return mWritePolicy;
    }



    public AHRequestQueue getReqQueue() {
        return mReqQueue;
    }

    public void setReqQueue(AHRequestQueue mReqQueue) {
        this.mReqQueue = mReqQueue;
    }






    public String getCacheKey() {
        return mRequestParams.getCacheKey();
    }




    public int getCacheTimeSeconds() {
        return cacheTimeSeconds;
    }

    public void setCacheTimeSeconds(int cacheTimeSeconds) {
        this.cacheTimeSeconds = cacheTimeSeconds;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int mMethod) {
        this.mMethod = mMethod;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * 设置回调通知所用的handler
     *
     * @param handler
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Filters onStart by read policy: ReadNetOnly and ReadCacheOnly pass every call,
     * ReadCacheAndNet and ReadCacheIfFailThenNet pass only the cache-side start, and
     * NetIfFailThenReadCache passes only the network-side start.
     */
    public void onStart(final ECallFrom from) {

            mHandler.post(new Runnable() {
                public void run() {
                    switch (mReadPolicy) {
                        case ReadNetOnly:
                            mListener.onStart();
                            break;
                        case ReadCacheAndNet://先从cache读取，然后从网络读取
                            if (from == ECallFrom.FromCache) {
                                mListener.onStart();
                            }
                            break;

                        case ReadCacheOnly://从cache中读取，如果cache中没有读取到，不从请求
                            mListener.onStart();
                            break;

                        case ReadCacheIfFailThenNet://从cache中读取数据,如果cache读取数据失败才从请求
                            if (from == ECallFrom.FromCache) {
                                mListener.onStart();
                            }
                            break;

                        case NetIfFailThenReadCache://从网络中读取数据,如果网络读取数据失败,才读取cache
                            if (from == ECallFrom.FromNet) {
                                mListener.onStart();
                            }
                            break;
                        default:
                            break;
                    }

                }
            });

    }

    /**
     * The queue listener is told synchronously and the caller's listener via mHandler; the source
     * argument is not read.
     */
    public void onFinish(final ECallFrom from) {

            mReqQueueListener.onFinish();

            mHandler.post(new Runnable() {
                public void run() {
                    mListener.onFinish();
                }
            });

    }

    /**
     * 校验数据后回调
     *
     * @param data     json的内容
     * @param dataFrom 如果是cache，不做写cache
     */
    public void onAsyncData(final String data, final EDataFrom dataFrom, final Map<String, String> response_headers) {
        LogUtil.i("json", "on async data");
        // With no checker supplied, DefaultJsonChecker is used and its verdict counts only if
        // the global JSON check is enabled. A checker set through setDataChecker is always
        // enforced.
        boolean isCheckerEnable = false;
        IDataChecker checker = this.mDataChecker;
        if (checker == null) {
            checker = new DefaultJsonChecker();
            isCheckerEnable = AHNetConfigs.getInstance().isEnableVertifyJson();
        } else {
            isCheckerEnable = true;
        }
        LogUtil.i("json", "check data");
        // On a failure that counts, the checker's return code and message become the status code
        // and message of an NET_INVALID_DATA_ERROR failure.
        final CheckerResult checkerResult = checker.checkData(data);
        if (!checkerResult.isCheckSuccess() && isCheckerEnable) {
            LogUtil.i("json", "check failure");
            mHandler.post(new Runnable() {
                public void run() {
                    mListener.onFailure(EErrorFrom.NET_ERROR, EErrorType.NET_INVALID_DATA_ERROR, checkerResult.getReturncode(), checkerResult.getMessage());
                }
            });
        } else {
            LogUtil.i("json", "check success");
            // Called directly rather than through mHandler; the listener must call parseOk for the
            // body to be cached, since parseFailed does nothing here.
            mListener.onAsyncData(data, dataFrom,response_headers, new ParseDataCallBack() {
                @Override
                public void parseOk(final AHBaseServant.ParseResult parseResult) {
                    // Runs on the thread that calls parseOk; the result is passed to the parse
                    // result's write callback when it has one.
                    boolean writeCacheOk = writeCache(data, dataFrom);

                    LogUtil.d("ahcache", "fro:" + dataFrom + " suc:" + writeCacheOk + " url:" + mUrl);
                    AHBaseServant.WriteCacheCallback callback = parseResult.getWriteCacheCallback();
                    if (callback != null) {
                        callback.onWriteCacheCallback(writeCacheOk);
                    }
                }

                @Override
                public void parseFailed() {

                }
            });
        }
    }

    /**
     * Returns false unless it actually wrote: for example, a POST response, any data read from
     * cache, an empty body, or a listener whose onCustomWriteCache returns true each write nothing
     * and return false.
     */
    private boolean writeCache(String data, EDataFrom dataFrom) {
        boolean resultSuccess = false;
        switch (dataFrom) {
            case FromCache:
                L.ii("请求(" + hashCode() + ")  收到来自缓存的response:" + data);
                break;
            case FromNet:
                L.ii("请求(" + hashCode() + ")  收到来自volley的response:" + data);
                break;

        }

        if ((mMethod == Request.Method.GET) &&
                dataFrom == EDataFrom.FromNet &&
                !TextUtils.isEmpty(data) &&
                !mListener.onCustomWriteCache(data)) {
            // An empty cache key falls back to the URL, the same fallback getCache uses, so reads
            // find what was written.
            String key = getCacheKey();
            if (TextUtils.isEmpty(key)) {
                key = mUrl;
            }
            L.ii("请求(" + hashCode() + ") 写关键词缓存");
            // A non-empty table name selects the table-specific AHCache overload.
            if (TextUtils.isEmpty(mRequestParams.getTableName())) {
                resultSuccess = AHCache.writeCache(key, data, cacheTimeSeconds);
            } else {
                resultSuccess = AHCache.writeCache(key, data, cacheTimeSeconds, mRequestParams.getTableName());
            }
        }
        return resultSuccess;
    }

    /**
     * Unlike onKeyWordCacheHit, the queue listener is not told.
     */
    public void onUrlCacheHit() {
        
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onloadCache();
                }
            });
        
    }
    public void onKeyWordCacheHit() {
        
            mReqQueueListener.onloadCache();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onloadCache();
                }
            });
        
    }

    /**
     * Routes a failure by read policy; in some cases the caller never sees it, because the request
     * moves to the network or the cache answers instead.
     */
    public void onFailure(final EErrorFrom errorfrom, final EErrorType errorType, final int statuscode,
                          final String msg) {
        
            switch (mReadPolicy) {
                case ReadCacheIfFailThenNet:
                    switch (errorType) {
                        // A cache miss under this policy hands the request to the queue's network
                        // dispatcher and reports nothing.
                        case CACHE_READ_CACHE_ERROR: {
                            mReqQueue.addToNetDispatcher(this);
                            return;
                        }
                        default: {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mListener.onFailure(errorfrom, errorType, statuscode, msg);
                                }
                            });
                            return;
                        }
                    }

                // Falls back to cached data, fed through onAsyncData as FromCache so it is checked
                // and parsed but never written back; the cache read runs on the thread that
                // reported the failure.
                case NetIfFailThenReadCache: {
                    String cachedata;
                    L.ii("请求(" + hashCode() + ")  " + "正在读取缓存");
                    if ((cachedata = getCache()) != null && !TextUtils.isEmpty(cachedata)) {
                        L.ii("请求(" + hashCode() + ")  " + "缓存读取成功");
                        onAsyncData(cachedata, EDataFrom.FromCache, null);
                        return;
                    }
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            L.ii("请求(" + AHRequest.this.hashCode() + ")  " + "url缓存读取失败");
                            mListener.onFailure(errorfrom, errorType, statuscode, msg);
                        }
                    });

                }
                break;
                case ReadCacheAndNet:
                    // Only network failures are forwarded; failures from any other source are
                    // dropped without a callback.
                    if (errorfrom == EErrorFrom.NET_ERROR)
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mListener.onFailure(errorfrom, errorType, statuscode, msg);
                            }
                        });
                    return;
                case ReadNetOnly: {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mListener.onFailure(errorfrom, errorType, statuscode, msg);
                        }
                    });

                }
                break;
                case ReadCacheOnly: {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mListener.onFailure(errorfrom, errorType, statuscode, msg);
                        }
                    });

                }

                break;
                default:
                    break;
            }
        
    }

    /**
     * Uses the same key and table choice as writeCache: the cache key, or the URL when the key is
     * empty, and the table-specific read when a table name is set.
     */
    private String getCache() {

        String cachedata = null;
        String cachekey = getCacheKey();
        if (TextUtils.isEmpty(getTableName())) {
            if (TextUtils.isEmpty(cachekey)) {
                cachedata = AHCache.readCache(getUrl());
            } else {
                cachedata = AHCache.readCache(getCacheKey());
            }
        } else {
            if (TextUtils.isEmpty(cachekey)) {
                cachedata = AHCache.readCache(getUrl(), getTableName());
            } else {
                cachedata = AHCache.readCache(getCacheKey(), getTableName());
            }
        }
        return cachedata;
    }

    public String getTableName() {
        return mRequestParams.getTableName();
    }

    /**
     * Despite the parameter name, this stores the queue-side listener; the caller's listener comes
     * only from the constructor.
     */
    public void setRequestListener(AHRequestListener<?> mListener) {
        mReqQueueListener = mListener;

    }

    public int getSocketTimeOut() {
        return socketTimeOut;
    }

    public void setSocketTimeOut(int socketTimeOut) {
        this.socketTimeOut = socketTimeOut;
    }

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    /**
     * Queue listener first, synchronously, then the caller's listener on mHandler.
     */
    public void onRequestCancel() {
        L.ii("请求(" + hashCode() + ")  " + "收到来自volley的onCancel");
        mReqQueueListener.onCancel();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mListener.onCancel();
            }
        });

    }

    public void onRequestProcessStart() {
        L.ii("请求(" + hashCode() + ")  " + "收到来自volley的onProcessStart");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mListener.onProcessStart();
            }
        });

    }

    /**
     * Goes through onStart so the read-policy filter decides whether the caller sees it.
     */
    public void onRequestStart() {
        L.ii("请求(" + hashCode() + ")  " + "收到来自volley的onStart");
        AHRequest.this.onStart(ECallFrom.FromNet);
    }

    public void onRequestProcessEnd() {
        L.ii("请求(" + hashCode() + ")  " + "收到来自volley的onProcessEnd");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mListener.onProcessEnd();
            }
        });


    }

    public void onRequestFinish() {
        L.ii("请求(" + hashCode() + ")  " + "收到来自volley的onFinish");
        AHRequest.this.onFinish(ECallFrom.FromNet);
    }

    public void onRequestRetry() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mListener.onRetry();
            }
        });
    }

    /**
     * Volley delivers (total, current), while the listener takes (bytesRead, totalBytes), hence
     * the swapped order.
     */
    public void onRequestProgress(long total, long current) {

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mListener.onProgress(current, total);
            }
        });
    }
	
	//================ 防劫持，本地DNS, 反向代理=================
    public void setAntiHijackEnable(boolean isEnable) {
        mIsAntiHijackEnable = isEnable;
    }
    
    public void setHttpDNSEnable(boolean isEnable) {
        mIsHttpDNSEnable = isEnable;
    }
    
    public void setReverseProxyEnable(boolean isEnable) {
        mIsReverseProxyEnable = isEnable;
    }
    public void setReportBusinessError(boolean isEnable) {
        mIsReportBusinessError = isEnable;
    }
    //================end=====================================================================
    public IDataChecker getDataChecker() {
        return mDataChecker;
    }

    public void setDataChecker(IDataChecker checker) {
        this.mDataChecker = checker;
    }

    /**
     * Returns right minus left ordinal: with this priority at ordinal 1 and the other at 3, the
     * result is 2, so the higher-ordinal request sorts first in ascending order.
     */
    @Override
    public int compareTo(AHRequest otherReq) {
        final AHBaseServant.AHPriority left = this.getPriority();
        final AHBaseServant.AHPriority right = otherReq.getPriority();
        return left == right ? 0 : right.ordinal() - left.ordinal();
    }

    public void cancel() {
        
            L.ii("请求(" + hashCode() + ")  " + "调用cancel()");
            // No children: mark canceled, detach from any parent, notify the caller directly on
            // this thread, and cancel the network call only if this request owns it (no parent).
            if (combineReqList.size() == 0) {
                isCanceled = true;
                if (parentRequest != null) {
                    parentRequest.removeCombineRequest(this);
                }
                mListener.onCancel();
                if(volleyReq != null && parentRequest == null) {
                    volleyReq.cancel();
                }
            } else {
                // With children still attached, isCanceled stays false, so if Volley reports the
                // cancel it reaches this request through onRequestCancel along with its children.
                if(volleyReq != null && parentRequest == null) {
                    volleyReq.cancel();
                }
                // mReqQueue is dereferenced without a check here, so a request with children must
                // have been given a queue.
                mReqQueue.cancel(AHRequest.this);
                if (parentRequest != null) {
                    parentRequest.removeCombineRequest(this);
                    mListener.onCancel();
                }
            }
            // Both branches end by telling the queue listener, which may be null here.
            if (mReqQueueListener != null) {
                mReqQueueListener.onCancel();
            }

    }

    public AHRequest getParentRequest() {
        return parentRequest;
    }

    public void setParentRequest(AHRequest parentRequest) {
        this.parentRequest = parentRequest;
    }

    public RetryInterceptor getRetryInterceptor() {
        return mRetryInterceptor;
    }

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

    public void setModule(String module) {
        this.mModule = module;
    }
    
    public long getConnectTimeoutMillis() {
        return mConnectTimeoutMillis;
    }
    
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
    
    public String setPostParamsMimeType(String mPostParamsMimeType) {
        this.mPostParamsMimeType = mPostParamsMimeType;
        return this.mPostParamsMimeType;
    }
    
    public String getPostParamsMimeType() {
        return this.mPostParamsMimeType;
    }
    public boolean setPostParamGzipCompress(boolean isZip) {
        this.mPostParamGzipCompress = isZip;
        return this.mPostParamGzipCompress;
    }
    public boolean isPostParamGzipCompress() {
        return this.mPostParamGzipCompress;
    }
    public long getEnQueueTime() {
        return mEnQueueTime;
    }

    public void setEnQueueTime(long mEnQueueTime) {
        this.mEnQueueTime = mEnQueueTime;
        if (volleyReq != null) {
            volleyReq.setEnQueueTime(mEnQueueTime);
        }
    }
    public APMRecordReceiver getAPMRecordReceiver() {
        return mAPMRecordReceiver;
    }
    
    public void setAPMRecordReceiver(APMRecordReceiver receiver) {
        this.mAPMRecordReceiver = receiver;
    }

    public int getAheadReqSize() {
        return mAheadReqSize;
    }

    public void setAheadReqSize(int mAheadReqSize) {
        this.mAheadReqSize = mAheadReqSize;
        if (volleyReq != null) {
            volleyReq.setAheadReqSize(mAheadReqSize);
        }
    }

    public boolean isReportRequestParams() {
        return mIsReportRequestParams;
    }

    /**
     * Copied to the Volley request only when setVolleyRequest next runs.
     */
    public void setIsReportRequestParams(boolean mIsReportRequestParams) {
        this.mIsReportRequestParams = mIsReportRequestParams;
    }

    public long getQueueTimeoutMillis() {
        return this.mQueueTimeoutMillis;
    }

    /**
     * A new value is only stored; nothing in this class reads it except the getter.
     */
    public void setQueueTimeoutMillis(long queueTimeoutMillis) {
        this.mQueueTimeoutMillis = queueTimeoutMillis;
    }

    /**
     * Requested HTTP/2 setting; setVolleyRequest may still turn it off on the Volley request.
     */
    private boolean mEnableHttp2 = false;
    /**
     * Leaves the parent first so the parent's fan-out stops; the shared network call is cancelled
     * only when no children still depend on it.
     */
    public void queueTimeout() {
        if (parentRequest != null) {
            parentRequest.removeCombineRequest(this);
        }
        
        if (combineReqList.size() == 0) {
            if (volleyReq != null) {
                volleyReq.cancel();
            }
            
            if (mReqQueue != null) {
                mReqQueue.cancel(this);
            }
            if (mListener != null) {
                mListener.onQueueTimeout();
            }
            // Marks canceled after the caller's onQueueTimeout, so later Volley results for this
            // request are suppressed.
            isCanceled = true;
        } else {
            if (mListener != null) {
                mListener.onQueueTimeout();
            }
            // Children keep receiving the network result through the fan-out, while this request
            // itself is silenced.
            isCanceled = true;
        }
        if (mReqQueueListener != null) {
            // The queue listener is told last, whichever branch ran.
            mReqQueueListener.onQueueTimeout();
        }
    }

    public boolean isEnableHttp2() {
        return mEnableHttp2;
    }

    public void setEnableHttp2(boolean mEnableHttp2) {
        this.mEnableHttp2 = mEnableHttp2;
    }
}
