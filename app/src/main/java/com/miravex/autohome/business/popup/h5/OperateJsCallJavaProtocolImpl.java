/*
 * Answers JavaScript bridge calls from the web page shown in an operate H5 popup layout, acting
 * only on login, nativePage and appBrowser while every other bridge action has an empty body. Each
 * handled call follows the same path. It refuses with a returncode 1 JSON reply when the url is
 * missing or, in plugin mode, when the plugin framework hasn't finished initializing. Otherwise it
 * starts the target screen, posts an "operate_h5_button" analytics event tagged with the popup's
 * position, and dismisses the popup. The activity, layout and position are fixed at construction
 * and shared by all three handlers.
 */
package com.miravex.autohome.business.popup.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.JsCallJavaProtocolV1;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.business.popup.view.OperatePropaH5Layout;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateJsCallJavaProtocolImpl extends JsCallJavaProtocolV1 {

    private static final String TAG = "OperateJsCallJavaProtocolImpl";
    /**
     * Serves as the context for every launch, and in appBrowser its null check decides whether
     * anything opens at all.
     */
    private Context mActivity;
    private OperatePropaH5Layout mH5Layout;
    /**
     * Holds the caller's zero-based index plus one, so the popup at index 0 reports typeid "1" in
     * analytics.
     */
    private int mCurrentIndex;
    /**
     * Success reply sent back to the page once nativePage or appBrowser has handled its url.
     */
    private final static String JS_RESULT_OK = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";

    public OperateJsCallJavaProtocolImpl(Activity activity, OperatePropaH5Layout layout, int currentIndex) {
        super(activity, null);
        mActivity = activity;
        mH5Layout = layout;
        mCurrentIndex = currentIndex + 1;
    }

    /**
     * Async native page results and phone calls are accepted but ignored, and the callback is not
     * invoked.
     */
    @Override
    public void nativePageAsyncResult(JSONObject jsonobj, JsCallJavaCallback callback) {

    }

    @Override
    public void tel(JSONObject jsonobj, JsCallJavaCallback callback) {

    }

    @Override
    public void login(JSONObject jsonobj, JsCallJavaCallback callback) {
        final JsCallJavaCallback _callback = callback;
        // In plugin mode, a launch before the plugin framework is initialized is refused with
        // returncode 1, and the popup stays open.
        if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {
            LogUtil.w(TAG, "plugins not inited");
            JSONObject resultObj = null;
            try {
                resultObj = new JSONObject("{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "login", e);
            }
            if (_callback == null) {
                LogUtil.w(TAG, "login callback null");
            } else {
                _callback.onCallback(resultObj);
            }
            return;
        }
        IntentHelper.startActivity(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/login")));
        UmsAnalytics.postEventWithParams("operate_h5_button", generatePvForOperateH5View(mCurrentIndex));
        // The popup is closed only after the launch and the analytics event, and only when a
        // layout was supplied.
        if (mH5Layout != null) {
            mH5Layout.dismiss(true);
        }
    }

    /**
     * Image picking, uploading and enlarging are no-ops here and send no reply.
     */
    @Override
    public void chooseImg(JSONObject jsonobj, JsCallJavaCallback callback) {

    }

    @Override
    public void uploadImg(JSONObject jsonobj,JsCallJavaCallback callback) {

    }

    @Override
    public void bigImg(JSONObject jsonobj, JsCallJavaCallback callback) {

    }

    /**
     * Opens the page-supplied url as an ACTION_VIEW intent, so any scheme an installed activity
     * handles can be reached. It replies with "no url", "plugins not inited" or the ok result.
     */
    @Override
    public void nativePage(JSONObject jsonobj, JsCallJavaCallback callback) {
        LogUtil.e(TAG, "nativePage" + ((mActivity == null) ? "ture" : "false"));
        // optString yields an empty string when the key is absent, so a missing url and an empty
        // url both take the "no url" branch.
        String url = jsonobj.optString("url");
        if (TextUtils.isEmpty(url)) {
            JSONObject resultObj = null;
            try {
                resultObj = new JSONObject("{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "native page", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "native page callback null");
            } else {
                callback.onCallback(resultObj);
            }
            return;
        }
        // The url check runs first, so a page that sends no url gets "no url" even while plugins
        // aren't ready.
        if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {
            LogUtil.w(TAG, "plugins not inited");
            JSONObject resultObj = null;
            try {
                resultObj = new JSONObject("{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "native page", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "native page callback null");
            } else {
                callback.onCallback(resultObj);
            }
            return;
        }
        IntentHelper.startActivity(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        UmsAnalytics.postEventWithParams("operate_h5_button", generatePvForOperateH5View(mCurrentIndex));
        if (mH5Layout != null) {
            mH5Layout.dismiss(true);
        }
        // The success reply is built and sent only after the popup has been dismissed.
        JSONObject resultObj = null;
        try {
            resultObj = new JSONObject(JS_RESULT_OK);
        } catch (JSONException e) {
            LogUtil.e(TAG, "native page", e);
        }
        if (callback == null) {
            LogUtil.w(TAG, "native page callback null");
        } else {
            callback.onCallback(resultObj);
        }
    }

    /**
     * Opens the url in the app's own browser activity rather than through an intent, URL-decoding
     * it first, so "a%20b" becomes "a b". Unlike nativePage, it has no plugin-state check.
     */
    @Override
    public void appBrowser(JSONObject jsonobj, JsCallJavaCallback callback) {
        LogUtil.e(TAG, "app browser" + ((mActivity == null) ? "ture" : "false"));
        String url = jsonobj.optString("url");
        if (TextUtils.isEmpty(url)) {
            JSONObject resultObj = null;
            try {
                resultObj = new JSONObject("{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "app browser", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "app browser callback null");
            } else {
                callback.onCallback(resultObj);
            }
            return;
        }
        // Without an activity nothing opens and the popup stays, yet the success reply below is
        // still sent.
        if (mActivity != null) {
            CommBrowserActivity.invoke(mActivity, URLDecoder.decode(url));
            UmsAnalytics.postEventWithParams("operate_h5_button", generatePvForOperateH5View(mCurrentIndex));
            if (mH5Layout != null) {
                mH5Layout.dismiss(true);
            }
        }
        JSONObject resultObj = null;
        try {
            resultObj = new JSONObject(JS_RESULT_OK);
        } catch (JSONException e) {
            LogUtil.e(TAG, "app browser", e);
        }
        if (callback == null) {
            LogUtil.w(TAG, "app browser callback null");
        } else {
            callback.onCallback(resultObj);
        }
    }

    /**
     * Payment, sharing and action-bar calls are accepted but ignored, and the callback is not
     * invoked.
     */
    @Override
    public void weixinPay(JSONObject jsonobj, JsCallJavaCallback callback) {

    }

    @Override
    public void zhifubaoPay(JSONObject jsonobj, JsCallJavaCallback callback) {

    }

    @Override
    public void setSingleShareInfo(JSONObject jsonobj, JsCallJavaCallback callback) {

    }

    @Override
    public void h5Share(JSONObject jsonobj, JsCallJavaCallback callback) {

    }

    @Override
    public void setActionBarInfo(JSONObject jsonobj, JsCallJavaCallback callback) {

    }

    @Override
    public void actionBarInfo(JSONObject jsonobj, JsCallJavaCallback callback) {

    }

    /**
     * Builds the analytics parameters with userid taken from UmsAnalytics and typeid from the
     * given value, both converted to strings. Every caller in this class passes mCurrentIndex.
     */
    public UmsParams generatePvForOperateH5View(int type) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", "" + UmsAnalytics.getUserId(), 1);
        umsParams.put("typeid", "" + type, 2);
        return umsParams;
    }

    /**
     * 定位
     */
    @Override
    public void nativeLocation(JSONObject jsonobj, JsCallJavaCallback callback) {

    }

    /**
     * 获取设备信息相关
     */
    @Override
    public void getDeviceInfo(JSONObject jsonobj, JsCallJavaCallback callback) {

    }

    /**
     * The v2 location and image-upload calls are likewise left empty.
     */
    @Override
    public void nativelocationv2(JSONObject jsonobj, JsCallJavaCallback callback) {

    }

    @Override
    public void uploadimgv2(JSONObject jsonobj, JsCallJavaCallback callback) {

    }
}
