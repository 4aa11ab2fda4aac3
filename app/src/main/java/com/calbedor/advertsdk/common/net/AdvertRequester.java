/*
 * Base class for ad HTTP requests. Subclasses supply the URL, optional POST form data and a
 * parser, and callers attach a ResponseDeliver before calling doGet or doPost. Response bytes are
 * decoded as UTF-8, parsed and handed to the deliver. Delivery happens directly on the network
 * callback thread, or through a shared static Handler for requesters created on the main thread.
 * cancel() sets a flag checked before delivery and stops the current HTTP proxy, and GET retries
 * rewrite the isretry parameter through retryHijack.
 */
package com.calbedor.advertsdk.common.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calbedor.advertsdk.common.net.http.HttpManager;
import com.calbedor.advertsdk.common.net.http.HttpRetryManager;
import com.calbedor.advertsdk.common.net.schedule.HttpProxy;
import com.calbedor.advertsdk.common.net.schedule.ResponseCallback;
import com.calbedor.advertsdk.common.util.L;

import java.util.HashMap;
import java.util.Map;

public abstract class AdvertRequester<T> {

    private static final String RETRY_PARAMETER = "isretry=";

    /**
     * Static and created once, by the first requester constructed with inMainThread true; the
     * no-argument Handler binds to the looper of the thread that constructs it.
     */
    private static AdvertInternalHandler handler;
    private String userAgent;
    private HttpProxy currentHttpProxy;
    private boolean isCanceled;
    private boolean isMainThread;
    private ResponseDeliver<T> deliver;

    protected HashMap<String, String> params = new HashMap<String, String>();

    protected AdvertRequester(String userAgent) {
        // Main-thread delivery is chosen by comparing the calling thread's looper with the main
        // looper.
        this(Looper.myLooper() == Looper.getMainLooper(), userAgent);
    }

    protected AdvertRequester(boolean inMainThread, String userAgent) {
        this.userAgent = userAgent;
        this.isMainThread = inMainThread;
        if (handler == null && inMainThread) {
            handler = new AdvertInternalHandler();
        }
    }

    public void doGet() {
        String url = getURL();
        currentHttpProxy = HttpManager.doGet(url, getUserAgent(), new HttpRetryManager.RetryCallBack() {
            @Override
            public String retry(String oldUrl) {
                // After cancel, the retry callback returns an empty string instead of a rewritten
                // URL.
                return isCanceled ? "" : retryHijack(oldUrl);
            }
        }, new ResponseCallback() {
            @Override
            public void onReceive(byte[] data) {
                // Decoding or parse exceptions become failure code 30 with an empty message, and a
                // null body reaches parseData as null.
                if (deliver == null || isCanceled) {
                    return;
                }
                T parsedData = null;
                try {
                    String jsonStr = data == null ? null : new String(data, "UTF-8");
                    parsedData = parseData(jsonStr);
                    postResultSuccess(parsedData);
                } catch (Exception e) {
                    L.e(e.getMessage());
                    postResultFailed(30, "");
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Transport failures are also reported as code 30 with an empty message; the
                // transport's own code and message are not passed on.
                if (!isCanceled) {
                    postResultFailed(30, "");
                }
            }
        });
    }

    /**
     * Follows the same delivery path as doGet, but sends the subclass's form data and has no retry
     * callback.
     */
    public void doPost() {
        String url = getURL();
        currentHttpProxy = HttpManager.doPost(url, getUserAgent(), getPostFormData(), new ResponseCallback() {
            @Override
            public void onReceive(byte[] data) {
                if (deliver == null || isCanceled) {
                    return;
                }
                T parsedData = null;
                try {
                    String jsonStr = data == null ? null : new String(data, "UTF-8");
                    parsedData = parseData(jsonStr);
                    postResultSuccess(parsedData);
                } catch (Exception e) {
                    L.e(e.getMessage());
                    postResultFailed(30, "");
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (!isCanceled) {
                    postResultFailed(30, "");
                }
            }
        });
    }

    /**
     * Sets the value after "isretry=" to 1, so "a?isretry=0&b" and "a?isretry=&b" both become
     * "a?isretry=1&b". A URL ending in "isretry=" gets "1" appended. Any other value, such as an
     * existing 1, is kept, and URLs without the parameter come back unchanged.
     */
    protected String retryHijack(String originUrl) {

        L.v("ADRetryInterceptor,before mofidy:" + originUrl);

        if (originUrl != null && !"".equals(originUrl)) {
            int index = originUrl.indexOf(RETRY_PARAMETER);
            if (index != -1) {
                // 8 is the length of "isretry=", so index now points at the parameter's value.
                index = index + 8;
                if (originUrl.length() > index) {
                    String possible = originUrl.substring(index, index + 1);
                    if ("0".equals(possible)) {
                        originUrl = originUrl.substring(0, index) + "1" + originUrl.substring(index + 1, originUrl.length());
                    } else if ("&".equals(possible)) {
                        originUrl = originUrl.substring(0, index) + "1" + originUrl.substring(index, originUrl.length());
                    }
                } else if (originUrl.length() == index) {
                    originUrl = originUrl + "1";
                }
            }
        }

        L.v("ADRetryInterceptor,after mofidy:" + originUrl);

        return originUrl;
    }

    private void postResultSuccess(T data) {
        if (deliver == null || isCanceled) {
            return;
        }
        // Without a handler, or for a requester not marked main-thread, the deliver runs
        // synchronously on the thread that got the response. Otherwise the deliver and data are
        // boxed in an AdvertResult and posted.
        if (handler == null || !isMainThread) {
            deliver.onReceive(data);
        } else {
            @SuppressWarnings("unchecked")
            AdvertResult<T> result = new AdvertResult<T>(deliver, data, 0, "");
            handler.obtainMessage(AdvertInternalHandler.MESSAGE_POST_RESULT_SUCCESS, result).sendToTarget();
        }
    }

    private void postResultFailed(int errorCode, String errorMessage) {
        if (deliver == null || isCanceled) {
            return;
        }
        if (handler == null || !isMainThread) {
            deliver.onFailure(errorCode, errorMessage);
        } else {
            @SuppressWarnings("unchecked")
            AdvertResult<T> result = new AdvertResult<T>(deliver, null, errorCode, errorMessage);
            handler.obtainMessage(AdvertInternalHandler.MESSAGE_POST_RESULT_FAILED, result).sendToTarget();
        }
    }

    protected abstract String getURL();

    /**
     * Returns null unless a subclass overrides it, and the map goes to HttpManager.doPost as is.
     */
    protected Map<String, String> getPostFormData() {
        return null;
    }

    protected abstract T parseData(String data) throws Exception;


    /**
     * Responses that reach onReceive or the post methods after this are dropped, but a result
     * already posted to the handler is still delivered. Clearing the proxy reference makes a
     * second cancel only set the flag.
     */
    public void cancel() {
        isCanceled = true;
        if (currentHttpProxy != null) {
            currentHttpProxy.cancel();
            currentHttpProxy = null;
        }
    }

    protected String getUserAgent() {
        return userAgent;
    }

    public void setResponseDeliver(ResponseDeliver<T> deliver) {
        this.deliver = deliver;
    }

    public ResponseDeliver<T> getResponseDeliver() {
        return this.deliver;
    }

    public interface ResponseDeliver<T> {
        /**
         * the request succeed and received valid data
         *
         * @param data valid data received
         */
        void onReceive(T data);

        /**
         * failure happened when network or parse data exception
         *
         * @param errorCode    error code
         * @param errorMessage detail of the exception
         */
        void onFailure(int errorCode, String errorMessage);
    }

    private static class AdvertInternalHandler extends Handler {

        public static final int MESSAGE_POST_RESULT_SUCCESS = 512;
        public static final int MESSAGE_POST_RESULT_FAILED = 1280;

        /**
         * Casts msg.obj back to AdvertResult and calls the deliver it carries, so one static
         * handler serves requesters of any result type.
         */
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            AdvertResult<Object> result = (AdvertResult<Object>) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT_SUCCESS:
                    result.deliver.onReceive(result.mData);
                    break;
                case MESSAGE_POST_RESULT_FAILED:
                    result.deliver.onFailure(result.mErrorCode, result.mErrorMessage);
                    break;
                default:
                    break;
            }
        }
    }

    private static class AdvertResult<Data> {
        final ResponseDeliver<Data> deliver;
        final Data mData; // only success needs
        final int mErrorCode; // only fail needs
        final String mErrorMessage;  // only fail needs

        AdvertResult(ResponseDeliver<Data> deliver, Data data, int errorCode, String errorMessage) {
            this.deliver = deliver;
            this.mData = data;
            this.mErrorCode = errorCode;
            this.mErrorMessage = errorMessage;
        }
    }

}
