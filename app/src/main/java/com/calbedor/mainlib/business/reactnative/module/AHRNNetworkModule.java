/*
 * Exposes HTTP requests, file downloads and network-state queries to React Native JavaScript. Each
 * get, post or fetch call builds a fresh AHRNNetServant from the JS maps through the initRequest
 * helpers. It starts the servant with a ResponseListener that settles the Promise, and stores the
 * servant in mUrlServantMap under its URL so cancel can find it; checkMarkCancel drops that entry
 * when the servant calls back. A connectivity broadcast receiver is registered in the constructor,
 * given this module as listener in initialize and removed in onCatalystInstanceDestroy, and each
 * change it reports is emitted to JS as an event. Downloads go through HttpDownloader.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.reactnative.module.net.AHRNNetBroadcastReceiver;
import com.calbedor.mainlib.business.reactnative.module.net.AHRNNetServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.DateTimeUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback.invoke / Promise 只会被调用一次
 *
 * @Description 网络请求模块
 */

public class AHRNNetworkModule extends AHBaseJavaModule implements AHRNNetBroadcastReceiver.INetStateChangeListener {

    /**
     * The keys below are field names read from the JS maps. fetch reads method, headers and body
     * from its one params map, while get and post take headers, body parts and config as separate
     * arguments.
     */
    public static final String NETWORK_METHOD = "method";

    public static final String NETWORK_GET_PARAMS = "params";

    public static final String NETWORK_BODY = "body";

    public static final String NETWORK_HEADERS = "headers";

    public static final String NETWORK_BODY_FORM = "form";

    public static final String NETWORK_BODY_FILE = "file";

    public static final String NETWORK_BODY_FILE_MIMETYPE = "mimeType";

    public static final String NETWORK_BODY_FILE_FILENAME = "fileName";

    public static final String NETWORK_BODY_FILE_FILEPATH = "filePath";

    public static final String NETWORK_BODY_JSON = "json";

    public static final String NETWORK_TIME_POLICY = "timePolicy";

    public static final String NETWORK_CONNECTTIMEOUT = "connectTimeout";

    public static final String NETWORK_READTIMEOUT = "readTimeout";

    public static final String NETWORK_WRITETIMEOUT = "writeTimeout";

    public static final String NETWORK_FOLLOWREDIRECTS = "followRedirects";

    public static final String NETWORK_HTTPDNSENABLE = "httpDNSEnable";

    public static final String NETWORK_RETRYENABLE = "retryEnable";

    public static final String NETWORK_REVERSEPROXYENABLE = "reverseProxyEnable";

    public static final String NETWORK_READCACHEPOLICY = "readCachePolicy";

    public static final String NETWORK_ADDCACHE = "addCache";

    public static final String NETWORK_CACHEKEY = "cacheKey";

    public static final String NETWORK_ANTIHIJACKENABLE = "antiHijackEnable";

    public static final String NETWORK_DETAILS_ERROR_MSG = "showDetailsError";

    public static final String NETWORK_ENABLE_HTTP2 = "enableHttp2";

    /**
     * Codes are strings because they are passed as the Promise reject code: -1 for an empty URL or
     * a cancel miss, -2 for an exception while setting up a request, and -3 for download problems.
     */
    public static final String ERROR_CODE_DOWNLOADFILE = "-3";

    public static final String ERROR_CODE_REQUEST = "-1";

    public static final String NATIVE_ERROR_CODE = "-2";

    public static final String ERROR_MESSAGE_REQUEST = "请求失败";

    public static final String ERROR_MESSAGE_DOWNLOAD = "下载失败 ";

    /**
     * Status strings that downFileWithPath passes as the first callback argument: 1 with each
     * progress report, 2 on success.
     */
    public static final String DOWNFILE_STATUS_DOWNING = "1";

    public static final String REQUEST_OK = "0";

    public static final String DOWNFILE_STATUS_OK = "2";

    /**
     * Servant of each pending request, keyed by URL and guarded by synchronizing on the map
     * itself. Two requests to the same URL share one key, so the later put replaces the earlier
     * servant, and cancel then reaches only the later one.
     */
    private final Map<String, AHRNNetServant> mUrlServantMap = new HashMap<>();

    private Context mContext;

    /**
     * Created in the constructor and set back to null in onCatalystInstanceDestroy.
     */
    private AHRNNetBroadcastReceiver mNetStateReceiver;

    /**
     * Default timeouts in whole seconds; initRequestConfig multiplies each by 1000, so 5 becomes
     * 5000 ms before it reaches the servant.
     */
    public static final int CONNECTIONTIMEOUT_DEFAULT = 5;

    public static final int READTIMEOUT_DEFAULT = 15;

    public static final int WRITETIMEOUT_DEFAULT = 15;

    public AHRNNetworkModule(ReactApplicationContext reactContext, ReactInstanceManager reactInstanceManager) {
        super(reactContext, reactInstanceManager);
        mContext = reactContext;
        // Only registration happens here; the receiver gets this module as its listener later, in
        // initialize.
        if (getReactApplicationContext() != null && mNetStateReceiver == null) {
            mNetStateReceiver = new AHRNNetBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            // Action of the system broadcast sent when connectivity changes.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            getReactApplicationContext().registerReceiver(mNetStateReceiver, filter);
        }
    }

    @ReactMethod
    public void checkNetState(Callback callback) {
        // A null callback ends the call with no answer; otherwise JS receives a single boolean.
        if (callback == null) {
            return;
        }
        if (NetUtil.CheckNetState()) {
            callback.invoke(true);
        } else {
            callback.invoke(false);
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        if (mNetStateReceiver != null) {
            // Attaching the listener here rather than in the constructor ties onNetStateChanged to
            // the module's initialize step.
            mNetStateReceiver.setNetStateChangeListener(this);
        }
    }

    @ReactMethod
    public void getNetType(Callback callback) {
        if (callback == null) {
            return;
        }
        // The type name is converted by the receiver into the int handed to JS.
        String type = NetUtil.getNetworkType(getCurrentActivity());
        callback.invoke(AHRNNetBroadcastReceiver.getNetType(type));
    }

    @Override
    public void onNetStateChanged(int newNetType) {
        // Each reported change is pushed through the device event emitter as event
        // registerNetStateListener with payload {newNetType: n}.
        if (getReactApplicationContext() != null) {
            WritableMap map = Arguments.createMap();
            map.putInt("newNetType", newNetType);
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("registerNetStateListener", map);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        if (getReactApplicationContext() != null && mNetStateReceiver != null) {
            // The listener is removed before unregistering, and the field is nulled so a second
            // destroy call skips this block.
            mNetStateReceiver.removeNetStateChangeListener();
            getReactApplicationContext().unregisterReceiver(mNetStateReceiver);
            mNetStateReceiver = null;
        }
    }

    @ReactMethod
    public void get(String url, ReadableMap header, ReadableMap config, final Promise promise) {
        if (promise == null) {
            return;
        }
        // Locking on the Promise object serializes only calls that share this same Promise.
        synchronized (promise) {
            try {
                AHRNNetServant servant = new AHRNNetServant();
                servant.setRNModule(getModuleName());
                initRequestHeader(servant, header);
                initRequestConfig(servant, config);
                // 0 is the value this module uses for GET and 1 for POST, as initNetParams shows.
                servant.setMethod(0);
                // A one-element array lets the anonymous listener flip the flag, so the Promise is
                // settled once even if the servant reports both data and a failure, or data twice.
                final boolean[] isReceiveDataOrFailure = new boolean[1];
                final String requestUrl = url;
                isReceiveDataOrFailure[0] = false;
                servant.getData(url, new ResponseListener<String>() {
                    @Override
                    public void onReceiveData(String data, EDataFrom from, Object obj) {
                        if (isReceiveDataOrFailure[0] == false) {
                            isReceiveDataOrFailure[0] = true;
                            // With timePolicy true in config, the body is wrapped by
                            // appendTimeInfo with the servant's timing JSON before resolving.
                            boolean isTimePolicy = config != null && config.hasKey(NETWORK_TIME_POLICY) && config.getBoolean(NETWORK_TIME_POLICY);
                            if (isTimePolicy) {
                                data = appendTimeInfo(data, servant.getTimeJson());
                            }
                            promise.resolve(data);
                        }
                        // Runs whether or not this call settled the Promise, so every callback
                        // drops the URL's map entry.
                        checkMarkCancel(requestUrl);
                    }

                    // This overload settles nothing, so only the three-argument overload and
                    // onFailure settle the Promise.
                    @Override
                    public void onReceiveData(String data, EDataFrom from, Map<String, String> headers, Object other) {
                    }

                    @Override
                    public void onFailure(AHError error, Object obj) {
                        if (isReceiveDataOrFailure[0] == false) {
                            isReceiveDataOrFailure[0] = true;
                            // The reject code is the numeric error code as a string, e.g.
                            // errorcode 5 gives "5". The message is the servant's detailed text
                            // when showDetailsError is true in config, otherwise the error's own
                            // message.
                            if (isShowDetailsErrorMsg(config)) {
                                promise.reject(error.errorcode + "", servant.getDetailsErrorMsg(error.errorcode));
                            } else {
                                promise.reject(error.errorcode + "", error.errorMsg);
                            }
                        }
                        checkMarkCancel(requestUrl);
                    }

                });
                // Stored after getData has started the request, keyed by the raw URL string, so
                // cancel must be called with exactly the same string to find it.
                synchronized (mUrlServantMap) { mUrlServantMap.put(url, servant); }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building or starting the request rejects with -2 and the
                // generic request-failed message.
                promise.reject(NATIVE_ERROR_CODE, ERROR_MESSAGE_REQUEST);
            }
        }
    }

    @ReactMethod
    public void post(String url, ReadableMap headers, ReadableMap form, ReadableMap json, ReadableArray file, ReadableMap config, final Promise promise) {
        if (promise == null) {
            return;
        }
        synchronized (promise) {
            try {
                final boolean[] isReceiveDataOrFailure = new boolean[1];
                final String requestUrl = url;
                isReceiveDataOrFailure[0] = false;
                AHRNNetServant servant = new AHRNNetServant();
                servant.setRNModule(getModuleName());
                initRequestHeader(servant, headers);
                initRequestConfig(servant, config);
                // Form, JSON and files are each applied only when non-empty; how the servant
                // combines more than one of them is up to the servant.
                initRequestForm(servant, form);
                initRequestJson(servant, json);
                initRequestFiles(servant, file);
                servant.setMethod(1);
                servant.getData(url, new ResponseListener<String>() {
                    // Same one-shot settle and map cleanup as in get, but the servant was set to
                    // method 1.
                    public void onReceiveData(String data, EDataFrom from, Object obj) {
                        if (isReceiveDataOrFailure[0] == false) {
                            isReceiveDataOrFailure[0] = true;
                            boolean isTimePolicy = config != null && config.hasKey(NETWORK_TIME_POLICY) && config.getBoolean(NETWORK_TIME_POLICY);
                            if (isTimePolicy) {
                                data = appendTimeInfo(data, servant.getTimeJson());
                            }
                            promise.resolve(data);
                        }
                        checkMarkCancel(requestUrl);
                    }

                    @Override
                    public void onReceiveData(String data, EDataFrom from, Map<String, String> headers, Object other) {
                    }

                    @Override
                    public void onFailure(AHError error, Object obj) {
                        if (isReceiveDataOrFailure[0] == false) {
                            isReceiveDataOrFailure[0] = true;
                            if (isShowDetailsErrorMsg(config)) {
                                promise.reject(error.errorcode + "", servant.getDetailsErrorMsg(error.errorcode));
                            } else {
                                promise.reject(error.errorcode + "", error.errorMsg);
                            }
                        }
                        checkMarkCancel(requestUrl);
                    }
                });
                synchronized (mUrlServantMap) { mUrlServantMap.put(url, servant); }
            } catch (Exception e) {
                e.printStackTrace();
                promise.reject(NATIVE_ERROR_CODE, ERROR_MESSAGE_REQUEST);
            }
        }
    }

    @ReactMethod
    public void fetch(String url, ReadableMap params, final Promise promise) {
        if (promise == null) {
            return;
        }
        synchronized (promise) {
            try {
                // An empty URL is rejected with -1 before any servant is made or stored.
                if (TextUtils.isEmpty(url)) {
                    promise.reject(ERROR_CODE_REQUEST, "request url is null");
                    return;
                }
                final boolean[] isReceiveDataOrFailure = new boolean[1];
                final String requestUrl = url;
                isReceiveDataOrFailure[0] = false;
                AHRNNetServant servant = new AHRNNetServant();
                servant.setRNModule(getModuleName());
                // Method, headers, body and config all come from the single params map here,
                // unlike get and post.
                initNetParams(servant, params);
                servant.fetch(url, new ResponseListener<String>() {
                    @Override
                    public void onReceiveData(String data, EDataFrom from, Object obj) {
                        if (isReceiveDataOrFailure[0] == false) {
                            isReceiveDataOrFailure[0] = true;
                            // fetch resolves the raw data without appendTimeInfo, even though
                            // initRequestConfig still passes timePolicy to the servant.
                            promise.resolve(data);
                        }
                        checkMarkCancel(requestUrl);
                    }

                    @Override
                    public void onReceiveData(String data, EDataFrom from, Map<String, String> headers, Object other) {
                    }

                    @Override
                    public void onFailure(AHError error, Object obj) {
                        if (isReceiveDataOrFailure[0] == false) {
                            isReceiveDataOrFailure[0] = true;
                            // showDetailsError is read from params here, as fetch has no separate
                            // config map.
                            if (isShowDetailsErrorMsg(params)) {
                                promise.reject(error.errorcode + "", servant.getDetailsErrorMsg(error.errorcode));
                            } else {
                                promise.reject(error.errorcode + "", error.errorMsg);
                            }
                        }
                        checkMarkCancel(requestUrl);
                    }
                });
                synchronized (mUrlServantMap) { mUrlServantMap.put(url, servant); }
            } catch (Exception e) {
                e.printStackTrace();
                promise.reject(NATIVE_ERROR_CODE, ERROR_MESSAGE_REQUEST);
            }
        }
    }

    @ReactMethod
    public void cancel(String url, Promise promise) {
        if (TextUtils.isEmpty(url)) {
            promise.reject(ERROR_CODE_REQUEST, "cancel url is null");
            return;
        }
        synchronized (mUrlServantMap) {
            // A missing entry means the request has already called back and been removed by
            // checkMarkCancel, was cancelled before, or was never stored; every such case rejects
            // with -1.
            AHRNNetServant servant = mUrlServantMap.get(url);
            if (servant != null) {
                servant.cancel();
                mUrlServantMap.remove(url);
                // Success is reported as a fixed JSON text with returncode 0 and an empty result
                // object.
                promise.resolve("{ \"returncode\":0, \"message\":\"cancel success\", \"result\":{} }");
            } else {
                promise.reject(ERROR_CODE_REQUEST, "The corresponding URL request result has been returned");
            }
        }

    }

    /**
     * Drops the URL's entry after a response; the containsKey test makes a repeated call for the
     * same URL a no-op.
     */
    private void checkMarkCancel(String url) {
        synchronized (mUrlServantMap) {
            if (!TextUtils.isEmpty(url) && mUrlServantMap.containsKey(url)) {
                mUrlServantMap.remove(url);
            }
        }
    }

    @ReactMethod
    public void downFile(String downUrl, String path, final Promise promise) {
        if (promise == null) {
            return;
        }
        synchronized (promise) {
            try {
                if (!TextUtils.isEmpty(downUrl)) {
                    String sysDirUrl = "";
                    // Files are written only when external storage is mounted; otherwise the call
                    // rejects with -3.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        sysDirUrl = Environment.getExternalStorageDirectory()
                                .getPath();
                        // The folder name is the hex MD5 of the download URL, so each URL gets its
                        // own folder under the storage root and repeated downloads of it land in
                        // the same place.
                        String sysDir = md5(downUrl);
                        String sdDirPath = sysDirUrl + File.separator + sysDir;
                        File sdDir = new File(sdDirPath);
                        if (!sdDir.exists()) {
                            // mkdir creates only this last folder level under the storage root.
                            sdDir.mkdir();
                        }
                        // path names the file inside that folder; when it is empty, the current
                        // time in the pattern yyyy-MM-dd HH:mm:ss becomes the file name.
                        String fileName = TextUtils.isEmpty(path) ? DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss") : path;
                        String filePath = sdDirPath + File.separator + fileName;
                        // Canonical paths resolve .. segments and links, so a path such as ../x
                        // ends outside sdDir and fails the prefix test. Appending the separator
                        // also stops a sibling folder whose name merely starts with the same hash
                        // from passing.
                        String sdDirCanonical = sdDir.getCanonicalPath();
                        String fileCanonical = new File(filePath).getCanonicalPath();
                        if (!fileCanonical.startsWith(sdDirCanonical + File.separator)) {
                            promise.reject(ERROR_CODE_DOWNLOADFILE, ERROR_MESSAGE_DOWNLOAD + " 下载文件地址无效或者存储地址不正确");
                            return;
                        }
                        // Progress is ignored here; success resolves with the written file path,
                        // and failure rejects with the downloader's id as the code and its error
                        // text as the message.
                        new HttpDownloader().asyncDownload(downUrl, filePath, new HttpDownloader.HttpDownloaderListener() {
                            @Override
                            public void onProgress(String url, int id, float progress, float total) {
                            }

                            @Override
                            public void onSucceed(String filePath) {
                                promise.resolve(filePath);
                            }

                            @Override
                            public void onFailed(String error, int id) {
                                promise.reject(id + "", error);
                            }
                        });
                    } else {
                        promise.reject(ERROR_CODE_DOWNLOADFILE, ERROR_MESSAGE_DOWNLOAD + "磁盘未挂载");
                    }
                } else {
                    promise.reject(ERROR_CODE_DOWNLOADFILE, ERROR_MESSAGE_DOWNLOAD + " 下载文件地址无效或者存储地址不正确");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, for example from getCanonicalPath, rejects with -3 and the
                // exception message appended to the download-failed text.
                promise.reject(ERROR_CODE_DOWNLOADFILE, ERROR_MESSAGE_DOWNLOAD + e.getMessage());
            }
        }
    }

    /**
     * Not a ReactMethod, so it is reached only from Java. The callback gets a status first: "1"
     * with the id on each progress report, "2" with the path on success, "-3" with a message on
     * failure or empty input. Unlike downFile, filePath is used as given, with no hash folder or
     * canonical check.
     */
    public void downFileWithPath(String fileUrl, String filePath, final Callback callback) {
        if (callback == null) {
            return;
        }
        synchronized (callback) {
            try {
                if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(filePath)) {
                    callback.invoke(ERROR_CODE_DOWNLOADFILE, ERROR_MESSAGE_DOWNLOAD + " 下载文件地址无效或者存储地址不正确");
                    return;
                }
                new HttpDownloader().asyncDownload(fileUrl, filePath, new HttpDownloader.HttpDownloaderListener() {
                    @Override
                    public void onProgress(String url, int id, float progress, float total) {
                        callback.invoke(DOWNFILE_STATUS_DOWNING, id);
                    }

                    @Override
                    public void onSucceed(String filePath) {
                        callback.invoke(DOWNFILE_STATUS_OK, filePath);
                    }

                    @Override
                    public void onFailed(String error, int id) {
                        callback.invoke(ERROR_CODE_DOWNLOADFILE, ERROR_MESSAGE_DOWNLOAD + error);
                    }
                });
            } catch (Exception e) {
                // Exceptions here are only printed; the callback is not invoked for them.
                e.printStackTrace();
            }
        }
    }

    private void initNetParams(AHRNNetServant servant, ReadableMap params) {
        // Null or empty params gives a plain GET, and initRequestConfig is skipped, so none of its
        // settings, including the default timeouts, are applied.
        if (params == null || params.toHashMap().size() == 0) {
            servant.setMethod(0);
            return;
        }
        LogUtil.i(" params : ", params.toHashMap().toString());
        // The method match ignores case: "POST" or "Post" gives 1, while any other value, an empty
        // string or a missing key gives 0.
        if (params.hasKey(NETWORK_METHOD)) {
            String method = params.getString(NETWORK_METHOD);
            if (!TextUtils.isEmpty(method)) {
                if (method.toLowerCase().equals("post")) {
                    servant.setMethod(1);
                } else {
                    servant.setMethod(0);
                }
            } else {
                servant.setMethod(0);
            }
        } else {
            servant.setMethod(0);
        }
        if (params.hasKey(NETWORK_HEADERS)) {
            ReadableMap headers = params.getMap(NETWORK_HEADERS);
            initRequestHeader(servant, headers);
        }
        if (params.hasKey(NETWORK_BODY)) {
            ReadableMap body = params.getMap(NETWORK_BODY);
            initRequestBody(servant, body);
        }
        // The whole params map is passed as config, so config keys sit at the top level beside
        // method, headers and body.
        initRequestConfig(servant, params);
    }

    private void initRequestConfig(AHRNNetServant servant, ReadableMap params) {
        if (params == null || servant == null) {
            return;
        }
        // Timeouts come from JS in whole seconds, e.g. connectTimeout 10 becomes 10000 ms; absent
        // keys use 5, 15 and 15.
        int connectTime = CONNECTIONTIMEOUT_DEFAULT;
        if (params.hasKey(NETWORK_CONNECTTIMEOUT)) {
            connectTime = params.getInt(NETWORK_CONNECTTIMEOUT);
            LogUtil.i("ahnetworkmodule", "config connectTimeout + " + connectTime);
        }
        servant.setConnectTimeoutMillis(connectTime * 1000);
        int readTime = READTIMEOUT_DEFAULT;
        if (params.hasKey(NETWORK_READTIMEOUT)) {
            readTime = params.getInt(NETWORK_READTIMEOUT);
            LogUtil.i("ahnetworkmodule", "config readTimeout + " + readTime);
        }
        servant.setReadTimeoutMillis(readTime * 1000);
        int writeTime = WRITETIMEOUT_DEFAULT;
        if (params.hasKey(NETWORK_WRITETIMEOUT)) {
            writeTime = params.getInt(NETWORK_WRITETIMEOUT);
            LogUtil.i("ahnetworkmodule", "config writeTimeout + " + writeTime);
        }
        servant.setWriteTimeoutMillis(writeTime * 1000);
        if (params.hasKey(NETWORK_FOLLOWREDIRECTS)) {
            boolean isFollowRedirects = params.getBoolean(NETWORK_FOLLOWREDIRECTS);
            LogUtil.i("ahnetworkmodule", "config followRedirects + " + isFollowRedirects);
        }
        if (params.hasKey(NETWORK_HTTPDNSENABLE)) {
            boolean isHttpDnsEnable = params.getBoolean(NETWORK_HTTPDNSENABLE);
            servant.setHttpDNSEnable(isHttpDnsEnable);
            LogUtil.i("ahnetworkmodule", "config httpDNSEnable + " + isHttpDnsEnable);
        }
        if (params.hasKey(NETWORK_REVERSEPROXYENABLE)) {
            boolean isReverseproxyEnable = params.getBoolean(NETWORK_REVERSEPROXYENABLE);
            servant.setReverseProxyEnable(isReverseproxyEnable);
            LogUtil.i("ahnetworkmodule", "config reverseProxyEnable + " + isReverseproxyEnable);
        }
        if (params.hasKey(NETWORK_ANTIHIJACKENABLE)) {
            boolean isAntiHijackEnable = params.getBoolean(NETWORK_ANTIHIJACKENABLE);
            servant.setAntiHijackEnable(isAntiHijackEnable);
            // Turning anti-hijack off also turns off business-error reporting; turning it on
            // leaves that setting as it was.
            if (isAntiHijackEnable == false) {
                servant.setReportBusinessError(false);
            }
            LogUtil.i("ahnetworkmodule", "config antiHijackEnable + " + isAntiHijackEnable);
        }
        if (params.hasKey(NETWORK_RETRYENABLE)) {
            boolean isRetryEnable = params.getBoolean(NETWORK_RETRYENABLE);
            servant.setRetryPolicyEnable(isRetryEnable);
            LogUtil.i("ahnetworkmodule", "config retryEnable + " + isRetryEnable);
        }
        if (params.hasKey(NETWORK_READCACHEPOLICY)) {
            int readcachepolicyRN = params.getInt(NETWORK_READCACHEPOLICY);
            // The JS integer maps 0 to 4 onto the five cache policies in order; any other value
            // keeps the initial ReadNetOnly.
            AHBaseServant.ReadCachePolicy cachepolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
            switch (readcachepolicyRN) {
                case 0:
                    cachepolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
                    break;
                case 1:
                    cachepolicy = AHBaseServant.ReadCachePolicy.ReadCacheOnly;
                    break;
                case 2:
                    cachepolicy = AHBaseServant.ReadCachePolicy.ReadCacheAndNet;
                    break;
                case 3:
                    cachepolicy = AHBaseServant.ReadCachePolicy.ReadCacheIfFailThenNet;
                    break;
                case 4:
                    cachepolicy = AHBaseServant.ReadCachePolicy.NetIfFailThenReadCache;
                    break;
            }
            servant.setReadCachePolicy(cachepolicy);
            LogUtil.i("ahnetworkmodule", "config readcachepolicy + " + readcachepolicyRN);
        }
        if (params.hasKey(NETWORK_ADDCACHE)) {
            boolean isAddcache = params.getBoolean(NETWORK_ADDCACHE);
            servant.setAddCache(isAddcache);
            LogUtil.i("ahnetworkmodule", "config addcache + " + isAddcache);
        }
        if (params.hasKey(NETWORK_CACHEKEY)) {
            String cacheKey = params.getString(NETWORK_CACHEKEY);
            servant.setCacheKey(cacheKey);
            LogUtil.i("ahnetworkmodule", "config cacheKey + " + cacheKey);
        }
        // This only tells the servant to collect timing; get and post re-read the same key in
        // their callbacks to decide whether to wrap the response.
        if (params.hasKey(NETWORK_TIME_POLICY)) {
            boolean isTimePolicy = params.getBoolean(NETWORK_TIME_POLICY);
            servant.enableTimePolicy(isTimePolicy);
            LogUtil.i("ahnetworkmodule", "config time policy + " + isTimePolicy);
        }
        if (params.hasKey(NETWORK_DETAILS_ERROR_MSG)) {
            boolean isDetailsErrorMsg = params.getBoolean(NETWORK_DETAILS_ERROR_MSG);
            servant.enableDetailsErrorMsg(isDetailsErrorMsg);
            LogUtil.i("ahnetworkmodule", "config details error + " + isDetailsErrorMsg);
        }
        // Every configured request gets 1000 * 30 = 30000 here; no JS key overrides it.
        servant.setCacheTimeSecond(1000 * 30);

        if (params.hasKey(NETWORK_ENABLE_HTTP2)) {
            servant.setEnableHttp2(params.getBoolean(NETWORK_ENABLE_HTTP2));
        }
    }

    /**
     * Form, files and JSON are applied in that order to the same servant, and each helper returns
     * early on empty input.
     */
    private void initRequestBody(AHRNNetServant servant, ReadableMap body) {
        if (body == null || servant == null) {
            return;
        }
        if (body.hasKey(NETWORK_BODY_FORM)) {
            ReadableMap form = body.getMap(NETWORK_BODY_FORM);
            initRequestForm(servant, form);
        }
        if (body.hasKey(NETWORK_BODY_FILE)) {
            ReadableArray file = body.getArray(NETWORK_BODY_FILE);
            initRequestFiles(servant, file);
        }
        if (body.hasKey(NETWORK_BODY_JSON)) {
            ReadableMap json = body.getMap(NETWORK_BODY_JSON);
            initRequestJson(servant, json);
        }
    }

    private void initRequestJson(AHRNNetServant servant, ReadableMap json) {
        if (servant == null || json == null || json.toHashMap() == null || json.toHashMap().size() == 0) {
            return;
        }
        // toHashMap gives a Java map that JSONObject serializes, e.g. {name: "x"} becomes
        // {"name":"x"}, and that string is set as the post JSON.
        JSONObject jsonJObj = new JSONObject(json.toHashMap());
        servant.setPostJson(jsonJObj.toString());
        LogUtil.i("ahnetworkmodule", "post json + " + jsonJObj.toString());
    }

    private void initRequestFiles(AHRNNetServant servant, ReadableArray file) {
        if (file == null || file.size() == 0) {
            return;
        }
        if (servant == null) {
            return;
        }
        HashMap<String, FilePart> fileParts = new HashMap<String, FilePart>();
        // Each entry is read for mimeType, fileName and filePath strings. fileName becomes the map
        // key, while the FilePart takes the last segment of filePath; e.g. fileName avatar with
        // filePath /sdcard/a.png gives key avatar and part name a.png. Entries sharing a fileName
        // overwrite each other, and the last one wins.
        for (int i = 0; i < file.size(); i++) {
            ReadableMap map = file.getMap(i);
            String mimeType = map.getString(NETWORK_BODY_FILE_MIMETYPE);
            String fileName = map.getString(NETWORK_BODY_FILE_FILENAME);
            String filePath = map.getString(NETWORK_BODY_FILE_FILEPATH);
            LogUtil.i("ahnetworkmodule", "mimeType : " + mimeType + " , fileName: " + fileName + ", filePath:  " + filePath);
            File fileSd = new File(filePath);
            fileParts.put(fileName, new FilePart(fileSd.getName(), fileSd.getPath(), mimeType));
        }
        servant.setFileParts(fileParts);
    }

    private void initRequestForm(AHRNNetServant servant, ReadableMap form) {
        if (form == null || servant == null) {
            return;
        }
        if (form.toHashMap() == null || form.toHashMap().size() == 0) {
            return;
        }
        HashMap<String, String> requestParams = new HashMap<String, String>();
        ReadableMapKeySetIterator iterator = form.keySetIterator();
        String formParamKey, formParamValue;
        // Every value is read with getString, so a non-string value makes React Native throw,
        // which the caller's catch turns into a -2 rejection.
        while (iterator.hasNextKey()) {
            formParamKey = iterator.nextKey();
            formParamValue = form.getString(formParamKey);
            requestParams.put(formParamKey, form.getString(formParamKey));
            LogUtil.i("ahnetworkmodule", "bodyform : " + formParamKey + " , formValue: " + formParamValue);
        }
        servant.setPostParams(requestParams);
    }

    private void initRequestHeader(AHRNNetServant servant, ReadableMap headers) {
        // With null headers no header map is set at all, so neither User-Agent nor Request-Type is
        // added.
        if (servant == null || headers == null) {
            return;
        }
        Map<String, String> headerMap = new HashMap<String, String>();
        // User-Agent is put first so a JS header of that name overrides it, while Request-Type is
        // put last so any JS value under that name is replaced by rn.
        headerMap.put("User-Agent", NetConstant.USER_AGENT);
        String headkey;
        ReadableMapKeySetIterator iterator;
        if (headers != null) {
            iterator = headers.keySetIterator();
            String headValue;
            while (iterator.hasNextKey()) {
                headkey = iterator.nextKey();
                headValue = headers.getString(headkey);
                headerMap.put(headkey, headers.getString(headkey));
                LogUtil.i("ahnetworkmodule", "headkey : " + headkey + " , headValue: " + headValue);
            }
        }
        headerMap.put("Request-Type", "rn");
        servant.setHeaderMap(headerMap);
    }

    /**
     * Each digest byte is masked to 0 to 255 and padded to two hex digits, e.g. 0x0A gives "a",
     * padded to "0a", so a digest yields 32 lowercase characters. getBytes uses the platform
     * default charset. Any exception, including one from a null string, returns the fixed folder
     * name below instead.
     */
    public String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : md.digest()) {
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            return "reactneactdir";
        }
    }

    /**
     * Reads PARAM_MODULE_NAME through the base class's getParamValue; a missing or non-string
     * value yields an empty name. The result is handed to each servant through setRNModule.
     */
    private String getModuleName() {
        Object key = getParamValue("PARAM_MODULE_NAME");
        if (key == null || !(key instanceof String)) {
            return "";
        }
        return (String) key;
    }

    /**
     * Wraps the body as {"data": parsed body, "time": timing}, e.g. {"a":1} becomes
     * {"data":{"a":1},"time":{...}}. A body that is not a JSON object makes the JSONObject
     * constructor throw, and the original string is returned unchanged, as it also is when
     * timeJson is null.
     */
    private String appendTimeInfo(String result, JSONObject timeJson) {
        if (timeJson != null) {
            try {
                JSONObject jsonResultTime = new JSONObject();
                JSONObject dataJson = new JSONObject(result);
                jsonResultTime.put("data", dataJson);
                jsonResultTime.put("time", timeJson);
                result = jsonResultTime.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * JS reaches this module under this name.
     */
    @Override
    public String getName() {
        return "AHRNNetworkModule";
    }

    @ReactMethod
    public void getUserAgent(final Callback callback) {
        callback.invoke(NetConstant.USER_AGENT);
    }

    /**
     * True only when the key exists and holds true; get and post pass their config map, and fetch
     * its params map.
     */
    public boolean isShowDetailsErrorMsg(ReadableMap params) {
        return params != null && params.hasKey(NETWORK_DETAILS_ERROR_MSG) && params.getBoolean(NETWORK_DETAILS_ERROR_MSG);
    }
}
