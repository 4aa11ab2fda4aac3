/*
 * Answers the JavaScript bridge calls of a browser page hosted in a CommonBrowserFragment. Each
 * override reads its parameters from a JSONObject, checks the required fields, and then either
 * replies at once through the JsCallJavaCallback or hands the work to the fragment. Replies share
 * one shape: returncode 0 with message ok, or returncode 1 with an error message, plus a result
 * object. Calls whose answer comes later (weixin pay, zhifubao pay, share, native pages for a
 * result, video recording) park their callback in static fields or in sNativePageAsyncCallbacks.
 * Static handlers called from outside then finish those calls, so a newer request of the same kind
 * replaces an older pending one.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.reactnative.utils.DataProtocolUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.VideoRecordActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.request.UploadVideoServant;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt.Base64Util;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JsCallJavaProtocolV2;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.UriUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.mainlib.utils.SchemeRelationDataCollectReporter;
import com.calbedor.mainlib.utils.contact.SingleContactReader;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.webview.view.AHWebViewClient;
import com.tencent.mm.opensdk.modelbase.BaseResp;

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
 * Description: {@link JSCallJavaProtocol}的实现,用于实现JS 调用Java的协议.
 */
public class CommJsCallJavaProtocolImplV2 extends JsCallJavaProtocolV2 {

    private static final String TAG = "JsCallJavaImpl";

    /**
     * Success reply text, parsed anew each time it is sent so that every callback gets its own
     * JSONObject. The error replies in this class use the same returncode, message and result
     * layout with returncode 1.
     */
    private static final String JS_RESULT_OK = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";

    /**
     * 录制视频请求的请求码
     */
    private static final int RECORD_VIDEO_REQUEST_CODE = 1997;

    /**
     * Fragment that hosts the page. It is set once in the constructor and used for every UI
     * action, activity lookup, share setup and current page URL in this class.
     */
    private CommonBrowserFragment mFragment;

    /*
     * 记录分享来源
     */
    public static enum ShareFrom {
        /*
         * 来自 H5
         */
        H5,
        /*
         * 来自Native
         */
        NATIVE,
        /*
         * null,区别于是否存在有效分享内容
         */
        NULL
    }

    /**
     * Reply categories for handleWeixinPayResult. ERR_NULL means success, and for every other
     * constant its name() becomes the message of the error reply sent to JS.
     */
    private enum WeixinPayErrorType {
        ERR_NULL, ERR_COMM, ERR_USER_CANCEL, ERR_SENT_FAILED, ERR_AUTH_DENIED, ERR_UNSUPPORT
    }

    /**
     * Pending weixin pay callback. weixinPay sets it and handleWeixinPayResult clears it after
     * replying. It is static so the result handler can reach it without an instance, which means
     * only one weixin payment can be pending at a time.
     */
    private static JSCallJavaProtocol.JsCallJavaCallback sWeixinPayCallback;
    /**
     * Pending zhifubao pay callback. zhifubaoPay sets it, alipayResultPv replies through it, and
     * handleZhifubaoPayResult clears it afterwards.
     */
    private static JSCallJavaProtocol.JsCallJavaCallback sZhifubaoPayCallback;
    /**
     * Callback of the latest h5Share that got past the mini program shortcut. Nothing in this
     * class resets it after a reply, so each later success or failure notice goes to whichever
     * callback was stored last.
     */
    private static JSCallJavaProtocol.JsCallJavaCallback sH5ShareCallback;

    /**
     * Request of the pending weixin payment, kept so weixinPvPayResult can report it together with
     * the result. It becomes null once the result is handled.
     */
    private static JSONObject mRequestWeixinJSON;
    /**
     * Request of the pending zhifubao payment, reported twice: once with an empty return_para when
     * the payment starts, and once with the parsed reply in alipayResultPv.
     */
    private static JSONObject mRequestParam;

    /**
     * getActivity() is read once here for the superclass, so the fragment has to be attached to an
     * activity when this object is built.
     */
    public CommJsCallJavaProtocolImplV2(CommonBrowserFragment fragment, JsCallJavaProtocolV2.BaseJsCallJavaProtocolV1ImplCallback implCallback) {
        super(fragment.getActivity(), implCallback);
        mFragment = fragment;
        Log.i(TAG, "JsCallJavaImpl" + " start");
    }

    /**
     * Opens url in a new CommBrowserActivity, passing the current page URL along, then replies ok.
     * An empty or missing url gets a "no url" reply and nothing opens. Either reply goes out only
     * when callback is non-null.
     */
    @Override
    public void appBrowser(final JSONObject errInvalidJson, final JSCallJavaProtocol.JsCallJavaCallback callback) {
        String url = errInvalidJson.optString("url");
        // optString returns an empty string for a missing key, so this one test covers both an
        // absent and an empty url.
        if (TextUtils.isEmpty(url)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "app browser", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "app browser callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        // Opening the page does not wait for it: the ok reply below means the activity was asked
        // to start, not that the page loaded.
        CommBrowserActivity.invokeAndCurUrl(mFragment.getActivity(), url, mFragment.getLoadUrl());

        JSONObject json = null;
        try {
            json = new JSONObject(JS_RESULT_OK);
        } catch (JSONException e) {
            LogUtil.e(TAG, "app browser", e);
        }
        if (callback == null) {
            LogUtil.w(TAG, "app browser callback null");
            return;
        }
        callback.onCallback(json);
    }

    /**
     * Checks the seven fields weixin pay needs, in the order timestamp, appid, partnerid,
     * prepayid, noncestr, packagename, sign. The first empty one is reported as "no <field>" and
     * the remaining fields are not checked. When all are present, the callback and request are
     * stored statically and the fragment starts the payment, and the reply to JS comes later from
     * handleWeixinPayResult.
     */
    @Override
    public void weixinPay(final JSONObject requestJSON, final JSCallJavaProtocol.JsCallJavaCallback callback) {
        // A missing key and an empty value fail alike, because optString gives an empty string for
        // both. For example, a request lacking only sign passes six checks and gets the reply "no
        // sign".
        String timestamp = requestJSON.optString("timestamp");
        if (TextUtils.isEmpty(timestamp)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no timestamp\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "weixin pay callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        String appid = requestJSON.optString("appid");
        if (TextUtils.isEmpty(appid)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no appid\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "weixin pay callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        String partnerid = requestJSON.optString("partnerid");
        if (TextUtils.isEmpty(partnerid)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no partnerid\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "weixin pay callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        String prepayid = requestJSON.optString("prepayid");
        if (TextUtils.isEmpty(prepayid)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no prepayid\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "weixin pay callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        String noncestr = requestJSON.optString("noncestr");
        if (TextUtils.isEmpty(noncestr)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no noncestr\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "weixin pay callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        String packagename = requestJSON.optString("packagename");
        if (TextUtils.isEmpty(packagename)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no packagename\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "weixin pay callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        String sign = requestJSON.optString("sign");
        if (TextUtils.isEmpty(sign)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no sign\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "weixin pay", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "weixin pay callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        // Both fields are stored before the payment starts, so handleWeixinPayResult has a
        // callback to answer and a request to report. Calling weixinPay again before the result
        // arrives replaces both.
        sWeixinPayCallback = callback;
        mRequestWeixinJSON = requestJSON;
        // The whole request goes to the fragment along with the seven checked fields.
        mFragment.directlyDoWeixinPay(timestamp, appid, partnerid, prepayid, noncestr, packagename, sign, requestJSON);
    }

    /**
     * 微信支付结果处理
     */
    public static synchronized void handleWeixinPayResult(BaseResp resp, String weixinPayResult, String payTypeTips) {
        // With no pending callback the result is only logged. This is the case when weixinPay was
        // never called or the result was already handled.
        if (null == sWeixinPayCallback) {
            LogUtil.w(TAG, "weixin pay callback null");
            return;
        }

        // Maps the SDK error code to a reply category. ERR_OK becomes ERR_NULL (success), each
        // listed code gets its own constant, and any other code is treated as ERR_COMM.
        WeixinPayErrorType errType = WeixinPayErrorType.ERR_NULL;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 鉴权失败
                errType = WeixinPayErrorType.ERR_AUTH_DENIED;
                break;
            case BaseResp.ErrCode.ERR_OK:
                errType = WeixinPayErrorType.ERR_NULL;
                break;
            case BaseResp.ErrCode.ERR_COMM:
                // 一般错误
                errType = WeixinPayErrorType.ERR_COMM;
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                // 发送失败
                errType = WeixinPayErrorType.ERR_SENT_FAILED;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                // 不支持
                errType = WeixinPayErrorType.ERR_UNSUPPORT;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 取消
                errType = WeixinPayErrorType.ERR_USER_CANCEL;
                break;
            default:
                errType = WeixinPayErrorType.ERR_COMM;
                break;
        }

        // Success and failure replies differ only in returncode and message, and both carry
        // errCode, errStr, transaction and openId from the response. For example, ERR_USER_CANCEL
        // gives returncode 1 with message ERR_USER_CANCEL.
        if (WeixinPayErrorType.ERR_NULL == errType) {
            try {
                JSONObject json = new JSONObject();
                json.put("returncode", 0);
                json.put("message", "ok");

                JSONObject subJSON = new JSONObject();
                subJSON.put("errCode", resp.errCode);
                subJSON.put("errStr", resp.errStr);
                subJSON.put("transaction", resp.transaction);
                subJSON.put("openId", resp.openId);

                json.put("result", subJSON);

                sWeixinPayCallback.onCallback(json);
            } catch (JSONException e) {
                LogUtil.e(TAG, "weixin pay", e);
            }

            // The analytics event is posted after the JS reply and reads mRequestWeixinJSON, so
            // the clearing at the end of this method has to come after it.
            weixinPvPayResult(0, "ok", resp.errCode, resp.errStr, resp.transaction, resp.openId);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("returncode", 1);
                json.put("message", errType.name());

                JSONObject subJSON = new JSONObject();
                subJSON.put("errCode", resp.errCode);
                subJSON.put("errStr", resp.errStr);
                subJSON.put("transaction", resp.transaction);
                subJSON.put("openId", resp.openId);

                json.put("result", subJSON);

                sWeixinPayCallback.onCallback(json);
            } catch (JSONException e) {
                LogUtil.e(TAG, "weixin pay", e);
            }

            weixinPvPayResult(1, errType.name(), resp.errCode, resp.errStr, resp.transaction, resp.openId);
        }

        // Clearing both fields sends a repeated result into the early return above. synchronized
        // keeps the check, reply and clear steps from interleaving between two calls.
        sWeixinPayCallback = null;
        mRequestWeixinJSON = null;
    }

    /**
     * Rebuilds the reply as an analytics payload and posts it with the stored request. Unlike the
     * JS reply, returncode is a string here. Nothing is posted when no request is stored.
     */
    private static void weixinPvPayResult(int returncode, String message, int errCode, String errStr, String transaction, String openId) {
        org.json.JSONObject pvPayJsonResult = new org.json.JSONObject();
        try {
            // Concatenation turns the int into text, so 0 is stored as "0" and 1 as "1".
            pvPayJsonResult.put("returncode", returncode + "");
            pvPayJsonResult.put("message", message);
            org.json.JSONObject sub_json = new org.json.JSONObject();
            sub_json.put("errCode", errCode);
            sub_json.put("errStr", errStr);
            sub_json.put("transaction", transaction);
            sub_json.put("openId", openId);
            pvPayJsonResult.put("result", sub_json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (LogUtil.isDebug)
            LogUtil.d(TAG, ",,,pvPayJsonResult:" + pvPayJsonResult.toString());

        // Reads the static request without clearing it; handleWeixinPayResult clears it after this
        // call returns.
        if (mRequestWeixinJSON != null) {
            if (LogUtils.isDebug)
                LogUtils.d(TAG, ",,,requestParam:" + mRequestWeixinJSON.toString());
            UmsParams event = new UmsParams();
            event.put("request_para", mRequestWeixinJSON.toString(), 1);
            event.put("return_para", pvPayJsonResult.toString(), 2);
            // The event id is the base name plus the _pv suffix, which gives
            // pay_h5_jsbridge_wexpay_pv, and the base name is passed as the second argument.
            final String umsEventId = "pay_h5_jsbridge_wexpay" + "_pv";
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), umsEventId, "pay_h5_jsbridge_wexpay", event.getHashMap());
        }
    }

    /**
     * 支付宝支付
     */
    @Override
    public void zhifubaoPay(JSONObject requestParamJson, final JSCallJavaProtocol.JsCallJavaCallback callback) {
        // zhifubaopayinfo is the only required field. If it is missing or empty, the reply is "no
        // zhifubaopayinfo" and no state is stored.
        String zhifubaoPayInfo = requestParamJson.optString("zhifubaopayinfo");
        if (TextUtils.isEmpty(zhifubaoPayInfo)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no zhifubaopayinfo\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "zhifubao pay", e);
            }
            if (null == callback) {
                LogUtil.w(TAG, "zhifubao pay callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        // The callback and request are stored before the payment starts so the result handler can
        // answer and report. A newer request replaces an older pending one.
        sZhifubaoPayCallback = callback;
        mRequestParam = requestParamJson;
        // mRequestParam was just set from a parameter already dereferenced above, so this start
        // event is posted on every call that gets this far. Its return_para is an empty JSON
        // object.
        if (mRequestParam != null) {
            if (LogUtils.isDebug)
                LogUtils.d(TAG, ",,,requestParam:" + mRequestParam.toString());
            UmsParams event = new UmsParams();
            event.put("request_para", mRequestParam.toString(), 1);
            event.put("return_para", new org.json.JSONObject().toString(), 2);
            final String umsEventId = "pay_h5_jsbridge_alipay" + "_pv";
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), umsEventId, "pay_h5_jsbridge_alipay", event.getHashMap());
        }

        // Only the payment info string goes to the fragment; the reply arrives later through
        // handleZhifubaoPayResult.
        mFragment.directlyDoZhifubaoPay(zhifubaoPayInfo);
    }

    /**
     * 支付宝支付结果处理
     *
     * @param code    返回码 0 表示成功 其它表示失败
     * @param msg     返回消息
     * @param result  返回结果
     * @param rawData 保存SDK所有返回值
     */
    public static synchronized void handleZhifubaoPayResult(int code, String msg, String result, String rawData) {
        // The result is dropped when no payment is pending. Otherwise alipayResultPv builds and
        // sends the reply from rawData: returncode 0 with message ok when code is 0, and
        // returncode 1 with msg otherwise.
        if (null == sZhifubaoPayCallback) {
            LogUtil.w(TAG, "zhifubao pay callback null");
            return;
        }
        if (0 == code)
            alipayResultPv(0, "ok", rawData);
        else
            alipayResultPv(1, msg, rawData);
        // Cleared only after alipayResultPv, which reads both fields to reply to JS and to report
        // the request.
        sZhifubaoPayCallback = null;
        mRequestParam = null;
    }

    /**
     * Takes the text between "key={" and the last "}" in content. For "resultStatus={abc}" with
     * key resultStatus, the prefix is 14 characters and starts at 0, the last brace is at 17, so
     * substring(14, 17) gives abc. If the brace is missing, substring throws, and alipayResultPv's
     * outer catch logs it.
     */
    private static String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * Turns the raw payment text into the JS reply. Empty text gets a fixed reply: ok for
     * returncode 0, otherwise a fixed message about the null rawResult. Otherwise the text is
     * split on ';' and the resultStatus, memo and result parts are parsed into the result object,
     * and the request and reply are reported.
     */
    private static void alipayResultPv(int returncode, String message, String alipay_result) {
        if (LogUtils.isDebug)
            LogUtils.d(TAG, ",,,,,alipayResultPv# rawResult:" + alipay_result);
        // This empty-text path replies only; it posts no analytics event.
        if (TextUtils.isEmpty(alipay_result)) {
            if (returncode == 0) {
                try {
                    JSONObject alipay_result_json = new JSONObject(JS_RESULT_OK);
                    if (sZhifubaoPayCallback != null) {
                        sZhifubaoPayCallback.onCallback(alipay_result_json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject alipay_result_json = new JSONObject("{\"returncode\":1,\"message\":\"支付rawResult 返回null\",\"result\":{}}");
                    if (sZhifubaoPayCallback != null) {
                        sZhifubaoPayCallback.onCallback(alipay_result_json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String resultStatus = null;
            String memo = null;
            String result = null;
            try {
                // For example, "resultStatus={a};memo={b};result={c}" splits into three parts that
                // give resultStatus a, memo b and result c. A part that never appears leaves its
                // value null, and JSONObject.put then leaves that key out.
                String[] split = alipay_result.split(";");
                for (String str : split) {
                    // resultStatus is tested before result because "resultStatus" also starts with
                    // "result"; with the order swapped, the status part would be parsed with the
                    // wrong key.
                    if (str.startsWith("resultStatus")) {
                        resultStatus = gatValue(str, "resultStatus");
                    } else if (str.startsWith("memo")) {
                        memo = gatValue(str, "memo");
                    } else if (str.startsWith("result")) {
                        result = gatValue(str, "result");
                    }
                }
                if (LogUtils.isDebug)
                    LogUtils.d(TAG, ",,,,,alipayResultPv# result:" + result);
                JSONObject callback_json = new JSONObject();
                try {
                    // returncode is stored as a string, as in weixinPvPayResult, while the
                    // empty-text replies above use a number.
                    callback_json.put("returncode", returncode + "");
                    callback_json.put("message", message);
                    org.json.JSONObject sub_json = new org.json.JSONObject();
                    sub_json.put("result", result);
                    sub_json.put("memo", memo);
                    sub_json.put("resultStatus", resultStatus);
                    callback_json.put("result", sub_json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (LogUtils.isDebug)
                    LogUtils.d(TAG, ",,,,,alipayResultPv# sZhifubaoPayCallback:" + sZhifubaoPayCallback);
                if (sZhifubaoPayCallback != null) {
                    sZhifubaoPayCallback.onCallback(callback_json);
                }
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,,,,alipay_result_json:" + callback_json.toString());
                    LogUtils.d(TAG, ",,,,,,alipay_request_json:" + mRequestParam);
                }
                // Second report for this payment, now with the full reply as return_para,
                // following the start event posted by zhifubaoPay.
                if (mRequestParam != null) {
                    if (LogUtils.isDebug)
                        LogUtils.d(TAG, ",,,requestParam:" + mRequestParam.toString());
                    UmsParams event = new UmsParams();
                    event.put("request_para", mRequestParam.toString(), 1);
                    event.put("return_para", callback_json.toString(), 2);
                    final String umsEventId = "pay_h5_jsbridge_alipay" + "_pv";
                    UmsAnalytics.postEvent(AHBaseApplication.getContext(), umsEventId, "pay_h5_jsbridge_alipay", event.getHashMap());
                }
            } catch (Exception e) {
                // An exception anywhere in the parsing is only logged. If it happens before the
                // callback call, neither the reply nor the event is sent.
                LogUtils.e(TAG, ",,,,,alipayResultPv E:" + e.getMessage());
            }
        }
    }

    /**
     * Copies orderid, paramsjson and ordertype into a map, with an empty string for any absent
     * key. It then hands the map to the fragment with the given pay type and false as the third
     * argument.
     */
    private void pay(JSONObject errInvalidJson, AHWebViewClient.PAY_TYPE payType) {
        Map<String, String> info = new HashMap<>();
        info.put("orderid", errInvalidJson.optString("orderid"));
        info.put("paramsjson", errInvalidJson.optString("paramsjson"));
        info.put("ordertype", errInvalidJson.optString("ordertype"));
        mFragment.pay(info, payType, false);
    }

    /**
     * 设置分享内容<br>
     * 在JS调用Java {@see JsCallJavaProtocol#setSingleShareInfo} 方法中被调用
     */
    @Override
    public void setSingleShareInfo(JSONObject jSingleShareInfo, final JSCallJavaProtocol.JsCallJavaCallback callback) {
        // The share info is passed to the fragment unchecked. The reply is {"result":1}, a
        // different shape from the returncode replies used elsewhere in this class.
        mFragment.setSingleShareInfo(jSingleShareInfo);
        if (null == callback) {
            LogUtil.w(TAG, "share callback null");
            return;
        }

        try {
            callback.onCallback(new JSONObject("{\"result\":1}"));
        } catch (JSONException e) {
            LogUtil.e(TAG, "share", e);
        }
    }

    /**
     * 触发分享
     */
    @Override
    public void h5Share(final JSONObject h5ShareInfo, final JSCallJavaProtocol.JsCallJavaCallback callback) {
        // Routing order: a missing platform is an error. weixin with a non-empty wx_mini_program
        // launches the mini program and returns without a reply. Otherwise the callback is stored,
        // share options, extend list and poster URL go to the fragment, and then image-only,
        // base64 image and link shares are tried in that order.
        final String platform = h5ShareInfo.optString("platform");
        if (TextUtils.isEmpty(platform)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no platform\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "h5 share", e);
            }
            if (null == callback) {
                LogUtil.w(TAG, "h5 share callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        // H5是否仅使用mini program分享，不经过自建路线
        if ("weixin".equals(platform) && h5ShareInfo.has("wx_mini_program")) {
            // An empty wx_mini_program value falls through to the normal share path.
            String miniProgramId = h5ShareInfo.optString("wx_mini_program");
            if (!TextUtils.isEmpty(miniProgramId)) {
                mFragment.launchMiniProgram(miniProgramId);
                return;
            }
        }

        // Stored after the mini program shortcut so that h5ShareSuccessCallback and
        // h5ShareFailureCallback answer this request. The early error replies below still use the
        // local callback directly.
        sH5ShareCallback = callback;

        // 分享图标的参数
        mFragment.setShareOptions(h5ShareInfo.optString("options"));
        // 扩展按钮
        mFragment.setShareExtOptions(h5ShareInfo.optString("extendList"));

        mFragment.setPosterUrl(h5ShareInfo.optString("posterurl"));//海报需要用的upar信息

        // H5 only need img share
        boolean isonlyshareimg = h5ShareInfo.optBoolean("isonlyshareimg");
        // The image-only share is queued on the web view with post and this method returns at
        // once. The options set above are already on the fragment when the runnable runs, and
        // imgurl is read inside it.
        if (isonlyshareimg) {
            mFragment.getBrowserWebView().post(new Runnable() {
                @Override
                public void run() {
                    String imgurl = h5ShareInfo.optString("imgurl");
                    doH5ShareOnlyImage(imgurl, platform, callback);
                }
            });
            return;
        }

        // binaryimage holds base64 image data. It is decoded to a file in doH5ShareImage on the
        // posted runnable, and imgurl serves as the fallback there.
        final String binaryimage = h5ShareInfo.optString("binaryimage");
        Log.d(TAG, "binaryimage:" + binaryimage);
        if (!TextUtils.isEmpty(binaryimage)) {
            mFragment.getBrowserWebView().post(new Runnable() {
                @Override
                public void run() {
                    String imgurl = h5ShareInfo.optString("imgurl");
                    doH5ShareImage(binaryimage, imgurl, platform, callback);
                }
            });
            return;
        }

        // A link share needs url, title and content, checked in that order. For example, a request
        // with url but no title gets the reply "no title".
        String url = h5ShareInfo.optString("url");
        if (TextUtils.isEmpty(url)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "h5 share", e);
            }
            if (null == callback) {
                LogUtil.w(TAG, "h5 share callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        String title = h5ShareInfo.optString("title");
        if (TextUtils.isEmpty(title)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no title\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "h5 share", e);
            }
            if (null == callback) {
                LogUtil.w(TAG, "h5 share callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        String content = h5ShareInfo.optString("content");
        if (TextUtils.isEmpty(content)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no content\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "h5 share", e);
            }
            if (null == callback) {
                LogUtil.w(TAG, "h5 share callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        String intenturl = h5ShareInfo.optString("intenturl");
        // intenturl is required only for the carfriend and myupdate platforms; other platforms may
        // leave it empty.
        if (TextUtils.isEmpty(intenturl) && ("carfriend".equals(platform) || "myupdate".equals(platform))) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no intenturl\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "h5 share", e);
            }
            if (null == callback) {
                LogUtil.w(TAG, "h5 share callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        // imgurl is optional for a link share and is passed even when empty.
        String imgurl = h5ShareInfo.optString("imgurl");
        ShareInfoBean shareInfo = new ShareInfoBean(title, content, url, intenturl, imgurl);
        // After this point no reply is sent; the share result reaches JS later through the static
        // success or failure callbacks.
        mFragment.setShareInfo(CommJsCallJavaProtocolImplV1.ShareFrom.H5, platform, shareInfo);
    }

    /**
     * H5分享成功后的回调
     *
     * @param platform 分享平台
     */
    public static void h5ShareSuccessCallback(String platform) {
        // Builds the ok reply with the platform echoed inside result. For example, platform weixin
        // gives result {"platform":"weixin"}.
        String json = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"platform\":\"" + platform + "\"}}";
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            LogUtil.e(TAG, "h5 share success callback", e);
        }
        // The reply is built before the callback check, so with no stored callback it is only
        // logged and dropped.
        if (null == sH5ShareCallback) {
            LogUtil.w(TAG, "h5 share callback null");
            return;
        }
        sH5ShareCallback.onCallback(jsonObj);
    }

    /**
     * H5分享失败后的回调
     */
    public static void h5ShareFailureCallback(String message) {
        // The failure text goes into the message field with an empty result object, which is the
        // same layout as the other error replies.
        String json = "{\"returncode\":1,\"message\":\"" + message + "\",\"result\":{}}";
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            LogUtil.e(TAG, "h5 share failure callback", e);
        }
        if (null == sH5ShareCallback) {
            LogUtil.w(TAG, "h5 share callback null");
            return;
        }
        sH5ShareCallback.onCallback(jsonObj);
    }

    /**
     * First tries UriUtil.invokeMapActivity and replies ok if it handled the url. Otherwise, when
     * running as a plugin whose plugins are not ready, it replies "plugins not inited". In every
     * other case it opens the url with an ACTION_VIEW intent and replies ok once the start is
     * requested.
     */
    @Override
    public void nativePage(JSONObject errInvalidJson, JSCallJavaProtocol.JsCallJavaCallback callback) {
        String url = errInvalidJson.optString("url");
        if (TextUtils.isEmpty(url)) {
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "native page", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "native page callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }

        FragmentActivity activity = mFragment.getActivity();
        // Without an activity the method returns with no reply at all, so the JS caller gets no
        // answer.
        if (activity == null) {
            LogUtil.e(TAG, "native page activity is null");
            return;
        }
        // The ok reply here does not depend on any later result from the page that was opened.
        if (UriUtil.invokeMapActivity(activity, url)) {
            // 执行成功,直接返回
            JSONObject json = null;
            try {
                json = new JSONObject(JS_RESULT_OK);
            } catch (JSONException e) {
                LogUtil.e(TAG, "native page", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "native page callback null");
                return;
            }
            callback.onCallback(json);
            return;
        } else {
            if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {
                LogUtil.w(TAG, "plugins not inited");
                JSONObject json = null;
                try {
                    json = new JSONObject("{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "native page callback null");
                    return;
                }
                callback.onCallback(json);
            } else {
                // URLs containing key_activity_height first show the layer view on the current
                // activity, before the new page starts.
                if (!TextUtils.isEmpty(url) && url.contains("key_activity_height"))
                    ActivityHeightUtil.showLayerView(activity);//定制化处理，页面透明化处理
                // The loaded page URL is put in the reporter's static field before the new
                // activity starts.
                SchemeRelationDataCollectReporter.currentH5Url = mFragment.getLoadUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                IntentHelper.startActivity(activity, intent);

                JSONObject json = null;
                try {
                    json = new JSONObject(JS_RESULT_OK);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "native page callback null");
                    return;
                }
                callback.onCallback(json);
            }
        }
    }

    /**
     * Passes the raw JSON to the fragment and replies {"result":1} without checking any of its
     * fields.
     */
    @Override
    public void setActionBarInfo(JSONObject errInvalidJson, JSCallJavaProtocol.JsCallJavaCallback callback) {
        mFragment.setActionBarInfo(errInvalidJson);
        if (null == callback) {
            LogUtil.w(TAG, "set actionbar info callback null");
            return;
        }

        try {
            callback.onCallback(new JSONObject("{\"result\":1}"));
        } catch (JSONException e) {
            LogUtil.e(TAG, "set actionbar info", e);
        }
    }

    /**
     * Applies a full action bar setup. It reads the title, the first custom image button, the
     * center search box, the add menu list and the stable menu list, checks them, then calls the
     * fragment once with all of them and replies ok. Any invalid entry replies an error naming its
     * index and returns before the fragment's action bar is set, but resetBrowserConfig has
     * already run by then.
     */
    @Override
    public void actionBarInfo(JSONObject errInvalidJson, JSCallJavaProtocol.JsCallJavaCallback callback) {
        LogUtils.d(TAG, "----------actionBarInfo---------->");
        // The start time is used only for the debug log of the elapsed time at the end.
        long actionTime = System.currentTimeMillis();
        // 每次设置actionbar信息时重置浏览器配置
        mFragment.resetBrowserConfig();

        // 是否设置标题
        String title = errInvalidJson.optString("title");

        // Only the first entry of customimagebuttonlist is used. Its imgurl and callbackjs stay
        // null when the list is missing or empty, and become empty strings when the entry lacks
        // those keys.
        String customImageUrl = null;
        String customImageUrlCallback = null;
        JSONArray customimagebuttonlist = errInvalidJson.optJSONArray("customimagebuttonlist");
        if (customimagebuttonlist != null && customimagebuttonlist.length() > 0) {
            JSONObject customImageButton = customimagebuttonlist.optJSONObject(0);

            try {
                if (customImageButton != null) {
                    customImageUrl = customImageButton.optString("imgurl");
                    customImageUrlCallback = customImageButton.optString("callbackjs");
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "---->actionBarInfo # 自定义分享图标 e:" + e.getMessage());
                e.printStackTrace();
            }
        }

        // 中间的搜索框
        JSONObject centersearch = errInvalidJson.optJSONObject("centersearch");
        String searchTitle = null;
        String searchCallBackJs = null;
        if (centersearch != null) {
            searchTitle = centersearch.optString("text");
            searchCallBackJs = centersearch.optString("callbackjs");
            // callbackjs is required for the search box. Without it, "请求参数错误" is sent as an error
            // and the method returns before any menu is read.
            if (TextUtils.isEmpty(searchCallBackJs)) {
                if (callback != null)
                    callbackError(callback, "请求参数错误");
                return;
            }
            // A valid search box sends an ok reply right away and the method goes on. A later
            // error or the final ok is therefore a second reply on the same callback.
            JSONObject json;
            try {
                json = new JSONObject(JS_RESULT_OK);
            } catch (JSONException e) {
                LogUtil.e(TAG, "centerSearch", e);
                json = null;
            }
            if (null != callback) {
                callback.onCallback(json);
            }

            mFragment.setActionBarSearch(searchTitle, searchCallBackJs);
        }

        // 增加右侧按钮
        List<CommBrowserActivity.ActionBarItem> addItems = new ArrayList<CommBrowserActivity.ActionBarItem>();
        // Each add menu entry must be an object with a non-empty title and scheme. For example, a
        // second entry without a scheme gets the reply "add menu no scheme, index:1".
        JSONArray addmenulist = errInvalidJson.optJSONArray("addmenulist");
        if (addmenulist != null && addmenulist.length() > 0) {
            JSONObject addJSON;
            int index = 0;
            for (int count = addmenulist.length(); index < count; ++index) {
                try {
                    // getJSONObject throws for an entry that is not an object. That case is turned
                    // into a null entry and reported as "add menu invalid".
                    addJSON = addmenulist.getJSONObject(index);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "actionbar info", e);
                    addJSON = null;
                }
                if (null == addJSON) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject("{\"returncode\":1,\"message\":\"add menu invalid, index:" + index + "\",\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "actionbar info", e);
                    }
                    if (null == callback) {
                        LogUtil.w(TAG, "actionbar info callback null");
                        return;
                    }
                    callback.onCallback(json);
                    return;
                }

                String addTitle = addJSON
                        .optString("title");
                if (TextUtils.isEmpty(addTitle)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject("{\"returncode\":1,\"message\":\"add menu no title, index:" + index + "\",\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "actionbar info", e);
                    }
                    if (null == callback) {
                        LogUtil.w(TAG, "actionbar info callback null");
                        return;
                    }
                    callback.onCallback(json);
                    return;
                }

                String addScheme = addJSON.optString("scheme");
                if (TextUtils.isEmpty(addScheme)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject("{\"returncode\":1,\"message\":\"add menu no scheme, index:" + index + "\",\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "actionbar info", e);
                    }
                    if (null == callback) {
                        LogUtil.w(TAG, "actionbar info callback null");
                        return;
                    }
                    callback.onCallback(json);
                    return;
                }

                CommBrowserActivity.ActionBarItem item = new CommBrowserActivity.ActionBarItem();
                item.title = addTitle;
                item.scheme = addScheme;
                addItems.add(item);
            }
        }
        if (addmenulist != null && addItems.size() != addmenulist.length()) {
            return;
        }

        // 常驻按钮
        List<String> stableMenu = new ArrayList<String>();
        // Stable menu entries are plain strings. An empty or non-string entry is reported by
        // index, as in "stable menu invalid, index:0".
        JSONArray stablemenulist = errInvalidJson.optJSONArray("stablemenulist");
        if (stablemenulist != null && stablemenulist.length() > 0) {
            int index = 0;
            for (int count = stablemenulist.length(); index < count; ++index) {
                String stableTitle = stablemenulist
                        .optString(index);
                if (TextUtils.isEmpty(stableTitle)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject("{\"returncode\":1,\"message\":\"stable menu invalid, index:" + index + "\",\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "actionbar info", e);
                    }
                    if (null == callback) {
                        LogUtil.w(TAG, "actionbar info callback null");
                        return;
                    }
                    callback.onCallback(json);
                    return;
                }
                stableMenu.add(stableTitle);
            }
        }
        if (stablemenulist != null && stableMenu.size() != stablemenulist.length()) {
            return;
        }

        // 目前仅支持增加一个右侧按钮
        if (addItems.size() > 1) {
            // Two or more valid add entries still reject the whole call, rather than using only
            // the first one.
            JSONObject json;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"only support add one menu for now\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "actionbar info", e);
                json = null;
            }
            if (null == callback) {
                LogUtil.w(TAG, "actionbar info callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }


        // cityparam (0 when absent) goes to the fragment only when at least one stable menu title
        // is present.
        if (!stableMenu.isEmpty()) {
            int cityParam = errInvalidJson.optInt("cityparam");
            mFragment.setCityParam(cityParam);
        }

        // The fragment gets all parts in one call, after every check has passed.
        mFragment.setActionBarInfo(title, addItems, stableMenu, customImageUrl, customImageUrlCallback);
        JSONObject json = null;

        try {
            json = new JSONObject(JS_RESULT_OK);
        } catch (JSONException e) {
            LogUtil.e(TAG, "actionbar info", e);
        }
        if (null == callback) {
            LogUtil.w(TAG, "actionbar info callback null");
            return;
        }
        callback.onCallback(json);
        // The elapsed time is logged only when a callback exists, because the null case returned
        // just above.
        long spendTime = System.currentTimeMillis() - actionTime;
        LogUtils.d(TAG, "------------>ACTIONBARINFO 执行时间" + spendTime);
    }

    /**
     * Key of result data of page async result in return data.
     * <p>
     * (页面原生页面异步回传请求在回传数据中携带结果的key)
     */
    public static final String KEY_OF_NATIVE_ASYNC_DAT = "native_async_dat";

    /**
     * Key of error message of page async result in return data.
     * <p>
     * (页面原生页面异步回传请求在回传数据中携带错误信息的key)
     */
    public static final String KEY_OF_NATIVE_ASYNC_ERR = "native_async_err";

    /**
     * Request code of native page async result.
     * <p>
     * (原生页面异步回传请求的请求码)
     */
    private static final int NATIVE_PAGE_ASYNC_REQUEST_CODE = 1996;

    @Override
    public void nativePageAsyncResult(JSONObject errInvalidJson, JSCallJavaProtocol.JsCallJavaCallback callback) {
        // 参数校验
        String url = errInvalidJson.optString("url");
        if (TextUtils.isEmpty(url)) {
            // 参数url为空
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "native page async result", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "native page async result callback null");
                return;
            }
            callback.onCallback(json);
            return;
        }
        // 请求码生成
        int requestCode = errInvalidJson.optInt("requestcode", new Random().nextInt(Integer.MAX_VALUE));
        // requestcode comes from the request, or is a random non-negative int below
        // Integer.MAX_VALUE when absent. It only keys the stored callback and is echoed in the
        // reply; the activity itself always starts with NATIVE_PAGE_ASYNC_REQUEST_CODE.
        if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {
            // 未完成插件初始化
            LogUtil.w(TAG, "plugins not inited");
            JSONObject json = null;
            try {
                json = new JSONObject("{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "native page async result", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "native page async result callback null");
                return;
            }
            callback.onCallback(json);
        } else {
            // 关联请求码和回调
            sNativePageAsyncCallbacks.put(requestCode, callback);

            if (!TextUtils.isEmpty(url) && url.contains("key_activity_height"))
                ActivityHeightUtil.showLayerView(mFragment.getActivity());//定制化处理，页面透明化处理
            // 转到原生页面
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            SchemeRelationDataCollectReporter.currentH5Url = mFragment.getLoadUrl();
            // No reply is sent here. The stored callback is answered only when handleAsyncResult
            // receives a result with the matching request code.
            IntentHelper.startActivityForResult(mFragment.getActivity(), intent, NATIVE_PAGE_ASYNC_REQUEST_CODE);
            // 回调在handleAsyncResult里调用
        }
    }

    /**
     * 原生页面异步回传请求处理.
     */
    public static synchronized void handleAsyncResult(Context context, int requestCode, int resultCode, Intent data) {
        // Walks the stored callbacks and answers each one that fits the incoming request code.
        // Each fitting entry is removed before its reply. Error replies return after the first
        // fitting entry, while success replies let the loop go on to the next one.
        for (Iterator<Map.Entry<Integer, JSCallJavaProtocol.JsCallJavaCallback>> iterator = sNativePageAsyncCallbacks.entrySet().iterator(); iterator.hasNext(); ) {
            // 取与requestCode对应的回调, 录制视频的回调只对应录制视频页面, 其余回调对应原生页面
            Map.Entry<Integer, JSCallJavaProtocol.JsCallJavaCallback> entry = iterator.next();
            int requcode = entry.getKey();
            // An entry stored under RECORD_VIDEO_REQUEST_CODE fits only that code. Any other entry
            // fits NATIVE_PAGE_ASYNC_REQUEST_CODE or 101. For example, key 5 with incoming code
            // 1996 fits, while key 1997 with incoming code 1996 is skipped.
            if (requcode == RECORD_VIDEO_REQUEST_CODE ? requestCode != RECORD_VIDEO_REQUEST_CODE
                    : requestCode != NATIVE_PAGE_ASYNC_REQUEST_CODE && requestCode != 101) {
                continue;
            }
            // Removing the entry before replying means a callback is answered at most once, even
            // if the same result is delivered again.
            iterator.remove();
            JSCallJavaProtocol.JsCallJavaCallback callback = entry.getValue();

            // 根据回调处理分发处理原生页面异步回传请求
            if (Activity.RESULT_OK != resultCode && NATIVE_PAGE_ASYNC_REQUEST_CODE == requestCode) {
                //
                //  原生 处理回调失败
                //
                // Step1. 获取错误信息
                String msg = "";
                // The error text comes from the KEY_OF_NATIVE_ASYNC_ERR extra. Missing data or a
                // missing extra leaves an empty message.
                if (data != null) {
                    msg = data.getStringExtra(KEY_OF_NATIVE_ASYNC_ERR);
                }
                msg = TextUtils.isEmpty(msg) ? "" : msg;
                // Step2. 回调并给Js发消息
                String json = "{\"returncode\":1,\"message\":\"" + msg + "\",\"result\":{}}";
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(json);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page async result", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "native page async result callback null");
                    return;
                }
                callback.onCallback(jsonObj);
                return;
            } else if (Activity.RESULT_OK == resultCode && NATIVE_PAGE_ASYNC_REQUEST_CODE == requestCode) {
                //
                //  原生 处理回调成功, 通过原生返回数据json
                //
                // Step1. 获取返回数据
                String origin = null;
                // Missing intent data counts as an empty object. Data without the
                // KEY_OF_NATIVE_ASYNC_DAT extra gives null, which the checks below also treat as
                // {}.
                if (data != null) origin = data.getStringExtra(KEY_OF_NATIVE_ASYNC_DAT);
                else origin = "{}";
                // 校验返回数据json格式
                boolean jsonErr = false;
                try {
                    // Parsing here only checks that the returned text is a JSON object; the parsed
                    // object is thrown away and the text is embedded as-is below.
                    if (!TextUtils.isEmpty(origin)) new JSONObject(origin);
                } catch (JSONException e) {
                    jsonErr = true;
                    LogUtil.e(TAG,
                            "native page async result result data not json object",
                            e);
                }
                if (jsonErr) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject("{\"returncode\":1,\"message\":\"result data not json object\",\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "native page async result", e);
                    }
                    if (null == callback) {
                        LogUtil.w(TAG, "native page async result callback null");
                        return;
                    }
                    callback.onCallback(json);
                    return;
                }
                // Step2.组装json并回调
                String json = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"requestcode\":"
                        + requcode + ",\"data\":" + (TextUtils.isEmpty(origin) ? "{}" : origin) + "}}";
                // The reply embeds the stored key rather than the activity's request code. For
                // example, key 42 with data {"a":1} gives result
                // {"requestcode":42,"data":{"a":1}}.
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(json);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page async result", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "native page async result callback null");
                    return;
                }
                callback.onCallback(jsonObj);
            }

            // 联系人选择结果 -- 通知H5
            if (Activity.RESULT_OK == resultCode && 101 == requestCode) {
                // Branch for request code 101. It reads the picked entry's name and telenum
                // through SingleContactReader and replies them with relation "-1", or "get contact
                // error" when nothing was read. context must be an Activity because of the casts.
                Log.i("alexx", "onactivityResult");
                Uri uri = data.getData();

                Cursor cursor = ((Activity) context).managedQuery(uri, null, null, null, null);
                SingleContactReader sc = new SingleContactReader();
                HashMap<String, String> result_data = sc.getContactPhone(((Activity) context), cursor);

                String json;
                if (result_data.size() > 0) {
                    json = "{\"returncode\": 0,"
                            + "\"message\": \"ok\","
                            + "\"result\": {\"name\": \"" + result_data.get("name") + "\",\"telenum\": \"" + result_data.get("telenum") + "\",\"relation\": \"-1\"}}";
                } else {
                    json = "{\"returncode\": 1,"
                            + "\"message\": \"get contact error\","
                            + "\"result\": {}}";
                }
                Log.i("alexx", "result--->>>" + json);
                try {
                    callback.onCallback(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Video branch. The path is taken from the returned Uri in order: the _data column of
            // a content Uri, then the path of a file Uri, then the Uri text itself. Each step runs
            // only while no path has been found yet.
            if (Activity.RESULT_OK == resultCode && 1997 == requestCode) {
                if (data == null) return;
                String _flag = data.getStringExtra("_flag");

                String videoPath = null;
                Uri imageCaptureUri = data.getData();
                if (TextUtils.isEmpty(videoPath) && imageCaptureUri != null && imageCaptureUri.getScheme() != null && imageCaptureUri.getScheme().equals("content")) {
                    try {
                        String[] proj = {"_data"};
                        // Query failures are swallowed, and the method falls back to the later
                        // path sources.
                        Cursor cursor = context.getContentResolver().query(imageCaptureUri, proj, null, null, null);
                        if (cursor != null) {
                            try {
                                cursor.moveToFirst();
                                int column_index = cursor.getColumnIndexOrThrow("_data");
                                videoPath = cursor.getString(column_index);
                            } finally {
                                cursor.close();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                if (TextUtils.isEmpty(videoPath) && imageCaptureUri != null && imageCaptureUri.getScheme() != null &&
                        imageCaptureUri.getScheme().equals("file")) {
                    videoPath = imageCaptureUri.getPath();
                }

                if (TextUtils.isEmpty(videoPath) && imageCaptureUri != null) {
                    videoPath = String.valueOf(imageCaptureUri);
                }

                // With no path found, the _flag extra decides the error: "-1" replies user cancel,
                // and "1", "2" or "3" reply permission denied.
                if (TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(_flag) &&
                        "-1".equals(_flag)) {
                    String json = "{\"returncode\":1,\"message\":" + "\"user cancel\"" + ",\"result\":{}}";
                    JSONObject jobj = null;
                    try {
                        jobj = new JSONObject(json);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, null, e);
                    }
                    if (null == callback) {
                        return;
                    }
                    callback.onCallback(jobj);
                    return;
                }

                if (TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(_flag) &&
                        ("1".equals(_flag) || "2".equals(_flag) || "3".equals(_flag))) {
                    String json = "{\"returncode\":1,\"message\":" + "\"permission denied\"" + ",\"result\":{}}";
                    JSONObject jobj = null;
                    try {
                        jobj = new JSONObject(json);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, null, e);
                    }
                    if (null == callback) {
                        return;
                    }
                    callback.onCallback(jobj);
                    return;
                }

                File file = new File(videoPath);

                String videoSize = null;
                // videoSize stays null when the file does not exist, and the concatenation then
                // writes the JSON null literal for videosize.
                if (file != null && file.exists()) {
                    videoSize = String.valueOf(file.length());
                }

                // The path is quoted so it becomes a JSON string, while videosize is left unquoted
                // and parses as a number.
                videoPath = "\"" + videoPath + "\"";
                String json = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"videopath\":" + videoPath + ",\"videosize\":" + videoSize + "}}";
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(json);
                } catch (JSONException e) {
                    LogUtil.e(TAG, null, e);
                }
                if (null == callback) {
                    return;
                }
                callback.onCallback(jobj);
            }
        }
    }

    /**
     * Shared list that the accessors below return and replace as a whole. The getter returns the
     * list object itself, so changes made by callers are seen by every other holder of it.
     */
    private static List<String> sJSBridgeWhiteList = new ArrayList<String>();

    /**
     * Return JsBridge white list.
     */
    public static List<String> getJSBridgeWhiteList() {
        return sJSBridgeWhiteList;
    }

    /**
     * Set JsBridge white list.
     */
    public static void setJSBridgeWhiteList(List<String> sJSBridgeWhiteList) {
        CommJsCallJavaProtocolImplV2.sJSBridgeWhiteList = sJSBridgeWhiteList;
    }

    /**
     * Dispatches on actiontype. "present" opens url as a native page for a result, the same way
     * nativePageAsyncResult does. "invoke" fetches data for a url with the expected scheme prefix,
     * first from the plugin helper and then from a content provider.
     */
    public void nativeSchemeAsyncResult(JSONObject errInvalidJson, final JSCallJavaProtocol.JsCallJavaCallback callback) {
        // Both arguments are required; with either one null the call is only logged. An empty or
        // unrecognised actiontype returns without any reply.
        if (null == errInvalidJson || null == callback) {
            LogUtil.e(TAG, "native page async result callback or obj null");
            return;
        }

        // url
        String url = errInvalidJson.optString("url");
        LogUtil.i(TAG, "nativeinvoke" + url);
        // requestCode
        final int requestCode = errInvalidJson.optInt("requestcode");
        // actiontype
        String actionType = errInvalidJson.optString("actiontype");
        // showtype
        errInvalidJson.optString("showtype");

        // requestCode above defaults to 0 and is used only in the invoke replies; the present
        // branch reads requestcode again with a random default.
        if (TextUtils.isEmpty(actionType))
            return;

        if ("present".equals(actionType)) { // 查看内容
            // 请求码生成
            int requestCodeTmp = errInvalidJson.optInt(
                    "requestcode",
                    new Random().nextInt(Integer.MAX_VALUE));
            // Same flow as nativePageAsyncResult: the callback is stored under the request's code
            // and the activity starts with NATIVE_PAGE_ASYNC_REQUEST_CODE, so handleAsyncResult
            // replies later.
            if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {
                // 未完成插件初始化
                LogUtil.w(TAG, "plugins not inited");
                JSONObject json = null;
                try {
                    json = new JSONObject("{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page async result", e);
                }
                callback.onCallback(json);
            } else {
                if (!TextUtils.isEmpty(url) && url.contains("key_activity_height"))
                    ActivityHeightUtil.showLayerView(mFragment.getActivity());//定制化处理，页面透明化处理
                // 关联请求码和回调
                sNativePageAsyncCallbacks.put(requestCodeTmp, callback);
                SchemeRelationDataCollectReporter.currentH5Url = mFragment.getLoadUrl();
                // 转到原生页面
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                IntentHelper.startActivityForResult(mFragment.getActivity(), intent, NATIVE_PAGE_ASYNC_REQUEST_CODE);
                // 回调在handleAsyncResult里调用
            }
        } else if ("invoke".equals(actionType)) { // 调用接口
            //
            // 每次调用接口时,应该先根据URL来判定是否是合法URL
            //
            String pageUrl = "";
            if (mFragment != null) {
                pageUrl = mFragment.getLoadUrl();
                LogUtil.d(TAG, "------->CURRENTPAGEURL " + mFragment.getCurrentPageUrl() + "\r\n" + mFragment.getLoadUrl());
            }

            // A data-protocol pv is reported on every invoke call before the url is checked, with
            // the loaded page URL given as both page arguments.
            DataProtocolUtil.getInstance().sendH5DataProtocolPv(
                    pageUrl,
                    url,
                    pageUrl);

            // Only urls starting with the expected scheme prefix are served; others get an
            // "invalid url" reply. A missing fragment activity or an exception ends the call with
            // no reply.
            if (!TextUtils.isEmpty(url) && url.startsWith("autohome")) {
                if (mFragment != null) {
                    if (mFragment.getActivity() != null) {
                        try {
                            Uri uri = Uri.parse(url);

                            // 1、首先从插件接口中获取数据
                            final String xbResult = PluginDataHelper.getData(uri);
                            // Plugin data comes first and is inserted as the data value without
                            // escaping, so it has to be JSON text itself. requestcode is sent as a
                            // quoted string here, unlike the number used in handleAsyncResult.
                            if (!TextUtils.isEmpty(xbResult)) {
                                String json = "{\"returncode\": 0,"
                                        + "\"message\": \"ok\","
                                        + "\"result\": {\"requestcode\": \""
                                        + requestCode
                                        + "\",\"data\": "
                                        + xbResult
                                        + "}}";
                                LogUtil.i(TAG, "result:=====>>>" + json);
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(json);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback.onCallback(jsonObject);
                            } else { // 2、当获取不到数据的时候，才从contentprovider中获取数据。
                                // Fallback when the plugin gives nothing. The content provider Uri
                                // built by changeScheme is queried asynchronously, and
                                // onQueryComplete replies with the _result column of the first
                                // row, or null when there is no row.
                                AsyncQueryHandler queryHandler = new AsyncQueryHandler(mFragment.getActivity().getContentResolver()) {
                                    @Override
                                    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                                        super.onQueryComplete(token, cookie, cursor);
                                        String contentProviderResult = null;
                                        // The cursor is closed after reading, and a null or empty
                                        // cursor leaves contentProviderResult null.
                                        if (cursor != null && cursor.moveToFirst()) {
                                            contentProviderResult = cursor.getString(cursor.getColumnIndex("_result"));
                                        }
                                        if (cursor != null) {
                                            cursor.close();
                                        }

                                        LogUtil.i(TAG, "onQueryComplete:=====>>>" + contentProviderResult);

                                        String json = "{\"returncode\": 0,"
                                                + "\"message\": \"ok\","
                                                + "\"result\": {\"requestcode\": \""
                                                + requestCode
                                                + "\",\"data\": "
                                                + contentProviderResult
                                                + "}}";

                                        LogUtil.i(TAG, "result" + ":=====>>>" + json);
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(json);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        callback.onCallback(jsonObject);
                                    }
                                };

                                String contentProviderUri = changeScheme(uri);
                                LogUtil.i(TAG, "contentProviderUri:=====>>>" + contentProviderUri);
                                // Token 101 and a null cookie are passed, and onQueryComplete
                                // above does not read either of them.
                                queryHandler.startQuery(101, null, Uri.parse(contentProviderUri), null, null, null, null);
                            }

                        } catch (Exception e) {
                            LogUtil.i(TAG, "return exception:" + e.getMessage());
                        }
                    }
                }
            } else {
                String json = getErrorJsonResult("invalid url");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page async result", e);
                }
                callback.onCallback(jsonObject);
            }
        }
    }

    /**
     * Formats the standard error reply. For example, "invalid url" gives
     * {"returncode":1,"message":"invalid url","result":{}}.
     */
    private String getErrorJsonResult(String message) {
        return String.format("{\"returncode\":1,\"message\":\"%s\",\"result\":{}}", message);
    }


    /**
     * <ul>
     * <li> 之前的Scheme:  autohome://host(:port)/path?k1=v1&k2=v2#ak1=av1&ak2=av2</li>
     * <li> 改完的Scheme:  content://com.calbedor.provider.jsbridge.InvokeNativeLogic/host(:port)/path?k1=v1&k2=v2#ak1=av1&ak2=av2</li>
     * </ul>
     * 方案策略： <br>
     * 1、首选从插件中取出真实内容，然后会通过JS回调给H5；<br>
     * 2、但是如果插件中取不到真实数据，就只能通过ContentProvider方式异步取数据。
     */
    private String changeScheme(Uri uri) {
        StringBuilder sb = new StringBuilder();
        sb.append("content");
        sb.append(":");
        sb.append("//");
        String authority = "com.calbedor.provider.jsbridge.InvokeNativeLogic";
        sb.append(authority).append("/");

        String host = uri.getHost();
        sb.append(host);
        int port = uri.getPort();
        // Uri.getPort returns -1 when the uri has no port, and then no ":port" part is written.
        if (port != -1) {
            sb.append(":");
            sb.append(port);
        }
        String path = uri.getPath();
        sb.append(path);
        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query)) {
            sb.append("?");
            sb.append(query);
        }
        String fragment = uri.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            sb.append("#");
            sb.append(fragment);
        }
        return sb.toString();
    }


    /**
     * Decodes the base64 image to a file named by ImageUtils.getImageName and shares it as an
     * image (type 2). A zero-length file counts as no path, and imgurl is shared instead. With
     * neither, it replies with the decode exception's message or "no img url".
     */
    private void doH5ShareImage(String h5ImageBase64, final String imgurl, final String platform, final JSCallJavaProtocol.JsCallJavaCallback callback) {
        String path = null;
        Log.d(TAG, "imgurl:" + imgurl);
        String exMsg = null;
        try {
            File file = Base64Util.decodeBase64ToImage(h5ImageBase64, ImageUtils.getImageName());
            path = (file.length() > 0) ? file.getPath() : null;
            Log.d(TAG, "path:" + path);
        } catch (Exception e) {
            exMsg = e.getMessage();
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(imgurl)) {
            // JSONObject.quote escapes the message, so text from any exception still forms valid
            // JSON.
            String json = "{\"returncode\":1" +
                    ",\"message\":" + JSONObject.quote(TextUtils.isEmpty(exMsg) ? "no img url" : exMsg)
                    + ",\"result\":{}}";
            JSONObject jsonobj = null;
            try {
                jsonobj = new JSONObject(json);
            } catch (JSONException e) {
            }
            if (null == callback) {
                return;
            }
            callback.onCallback(jsonobj);
            return;
        }

        // The decoded file path wins over imgurl. Title, content and url are empty because only
        // the image is shared.
        ShareInfoBean shareInfo = new ShareInfoBean("", "", "",
                TextUtils.isEmpty(path) ? imgurl : path);
        shareInfo.setType(2);
        mFragment.setShareInfo(CommJsCallJavaProtocolImplV1.ShareFrom.H5, platform, shareInfo);
    }

    /**
     * H5 只用分享图片
     */
    private void doH5ShareOnlyImage(final String imgUrl, final String platform, final JSCallJavaProtocol.JsCallJavaCallback callback) {
        // Shares imgUrl as an image (type 2) with empty title, content and url. An empty imgUrl
        // gets the reply "no img url".
        if (TextUtils.isEmpty(imgUrl)) {
            // 参数url为空
            String json = "{\"returncode\":1" +
                    ",\"message\":\"" + "no img url"
                    + "\",\"result\":{}}";
            JSONObject jsonobj = null;
            try {
                jsonobj = new JSONObject(json);
            } catch (JSONException e) {
            }
            if (null == callback) {
                return;
            }
            callback.onCallback(jsonobj);
            return;
        }

        ShareInfoBean shareInfo = new ShareInfoBean("", "", "", imgUrl);
        shareInfo.setType(2);
        mFragment.setShareInfo(CommJsCallJavaProtocolImplV1.ShareFrom.H5, platform, shareInfo);
    }

    /**
     * Asks for camera, microphone and storage permission, and shows a confirm dialog when a
     * rationale is needed. On grant, the callback is stored under RECORD_VIDEO_REQUEST_CODE and
     * VideoRecordActivity starts for a result, which handleAsyncResult turns into the reply. On
     * denial the reply is "permission denied". With no fragment or activity the method returns
     * without replying.
     */
    @Override
    public void recordVideo(final JSONObject errInvalidJson, final JSCallJavaProtocol.JsCallJavaCallback callback) {

        final CommonBrowserFragment fragement = mFragment;
        if (fragement == null) {
            return;
        }
        final FragmentActivity activity = fragement.getActivity();
        if (activity == null) {
            return;
        }

        AHPermission.with(activity)
                .runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.MICROPHONE, Permission.Group.STORAGE)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> strings, final RequestExecutor requestExecutor) {
                        AHCustomDialog.showOKAndCancelDialog(context, "提示",
                                PermissionTextUtils.join("录制视频"),
                                "同意", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Accepting the dialog continues the permission request,
                                        // and cancelling stops it; the onGranted or onDenied
                                        // action below then runs.
                                        requestExecutor.execute();
                                    }
                                }, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestExecutor.cancel();
                                    }
                                });
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Stored before the activity starts so the result finds it.
                        // handleAsyncResult matches this key only against the video request code.
                        CommJsCallJavaProtocolImplV2.sNativePageAsyncCallbacks.put(RECORD_VIDEO_REQUEST_CODE, callback);
                        Intent intent = new Intent(activity, VideoRecordActivity.class);
                        // 参数透传
                        if (errInvalidJson.has("camerafacing")) {
                            // Optional recording settings are passed only when present, with
                            // camerafacing renamed to cameraFacing. The bit rates go as ints, and
                            // optInt gives 0 for a non-numeric value.
                            intent.putExtra("cameraFacing", errInvalidJson.optString("camerafacing"));
                        }
                        if (errInvalidJson.has("audioBitRate")) {
                            intent.putExtra("audioBitRate", errInvalidJson.optInt("audioBitRate"));
                        }
                        if (errInvalidJson.has("videoBitRate")) {
                            intent.putExtra("videoBitRate", errInvalidJson.optInt("videoBitRate"));
                        }

                        // Started from the activity, so the result comes back through that
                        // activity's onActivityResult with this request code.
                        activity.startActivityForResult(intent, RECORD_VIDEO_REQUEST_CODE);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        String json = "{\"returncode\":1,\"message\":" + "\"permission denied\"" + ",\"result\":{}}";
                        JSONObject jobj = null;
                        try {
                            jobj = new JSONObject(json);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, null, e);
                        }
                        if (null == callback) {
                            return;
                        }
                        callback.onCallback(jobj);
                    }
                }).start();
    }

    /**
     * 上传视频
     */
    @Override
    public void uploadVideo(JSONObject errInvalidJson, final JSCallJavaProtocol.JsCallJavaCallback callback) {
        // Requires uploadurl, uploadkey and videopath, checked in that order, and replies "<field>
        // is empty" for the first one missing. It then uploads the video through
        // UploadVideoServant and replies with the server text placed as-is under result.data, or
        // with "upload network error" on failure.
        String uploadurl = errInvalidJson.optString("uploadurl");
        if (TextUtils.isEmpty(uploadurl)) {
            // 参数uploadurl为空
            String json = "{\"returncode\":1" +
                    ",\"message\":" + "\"uploadurl is empty\""
                    + ",\"result\":{}}";
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(json);
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }
            if (null == callback) {
                return;
            }
            callback.onCallback(jobj);
            return;
        }

        String key_file = errInvalidJson.optString("uploadkey");
        if (TextUtils.isEmpty(key_file)) {
            // 参数uploadkey为空
            String json = "{\"returncode\":1" +
                    ",\"message\":" + "\"uploadkey is empty\""
                    + ",\"result\":{}}";
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(json);
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }
            if (null == callback) {
                return;
            }
            callback.onCallback(jobj);
            return;
        }

        String videoPath = errInvalidJson.optString("videopath");
        if (TextUtils.isEmpty(videoPath)) {
            // 参数videopath为空
            String json = "{\"returncode\":1" +
                    ",\"message\":" + "\"videopath is empty\""
                    + ",\"result\":{}}";
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(json);
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }
            if (null == callback) {
                return;
            }
            callback.onCallback(jobj);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();

        JSONObject bizObject = errInvalidJson.optJSONObject("uploadparams");
        if (bizObject != null) {
            // Only non-empty uploadparams values become upload parameters. For example,
            // {"a":"1","b":""} yields just a=1.
            Iterator<String> keys = bizObject.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                String value = bizObject.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    params.put(key, value);
                }
            }
        }

        UploadVideoServant uploadVideoServant = new UploadVideoServant(uploadurl, key_file, videoPath, params);
        uploadVideoServant.uploadVideo(new ResponseListener<String>() {
            @Override
            public void onReceiveData(String s, EDataFrom eDataFrom, Object requestTag) {
                // The response string is inserted without quoting, so the reply parses only when
                // the server sends JSON text.
                String json = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"data\":" + s + "}}";
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(json);
                } catch (JSONException e) {
                    LogUtil.e(TAG, null, e);
                }
                if (null == callback) {
                    return;
                }
                callback.onCallback(jobj);
            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                String json = "{\"returncode\":1,\"message\":" + "\"upload network error\"" + ",\"result\":{}}";
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(json);
                } catch (JSONException e) {
                    LogUtil.e(TAG, null, e);
                }
                if (null == callback) {
                    return;
                }
                callback.onCallback(jobj);
            }

            @Override
            public void onProgress(double rate, double rateTmp, Object o) {
                // Progress is only logged as rate divided by rateTmp; nothing is sent to JS until
                // the upload ends.
                LogUtil.i(TAG, "#UPLOAD progress:" + rate / rateTmp);
            }
        });
    }
}
