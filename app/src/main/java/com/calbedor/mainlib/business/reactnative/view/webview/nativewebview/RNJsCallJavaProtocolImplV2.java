/*
 * Handles JS bridge calls from pages inside an RNWebView and narrows the inherited V2 protocol to
 * what this host supports. getMethodTags publishes four JS names. appBrowser opens a URL in the
 * in-app browser activity, and nativePage fires an ACTION_VIEW intent for a URL. Both reply with a
 * JSON status whose returncode is 0 on success, or 1 with a message on failure. Several inherited
 * handlers are overridden with empty bodies, so those calls do nothing and send no reply.
 */
package com.calbedor.mainlib.business.reactnative.view.webview.nativewebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JsCallJavaProtocolV2;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.SchemeRelationDataCollectReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class RNJsCallJavaProtocolImplV2 extends JsCallJavaProtocolV2 {
    private static final String TAG = RNJsCallJavaProtocolImplV2.class.getSimpleName();
    /**
     * Shared success reply, parsed into a new JSONObject on each call.
     */
    private static final String JS_RESULT_OK = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
    private RNWebView mRnWebView;
    private Activity mActivity;

    @Override
    public List<JSCallJavaMethodInfo> getMethodTags()
    {
        // Only names listed here are exposed by this protocol; the first string is the JS name,
        // the second the Java method it reaches.
        List<JSCallJavaMethodInfo> methodTags = new ArrayList<JSCallJavaMethodInfo>();
        methodTags.add(new JSCallJavaMethodInfo("appbrowser", "appBrowser"));
        methodTags.add(new JSCallJavaMethodInfo("tel", "tel"));
        methodTags.add(new JSCallJavaMethodInfo("nativepage", "nativePage"));
        methodTags.add(new JSCallJavaMethodInfo("visitinfo", "visitinfo"));
        return methodTags;
    }

    /**
     * The activity is kept for starting screens, and the web view for reading its current URL in
     * nativePage.
     */
    public RNJsCallJavaProtocolImplV2(Activity activity, RNWebView rnWebView, BaseJsCallJavaProtocolV1ImplCallback callback) {
        super(activity, callback);
        mActivity = activity;
        mRnWebView = rnWebView;
    }

    /**
     * Payment, share and action-bar handlers have empty bodies: the call is accepted, nothing
     * happens and the callback is never invoked.
     */
    @Override
    public void weixinPay(JSONObject jsonObject, JsCallJavaCallback callback) {
    }

    @Override
    public void zhifubaoPay(JSONObject jsonObject, JsCallJavaCallback callback) {
    }

    @Override
    public void actionBarInfo(JSONObject jsonObject, JsCallJavaCallback callback) {

    }

    @Override
    public void setSingleShareInfo(JSONObject jsonObject, JsCallJavaCallback callback) {

    }

    @Override
    public void setActionBarInfo(JSONObject jsonObject, JsCallJavaCallback callback) {

    }

    @Override
    public void h5Share(JSONObject jsonObject, JsCallJavaCallback callback) {
    }

    @Override
    public void appBrowser(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // optString returns an empty string for a missing key, so a missing url and an empty url
        // both take the failure branch.
        String url = jsonObject.optString("url");
        JSONObject cb;
        if (TextUtils.isEmpty(url)) {
            cb = null;
            try {
                // Failure reply is returncode 1 with message "no url"; if parsing ever failed, cb
                // would stay null and be passed on as null.
                cb = new JSONObject("{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "app browser", e);
            }
            // With a null callback this only logs, and no browser is opened on this branch.
            if (callback == null) {
                LogUtil.w(TAG, "app browser callback null");
                return;
            }
            callback.onCallback(cb);
            return;
        }
        // The browser is launched before the reply, and the ok reply only reports that the launch
        // was requested.
        CommBrowserActivity.invoke(mActivity, url);
        cb = null;
        try {
            cb = new JSONObject(JS_RESULT_OK);
        } catch (JSONException e2) {
            LogUtil.e(TAG, "app browser", e2);
        }
        if (callback == null) {
            LogUtil.w(TAG, "app browser callback null");
            return;
        }
        callback.onCallback(cb);
    }

    @Override
    public void nativePage(JSONObject jsonObject, JSCallJavaProtocol.JsCallJavaCallback callback)
    {
        String url = jsonObject.optString("url");
        JSONObject cb;
        if(TextUtils.isEmpty(url))
        {
            cb = null;
            try {
                cb = new JSONObject("{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "native page", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "native page callback null");
                return;
            }
            callback.onCallback(cb);
        }
        else
        {
            // In a plugin build whose plugin info is not yet initialised, the URL is not opened
            // and the reply is returncode 1 "plugins not inited".
            if ((PluginConstant.isPlugin()) && (PluginsInfo.getInstance().isInited() == false))
            {
                LogUtil.w(TAG, "plugins not inited");
                cb = null;
                try {
                    cb = new JSONObject("{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "native page callback null");
                    return;
                }
                callback.onCallback(cb);
            }
            else
            {
                // A URL containing the marker key_activity_height first shows the layer view on
                // the activity, before the intent starts.
                if (!TextUtils.isEmpty(url) && url.contains("key_activity_height"))
                {
                    ActivityHeightUtil.showLayerView(mActivity);
                }
                if (null != mRnWebView)
                {
                    // Copies the view's current URL into the reporter's static field before the
                    // launch; with a null view the previous value stays.
                    SchemeRelationDataCollectReporter.currentH5Url = mRnWebView.getUrl();
                }
                // The URL is parsed as-is into an ACTION_VIEW intent, so a custom-scheme link goes
                // to whatever activity handles that scheme; the ok reply follows right after
                // startActivity returns.
                IntentHelper.startActivity(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                cb = null;
                try {
                    cb = new JSONObject(JS_RESULT_OK);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native page", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "native page callback null");
                    return;
                }
                callback.onCallback(cb);
            }
        }
    }

    /**
     * Left empty, so the asynchronous variant does nothing in this host.
     */
    @Override
    public void nativePageAsyncResult(JSONObject jsonObject, JSCallJavaProtocol.JsCallJavaCallback callback)
    {

    }

}
