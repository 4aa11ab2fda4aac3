/*
 * Builds and hands out Retrofit services on shared or per-call OkHttp clients, and runs calls for
 * callers, reporting through INetCallback. init or the first getApi/create call builds one main
 * client under the instance lock. create with a timeout and getDownloadApi with a listener build a
 * fresh client on every call, while the listener-free download client is built once. Calls started
 * by sendRequest or sendSyncRequest sit in mRequestMap under numeric tags until they end, so
 * cancelCall can stop them. LoggingInterceptor replaces User-Agent and adds the setCommonMap
 * parameters to URLs on three listed hosts.
 */
package com.pingan.anydoor.library.http;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.mini.library.http.config.CookieManager;
import com.pingan.anydoor.library.http.converter.JsonConverterFactory;
import com.pingan.anydoor.library.http.download.DownloadProgressInterceptor;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;
import com.pingan.anydoor.library.http.easyretrofit.config.AuthenticatorManager;
import com.pingan.anydoor.library.http.easyretrofit.download.DownLoadService;
import com.pingan.anydoor.library.http.utils.NetErrStringUtils;
import com.pingan.anydoor.library.http.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetAPI {
    /**
     * Read timeout of the main client, in seconds; its write and connect timeouts are fixed at 10
     * seconds.
     */
    private final int HTTP_TIME_OUT = 15;
    protected final String BASE_URL = "https://www.baidu.com/";
    private static final String USER_AGENT_HEADER_NAME = "User-Agent";
    private final String userAgentHeaderValue = "Anydoor";
    private final long MULTI_LINE = 10485760L;

    /**
     * Built eagerly at class load. The constructor is public, though, so other instances with
     * their own clients can exist.
     */
    private static NetAPI sInstance = new NetAPI();
    protected Retrofit retrofit;
    protected OkHttpClient okHttpClient;
    protected Context context;

    protected Retrofit h5DownloadRetrofit;
    /**
     * Starts as an empty map. setCommonMap replaces the reference and ignores null or empty input,
     * so the previous parameters stay in force.
     */
    private Map<String, String> mCommonMap;
    private Executor mExecutorService = RymThreadPoolUtil.getThreadPool();
    private DownLoadService downLoadService;
    
    public void setCommonMap(Map<String, String> common) {
    	if (common == null || common.isEmpty())
    		return;
    	mCommonMap = common;
    }

    public Context getContext() {
        return context;
    }

    public static NetAPI getInstance() {
        return sInstance;
    }

    public NetAPI() {
	mCommonMap = new HashMap<String, String>();
    }

    /**
     * Context may be set again on every call, but the client is built only once because
     * initRetrofit returns early when retrofit exists.
     */
    public NetAPI init(Context context) {
        this.context = context;
        synchronized (this) {
            initRetrofit();
        }
        return this;
    }
  
    @SuppressWarnings("unchecked")
    /**
     * 初始化请求
     */
    private void initRetrofit() {
        // Callers hold the lock on this instance while calling, so only one thread builds the
        // client.
        if (retrofit != null) {
            return;
        }

        okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .cookieJar(new CookieManager())
                .addInterceptor(new LoggingInterceptor())
                .authenticator(new AuthenticatorManager())
                .build();
        // Scalars is added first, so String results are read as plain text before the JSON
        // converter is tried.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JsonConverterFactory.create())
                .build();
        // downLoadService exists only after this runs, so getDownLoadService returns null before
        // init or the first getApi/create call.
        downLoadService = retrofit.create(DownLoadService.class);

    }

    @SuppressWarnings("unchecked")
    /**
     * 外部自定义retrofit
     */
    public <T> T create(Class<T> service) {
        if (retrofit == null) {
            synchronized (NetAPI.this) {
                initRetrofit();
            }
        }
        return retrofit.create(service);
    }


    @SuppressWarnings("unchecked")
    /**
     * 外部自定义retrofit，可指定超时时间（秒）
     */
    public <T> T create(Class<T> service , int timeOut) {
        OkHttpClient client;
        LoggingInterceptor interceptor;
        interceptor = new LoggingInterceptor();
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .cookieJar(new CookieManager())
                .addNetworkInterceptor(interceptor)
                .authenticator(new AuthenticatorManager())
                .build();

        Retrofit retrofitNew = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JsonConverterFactory.create())
                .build();

        return retrofitNew.create(service);
    }

    /**
     * Requires the main client to exist. Each client built elsewhere got its own CookieManager
     * instance, and only this client's jar is cleared here.
     */
    public void clearCookie(){
        ((CookieManager)okHttpClient.cookieJar()).clearCookie();
    }

    public INetAPI getApi() {
        return getApi(INetAPI.class);
    }

    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> service) {
        if (retrofit == null) {
            synchronized (NetAPI.this) {
                initRetrofit();
            }
        }
        return retrofit.create(service);
    }


    /**
     * Holds calls still in flight, keyed by tag. Entries are removed by cancelCall when a call
     * finishes, fails or is cancelled.
     */
    private Map<String,Call> mRequestMap = new ConcurrentHashMap<String, Call>(); //线程安全的
    private int requestIndex = 0;

    /**
     * Synchronized so concurrent requests get distinct tags "1", "2", "3" and so on.
     */
    private synchronized String nextTag() {
        return String.valueOf(++requestIndex);
    }

    /**
     * 异步请求数据，成功或失败均通过callback回调
     */
    public <T> void sendRequest(final Call<T> reqCall, final INetCallback<T> callback) {
        try {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {

                    if (callback == null)
                        return;
                    final Call<T> call;
                    boolean isTrue = reqCall.isExecuted();
                    // A Retrofit Call can run only once, so an already used call is cloned and the
                    // caller's object is left untouched.
                    if (isTrue) {
                        call = reqCall.clone();
                    } else {
                        call = reqCall;
                    }
                    final String tag = nextTag();

                    addCall(tag, call);

                    call.enqueue(new Callback<T>() {
                        @Override
                        public void onResponse(Call<T> call, Response<T> response) {

                            if (callback == null) {
                                return;
                            }
                            // Removes the finished call from mRequestMap; cancelling a completed
                            // call has no further effect.
                            cancelCall(tag);
                            if (response.isSuccessful()) {
                                T result = response.body();
                                if (result != null) {
                                    callback.onSuccess(result);
                                } else {
                                    // A 2xx response with no body is still reported as a failure
                                    // carrying its HTTP code.
                                    callback.onFailed(response.code(), "result = null");
                                }
                            } else {
                                callback.onFailed(response.code(), NetErrStringUtils.getErrString(context, response.code()));
                            }

                        }

                        @Override
                        public void onFailure(Call<T> call, Throwable t) {

                            if (callback == null) {
                                return;
                            }
                            cancelCall(tag);
                            // -100 marks transport errors that have no HTTP code.
                            callback.onFailed(-100, t != null ? t.toString() : "未知错误");
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Reached if the executor refuses the task; it uses the same -100 code.
            callback.onFailed(-100, e.toString());
        }
    }

    /**
     * 同步请求数据
     */
    @SuppressWarnings("unchecked")
    public <T> void sendSyncRequest(Call<T> reqCall, final INetCallback<T> callback) {
        if (callback == null)
            return;
        final Call<T> call;
        final String tag = nextTag();
        try {
            boolean isTrue = reqCall.isExecuted();
            if (isTrue) {
                call = reqCall.clone();
            } else {
                call = reqCall;
            }
            final Response<T> response = call.execute();

            // The call is registered only after execute returns, and the finally block removes it
            // again, so cancelCall cannot interrupt a running synchronous call.
            addCall(tag, call);

            if (response.isSuccessful()) {
                final T result = response.body();
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(response.code(), "");
                }
            } else {
                callback.onFailed(response.code(), NetErrStringUtils.getErrString(context, response.code()));
            }
        } catch (Exception e) {
            // Synchronous exceptions use -1, unlike the -100 of the asynchronous path.
            callback.onFailed(-1, NetErrStringUtils.getErrString(context, e));
        } finally {
            cancelCall(tag);
        }
    }


    /**
     * 添加请求
     */
    private void addCall(String tag, Call call) {
        if (tag == null) return;
        mRequestMap.put(tag, call);
    }

    /**
     * 取消并移除请求
     */
    public boolean cancelCall(String tag) {
        if (tag == null) return false;
        if (!mRequestMap.containsKey(tag)) return true;
        final Call c = mRequestMap.get(tag);
        if (c != null) {
            c.cancel();
        }
        mRequestMap.remove(tag);

        return true;
    }

  /**
   * 对指定服务器的请求地址补上公共参数
   * @param httpUrl 原始地址
   * @return 处理后的地址
   */

    private String getFixedUrl(HttpUrl httpUrl) {
        if (httpUrl == null) {
            return "";
        }
        String url = httpUrl.toString();
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        final String oldHost = httpUrl.host();
        if (!TextUtils.isEmpty(oldHost)
		&& (oldHost.contains("host-a.example")
		|| oldHost.contains("host-b.example") 
		|| oldHost
	        .contains("host-c.example"))) {
        	url = StringUtils.makeUrl(url, mCommonMap);
        }
        return url;
    }


    /**
     * 不带下载进度监听的h5 Retrofit初始化
     */
    private void initDownloadRetrofitNotListener() {
        if (h5DownloadRetrofit != null) {
            return;
        }

        OkHttpClient h5DownloadOkHttpClient = new OkHttpClient.Builder()
                //针对下载做的日志拦截器
                .addNetworkInterceptor(new LoggingInterceptor())
                .retryOnConnectionFailure(true)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .cookieJar(new CookieManager())
                .build();
        h5DownloadRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(h5DownloadOkHttpClient)
                .build();

    }

    public DownLoadService getDownLoadService(){
        return downLoadService;
    }

    /**
     * h5可以带下载进度监听
     * @param listener 为空不带下载进度监听
     */
    public INetAPI getDownloadApi(final DownloadProgressListener listener) {
        return getDownloadApi(INetAPI.class,listener);
    }

    /**
     * With a listener, a new client is built per call so the progress interceptor reports only
     * this listener's downloads. Without one, the shared download client is built once under the
     * instance lock.
     */
    public <T> T getDownloadApi(Class<T> service , final DownloadProgressListener listener) {
        if (listener != null) {
            OkHttpClient h5DownloadOkHttpClient = new OkHttpClient.Builder()
                    //针对下载做的日志拦截器
                    .addNetworkInterceptor(new LoggingInterceptor())
                    .addInterceptor(new DownloadProgressInterceptor(listener))
                    .retryOnConnectionFailure(true)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .cookieJar(new CookieManager())
                    .build();
            return new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(h5DownloadOkHttpClient)
                    .build().create(service);
        } else {
            if (h5DownloadRetrofit == null)
                synchronized (NetAPI.this) {
                    initDownloadRetrofitNotListener();
                }
            return h5DownloadRetrofit.create(service);
        }
    }


    public static final String TAG = "rym-http url";

    /**
     * 日志拦截器
     */
    public class LoggingInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            HttpUrl orgUrl = request.url();

            Logger.d(TAG, "org url = " + orgUrl + ", body = " + request.body());

            // 重写User-Agent，并给请求地址补上公共参数
            request = request.newBuilder()
                    .removeHeader(USER_AGENT_HEADER_NAME)
                    .addHeader(USER_AGENT_HEADER_NAME,userAgentHeaderValue)
                    .url(getFixedUrl(orgUrl)).build();
            Logger.d(TAG, "end url = " + request.url() + ", body = " + request.body());

            try {
                return chain.proceed(request);
            } catch (Exception e) {
                // Any exception, including runtime ones, is rethrown as an IOException with only
                // its text, so OkHttp reports it through its normal failure path.
                throw new IOException(e.toString());
            }
        }
    }


  /**
   * 通过拦截器修改H5的返回数据，使其支持离线缓存
   */
  public class VerifyH5Interceptor implements Interceptor{

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
      Request request = chain.request();

      Logger.d(TAG, "sobin2 url = " + request.url() + ", body = " + request.body());
      String verifyUrl2 =
          "https://res-test.example/web/anydoor_h5_main/dist/anydoor_h5.html#/" +
              "left2-center-right?appId=YOUR_APP_ID";
      if (request.url().toString().contains(verifyUrl2)) {
        Logger.d("sobin009start time2:" + System.currentTimeMillis());

        //重写公共头
        final Request rewrittenRequest = request.newBuilder()
                .removeHeader(USER_AGENT_HEADER_NAME)
                .addHeader(USER_AGENT_HEADER_NAME,userAgentHeaderValue)
                .build();
        okhttp3.Response orgResponse = null;
        try {
          orgResponse = chain.proceed(rewrittenRequest);
        } catch (Exception e) {
          throw new IOException(e.toString());
        }
        return orgResponse.newBuilder()
            .header("Cache-Control","public, only-if-cached")
            .removeHeader("Pragma")
            .build();
      }
      //重写公共头
      final Request rewrittenRequest = request.newBuilder()
              .removeHeader(USER_AGENT_HEADER_NAME)
              .addHeader(USER_AGENT_HEADER_NAME,userAgentHeaderValue)
              .build();
      okhttp3.Response orgResponse = null;
      try {
        orgResponse = chain.proceed(rewrittenRequest);
      } catch (Exception e) {
        throw new IOException(e.toString());
      }
      return orgResponse.newBuilder()
              .header("Cache-Control","public, only-if-cached")
              .removeHeader("Pragma")
              .build();

    }
  }
}
