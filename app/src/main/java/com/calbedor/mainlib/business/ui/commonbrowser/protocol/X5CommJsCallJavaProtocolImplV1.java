/*
 * Implements the version-1 JS-to-Java bridge actions for the common X5 browser page. Each override
 * reads parameters from the JSON object the page sent and validates them. It then hands the work
 * to the owning X5CommonBrowserFragment or starts an activity, and answers through the
 * JsCallJavaCallback with a JSON envelope of returncode (0 ok, 1 error), message and result.
 * Actions whose outcome arrives later (weixin pay, zhifubao pay, h5 share, native page for result)
 * park their callback in a static field or map. The matching static handle or callback method,
 * called from outside when the outcome is known, builds the reply from that stored callback.
 * Because the holders are static, one pending pay or share callback is kept per kind, and a newer
 * request replaces the older one.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.X5CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.X5CommBrowserActivity.ActionBarItem;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.X5CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.X5JSCallJavaProtocol.JsCallJavaCallback;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.X5JsCallJavaProtocolV1;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.view.X5WebViewClient;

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
 * Each handler receives the parsed request and a callback that may be null. Every reply site
 * tolerates a null callback by logging a warning instead of replying.
 */
public class X5CommJsCallJavaProtocolImplV1 extends X5JsCallJavaProtocolV1 {
    private static final String TAG = "JsCallJavaImpl";

    /**
     * Shared success envelope. Each success reply parses this text into a fresh JSONObject, so no
     * two callers ever receive the same mutable instance.
     */
    private static final String JS_RESULT_OK = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";

    /**
     * Intent extra keys that handleAsyncResult reads from the data Intent a native page returns.
     * The DAT key carries a JSON-object string that is nested under result.data, and the ERR key
     * carries a message copied into the error reply.
     */
    public static final String KEY_OF_NATIVE_ASYNC_DAT = "native_async_dat";
    public static final String KEY_OF_NATIVE_ASYNC_ERR = "native_async_err";

    /**
     * One request code is used for every native-page launch for result. handleAsyncResult returns
     * at once for any other code, and the request code from JS survives only as the key in
     * sNativePageAsyncCallbacks.
     */
    private static final int NATIVE_PAGE_ASYNC_REQUEST_CODE = 1996;

    /**
     * Owning fragment. It supplies the hosting Activity for launches and performs the pay, share
     * and action-bar work that handlers delegate to it.
     */
    private X5CommonBrowserFragment mFragment;

    /**
     * Pending native-page callbacks, keyed by the request code from the JS request or by a random
     * one. The map is static, so entries outlive this instance until handleAsyncResult removes
     * them.
     */
    private static HashMap<Integer, JsCallJavaCallback> sNativePageAsyncCallbacks = new HashMap<>();

    /**
     * Tags where a share request came from. h5Share passes H5 to the fragment together with the
     * platform and share content.
     */
    public enum ShareFrom {
        H5, // h5主动触发
        NATIVE,
        NULL
    }

    /**
     * Callback of the latest h5Share request. h5ShareSuccessCallback and h5ShareFailureCallback
     * reply through it, and neither clears it.
     */
    private static JsCallJavaCallback sH5ShareCallback;

    /**
     * 微信支付错误码
     */
    private enum WeixinPayErrorType {
        /**
         * Constant order follows the integer codes mapped in handleWeixinPayResult: ERR_NULL for
         * 0, then -1 through -5 in turn. On failure, the constant's name is sent to JS as the
         * reply message.
         */
        ERR_NULL,            /// no error
        ERR_COMM,            ///  一般错误
        ERR_USER_CANCEL,    ///  用户点击取消并返回
        ERR_SENT_FAILED,        ///  发送失败
        ERR_AUTH_DENIED,        ///  认证被否决(认证不通过)
        ERR_UNSUPPORT;        ///  不支持
    }

    /**
     * Pending weixin pay callback, held between weixinPay and handleWeixinPayResult. A second
     * weixinPay before the first result replaces it, so only the newest caller hears back.
     */
    private static JsCallJavaCallback sWeixinPayCallback;

    /**
     * Pending zhifubao pay callback, held between zhifubaoPay and handleZhifubaoPayResult, with
     * the same single-slot replacement rule as the weixin one.
     */
    private static JsCallJavaCallback sZhifubaoPayCallback;

    /**
     * The superclass receives fragment.getActivity(), which is null while the fragment is
     * detached. The protocol therefore needs to be built once the fragment has an Activity.
     */
    public X5CommJsCallJavaProtocolImplV1(X5CommonBrowserFragment fragment, BaseJsCallJavaProtocolV1ImplCallback callback) {
        super(fragment.getActivity(), callback);
        this.mFragment = fragment;

        Log.i("JsCallJavaImpl", "JsCallJavaImpl start");
    }

    /**
     * 调用app自身的浏览器打开传入的url
     */
    @Override
    public void appBrowser(JSONObject obj, JsCallJavaCallback callback) {
        // optString returns an empty string for a missing key, so the isEmpty check below rejects
        // both an absent and a blank url with "no url".
        String url = obj.optString("url");
        JSONObject resultJson = null;
        if (TextUtils.isEmpty(url)) {
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "app browser", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "app browser callback null");
            } else {
                callback.onCallback(resultJson);
            }
        } else {
            // Opens the url in the app's own browser activity and passes the fragment's current
            // load url alongside it. The ok reply follows immediately after the launch call, not
            // after the page loads.
            X5CommBrowserActivity.invokeAndCurUrl(mFragment.getActivity(), url, mFragment.getLoadUrl());

            try {
                resultJson = new JSONObject(JS_RESULT_OK);
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "app browser", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "app browser callback null");
            } else {
                callback.onCallback(resultJson);
            }
        }
    }

    /**
     * Checks seven payment fields in a fixed order: timestamp, appid, partnerid, prepayid,
     * noncestr, packagename, sign. The first empty field ends the call with "no <field>". When all
     * fields are present, the callback is stored and the fields go to the fragment unchanged. No
     * reply is sent here; the answer comes later through handleWeixinPayResult.
     */
    @Override
    public void weixinPay(JSONObject obj, JsCallJavaCallback callback) {
        JSONObject resultJson = null;
        String timestamp = obj.optString("timestamp");
        if (TextUtils.isEmpty(timestamp)) {
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no timestamp\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "weixin pay callback null");
            } else {
                callback.onCallback(resultJson);
            }
            return;
        }

        String appid = obj.optString("appid");
        if (TextUtils.isEmpty(appid)) {
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no appid\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "weixin pay callback null");
            } else {
                callback.onCallback(resultJson);
            }
            return;
        }

        String partnerid = obj.optString("partnerid");
        if (TextUtils.isEmpty(partnerid)) {
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no partnerid\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "weixin pay callback null");
            } else {
                callback.onCallback(resultJson);
            }
            return;
        }

        String prepayid = obj.optString("prepayid");
        if (TextUtils.isEmpty(prepayid)) {
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no prepayid\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "weixin pay callback null");
            } else {
                callback.onCallback(resultJson);
            }
            return;
        }

        String noncestr = obj.optString("noncestr");
        if (TextUtils.isEmpty(noncestr)) {
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no noncestr\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "weixin pay callback null");
            } else {
                callback.onCallback(resultJson);
            }
            return;
        }

        String packagename = obj.optString("packagename");
        if (TextUtils.isEmpty(packagename)) {
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no packagename\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "weixin pay callback null");
            } else {
                callback.onCallback(resultJson);
            }
            return;
        }

        String sign = obj.optString("sign");
        if (TextUtils.isEmpty(sign)) {
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no sign\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "weixin pay callback null");
            } else {
                callback.onCallback(resultJson);
            }
            return;
        }

        // The callback is stored before the payment starts, so a result reported while
        // directlyDoWeixinPay is still running already finds it.
        sWeixinPayCallback = callback;
        mFragment.directlyDoWeixinPay(timestamp, appid, partnerid, prepayid, noncestr, packagename, sign);
    }

    /**
     * Static entry for reporting the weixin pay outcome. Being synchronized on the class, two
     * reports cannot both consume the one stored callback. With no pending callback, it only logs
     * and returns.
     */
    public synchronized static void handleWeixinPayResult(int errorCode, String errorMessage, String successFailUrl) {
        if (sWeixinPayCallback == null) {
            LogUtil.w("JsCallJavaImpl", "weixin pay callback null");
            return;
        }

        WeixinPayErrorType currentErrorType = WeixinPayErrorType.ERR_NULL;
        // Example: -2 maps to ERR_USER_CANCEL, and the reply message becomes "ERR_USER_CANCEL". A
        // code outside 0 to -5, such as 3, falls to the default and is treated as ERR_COMM.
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

        JSONObject resultJson = null;
        if (currentErrorType == WeixinPayErrorType.ERR_NULL) {
            try {
                resultJson = new JSONObject(JS_RESULT_OK);
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "weixin pay", e);
            }
            sWeixinPayCallback.onCallback(resultJson);
        } else {
            // Only the enum name reaches JS, so a failure message is one of the five fixed error
            // names, never text supplied by the payment side.
            String resultJsonStr = "{\"returncode\":1,\"message\":\"" + currentErrorType.name() + "\",\"result\":{}}";
            try {
                resultJson = new JSONObject(resultJsonStr);
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "weixin pay", e);
            }
            sWeixinPayCallback.onCallback(resultJson);
        }
        // Clearing makes the callback single-use. A repeated report for the same payment hits the
        // null check above and is dropped.
        sWeixinPayCallback = null;
    }

    /**
     * Only zhifubaopayinfo is required. It is passed unchanged to the fragment, and the reply is
     * deferred to handleZhifubaoPayResult.
     */
    @Override
    public void zhifubaoPay(JSONObject obj, JsCallJavaCallback callback) {
        JSONObject resultJson = null;
        String zhifubaopayinfo = obj.optString("zhifubaopayinfo");
        if (TextUtils.isEmpty(zhifubaopayinfo)) {
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no zhifubaopayinfo\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "zhifubao pay", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "zhifubao pay callback null");
            } else {
                callback.onCallback(resultJson);
            }
            return;
        }

        sZhifubaoPayCallback = callback;
        mFragment.directlyDoZhifubaoPay(zhifubaopayinfo);
    }

    /**
     * errorCode 0 is success. Any other code replies with returncode 1 and uses the caller's
     * errorMessage as the message, unlike the weixin handler, which sends a fixed enum name.
     */
    public synchronized static void handleZhifubaoPayResult(int errorCode, String errorMessage, String successFailUrl) {
        if (sZhifubaoPayCallback == null) {
            LogUtil.w("JsCallJavaImpl", "zhifubao pay callback null");
            return;
        }
        JSONObject resultJson = null;
        if (errorCode == 0) {
            try {
                resultJson = new JSONObject(JS_RESULT_OK);
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "zhifubao pay", e);
            }
            sZhifubaoPayCallback.onCallback(resultJson);
        } else {
            // errorMessage is placed between quotes as it is. If the resulting text does not
            // parse, resultJson stays null and the callback receives null.
            String resultJsonStr = "{\"returncode\":1,\"message\":\"" + errorMessage + "\",\"result\":{}}";
            try {
                resultJson = new JSONObject(resultJsonStr);
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "zhifubao pay", e);
            }
            sZhifubaoPayCallback.onCallback(resultJson);
        }
        // Cleared after replying, so each stored zhifubao callback is answered at most once.
        sZhifubaoPayCallback = null;
    }

    /**
     * Copies orderid, paramsjson and ordertype into a string map, each as "" when absent. The
     * fragment is then asked to pay with the given type, with the third argument fixed to false.
     */
    private void pay(JSONObject obj, X5WebViewClient.PAY_TYPE payType) {
        Map<String, String> mMap = new HashMap<>();

        mMap.put("orderid", obj.optString("orderid"));
        mMap.put("paramsjson", obj.optString("paramsjson"));
        mMap.put("ordertype", obj.optString("ordertype"));
        mFragment.pay(mMap, payType, false);

    }

    /**
     * Passes the whole request object to the fragment and acknowledges with {"result":1}, a
     * different shape from the returncode envelope used by the other handlers.
     */
    @Override
    public void setSingleShareInfo(JSONObject obj, JsCallJavaCallback callback) {
        mFragment.setSingleShareInfo(obj);
        if (callback == null) {
            LogUtil.w("JsCallJavaImpl", "share callback null");
        } else {
            try {
                callback.onCallback(new JSONObject("{\"result\":1}"));
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "share", e);
            }
        }
    }

    /**
     * Requires platform, url, title and content in that order, replying "no <field>" for the first
     * one missing; imgurl is optional and may be empty. On success the callback is kept statically
     * and the fragment is asked to share to that platform. The outcome arrives later through
     * h5ShareSuccessCallback or h5ShareFailureCallback.
     */
    @Override
    public void h5Share(JSONObject obj, JsCallJavaCallback callback) {
        String sharePlatform = obj.optString("platform");
        if (TextUtils.isEmpty(sharePlatform)) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no platform\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "h5 share", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "h5 share callback null");
            } else {
                callback.onCallback(resultJson);
            }
            return;
        }

        String shareUrl = obj.optString("url");
        if (TextUtils.isEmpty(shareUrl)) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "h5 share", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "h5 share callback null");
            } else {
                callback.onCallback(resultJson);
            }
            return;
        }

        String shareTitle = obj.optString("title");
        if (TextUtils.isEmpty(shareTitle)) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no title\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "h5 share", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "h5 share callback null");
            } else {
                callback.onCallback(resultJson);
            }
            return;
        }

        String shareContent = obj.optString("content");
        if (TextUtils.isEmpty(shareContent)) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no content\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "h5 share", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "h5 share callback null");
            } else {
                callback.onCallback(resultJson);
            }
            return;
        }

        String shareImgUrl = obj.optString("imgurl");

        // Stored before setShareInfo, so a share result reported during that call can already
        // reach this caller.
        sH5ShareCallback = callback;

        // The constructor arguments are in the order title, content, url, image url, which differs
        // from the order the fields were validated in.
        ShareInfoBean entity = new ShareInfoBean(shareTitle, shareContent, shareUrl, shareImgUrl);
        mFragment.setShareInfo(ShareFrom.H5, sharePlatform, entity);
    }

    /**
     * Replies ok and echoes the platform back; for example, platform "abc" gives result
     * {"platform":"abc"}. The stored callback is left in place, so later calls reach the same JS
     * callback again.
     */
    public static void h5ShareSuccessCallback(String platform) {
        String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"platform\":\"" + platform + "\"}}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e("JsCallJavaImpl", "h5 share success callback", e);
        }
        if (sH5ShareCallback == null) {
            LogUtil.w("JsCallJavaImpl", "h5 share callback null");
        } else {
            sH5ShareCallback.onCallback(resultJson);
        }
    }

    /**
     * Replies returncode 1 with the given message. A null message is concatenated as the text
     * null.
     */
    public static void h5ShareFailureCallback(String message) {
        String resultJsonStr = "{\"returncode\":1,\"message\":\"" + message + "\",\"result\":{}}";

        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e("JsCallJavaImpl", "h5 share failure callback", e);
        }
        if (sH5ShareCallback == null) {
            LogUtil.w("JsCallJavaImpl", "h5 share callback null");
        } else {
            sH5ShareCallback.onCallback(resultJson);
        }
    }

    /**
     * Has three outcomes: an empty url gives "no url"; an uninitialized plugin setup gives
     * "plugins not inited"; otherwise the url is opened and ok is sent.
     */
    @Override
    public void nativePage(JSONObject obj, JsCallJavaCallback callback) {
        String url = obj.optString("url");
        JSONObject resultJson = null;
        if (TextUtils.isEmpty(url)) {
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "native page", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "native page callback null");
            } else {
                callback.onCallback(resultJson);
            }
        } else {
            // The plugin check runs only after the url check, so an empty url is always reported
            // first. When running as a plugin with PluginsInfo not yet initialized, nothing is
            // launched.
            if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {//非内核且插件未初始化
                LogUtil.w("JsCallJavaImpl", "plugins not inited");
                try {
                    resultJson = new JSONObject("{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
                } catch (JSONException e) {
                    LogUtil.e("JsCallJavaImpl", "native page", e);
                }
                if (callback == null) {
                    LogUtil.w("JsCallJavaImpl", "native page callback null");
                } else {
                    callback.onCallback(resultJson);
                }
                return;
            }
            // The url is opened with an ACTION_VIEW intent, and ok is sent straight away. Any
            // result the page produces is not collected here; nativePageAsyncResult is the variant
            // that waits for one.
            IntentHelper.startActivity(mFragment.getActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            try {
                resultJson = new JSONObject(JS_RESULT_OK);
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "native page", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "native page callback null");
            } else {
                callback.onCallback(resultJson);
            }
        }
    }

    /**
     * Hands the raw request to the fragment's JSON overload and acknowledges with {"result":1}. No
     * field is validated here, unlike actionBarInfo.
     */
    @Override
    public void setActionBarInfo(JSONObject obj, JsCallJavaCallback callback) {
        mFragment.setActionBarInfo(obj);
        if (callback == null) {
            LogUtil.w("JsCallJavaImpl", "set actionbar info callback null");
        } else {
            try {
                callback.onCallback(new JSONObject("{\"result\":1}"));
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "set actionbar info", e);
            }
        }
    }

    /**
     * Validates addmenulist, then stablemenulist, and replies exactly once. The first invalid
     * entry ends parsing with an indexed error. The size checks further down then see a shorter
     * list and skip every remaining step, so no second reply is sent.
     */
    @Override
    public void actionBarInfo(JSONObject obj, JsCallJavaCallback callback) {
        // A missing title is not rejected; it is passed to the fragment as an empty string.
        String title = obj.optString("title");

        List<ActionBarItem> addMenuList = new ArrayList<>();
        JSONArray jsonAddMenuList = obj.optJSONArray("addmenulist");
        if (jsonAddMenuList != null && jsonAddMenuList.length() > 0) {
            int jsonAddMenuListLen = jsonAddMenuList.length();
            JSONObject jsonAddMenu = null;
            for (int i = 0; i < jsonAddMenuListLen; i++) {
                jsonAddMenu = null;
                try {
                    // getJSONObject throws for an element that is not an object. jsonAddMenu then
                    // stays null and the element is reported as invalid at its index.
                    jsonAddMenu = jsonAddMenuList.getJSONObject(i);
                } catch (JSONException e) {
                    LogUtil.e("JsCallJavaImpl", "actionbar info", e);
                }
                if (jsonAddMenu == null) {
                    String resultJsonStr = "{\"returncode\":1,\"message\":\"add menu invalid, index:" + i + "\",\"result\":{}}";
                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject(resultJsonStr);
                    } catch (JSONException e) {
                        LogUtil.e("JsCallJavaImpl", "actionbar info", e);
                    }
                    if (callback == null) {
                        LogUtil.w("JsCallJavaImpl", "actionbar info callback null");
                    } else {
                        callback.onCallback(resultJson);
                    }
                    // The break leaves addMenuList shorter than the array. The check below relies
                    // on that difference to know an error reply was already sent.
                    break;
                }

                String addMenuTitle = jsonAddMenu.optString("title");
                if (TextUtils.isEmpty(addMenuTitle)) {
                    String resultJsonStr = "{\"returncode\":1,\"message\":\"add menu no title, index:" + i + "\",\"result\":{}}";
                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject(resultJsonStr);
                    } catch (JSONException e) {
                        LogUtil.e("JsCallJavaImpl", "actionbar info", e);
                    }
                    if (callback == null) {
                        LogUtil.w("JsCallJavaImpl", "actionbar info callback null");
                    } else {
                        callback.onCallback(resultJson);
                    }
                    break;
                }

                String addMenuScheme = jsonAddMenu.optString("scheme");
                if (TextUtils.isEmpty(addMenuScheme)) {
                    String resultJsonStr = "{\"returncode\":1,\"message\":\"add menu no scheme, index:" + i + "\",\"result\":{}}";
                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject(resultJsonStr);
                    } catch (JSONException e) {
                        LogUtil.e("JsCallJavaImpl", "actionbar info", e);
                    }
                    if (callback == null) {
                        LogUtil.w("JsCallJavaImpl", "actionbar info callback null");
                    } else {
                        callback.onCallback(resultJson);
                    }
                    break;
                }

                ActionBarItem actionBarItem = new ActionBarItem();
                actionBarItem.title = addMenuTitle;
                actionBarItem.scheme = addMenuScheme;
                addMenuList.add(actionBarItem);
            }
        }

        // Example: three add menus where index 1 lacks a scheme produce the error "add menu no
        // scheme, index:1". addMenuList then holds 1 item against a length of 3, and nothing
        // further runs. An absent or empty array passes this check.
        if (jsonAddMenuList == null || addMenuList.size() == jsonAddMenuList.length()) { // 正常解析
            List<String> stableMenuList = new ArrayList<>();
            JSONArray jsonStableMenuList = obj.optJSONArray("stablemenulist");
            if (jsonStableMenuList != null && jsonStableMenuList.length() > 0) {
                int jsonStableMenuListLen = jsonStableMenuList.length();
                String stableMenu = null;
                for (int i = 0; i < jsonStableMenuListLen; i++) {
                    // optString yields the text form of non-string values, so numbers are
                    // accepted. Only an element whose text is empty is rejected, and the loop
                    // stops there.
                    stableMenu = jsonStableMenuList.optString(i);
                    if (TextUtils.isEmpty(stableMenu)) {
                        String resultJsonStr = "{\"returncode\":1,\"message\":\"stable menu invalid, index:" + i + "\",\"result\":{}}";
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(resultJsonStr);
                        } catch (JSONException e) {
                            LogUtil.e("JsCallJavaImpl", "actionbar info", e);
                        }
                        if (callback == null) {
                            LogUtil.w("JsCallJavaImpl", "actionbar info callback null");
                        } else {
                            callback.onCallback(resultJson);
                        }
                        break;
                    }
                    stableMenuList.add(stableMenu);
                }
            }

            // Same shortfall test as above: a shorter stableMenuList means an indexed error was
            // already sent, so the method ends without a second reply.
            if (jsonStableMenuList == null || stableMenuList.size() == jsonStableMenuList.length()) {// 正常解析
                // 目前只支持添加一个菜单
                if (addMenuList.size() > 1) {
                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject("{\"returncode\":1,\"message\":\"only support add one menu for now\",\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e("JsCallJavaImpl", "actionbar info", e);
                    }
                    if (callback == null) {
                        LogUtil.w("JsCallJavaImpl", "actionbar info callback null");
                    } else {
                        callback.onCallback(resultJson);
                    }
                } else {
                    // Reached with zero or one add menu. The fragment receives the title and both
                    // lists, and the ok reply follows.
                    mFragment.setActionBarInfo(title, addMenuList, stableMenuList);

                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject(JS_RESULT_OK);
                    } catch (JSONException e) {
                        LogUtil.e("JsCallJavaImpl", "actionbar info", e);
                    }
                    if (callback == null) {
                        LogUtil.w("JsCallJavaImpl", "actionbar info callback null");
                    } else {
                        callback.onCallback(resultJson);
                    }
                }
            }
        }
    }

    /**
     * Launches the url for a result and defers the reply. The callback waits in
     * sNativePageAsyncCallbacks until the Activity result is passed to handleAsyncResult.
     */
    @Override
    public void nativePageAsyncResult(JSONObject obj, JsCallJavaCallback callback) {
        JSONObject resultJson = null;
        String url = obj.optString("url");
        if (TextUtils.isEmpty(url)) {
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e("JsCallJavaImpl", "native page async result", e);
            }
            if (callback == null) {
                LogUtil.w("JsCallJavaImpl", "native page async result callback null");
            } else {
                callback.onCallback(resultJson);
            }
        } else {
            // The requestcode from JS becomes the map key and is echoed in the success reply. When
            // it is absent, a random non-negative int below Integer.MAX_VALUE is used instead.
            int requestCode = obj.optInt("requestcode", new Random().nextInt(Integer.MAX_VALUE));

            if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {//非内核且插件未初始化
                LogUtil.w("JsCallJavaImpl", "plugins not inited");
                try {
                    resultJson = new JSONObject("{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
                } catch (JSONException e) {
                    LogUtil.e("JsCallJavaImpl", "native page async result", e);
                }
                if (callback == null) {
                    LogUtil.w("JsCallJavaImpl", "native page async result callback null");
                } else {
                    callback.onCallback(resultJson);
                }
                return;
            }

            // Registered before the launch, so the result handler can find the callback. Reusing a
            // key overwrites the earlier pending callback in the HashMap.
            sNativePageAsyncCallbacks.put(requestCode, callback);
            // The launch uses the fixed NATIVE_PAGE_ASYNC_REQUEST_CODE, not requestCode. The
            // Activity result therefore only tells handleAsyncResult that some native page
            // finished.
            IntentHelper.startActivityForResult(mFragment.getActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)), NATIVE_PAGE_ASYNC_REQUEST_CODE);
        }
    }

    /**
     * Static, synchronized entry that the hosting Activity's result path has to call. A result
     * with any other request code returns before the map is touched. Each call removes and answers
     * at most one pending entry, the first the HashMap iterator yields; every branch of the loop
     * ends in break, so any other entries stay pending.
     */
    public synchronized static void handleAsyncResult(int requestCode, int resultCode, Intent data) {
        Iterator<Map.Entry<Integer, JsCallJavaCallback>> it = sNativePageAsyncCallbacks.entrySet().iterator();
        int currentRequestCode = -1;
        JsCallJavaCallback currentCallback = null;
        if (requestCode != NATIVE_PAGE_ASYNC_REQUEST_CODE) {
            return;
        }
        while (it.hasNext()) {
            Map.Entry<Integer, JsCallJavaCallback> entry = it.next();
            // The entry is removed before any reply, so it is never answered twice, even when its
            // callback is null or the returned data is malformed.
            it.remove();
            currentRequestCode = entry.getKey();
            currentCallback = entry.getValue();

            // Any non-OK result code, for example RESULT_CANCELED, replies with returncode 1. The
            // message is the ERR extra, or empty when data or the extra is absent.
            if (resultCode != Activity.RESULT_OK && requestCode == NATIVE_PAGE_ASYNC_REQUEST_CODE) {
                String message = "";
                if (data != null) {
                    message = data.getStringExtra(KEY_OF_NATIVE_ASYNC_ERR);
                }
                String resultJsonStr = "{\"returncode\":1,\"message\":\"" + (!TextUtils.isEmpty(message) ? message : "") + "\",\"result\":{}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e("JsCallJavaImpl", "native page async result", e);
                }
                if (currentCallback == null) {
                    LogUtil.w("JsCallJavaImpl", "native page async result callback null");
                } else {
                    currentCallback.onCallback(resultJson);
                }
                break;
            }

            //此时Activity.RESULT_OK=-1
            if (resultCode == Activity.RESULT_OK && requestCode == NATIVE_PAGE_ASYNC_REQUEST_CODE) {
                // When data is null or carries no DAT extra, the reply data is an empty object.
                String resultData = "{}";//如果没传输data，then default result is “{}”
                if (data != null && data.getStringExtra(KEY_OF_NATIVE_ASYNC_DAT) != null) {
                    resultData = data.getStringExtra(KEY_OF_NATIVE_ASYNC_DAT);
                }

                boolean dataFormatError = false;
                try {
                    // Parsed only to test its shape. The text must be a JSON object because it is
                    // spliced verbatim into the success reply below; anything else gets "result
                    // data not json object".
                    new JSONObject(resultData);
                } catch (JSONException e) {
                    dataFormatError = true;
                    LogUtil.e("JsCallJavaImpl", "native page async result result data not json object", e);
                }

                if (dataFormatError) {
                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject("{\"returncode\":1,\"message\":\"result data not json object\",\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e("JsCallJavaImpl", "native page async result", e);
                    }
                    if (currentCallback == null) {
                        LogUtil.w("JsCallJavaImpl", "native page async result callback null");
                    } else {
                        currentCallback.onCallback(resultJson);
                    }
                    break;
                }

                // Example: pending request code 7 with the DAT extra {"a":1} produces
                // {"returncode":0,"message":"ok","result":{"requestcode":7,"data":{"a":1}}}.
                String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"requestcode\":" + currentRequestCode + ",\"data\":" + (!TextUtils.isEmpty(resultData) ? resultData : "{}") + "}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e("JsCallJavaImpl", "native page async result", e);
                }
                if (currentCallback == null) {
                    LogUtil.w("JsCallJavaImpl", "native page async result callback null");
                    break;
                }
                currentCallback.onCallback(resultJson);
                break;
            }
        }
    }

    /**
     * Dispatches on actiontype. "present" behaves like nativePageAsyncResult but skips the
     * empty-url check. "invoke" queries a content provider built from the url and replies with its
     * result. A null obj, an empty actiontype or any other value gets no reply at all.
     */
    public void nativeSchemeAsyncResult(JSONObject obj, JsCallJavaCallback callback) {
        if (null != obj) {
            String url = obj.optString("url");
            LogUtil.i(TAG, "nativeinvoke" + url);
            // This requestcode defaults to 0 and is the value echoed, as a quoted string, by the
            // invoke path. The present path reads its own copy, which has a random default.
            int requestcode = obj.optInt("requestcode");
            String actiontype = obj.optString("actiontype");
            String showtype = obj.optString("showtype");

            if (!TextUtils.isEmpty(actiontype)) {
                if ("present".equals(actiontype)) {
                    // Same key rule as nativePageAsyncResult: the JS requestcode if present,
                    // otherwise a random non-negative int.
                    int requestCode = obj.optInt("requestcode", new Random().nextInt(Integer.MAX_VALUE));

                    if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {//非内核且插件未初始化
                        LogUtil.w("JsCallJavaImpl", "plugins not inited");
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject("{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
                        } catch (JSONException e) {
                            LogUtil.e("JsCallJavaImpl", "native page async result", e);
                        }
                        if (callback == null) {
                            LogUtil.w("JsCallJavaImpl", "native page async result callback null");
                        } else {
                            callback.onCallback(resultJson);
                        }
                        return;
                    }
                    sNativePageAsyncCallbacks.put(requestCode, callback);
                    IntentHelper.startActivityForResult(mFragment.getActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)), NATIVE_PAGE_ASYNC_REQUEST_CODE);

                } else if ("invoke".equals(actiontype)) {
                    // Invoke accepts only a url that starts with this prefix; anything else,
                    // including an empty url, gets "invalid url". If the fragment or its Activity
                    // is null, no reply is sent.
                    if (!TextUtils.isEmpty(url) && url.startsWith("autohome")) {
                        if (null != mFragment && null != mFragment.getActivity()) {
                            try {
                                // AsyncQueryHandler runs the query on a worker thread and calls
                                // onQueryComplete on the thread that created the handler, so the
                                // JS reply is delivered from that thread.
                                AsyncQueryHandler asyncQuery = new AsyncQueryHandler(mFragment.getActivity().getContentResolver()) {
                                    @Override
                                    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                                        super.onQueryComplete(token, cookie, cursor);
                                        String returnData = null;
                                        // Only the _result column of the first row is read. A null
                                        // or empty cursor leaves returnData null.
                                        if (null != cursor && cursor.moveToFirst()) {
                                            int index = cursor.getColumnIndex("_result");
                                            returnData = cursor.getString(index);
                                        }
                                        // The cursor is closed here, after its value has been
                                        // copied out, since nothing else holds it.
                                        if (null != cursor) {
                                            cursor.close();
                                        }

                                        LogUtil.i(TAG, "onQueryComplete:=====>>>" + returnData);
                                        // returnData is spliced in raw, so it has to be JSON text;
                                        // null becomes the literal null, giving "data": null.
                                        // Example: requestcode 5 and _result {"k":1} give
                                        // {"returncode":0,"message":"ok","result":{"requestcode":"5","data":{"k":1}}}.
                                        String result = "{\"returncode\": 0," +
                                                "\"message\": \"ok\"," +
                                                "\"result\": {" +
                                                "\"requestcode\": \"" + requestcode + "\"," +
                                                "\"data\": " + returnData + "}" + "}";

                                        LogUtil.i(TAG, "result:=====>>>" + result);

                                        JSONObject jsonObject = null;
                                        try {
                                            // If parsing fails, the exception is only printed, and
                                            // the callback then receives null.
                                            jsonObject = new JSONObject(result);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (callback == null) {
                                            LogUtil.w("JsCallJavaImpl", "native page async result callback null");
                                        } else {
                                            callback.onCallback(jsonObject);
                                        }
                                    }
                                };
                                Uri uri = Uri.parse(url);
                                String contentProviderUri = changeScheme(uri);
                                LogUtil.i(TAG, "contentProviderUri:=====>>>" + contentProviderUri);
                                // Token 101 tags this query for onQueryComplete. Projection,
                                // selection, arguments and sort order are all null, so the
                                // provider sees only the rewritten uri.
                                asyncQuery.startQuery(100 + 1, null, Uri.parse(contentProviderUri), null, null, null, null);
                            } catch (Exception e) {
                                // Exceptions while building or starting the query are only logged,
                                // and the caller then never gets a reply.
                                LogUtil.i(TAG, "return exception:" + e.getMessage());
                            }
                        }
                    } else {
                        String errorResult = getErrorJsonResult("invalid url");
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(errorResult);
                        } catch (JSONException e) {
                            LogUtil.e("JsCallJavaImpl", "native page async result", e);
                        }
                        if (callback == null) {
                            LogUtil.w("JsCallJavaImpl", "native page async result callback null");
                        } else {
                            callback.onCallback(resultJson);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the message slot of a returncode 1 envelope. For example, "invalid url" gives
     * {"returncode":1,"message":"invalid url","result":{}}.
     */
    private String getErrorJsonResult(String result) {
        String errorResultFormat = "{\"returncode\":1,\"message\":\"%s\",\"result\":{}}";
        return String.format(errorResultFormat, result);
    }

    private String changeScheme(Uri uri) {
        StringBuilder builder = new StringBuilder();
        builder.append("content").append(":").append("//").append("com.calbedor.provider.jsbridge.InvokeNativeLogic/");

        String host = uri.getHost();
        builder.append(host);
        int port = uri.getPort();
        // getPort returns -1 when the url has no port, so the colon and number are appended only
        // when a port was given.
        if (port != -1) {
            builder.append(":").append(port);
        }
        // Path, query and fragment come back from android.net.Uri in decoded form, so
        // percent-escapes in the incoming url are decoded before the new string is parsed again.
        String path = uri.getPath();
        builder.append(path);
        String quey = uri.getQuery();
        // Query and fragment are appended with their separators only when non-empty, so a url
        // without them produces no trailing ? or #.
        if (!TextUtils.isEmpty(quey)) {
            builder.append("?").append(quey);
        }
        String frag = uri.getFragment();
        if (!TextUtils.isEmpty(frag)) {
            builder.append("#").append(frag);
        }

        return builder.toString();
    }
}
