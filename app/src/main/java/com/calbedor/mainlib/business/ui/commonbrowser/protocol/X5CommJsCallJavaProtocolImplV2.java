/*
 * Connects JavaScript calls from the web page in a browser fragment to native actions. These
 * include opening browser or native pages, payments, shares, action-bar setup, contact and video
 * results, video upload, and native logic reached through a content provider. Most handlers check
 * fields of the JSON argument and reply through the given callback with an envelope of returncode
 * (0 ok, 1 error), message and result. Other handlers pass the work to mFragment and reply later.
 * Replies that arrive later are held in static callback fields or in sNativePageAsyncCallbacks.
 * The request handler must store them before starting the action, and the static result methods
 * look them up afterwards. A new request of the same kind replaces a stored callback that has not
 * yet been answered.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.VideoRecordActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.X5CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.X5CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.request.UploadVideoServant;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.X5JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt.Base64Util;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.X5JsCallJavaProtocolV2;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.UriUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.mainlib.utils.contact.SingleContactReader;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.webview.view.X5WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView中JavaScript调用Java方法接口实现
 *
 */
public class X5CommJsCallJavaProtocolImplV2 extends
        X5JsCallJavaProtocolV2  {
    /**
     * Extra key on the Intent a native page returns; handleAsyncResult reads the failure message
     * from it when that page does not finish with RESULT_OK.
     */
    public static final String KEY_OF_NATIVE_ASYNC_ERR = "native_async_err";
    /**
     * Extra key for the success payload from a native page; handleAsyncResult accepts it only if
     * it parses as a JSON object, and an absent extra is sent as an empty object.
     */
    public static final String KEY_OF_NATIVE_ASYNC_DAT = "native_async_dat";
    /**
     * Request code sent with startActivityForResult by nativePageAsyncResult and
     * nativeSchemeAsyncResult. It is shared by all such pages, so handleAsyncResult matches
     * results to this code rather than to the requestcode key under which each callback was
     * stored.
     */
    private static final int NATIVE_PAGE_ASYNC_REQUEST_CODE = 1996;
    /**
     * Used both as the startActivityForResult code for VideoRecordActivity and as the map key for
     * that flow's callback. handleAsyncResult pairs a result with an entry under this key only
     * when the result carries this same code.
     */
    private static final int RECORD_VIDEO_REQUEST_CODE = 1997;

    /**
     * 微信支付错误
     *
     */
    private enum WeixinPayErrorType {
        /**
         * Success value and the default before the switch in handleWeixinPayResult; it is the only
         * value that leads to returncode 0, and the names of the others become the error message.
         */
        ERR_NULL,
        ERR_COMM,           //-1 错误
        ERR_USER_CANCEL,    //-2 用户取消
        ERR_SENT_FAILED,    //-3 发送失败
        ERR_AUTH_DENIED,    //-4 认证失败
        ERR_UNSUPPORT       //-5 不支持
    }

    public enum ShareFrom {
        H5,
        NATIVE,
        NULL
    }

    private static final String JS_RESULT_OK = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";

    /**
     * Fragment that carries out the UI work (opening pages, paying, sharing, action bar); the
     * instance methods call it and also read its current activity from it.
     */
    private X5CommonBrowserFragment mFragment;

    /**
     * Static so handleWeixinPayResult, which has no instance, can reach it. weixinPay sets it only
     * after every required field passes, and the result handler clears it after one reply.
     */
    private static X5JSCallJavaProtocol.JsCallJavaCallback sWeixinPayCallback;
    /**
     * Set by zhifubaoPay once zhifubaopayinfo is present, read and cleared by
     * handleZhifubaoPayResult, so each payment request is answered at most once.
     */
    private static X5JSCallJavaProtocol.JsCallJavaCallback sZhifubaoPayCallback;

    /**
     * Set by h5Share before the share starts. h5ShareSuccessCallback and h5ShareFailureCallback
     * reply through it but do not clear it, so it stays until the next h5Share replaces it.
     */
    private static X5JSCallJavaProtocol.JsCallJavaCallback sH5ShareCallback;

    private static final String TAG = "JsCallJavaImpl";

    /**
     * The fragment's activity is read here once for the superclass; the handlers below fetch it
     * from mFragment again each time they need it.
     */
    public X5CommJsCallJavaProtocolImplV2(X5CommonBrowserFragment fragment,
                                        BaseJsCallJavaProtocolV1ImplCallback baseJsCallJavaProtocolV1ImplCallback) {
        super(fragment.getActivity(),baseJsCallJavaProtocolV1ImplCallback);
        this.mFragment = fragment;
        Log.i(TAG, "JsCallJavaImpl start");
    }

    /**
     * Starts a new browser activity for the given url, passing the current page url, and replies
     * ok straight away. The reply does not wait for the page to load. optString gives "" for an
     * absent key, so a missing url and an empty url both get "no url".
     */
    @Override
    public void appBrowser(JSONObject object,
                                            JsCallJavaCallback callback) {
        String url = object.optString("url");
        JSONObject resultJson = null;
        if (TextUtils.isEmpty(url)) {
            // The literal is fixed, valid JSON, so this catch only logs; if it ever ran,
            // resultJson would stay null and the callback would receive null.
            try {
                resultJson = new JSONObject(
                        "{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "app browser", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "app browser callback null");
            } else {
                callback.onCallback(resultJson);
            }
        } else {
                X5CommBrowserActivity.invokeAndCurUrl(mFragment.getActivity(), url,mFragment.getLoadUrl());
                try {
                    resultJson = new JSONObject(
                            "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "app browser", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "app browser callback null");
                } else {
                    callback.onCallback(resultJson);
                }
        }
    }


    /**
     * Checks seven fields in a fixed order: timestamp, appid, partnerid, prepayid, noncestr,
     * packagename, sign. The first empty one ends the call with "no <field>"; for example, an
     * object with only timestamp and appid gets "no partnerid". When all are present there is no
     * immediate reply, and the answer comes later from handleWeixinPayResult.
     */
    @Override
    public void weixinPay(JSONObject object,
                                           JsCallJavaCallback callback) {
        JSONObject resultJson = null;
        String timestamp = object.optString("timestamp");
        if (TextUtils.isEmpty(timestamp)) {
            try {
                resultJson = new JSONObject(
                        "{\"returncode\":1,\"message\":\"no timestamp\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "weixin pay callback null");
            } else {
                callback.onCallback(resultJson);
            }
        } else {
            String appid = object.optString("appid");
            if (TextUtils.isEmpty(appid)) {
                try {
                    resultJson = new JSONObject(
                            "{\"returncode\":1,\"message\":\"no appid\",\"result\":{}}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "weixin pay", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "weixin pay callback null");
                } else {
                    callback.onCallback(resultJson);
                }
            } else {
                String partnerid = object.optString("partnerid");
                if (TextUtils.isEmpty(partnerid)) {
                    try {
                        resultJson = new JSONObject(
                                "{\"returncode\":1,\"message\":\"no partnerid\",\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "weixin pay", e);
                    }
                    if (callback == null) {
                        LogUtil.w(TAG, "weixin pay callback null");
                    } else {
                        callback.onCallback(resultJson);
                    }
                } else {
                    String prepayid = object.optString("prepayid");
                    if (TextUtils.isEmpty(prepayid)) {
                        try {
                            resultJson = new JSONObject(
                                    "{\"returncode\":1,\"message\":\"no prepayid\",\"result\":{}}");
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "weixin pay", e);
                        }
                        if (callback == null) {
                            LogUtil.w(TAG, "weixin pay callback null");
                        } else {
                            callback.onCallback(resultJson);
                        }
                    } else {
                        String noncestr = object.optString("noncestr");
                        if (TextUtils.isEmpty(noncestr)) {
                            try {
                                resultJson = new JSONObject(
                                        "{\"returncode\":1,\"message\":\"no noncestr\",\"result\":{}}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "weixin pay", e);
                            }
                            if (callback == null) {
                                LogUtil.w(TAG, "weixin pay callback null");
                            } else {
                                callback.onCallback(resultJson);
                            }
                        } else {
                            String packagename = object.optString("packagename");
                            if (TextUtils.isEmpty(packagename)) {
                                try {
                                    resultJson = new JSONObject(
                                            "{\"returncode\":1,\"message\":\"no packagename\",\"result\":{}}");
                                } catch (JSONException e) {
                                    LogUtil.e(TAG, "weixin pay", e);
                                }
                                if (callback == null) {
                                    LogUtil.w(TAG, "weixin pay callback null");
                                } else {
                                    callback.onCallback(resultJson);
                                }
                            } else {
                                String sign = object.optString("sign");
                                if (TextUtils.isEmpty(sign)) {
                                    try {
                                        resultJson = new JSONObject(
                                                "{\"returncode\":1,\"message\":\"no sign\",\"result\":{}}");
                                    } catch (JSONException e) {
                                        LogUtil.e(TAG, "weixin pay", e);
                                    }
                                    if (callback == null) {
                                        LogUtil.w(TAG, "weixin pay callback null");
                                    } else {
                                        callback.onCallback(resultJson);
                                    }
                                } else {
                                    // Stored before the payment starts so the later result can
                                    // find it. Any earlier callback still waiting is overwritten
                                    // and gets no answer.
                                    sWeixinPayCallback = callback;
                                    mFragment.directlyDoWeixinPay(timestamp,appid,partnerid,prepayid,
                                            noncestr,packagename,sign);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the payment error code into a WeixinPayErrorType and answers the stored callback once,
     * then clears it. Codes outside 0 to -5 fall to the default case and count as ERR_COMM; for
     * example, -7 gives message "ERR_COMM". It is synchronized on the class, the same lock as the
     * other static synchronized result handlers here.
     */
    public static synchronized void handleWeixinPayResult(int errorCode, String errorMessage, String succFailUrl) {
        JSONObject resultJson = null;
        // Without a stored callback (no request made, or this request already answered) the result
        // is logged and dropped.
        if (null == sWeixinPayCallback) {
            LogUtil.w(TAG, "weixin pay callback null");
            return;
        }

        WeixinPayErrorType currentErrorType = WeixinPayErrorType.ERR_NULL;
        // Example: -2 maps to ERR_USER_CANCEL, producing
        // {"returncode":1,"message":"ERR_USER_CANCEL","result":{}}; only 0 produces returncode 0.
        switch (errorCode) {
        case 0:
            currentErrorType = WeixinPayErrorType.ERR_NULL;
            break;
        case -1:
            currentErrorType = WeixinPayErrorType.ERR_COMM;
            break;
        case -2:
            currentErrorType = WeixinPayErrorType.ERR_USER_CANCEL;
            break;
        case -3:
            currentErrorType = WeixinPayErrorType.ERR_SENT_FAILED;
            break;
        case -4:
            currentErrorType = WeixinPayErrorType.ERR_AUTH_DENIED;
            break;
        case -5:
            currentErrorType = WeixinPayErrorType.ERR_UNSUPPORT;
            break;
        default:
            currentErrorType = WeixinPayErrorType.ERR_COMM;
            break;
        }

        if (currentErrorType == WeixinPayErrorType.ERR_NULL) {
            try {
                resultJson = new JSONObject(
                        "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "weixin pay", e);
            }
            sWeixinPayCallback.onCallback(resultJson);
        } else {
            // Enum names contain only letters and underscores, so this concatenated text always
            // parses as JSON.
            String resultJsonStr = "{\"returncode\":1,\"message\":\""
                    + currentErrorType.name() + "\",\"result\":{}}";
            try {
                resultJson = new JSONObject(resultJsonStr);
            } catch (JSONException e) {
                LogUtil.e(TAG, "weixin pay", e);
            }

            sWeixinPayCallback.onCallback(resultJson);
        }

        // Cleared after the reply so a second report for the same payment finds no callback and is
        // ignored.
        sWeixinPayCallback = null;
    }

    /**
     * Only requires a non-empty zhifubaopayinfo, which is passed unchanged to the fragment; the
     * reply comes later from handleZhifubaoPayResult, not from this method.
     */
    @Override
    public void zhifubaoPay(JSONObject object,
                                             JsCallJavaCallback callback) {
        JSONObject resultJson = null;

        String zhifubaopayinfo = object.optString("zhifubaopayinfo");
        if (TextUtils.isEmpty(zhifubaopayinfo)) {
            try {
                resultJson = new JSONObject(
                        "{\"returncode\":1,\"message\":\"no zhifubaopayinfo\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "zhifubao pay", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "zhifubao pay callback null");
            } else {
                callback.onCallback(resultJson);
            }
        } else {
            sZhifubaoPayCallback = callback;
            mFragment.directlyDoZhifubaoPay(zhifubaopayinfo);

        }
    }

    /**
     * errorCode 0 gives returncode 0 with message "ok"; any other code gives returncode 1 with
     * errorMessage as the message text. Like the other payment handler, it answers the stored
     * callback once and then clears it.
     */
    public static synchronized void handleZhifubaoPayResult(int errorCode, String errorMessage, String succFailUrl) {
        JSONObject resultJson = null;
        if (null == sZhifubaoPayCallback) {
            LogUtil.w(TAG, "zhifubao pay callback null");
            return;
        }

        if (errorCode == 0) {
            try {
                resultJson = new JSONObject(
                        "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "zhifubao pay", e);
            }
            sZhifubaoPayCallback.onCallback(resultJson);
        } else {
            String resultJsonStr = "{\"returncode\":1,\"message\":\""
                    + errorMessage + "\",\"result\":{}}";
            try {
                resultJson = new JSONObject(resultJsonStr);
            } catch (JSONException e) {
                LogUtil.e(TAG, "zhifubao pay", e);
            }

            sZhifubaoPayCallback.onCallback(resultJson);
        }

        sZhifubaoPayCallback = null;
    }

    private void pay(JSONObject jon, X5WebViewClient.PAY_TYPE aliuc) {
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("orderid", jon.optString("orderid"));
        mMap.put("paramsjson", jon.optString("paramsjson"));
        mMap.put("ordertype", jon.optString("ordertype"));
        mFragment.pay(mMap, aliuc, false);
    }

    /**
     * Passes the whole object to the fragment and replies {"result":1}, an envelope that differs
     * from the returncode form used elsewhere. The reply does not depend on what the fragment does
     * with the data.
     */
    @Override
    public void setSingleShareInfo(JSONObject object, JsCallJavaCallback callback) {
        mFragment.setSingleShareInfo(object);
        if (callback == null) {
            LogUtil.w(TAG, "share callback null");
        } else {
            try {
                JSONObject resultJson = new JSONObject(
                        "{\"result\":1}");
                callback.onCallback(resultJson);
            } catch (JSONException e) {
                LogUtil.e(TAG, "share", e);
                callback.onCallback(null);
            }
        }
    }

    /**
     * Checks in this order. An empty platform is rejected. A "weixin" platform with a non-empty
     * wx_mini_program launches the mini program and returns. Otherwise the callback is stored, and
     * a non-empty binaryimage starts an image share. If not, url, title and content are required.
     * intenturl is required only for platforms "carfriend" and "myupdate". A valid request goes to
     * the fragment, and the outcome arrives later through h5ShareSuccessCallback or
     * h5ShareFailureCallback.
     */
    @Override
    public void h5Share(final JSONObject object, JsCallJavaCallback callback) {
        final String sharePlatform = object.optString("platform");
        if (android.text.TextUtils.isEmpty(sharePlatform)) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(
                        "{\"returncode\":1,\"message\":\"no platform\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "h5 share", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "h5 share callback null");
            } else {
                callback.onCallback(resultJson);
            }
        } else {
            //如果是微信分享小程序，需要特殊处理
            if ("weixin".equals(sharePlatform) && object.has("wx_mini_program")) {
                String jsonText = object.optString("wx_mini_program");
                if (!TextUtils.isEmpty(jsonText)) {
                    // This path returns without replying and without updating sH5ShareCallback, so
                    // any later share result goes to whatever callback was stored before.
                    mFragment.launchMiniProgram(jsonText);
                    return;
                }
            }

            // Stored before url, title and content are checked, so a request rejected below still
            // replaces the earlier stored callback.
            sH5ShareCallback = callback;

            final String binaryimage = object.optString("binaryimage");

            Log.d(TAG, "binaryimage:" + binaryimage);
            if(!TextUtils.isEmpty(binaryimage)) {
                // Decoding is posted to the web view's message queue and runs after this method
                // returns; the reply then comes from doH5ShareImage or from the later share
                // result.
                mFragment.getBrowserWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        String imgurl = object.optString("imgurl");
                        doH5ShareImage(binaryimage, imgurl, sharePlatform, callback);
                    }
                });
                return;
            }

            final String shareUrl = object.optString("url");
            if (android.text.TextUtils.isEmpty(shareUrl)) {
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(
                            "{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "h5 share", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "h5 share callback null");
                } else {
                    callback.onCallback(resultJson);
                }
            } else {
                final String shareTitle = object.optString("title");
                if (android.text.TextUtils.isEmpty(shareTitle)) {
                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject(
                                "{\"returncode\":1,\"message\":\"no title\",\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "h5 share", e);
                    }
                    if (callback == null) {
                        LogUtil.w(TAG, "h5 share callback null");
                    } else {
                        callback.onCallback(resultJson);
                    }
                } else {
                    final String shareContent = object.optString("content");
                    if (android.text.TextUtils.isEmpty(shareContent)) {
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(
                                    "{\"returncode\":1,\"message\":\"no content\",\"result\":{}}");
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "h5 share", e);
                        }
                        if (callback == null) {
                            LogUtil.w(TAG, "h5 share callback null");
                        } else {
                            callback.onCallback(resultJson);
                        }
                    } else {
                        String intentUrl = object.optString("intenturl");
                        // Example: platform "carfriend" with no intenturl gets "no intenturl".
                        // Platform "weixin" without it carries on, and an empty intentUrl goes
                        // into the ShareInfoBean.
                        if (android.text.TextUtils.isEmpty(intentUrl) && ("carfriend".equals(sharePlatform) || "myupdate".equals(sharePlatform))) {
                            JSONObject resultJson = null;
                            try {
                                resultJson = new JSONObject(
                                        "{\"returncode\":1,\"message\":\"no intenturl\",\"result\":{}}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "h5 share", e);
                            }
                            if (callback == null) {
                                LogUtil.w(TAG, "h5 share callback null");
                                return;
                            }
                            callback.onCallback(resultJson);
                            return;
                        }

                        final String thumbImg = object.optString("imgurl");
                        ShareInfoBean entity = new ShareInfoBean(shareTitle, shareContent, shareUrl, intentUrl, thumbImg);
                        // Share info goes to the fragment tagged as coming from H5; no reply is
                        // sent here, only later through the static share result methods.
                        mFragment.setShareInfo(X5CommJsCallJavaProtocolImplV1.ShareFrom.H5,sharePlatform, entity);
                    }
                }
            }
        }
    }

    /**
     * Success reply that echoes the platform, e.g. "weixin" gives
     * {"returncode":0,"message":"ok","result":{"platform":"weixin"}}. The platform is placed into
     * the JSON text as it is, and the stored callback stays set afterwards.
     */
    public static void h5ShareSuccessCallback(String platform) {
        JSONObject resultJson = null;
        String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"platform\":\""
                + platform
                + "\"}}";
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "h5 share success callback", e);
        }
        if (sH5ShareCallback == null) {
            LogUtil.w(TAG, "h5 share callback null");
        } else {
            sH5ShareCallback.onCallback(resultJson);
        }
    }

    /**
     * Failure reply carrying the given message as the message field; with no stored callback it
     * only logs.
     */
    public static void h5ShareFailureCallback(String message) {
        JSONObject resultJson = null;
        String resultJsonStr = "{\"returncode\":1,\"message\":\"" + message + "\",\"result\":{}}";
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "h5 share failure callback", e);
        }
        if (sH5ShareCallback == null) {
            LogUtil.w(TAG, "h5 share callback null");
        } else {
            sH5ShareCallback.onCallback(resultJson);
        }
    }

    /**
     * Empty url gets "no url". Next, UriUtil.invokeMapActivity is tried, and if it handles the url
     * the reply is ok. Otherwise, in plugin mode with plugins not yet initialised, it replies
     * "plugins not inited" and stops. If neither applies, it starts an ACTION_VIEW intent for the
     * url and replies ok. A missing activity ends the call with only a log line and no reply.
     */
    @Override
    public void nativePage(JSONObject object,
                                            JsCallJavaCallback callback) {
        JSONObject resultJson = null;
        String url = object.optString("url");
        if (android.text.TextUtils.isEmpty(url)) {
            try {
                resultJson = new JSONObject(
                        "{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "native page", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "native page callback null");
            } else {
                callback.onCallback(resultJson);
            }
        } else {
            Activity activity = mFragment.getActivity();
            if (null == activity) {
                LogUtil.e(TAG, "native page activity is null");
                return;
            }
            boolean result = UriUtil.invokeMapActivity(activity, url);
            if (result) {
                try {
                    resultJson = new JSONObject(
                            "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "native page callback null");
                } else {
                    callback.onCallback(resultJson);
                }
            } else {
                // The plugin check applies only after invokeMapActivity has declined the url; urls
                // it handles skip this check.
                if (PluginConstant.isPlugin()) {
                    if (!PluginsInfo.getInstance().isInited()) {
                        LogUtil.w(TAG, "plugins not inited");
                        JSONObject resultJson1 = null;
                        try {
                            resultJson1 = new JSONObject(
                                    "{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "native page", e);
                        }
                        if (callback == null) {
                            LogUtil.w(TAG, "native page callback null");
                        } else {
                            callback.onCallback(resultJson1);
                        }
                        return;
                    }
                }

                // When the url contains "key_activity_height", showLayerView runs before the page
                // starts.
                if(!TextUtils.isEmpty(url) && url.contains("key_activity_height")){
                    ActivityHeightUtil.showLayerView(activity);
                }

                // The ok reply follows immediately after the start request; nothing from the
                // opened page is awaited.
                IntentHelper.startActivity(activity,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                try {
                    resultJson = new JSONObject(
                            "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "native page callback null");
                } else {
                    callback.onCallback(resultJson);
                }
            }
        }
    }

    /**
     * Same pattern as setSingleShareInfo: the object goes to the fragment and the reply is
     * {"result":1} whatever the fragment does.
     */
    @Override
    public void setActionBarInfo(JSONObject object,
                                                  JsCallJavaCallback callback) {
        mFragment.setActionBarInfo(object);
        if (callback == null) {
            LogUtil.w(TAG, "set actionbar info callback null");
        } else {
            try {
                JSONObject resultJson = new JSONObject(
                        "{\"result\":1}");
                callback.onCallback(resultJson);
            } catch (JSONException e) {
                LogUtil.e(TAG, "set actionbar info", e);
                callback.onCallback(null);
            }
        }
    }

    /**
     * Reads title, addmenulist (objects with title and scheme) and stablemenulist (strings). Any
     * bad entry replies with an error naming its index and returns before the fragment is touched.
     * More than one add menu is rejected. cityparam is applied only when stable menus exist, and
     * it is set before the action bar info is set.
     */
    @Override
    public void actionBarInfo(JSONObject object,
                                               JsCallJavaCallback callback) {
        String title = object.optString("title");

        List<X5CommBrowserActivity.ActionBarItem> addMenuList = new ArrayList<X5CommBrowserActivity.ActionBarItem>();
        JSONArray jsonAddMenuList = object.optJSONArray("addmenulist");
        if (jsonAddMenuList != null && jsonAddMenuList.length() > 0) {
            for (int i = 0, menuListLen = jsonAddMenuList.length(); i < menuListLen; i++) {
                JSONObject resultJson = null;

                JSONObject jsonAddMenu = null;
                try {
                    // getJSONObject throws when the element is not an object; for example, a
                    // string at index 1 leaves jsonAddMenu null and gives "add menu invalid,
                    // index:1".
                    jsonAddMenu = jsonAddMenuList.getJSONObject(i);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "actionbar info", e);
                }
                if (jsonAddMenu == null) {
                    String resultJsonStr = "{\"returncode\":1,\"message\":\"add menu invalid, index:"
                            + i + "\",\"result\":{}}";
                    try {
                        resultJson = new JSONObject(resultJsonStr);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "actionbar info", e);
                    }
                    if (callback == null) {
                        LogUtil.w(TAG, "actionbar info callback null");
                    } else {
                        callback.onCallback(resultJson);
                    }
                    return;
                }

                String addMenuTitle = jsonAddMenu.optString("title");
                if (TextUtils.isEmpty(addMenuTitle)) {
                    String resultJsonStr = "{\"returncode\":1,\"message\":\"add menu no title, index:"
                            + i + "\",\"result\":{}}";
                    try {
                        resultJson = new JSONObject(resultJsonStr);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "actionbar info", e);
                    }
                    if (callback == null) {
                        LogUtil.w(TAG, "actionbar info callback null");
                    } else {
                        callback.onCallback(resultJson);
                    }
                    return;
                }

                String addMenuScheme = jsonAddMenu.optString("scheme");
                if (android.text.TextUtils.isEmpty(addMenuScheme)) {
                    String resultJsonStr = "{\"returncode\":1,\"message\":\"add menu no scheme, index:"
                            + i + "\",\"result\":{}}";
                    try {
                        resultJson = new JSONObject(resultJsonStr);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "actionbar info", e);
                    }
                    if (callback == null) {
                        LogUtil.w(TAG, "actionbar info callback null");
                    } else {
                        callback.onCallback(resultJson);
                    }
                    return;
                }

                X5CommBrowserActivity.ActionBarItem actionBarItem = new X5CommBrowserActivity.ActionBarItem();
                actionBarItem.title = addMenuTitle;
                actionBarItem.scheme = addMenuScheme;
                addMenuList.add(actionBarItem);
            }
        }

        // Every bad item above has already replied and returned, so when the loop completes the
        // two sizes are equal and execution continues.
        if (jsonAddMenuList != null && addMenuList.size() != jsonAddMenuList.length()) {
            return;
        }

        List<String> stableMenuList = new ArrayList<String>();
        JSONArray jsonStableMenuList = object.optJSONArray("stablemenulist");
        if (jsonStableMenuList != null && jsonStableMenuList.length() > 0) {
            for (int i = 0, menuListLen = jsonStableMenuList.length(); i < menuListLen; i++) {
                // optString turns non-string elements into their text (the number 5 becomes "5"),
                // so only empty entries, such as "" or an index past the end, are rejected.
                String stableMenu = jsonStableMenuList.optString(i);
                if (android.text.TextUtils.isEmpty(stableMenu)) {
                    JSONObject resultJson = null;

                    String resultJsonStr = "{\"returncode\":1,\"message\":\"stable menu invalid, index:"
                            + i + "\",\"result\":{}}";
                    try {
                        resultJson = new JSONObject(resultJsonStr);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "actionbar info", e);
                    }
                    if (callback == null) {
                        LogUtil.w(TAG, "actionbar info callback null");
                    } else {
                        callback.onCallback(resultJson);
                    }
                    return;
                }

                stableMenuList.add(stableMenu);
            }
        }

        if (jsonStableMenuList != null && stableMenuList.size() != jsonStableMenuList.length()) {
            return;
        }

         // The limit is checked only after both lists parse, so two valid add menus get this error
         // rather than a per-index one.
         if (addMenuList.size() > 1) {
             JSONObject resultJson = null;
             try {
                 resultJson = new JSONObject(
                         "{\"returncode\":1,\"message\":\"only support add one menu for now\",\"result\":{}}");
             } catch (JSONException e) {
                 LogUtil.e(TAG, "actionbar info", e);
             }
             if (callback == null) {
                 LogUtil.w(TAG, "actionbar info callback null");
             } else {
                 callback.onCallback(resultJson);
             }
             return;
         }

        if(!stableMenuList.isEmpty()){
            // optInt gives 0 when cityparam is absent or not numeric, so the fragment then
            // receives 0.
            int cityParam =object.optInt("cityparam");
            mFragment.setCityParam(cityParam);
        }

        mFragment.setActionBarInfo(title, addMenuList, stableMenuList);

        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(
                    "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}");
        } catch (JSONException e) {
            LogUtil.e(TAG, "actionbar info", e);
        }
        if (callback == null) {
            LogUtil.w(TAG, "actionbar info callback null");
        } else {
            callback.onCallback(resultJson);
        }
    }

    /**
     * Opens a native page for a result. The reply arrives in handleAsyncResult, not here, except
     * for the "no url" and "plugins not inited" errors. The callback is stored under the page's
     * requestcode. The activity is started with NATIVE_PAGE_ASYNC_REQUEST_CODE, so the key is only
     * echoed back in the result.
     */
    @Override
    public void nativePageAsyncResult(JSONObject object,
                                                       JsCallJavaCallback callback) {
        String url = object.optString("url");
        JSONObject resultJson = null;
        if (android.text.TextUtils.isEmpty(url)) {
            try {
                resultJson = new JSONObject(
                        "{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "native page async result", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "native page async result callback null");
            } else {
                callback.onCallback(resultJson);
            }
        } else {
            // Without a requestcode a random value from 0 to Integer.MAX_VALUE - 1 is used; two
            // requests with the same requestcode share one map slot, and the later one replaces
            // the earlier.
            int requestCode = object.optInt("requestcode", new Random().nextInt(Integer.MAX_VALUE));

            if (PluginConstant.isPlugin()) {
                if (!PluginsInfo.getInstance().isInited()) {
                    LogUtil.w(TAG, "plugins not inited");
                    JSONObject resultJson1 = null;
                    try {
                        resultJson1 = new JSONObject(
                                "{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "native page async result", e);
                    }
                    if (callback == null) {
                        LogUtil.w(TAG, "native page async result callback null");
                    } else {
                        callback.onCallback(resultJson1);
                    }
                    return;
                }
            }

            // Stored before the activity starts so the result, whenever it arrives, has a callback
            // to find.
            sNativePageAsyncCallbacks.put(requestCode, callback);

            if(!TextUtils.isEmpty(url) && url.contains("key_activity_height")){
                ActivityHeightUtil.showLayerView(mFragment.getActivity());
            }

            IntentHelper.startActivityForResult(mFragment.getActivity(),
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                    NATIVE_PAGE_ASYNC_REQUEST_CODE);
        }
    }

    /**
     * Walks the pending callbacks and takes an entry only if it fits the result. An entry under
     * RECORD_VIDEO_REQUEST_CODE fits only a recording result. Other entries fit
     * NATIVE_PAGE_ASYNC_REQUEST_CODE or 101. A taken entry is removed before it is answered. The
     * failure and error paths end the walk with break. Branches follow resultCode and requestCode:
     * native-page failure, native-page success, a contact from code 101, or a recorded video.
     */
    public static synchronized void handleAsyncResult(Context context, int requestCode, int resultCode, Intent data) {
        // 逐个取出Map里与requestCode对应的元素并移除, 录制视频的回调只对应录制视频页面, 其余回调对应原生页面
        Iterator<Map.Entry<Integer, JsCallJavaCallback>> iterator = sNativePageAsyncCallbacks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, JsCallJavaCallback> entry = iterator.next();
            int currentRequestCode = entry.getKey(); // 原生请求页面给出的requestcode
            // Example: an entry under 1997 and a result code of 1997 go on; an entry under 42 and
            // a result code of 1996 go on; an entry under 42 and a result code of 1997 are
            // skipped.
            if (currentRequestCode == RECORD_VIDEO_REQUEST_CODE ? requestCode != RECORD_VIDEO_REQUEST_CODE
                    : requestCode != NATIVE_PAGE_ASYNC_REQUEST_CODE && requestCode != 101) {
                continue;
            }
            iterator.remove();
            JsCallJavaCallback currentCallback = entry.getValue();

            if(resultCode != Activity.RESULT_OK
                    && requestCode == NATIVE_PAGE_ASYNC_REQUEST_CODE){ //请求被取消也当失败处理
                // A cancel with no data Intent gives an empty message, producing
                // {"returncode":1,"message":"","result":{}}.
                String message = data != null ? data.getStringExtra(KEY_OF_NATIVE_ASYNC_ERR) : "";

                String resultJsonStr = "{\"returncode\":1,\"message\":\"" + (TextUtils.isEmpty(message) ? "" : message) + "\",\"result\":{}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page async result", e);
                }

                if (currentCallback == null) {
                    LogUtil.w(TAG, "native page async result callback null");
                } else {
                    currentCallback.onCallback(resultJson);
                }
                break;
            }else if (resultCode == Activity.RESULT_OK
                    && requestCode == NATIVE_PAGE_ASYNC_REQUEST_CODE) {
                // With no data Intent the payload is "{}". A missing extra gives null, which
                // isEmpty treats as empty, so the result data becomes {} below.
                String resultData = data != null ? data.getStringExtra(KEY_OF_NATIVE_ASYNC_DAT) : "{}";
                // 校验resultData的格式
                boolean dataFormatError = false;
                try {
                    if (!TextUtils.isEmpty(resultData)) {
                        // Parsed only to check that it is an object. The original text, not this
                        // object, is put into the reply, so a top-level array here counts as a
                        // format error.
                        JSONObject jsonData = new JSONObject(resultData);
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page async result result data not json object", e);
                    dataFormatError = true;
                }
                if (dataFormatError) {
                    JSONObject resultJson = null;

                    try {
                        resultJson = new JSONObject("{\"returncode\":1,\"message\":\"result data not json object\",\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "native page async result", e);
                    }

                    if (currentCallback == null) {
                        LogUtil.w(TAG, "native page async result callback null");
                    } else {
                        currentCallback.onCallback(resultJson);
                    }
                    break;
                }

                // Example: key 42 and payload {"a":1} give
                // {"returncode":0,"message":"ok","result":{"requestcode":42,"data":{"a":1}}}.
                String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"requestcode\":"
                        + currentRequestCode + ",\"data\":" + (TextUtils.isEmpty(resultData) ? "{}" : resultData) + "}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page async result", e);
                }

                if (currentCallback == null) {
                    LogUtil.w(TAG, "native page async result callback null");
                    return;
                } else {
                    currentCallback.onCallback(resultJson);
                }
            }

            // Code 101 reads a contact. The data Intent's uri is queried through the context,
            // which is cast to X5CommBrowserActivity. The name and telenum from
            // SingleContactReader go into the reply, with relation fixed at "-1". An empty map
            // gives "get contact error".
            if(resultCode == Activity.RESULT_OK && requestCode == 101){
                Log.i("alexx","onactivityResult");
                Uri contacturi = data.getData();
                //查询结果集
                X5CommBrowserActivity act = (X5CommBrowserActivity)context;
                Cursor cursor=act.managedQuery(contacturi, null, null, null, null);
                SingleContactReader reader = new SingleContactReader();
                HashMap<String, String> returnMap = reader.getContactPhone(act, cursor);
                String result;
                if (returnMap.size() > 0) {
                    result = "{\"returncode\": 0,"
                            + "\"message\": \"ok\","
                            + "\"result\": {"
                            + "\"name\": \""
                            + returnMap.get("name")
                            + "\","
                            + "\"telenum\": \""
                            + returnMap.get("telenum")
                            + "\","
                            + "\"relation\": \"-1\"}"
                            + "}";
                } else {
                    result = "{\"returncode\": 1," + "\"message\": \"get contact error\","
                            + "\"result\": {}" + "}";
                }
                Log.i("alexx","result--->>>"+result);
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    currentCallback.onCallback(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Recording result, handled in this order. The video path is taken from a content
            // uri's DATA column, else from a file uri's path, else from the uri text itself. A
            // flag of "-1" with no path means the user cancelled. Flags "1", "2" or "3" with no
            // path mean permission was denied. Otherwise the reply carries the path and the file
            // size.
            if (resultCode == Activity.RESULT_OK
                    && requestCode == RECORD_VIDEO_REQUEST_CODE) { // 视频录制页面返回
                if (data == null) {
                    break;
                }

                String videoFlag = data.getStringExtra("_flag");
                String videoPath = null;
                Uri videoUri = null;

                videoUri = data.getData();

                if(TextUtils.isEmpty(videoPath) && null != videoUri){
                    // Only content uris are queried; an exception or a cursor without the DATA
                    // column leaves videoPath empty, so the later steps still run.
                    if (videoUri != null && videoUri.getScheme() != null
                            && videoUri.getScheme().equals("content")) {
                        try {
                            String[] filePathColumn = { MediaStore.Images.Media.DATA };
                            Cursor cursor = context.getContentResolver().query(
                                    videoUri, filePathColumn, null, null, null);
                            if (null != cursor ) {
                                try {
                                    cursor.moveToFirst();
                                    int columnIndex = cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    videoPath = cursor.getString(columnIndex);
                                } finally {
                                    cursor.close();
                                }
                            }
                        } catch (Exception exception) {
                        }
                    }
                }

                if(TextUtils.isEmpty(videoPath) && null != videoUri){
                    if (videoUri != null && videoUri.getScheme() != null
                            && videoUri.getScheme().equals("file")) {
                        videoPath = videoUri.getPath();
                    }
                }

                // Last fallback: any uri that reaches here with no path, such as a content uri
                // whose query failed, uses its full text as the path.
                if(TextUtils.isEmpty(videoPath) && null != videoUri) {
                    videoPath = String.valueOf(videoUri);
                }

                // Once a uri is present the steps above always produce a path, so this check and
                // the next apply only when the data Intent has no uri.
                if (TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoFlag) && "-1".equals(videoFlag)) { // 用户点击取消
                    String result = "\"user cancel\"";
                    String resultJsonStr = "{\"returncode\":1,\"message\":" + result + ",\"result\":{}}";
                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject(resultJsonStr);
                    } catch (JSONException e1) {
                        LogUtil.e(TAG, null, e1);
                    }
                    if (currentCallback != null) {
                        currentCallback.onCallback(resultJson);
                    }
                    break;
                }

                if (TextUtils.isEmpty(videoPath)
                        && (!TextUtils.isEmpty(videoFlag) && ("1".equals(videoFlag) || "2".equals(videoFlag)|| "3".equals(videoFlag)))) { // 摄像头不能用
                    String result = "\"permission denied\"";
                    String resultJsonStr = "{\"returncode\":1,\"message\":" + result + ",\"result\":{}}";
                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject(resultJsonStr);
                    } catch (JSONException e1) {
                        LogUtil.e(TAG, null, e1);
                    }
                    if (currentCallback != null) {
                        currentCallback.onCallback(resultJson);
                    }
                    break;
                }

                // videoSize stays null when no file exists at the path (for example when the path
                // is uri text), and then appears as JSON null in the reply.
                String videoSize = null;
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    videoSize = String.valueOf(videoFile.length());
                }

                // Quoted so the path becomes a JSON string inside the hand-built reply.
                videoPath = "\"" + videoPath + "\"";
                String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"videopath\":" + videoPath + ",\"videosize\":" + videoSize + "}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e1) {
                    LogUtil.e(TAG, null, e1);
                }
                if (currentCallback != null) {
                    currentCallback.onCallback(resultJson);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Static list that JS bridge code can read through the getter and replace through the setter.
     */
    private static List<String> sJSBridgeWhiteList = new ArrayList<String>();

    /**
     * Returns the list object itself, so changes made by a caller show up for everyone else
     * reading it.
     */
    public static List<String> getJSBridgeWhiteList() {
        return sJSBridgeWhiteList;
    }

    /**
     * Replaces the reference rather than copying; later changes to the passed list are visible
     * through getJSBridgeWhiteList.
     */
    public static void setJSBridgeWhiteList(List<String> jsBridgeWhiteList) {
        sJSBridgeWhiteList = jsBridgeWhiteList;
    }


    /**
     * A null object or callback, or an empty actiontype, returns with no reply, and so does any
     * actiontype other than "present" or "invoke". "present" opens a page and waits for
     * handleAsyncResult, like nativePageAsyncResult. "invoke" opens no page. It gets data for a
     * url with the accepted prefix either straight from PluginDataHelper or through an
     * asynchronous content-provider query.
     */
    public void nativeSchemeAsyncResult(JSONObject object,
                                                       JsCallJavaCallback callback) {
        if (object == null || callback == null) {
            LogUtil.e(TAG, "native page async result callback or obj null");
            return;
        }
        String uri = object.optString("url");
        LogUtil.i(TAG, "nativeinvoke" + uri);
        // Used only by the invoke branch, where it defaults to 0 and is echoed as a string, e.g.
        // "requestcode":"0"; the present branch reads its own value with a random default.
        int requestcode = object.optInt("requestcode");
        String actiontype = object.optString("actiontype");
        String showtype = object.optString("showtype");
        if (TextUtils.isEmpty(actiontype)) {
            return;
        }
        if ("present".equals(actiontype)) { //跳到新的页面
            // Same keying as nativePageAsyncResult: the callback is stored under this value, while
            // the activity is started with NATIVE_PAGE_ASYNC_REQUEST_CODE.
            int requestCode = object.optInt("requestcode", new Random()
                    .nextInt(Integer.MAX_VALUE));

            if (PluginConstant.isPlugin()) {
                if (!PluginsInfo.getInstance().isInited()) {
                    LogUtil.w(TAG, "plugins not inited");
                    JSONObject resultJson1 = null;
                    try {
                        resultJson1 = new JSONObject(
                                "{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "native page async result", e);
                    }

                    callback.onCallback(resultJson1);

                    return;
                }
            }

            if (!TextUtils.isEmpty(uri) && uri.contains("key_activity_height")) {
                ActivityHeightUtil.showLayerView(mFragment.getActivity());
            }

            // Here the callback is stored after the layer view is shown, but still before the
            // activity starts, so the result can find it.
            sNativePageAsyncCallbacks.put(requestCode, callback);

            IntentHelper.startActivityForResult(mFragment.getActivity(),
                    new Intent(Intent.ACTION_VIEW, Uri.parse(uri)),
                    NATIVE_PAGE_ASYNC_REQUEST_CODE);

        } else if ("invoke".equals(actiontype)) { //不跳到新的页面
            // Only urls with this exact leading text are handled; any other url, including an
            // empty one, gets the "invalid url" reply below.
            if (!TextUtils.isEmpty(uri) && uri.startsWith("autohome")) {
                if(mFragment == null || mFragment.getActivity() == null){
                    return ;
                }

                try {
                    final Uri u = Uri.parse(uri);
                    // A non-empty result from PluginDataHelper is answered at once and no provider
                    // query is made.
                    String data = PluginDataHelper.getData(u);
                    if (!TextUtils.isEmpty(data)) {
                        // data is put in as raw JSON value text, so {"x":1} or 5 works; text that
                        // does not parse makes the catch print the error and the callback receives
                        // null.
                        String result = "{\"returncode\": 0,"
                                + "\"message\": \"ok\","
                                + "\"result\": {"
                                + "\"requestcode\": \""
                                + requestcode
                                + "\","
                                + "\"data\": " +data
                                + "}"
                                + "}";
                        LogUtil.i(TAG, "result:=====>>>" + result);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onCallback(jsonObject);
                    }else{
                        // AsyncQueryHandler runs the query off the calling thread and calls
                        // onQueryComplete back on the thread that created it, so that thread needs
                        // a Looper.
                        AsyncQueryHandler asyncQuery =
                                new AsyncQueryHandler(mFragment.getActivity().getContentResolver()) {
                                    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                                        super.onQueryComplete(token, cookie, cursor);
                                        String returnData = null;
                                        // Takes the "_result" column of the first row; a null
                                        // cursor or no rows leaves returnData null, which becomes
                                        // "data": null in the reply.
                                        if(null != cursor && cursor.moveToFirst()){
                                            int nameColumnIndex = cursor.getColumnIndex("_result");
                                            returnData = cursor.getString(nameColumnIndex);
                                        }
                                        if (null != cursor) {
                                            cursor.close();
                                        }
                                        LogUtil.i(TAG, "onQueryComplete:=====>>>" + returnData);
                                        String result = "{\"returncode\": 0,"
                                                + "\"message\": \"ok\","
                                                + "\"result\": {"
                                                + "\"requestcode\": \""
                                                + requestcode
                                                + "\","
                                                + "\"data\": " + returnData
                                                + "}"
                                                + "}";
                                        LogUtil.i(TAG, "result:=====>>>" + result);
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(result);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        callback.onCallback(jsonObject);
                                    }
                                };
                        // The custom uri is turned into a content uri so the provider behind the
                        // fixed authority receives the original host, path, query and fragment.
                        String contentProviderUri = changeScheme(u);
                        LogUtil.i(TAG, "contentProviderUri:=====>>>" + contentProviderUri);
                        // The token and cookie are not read in onQueryComplete; the reply is built
                        // only from the cursor.
                        asyncQuery.startQuery(101, null, Uri.parse(contentProviderUri),
                                null, null, null, null);
                    }

                } catch (Exception e) {
                    // Any exception in this branch, such as a failing parse or query setup, is
                    // only logged and no reply is sent.
                    LogUtil.i(TAG, "return exception:" + e.getMessage());
                }
            } else {
                // The invalid-url error reply is built through getErrorJsonResult rather than a
                // literal.
                String result = getErrorJsonResult("invalid url");
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(result);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page async result", e);
                }
                callback.onCallback(resultJson);
            }
        }
    }

    /**
     * Puts the message into the error envelope with %s as it is; for example, "invalid url" gives
     * {"returncode":1,"message":"invalid url","result":{}}.
     */
    private String getErrorJsonResult(String result) {
        String errorResultFormat = "{\"returncode\":1,\"message\":\"%s\",\"result\":{}}";
        return String.format(errorResultFormat, result);
    }

    private String changeScheme(Uri uri){
        StringBuilder builder = new StringBuilder();
        builder.append("content").append(":").append("//");
        // 先拼authority
        builder.append("com.calbedor.provider.jsbridge.InvokeNativeLogic/");
        // 拼host和port
        builder.append(uri.getHost());
        int port = uri.getPort();
        if (port != -1) {
            builder.append(":").append(port);
        }
        builder.append(uri.getPath());
        // android.net.Uri returns the query and fragment decoded, so percent escapes are not kept
        // in the rebuilt text; for example, a%20b becomes "a b".
        String quey = uri.getQuery();
        if (!TextUtils.isEmpty(quey)) {
            builder.append("?").append(quey);
        }
        String frag = uri.getFragment();
        if (!TextUtils.isEmpty(frag)) {
            builder.append("#").append(frag);
        }

        return builder.toString();
    }

    /**
     * Decodes the base64 image to a file named by ImageUtils and prefers that file's path, falling
     * back to imgurl. If neither is available it replies with the decode exception's message, or
     * with "no img url" when there was no exception. Otherwise it hands a type 2 ShareInfoBean to
     * the fragment, and the share outcome arrives later through the static share methods.
     */
    private void doH5ShareImage(String binaryimage, String imgurl, String sharePlatform, JsCallJavaCallback callback) {
        String errMsg = null;
        String path = null;
        Log.d(TAG, "imgurl:" + imgurl);
        try {
            File file = Base64Util.decodeBase64ToImage(binaryimage, ImageUtils.getImageName());
            // A zero-length file leaves path null, so imgurl is used instead.
            if(file.length() > 0){
                path = file.getPath();
            }
            Log.d(TAG, "path:" + path);
        }catch(Exception ex){
            errMsg = ex.getMessage();
            ex.printStackTrace();
        }
        if(TextUtils.isEmpty(path) && TextUtils.isEmpty(imgurl)){
            String errResult;
            if(TextUtils.isEmpty(errMsg)) {
                errResult = "no img url";
            }else {
                errResult = errMsg;
            }
            // JSONObject.quote escapes quotes and backslashes, so any exception text still gives
            // parseable JSON here.
            String resultJsonStr = "{\"returncode\":1,\"message\":" + JSONObject.quote(errResult) + ",\"result\":{}}";
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(resultJsonStr);
            } catch (JSONException ex) {
            }
            if (callback != null) {
                callback.onCallback(resultJson);
            }
        }else{
            // A decoded file path wins over imgurl when both are present; title, content and url
            // stay empty for an image share.
            ShareInfoBean entity = new ShareInfoBean("", "", "", (!TextUtils.isEmpty(path)? path : imgurl));
            entity.setType(2);
            mFragment.setShareInfo(X5CommJsCallJavaProtocolImplV1.ShareFrom.H5, sharePlatform, entity);
        }
    }

    /**
     * Requests camera, microphone and storage at runtime; if a rationale is needed, a confirm
     * dialog lets the user continue or cancel. When the permissions are granted,
     * VideoRecordActivity starts and its result reaches handleAsyncResult. When they are denied,
     * the reply is "permission denied". A missing fragment or activity returns with no reply.
     */
    @Override
    public void recordVideo(final JSONObject params, final JsCallJavaCallback callback) {
        if(mFragment == null){
            return ;
        }
        final FragmentActivity activity = mFragment.getActivity();
        if(activity == null){
            return ;
        }
        AHPermission.with(activity)
                .runtime()
                .permission(Permission.Group.CAMERA,
                        Permission.Group.MICROPHONE,
                        Permission.Group.STORAGE)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                        AHCustomDialog.showOKAndCancelDialog(context,
                                "提示",
                                PermissionTextUtils.join("录制视频"),
                                "同意",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // execute lets the pending permission request go on;
                                        // cancel stops it from the rationale dialog.
                                        executor.execute();
                                    }
                                },
                                "取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        executor.cancel();
                                    }
                                }
                        );
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Stored under the recording code before the activity starts, replacing
                        // any earlier recording callback, so handleAsyncResult pairs the result
                        // with this request.
                        sNativePageAsyncCallbacks.put(RECORD_VIDEO_REQUEST_CODE, callback);
                        Intent intent = new Intent(activity, VideoRecordActivity.class);
                        if (params.has("camerafacing")){
                            // The JSON key camerafacing is passed on as the extra "cameraFacing";
                            // the bit-rate keys are passed on with the same names, as ints.
                            intent.putExtra("cameraFacing",params.optString("camerafacing"));
                        }
                        if (params.has("audioBitRate")){
                            intent.putExtra("audioBitRate", params.optInt("audioBitRate"));
                        }
                        if (params.has("videoBitRate")){
                            intent.putExtra("videoBitRate", params.optInt("videoBitRate"));
                        }

                        // Started from the fragment's activity, so the result is delivered to that
                        // activity with RECORD_VIDEO_REQUEST_CODE.
                        activity.startActivityForResult(intent, RECORD_VIDEO_REQUEST_CODE);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        String result = "\"permission denied\"";
                        String resultJsonStr = "{\"returncode\":1,\"message\":" + result + ",\"result\":{}}";
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(resultJsonStr);
                        } catch (JSONException e1) {
                            LogUtil.e(TAG, null, e1);
                        }
                        if (callback != null) {
                            callback.onCallback(resultJson);
                        }
                    }
                })
                .start();
    }

    /**
     * Requires uploadurl, uploadkey and videopath in that order, and the first empty one is
     * reported. Non-empty uploadparams values are copied into a string map. UploadVideoServant
     * then uploads the file, and the callback gets the server response or "upload network error".
     */
    @Override
    public void uploadVideo(JSONObject params, final JsCallJavaCallback callback) {
        String uploadUrl = params.optString("uploadurl");
        if (TextUtils.isEmpty(uploadUrl)) {
            String result = "\"uploadurl is empty\"";
            String resultJsonStr = "{\"returncode\":1,\"message\":" + result + ",\"result\":{}}";
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(resultJsonStr);
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }
            if (callback == null) {
                return;
            }

            callback.onCallback(resultJson);
            return;
        }
        String uploadKey = params.optString("uploadkey");
        if (TextUtils.isEmpty(uploadKey)) {
            String result = "\"uploadkey is empty\"";
            String resultJsonStr = "{\"returncode\":1,\"message\":" + result + ",\"result\":{}}";
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(resultJsonStr);
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }
            if (callback == null) {
                return;
            }

            callback.onCallback(resultJson);
            return;
        }
        String videoPath = params.optString("videopath");
        if (TextUtils.isEmpty(videoPath)) {
            String result = "\"videopath is empty\"";
            String resultJsonStr = "{\"returncode\":1,\"message\":" + result + ",\"result\":{}}";
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(resultJsonStr);
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }
            if (callback == null) {
                return;
            }

            callback.onCallback(resultJson);
            return;
        }
        Map<String, String> uploadParams = new HashMap<>();
        JSONObject jsonParams = params.optJSONObject("uploadparams");
        if (jsonParams != null) {
            Iterator<String> paramKeys = jsonParams.keys();
            while (paramKeys.hasNext()) {
                String paramKey = paramKeys.next();
                // optString turns non-string values into text (3 becomes "3", a nested object
                // becomes its JSON), and empty values are left out of the map.
                String paramVal = jsonParams.optString(paramKey);
                if (!TextUtils.isEmpty(paramVal)) {
                    uploadParams.put(paramKey, paramVal);
                }
            }
        }

        new UploadVideoServant(uploadUrl, uploadKey, videoPath, uploadParams).uploadVideo(new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom eDataFrom, Object tag) {
                // The server response is put in raw as the data value; for example, {"id":7} gives
                // result.data.id 7, while text that is not JSON fails to parse and the callback
                // receives null.
                String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"data\":" + data + "}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, null, e);
                }
                if (callback != null) {
                    callback.onCallback(resultJson);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object tag) {
                String result = "\"upload network error\"";
                String resultJsonStr = "{\"returncode\":1,\"message\":" + result + ",\"result\":{}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, null, e);
                }
                if (callback != null) {
                    callback.onCallback(resultJson);
                }
            }

            @Override
            public void onProgress(double writeenBytes, double totalBytes, Object tag) {
                // Only logged; for example, 512 of 1024 bytes logs 0.5, and a totalBytes of 0 logs
                // NaN or Infinity.
                double progress = writeenBytes / totalBytes;
                LogUtil.i(TAG, "#UPLOAD progress:" + progress);
            }
        });
    }
}
