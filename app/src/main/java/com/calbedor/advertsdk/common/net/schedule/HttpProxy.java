/*
 * Runs one HTTP GET or POST on whatever thread calls run(), with a User-Agent header and 15 s
 * connect and read timeouts, and hands the response body or a failure code to a ResponseCallback.
 * run() checks the cancel flag and the URL, then dispatches on requestMethod to doGet or doPost.
 * Each of these builds a fresh request object, executes it and reports through the callback. The
 * volatile isCanceled flag is the only state shared across threads. cancel() does not stop a
 * request in flight, but it stops callbacks that have not yet been made. The retry callback is
 * passed only to GET, and form data is used only by POST.
 */
package com.calbedor.advertsdk.common.net.schedule;

import com.calbedor.advertsdk.common.net.http.HttpGet;
import com.calbedor.advertsdk.common.net.http.HttpPost;
import com.calbedor.advertsdk.common.net.http.HttpRetryManager;
import com.calbedor.advertsdk.common.net.http.HttpUtil;
import com.calbedor.advertsdk.common.util.L;

import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * 网络代理
 * 实现一个runnable，可以使用 new Thread执行，{@link java.lang.Thread}的使用
 */
public class HttpProxy implements Runnable {

  /**
   * invoke get request
   */
  public final static int HTTP_GET = 0;
  /**
   * invoke post request
   */
  public final static int HTTP_POST = 1;
  /**
   * url
   */
  private String url;
  /**
   * user -agent
   */
  private String userAgent;
  /**
   * post form data
   *
   * @see #doPost(String, java.util.Map, com.calbedor.advertsdk.common.net.schedule.ResponseCallback)
   */
  private Map<String, String> formData;
  /**
   * response callback
   *
   * @see ResponseCallback
   */
  private ResponseCallback responseCallback;
  /**
   * request type
   *
   * @see #HTTP_GET
   * @see #HTTP_POST
   */
  private int requestMethod;
  /**
   * 是否取消
   */
  private volatile boolean isCanceled;
  /**
   * http retry manager call back
   *
   * @see com.calbedor.advertsdk.common.net.http.HttpRetryManager.RetryCallBack
   */
  private HttpRetryManager.RetryCallBack callBack;

  /**
   * Passed only to HttpGet.setRetryCount; doPost sets no retry count.
   */
  private static final int RETRY_COUNT = 1;

  /**
   * connection timeout
   */
  private static final int CONNECTION_TIMEOUT_MILLS = 1000 * 15;
  /**
   * read timeout
   */
  private static final int READ_TIMEOUT_MILLS = 1000 * 15;

  /**
   * @param url
   *          请求地址
   * @param userAgent
   *          网页用户代理
   * @param requestMethod
   *          请求模式
   */
  public HttpProxy(String url, String userAgent, int requestMethod) {
    this.url = url;
    // A null or empty agent is replaced by one built from device fields, for example "(Maker
    // Model; Android 12/31)". Callers can never end up with an empty User-Agent header.
    if (userAgent == null || "".equals(userAgent)) {
      this.userAgent =
          "("
              + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + "; Android "
              + android.os.Build.VERSION.RELEASE + "/" + android.os.Build.VERSION.SDK_INT + ")";
    } else {
      this.userAgent = userAgent;
    }
    this.requestMethod = requestMethod;
  }

  /**
   * @param url
   *          请求地址
   * @param userAgent
   *          网页用户代理
   * @param requestMethod
   *          请求模式
   * @param callBack
   * @param responseCallback
   */
  public HttpProxy(String url, String userAgent, int requestMethod,
      HttpRetryManager.RetryCallBack callBack, ResponseCallback responseCallback) {
    // Delegates so the URL and User-Agent defaults are applied the same way. Form data stays null,
    // so a POST built this way does nothing in run().
    this(url, userAgent, requestMethod);
    this.callBack = callBack;
    this.responseCallback = responseCallback;
  }

  /**
   * 构造方法
   *
   * @param url
   *          请求地址
   * @param userAgent
   *          网页用户代理
   * @param requestMethod
   *          请求模式
   * @param formData
   *          POST表单数据
   * @param responseCallback
   */
  public HttpProxy(String url, String userAgent, int requestMethod,
      Map<String, String> formData, ResponseCallback responseCallback) {
    // Retry callback stays null here, so a GET built this way runs without one.
    this(url, userAgent, requestMethod);
    this.formData = formData;
    this.responseCallback = responseCallback;
  }

  @Override
  public void run() {
    // Cancelled before starting: no request is made and no callback fires.
    if (isCanceled) {
      return;
    }

    // A null or empty URL also returns silently, without calling onFailure.
    if (url == null || "".equals(url)) {
      return;
    }

    // Any requestMethod other than HTTP_GET or HTTP_POST does nothing.
    if (requestMethod == HTTP_GET) {
      doGet(url, callBack, responseCallback);
    } else if (HTTP_POST == requestMethod) {
      // A POST with null or empty form data is skipped with no callback.
      if (formData != null && !formData.isEmpty()) {
        doPost(url, formData, responseCallback);
      }
    }

  }

  /**
   * do http get
   *
   * @param url
   * @param retryCallBack
   */
  public void doGet(String url, HttpRetryManager.RetryCallBack retryCallBack,
      ResponseCallback callback) {
    // A new request object per call, so concurrent calls share only userAgent and the cancel flag.
    HttpGet get = new HttpGet();
    get.setHeader("User-Agent",userAgent);
    get.setUrl(url);
    get.setConnectionTimeout(CONNECTION_TIMEOUT_MILLS);
    get.setReadTimeout(READ_TIMEOUT_MILLS);
    get.setRetryCount(RETRY_COUNT);
    get.setRetryCallBack(retryCallBack);
    try {
      // Blocks the calling thread until the response arrives or a timeout fires.
      int httpRespCode = get.execute();
      // The result is dropped if nobody listens or cancel() ran while the request was in flight.
      if (callback == null || isCanceled) {
        return;
      }

      // For an error status the code goes into the message, e.g. 404 gives onFailure(30, "response
      // http code:404").
      if (!(HttpUtil.isStatusCodeError(httpRespCode))) {
        callback.onReceive(get.getResponseBody());
      } else {
        callback.onFailure(30, "response http code:" + httpRespCode);
      }

    } catch (SocketTimeoutException e) {
      // Timeouts report code 10. This catch must stay above the general one, which would otherwise
      // take it and report 30.
      L.e(e.getMessage());

      if (callback != null && !isCanceled) {
        callback.onFailure(10, "net is not available");
      }
    } catch (Exception e) {
      // Any other exception ends in onFailure(30, ...). This includes one thrown from inside
      // callback.onReceive.
      L.e(e.getMessage());

      if (callback != null && !isCanceled) {
        callback.onFailure(30, "unknown error");
      }
    }
  }

  /**
   * do post request
   *
   * @param url
   * @param params
   * @param callback
   */
  public void doPost(String url, Map<String, String> params, ResponseCallback callback) {
    // Mirrors doGet but sends params as form data and sets no retry count or retry callback.
    HttpPost post = new HttpPost();
    post.setHeader("User-Agent",userAgent);
    post.setUrl(url);
    post.setConnectionTimeout(CONNECTION_TIMEOUT_MILLS);
    post.setReadTimeout(READ_TIMEOUT_MILLS);
    post.setParams(params);
    try {
      int httpRespCode = post.execute();
      if (callback == null || isCanceled) {
        return;
      }

      if (!(HttpUtil.isStatusCodeError(httpRespCode))) {
        callback.onReceive(post.getResponseBody());
      } else {
        callback.onFailure(30, "response http code:" + httpRespCode);
      }
    } catch (SocketTimeoutException e) {
      L.e(e.getMessage());

      if (callback != null && !isCanceled) {
        callback.onFailure(10, "net is not available");
      }
    } catch (Exception e) {
      L.e(e.getMessage());

      if (callback != null && !isCanceled) {
        callback.onFailure(30, "unknown error");
      }
    }
  }

  /**
   * 取消该次请求
   */
  public void cancel() {
    // Only sets the flag. run() checks it before starting, and both request methods check it
    // before each callback.
    isCanceled = true;
  }
}
