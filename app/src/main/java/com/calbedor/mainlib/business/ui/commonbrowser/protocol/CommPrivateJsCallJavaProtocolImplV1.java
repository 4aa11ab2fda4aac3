/*
 * Exposes five actions that a browser fragment's web page can call from JavaScript: closing the
 * page and opening a URL, reading the current scheme, reading an identifier string, setting the
 * navigation bar style, and forwarding an asynchronous scheme result. getMethodTags pairs each
 * action name with itself, matching the public method of that name. Every handler takes the
 * request JSON and a callback. Each handler except the last replies with returncode 0 and "ok", or
 * returncode 1 with a message. All handlers work through the fragment given at construction, and
 * the last one delegates to the other protocol object.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.pingan.spartasdk.SpartaHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommPrivateJsCallJavaProtocolImplV1 extends JSCallJavaProtocol {

    public static final String TAG = "CommPrivateJsCallJavaProtocolImplV1";

    public static final String POP = "pop";
    public static final String CURRENTSCHEME = "currentscheme";
    public static final String H5SAFEINFO = "h5safeinfo";
    public static final String NAVIGATIONBARSTYLE = "navigationbarstyle";
    public static final String NATIVESCHEMEASYNCRESULT = "nativeschemeasyncresult";

    /**
     * Source of the activity, scheme, context, web view and navigation bar settings that the
     * handlers read or change.
     */
    CommonBrowserFragment mCommonBrowserFragment;

    /**
     * Receives nativeschemeasyncresult requests unchanged.
     */
    CommJsCallJavaProtocolImplV1 jsCallJavaProtocolImpl;

    public CommPrivateJsCallJavaProtocolImplV1(CommonBrowserFragment fragment, CommJsCallJavaProtocolImplV1 jsCallJavaProtocolImpl) {
        mCommonBrowserFragment = fragment;
        this.jsCallJavaProtocolImpl = jsCallJavaProtocolImpl;
    }

    @Override
    public List<JSCallJavaMethodInfo> getMethodTags() {
        List<JSCallJavaMethodInfo> jsCallJavaMethodInfos = new ArrayList<>();
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(POP, POP));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(CURRENTSCHEME, CURRENTSCHEME));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(H5SAFEINFO, H5SAFEINFO));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(NAVIGATIONBARSTYLE, NAVIGATIONBARSTYLE));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(NATIVESCHEMEASYNCRESULT, NATIVESCHEMEASYNCRESULT));

        return jsCallJavaMethodInfos;
    }

    public void pop(JSONObject json, JsCallJavaCallback callback) {
        // optString returns an empty string for a missing key, which takes the "no url" branch
        // below.
        String url = json.optString("url");
        LogUtil.w(TAG, "pop protocol url is:" + url);
        JSONObject jsonObject = null;
        try {
            // The finish is only requested once, but the same activity reference still launches
            // the new intent afterwards.
            if (!mCommonBrowserFragment.getActivity().isFinishing()) {
                mCommonBrowserFragment.getActivity().finish();
                LogUtil.w(TAG, "=====> finished ");
            }
            String jsonStr = "";
            if (!TextUtils.isEmpty(url)) {
                jsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                IntentHelper.startActivity(mCommonBrowserFragment.getActivity(), intent);
            } else {
                jsonStr = "{\"returncode\":1,\"message\":\"no url\",\"result\":{}}";
            }
            // If parsing fails, jsonObject stays null and the callback receives null.
            jsonObject = new JSONObject(jsonStr);

        } catch (JSONException e) {
            LogUtil.e(TAG, "app browser", e);
        }
        if (callback != null) {
            callback.onCallback(jsonObject);
        }
    }


    public void currentscheme(JSONObject json, JsCallJavaCallback callback) {
        String resultJsonStr;

        if (!TextUtils.isEmpty(mCommonBrowserFragment.getScheme())) {
            // For example, a scheme "abc" replies with result {"scheme": "abc"}.
            resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"scheme\": \"" + mCommonBrowserFragment.getScheme() + "\"}}";
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"current scheme empty\",\"result\":{}}";
        }
        LogUtil.w(TAG, "resultJsonStr: " + resultJsonStr);
        if (!TextUtils.isEmpty(resultJsonStr)) {
            try {
                callback.onCallback(new JSONObject(resultJsonStr));
            } catch (Throwable throwable) {
                LogUtil.e(TAG, "currentscheme", throwable);
            }
        }
    }

    public void h5safeinfo(JSONObject json, JsCallJavaCallback callback) {
        String resultJsonStr;
        String v1Result = "";
        // A null context skips the handler entirely and replies "context empty".
        if (mCommonBrowserFragment.getContext() != null) {
            try {

                // Any exception thrown here leaves v1Result empty, so the reply becomes returncode
                // 1 "content empty" instead of an error reaching the page.
                v1Result = new SpartaHandler(mCommonBrowserFragment.getContext().getApplicationContext()).getResponsed();

            } catch (Throwable throwable) {
                LogUtil.e(TAG, "SpartaHandler", throwable);
            }
            LogUtil.v("h5safeinfo", "SpartaHandlerV1：" + v1Result);
            if (!TextUtils.isEmpty(v1Result)) {
                resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"identifier\": \"" + v1Result + "\"}}";
            } else {
                resultJsonStr = "{\"returncode\":1,\"message\":\"content empty\",\"result\":{}}";
            }
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"context empty\",\"result\":{}}";
        }

        if (!TextUtils.isEmpty(resultJsonStr)) {
            try {
                callback.onCallback(new JSONObject(resultJsonStr));
            } catch (Throwable throwable) {
                LogUtil.e(TAG, "h5safeinfo", throwable);
            }
        }
    }

    public void navigationbarstyle(JSONObject jb, JsCallJavaCallback callback) {
        String style = jb.optString("style");
        // A missing or empty style defaults to "0". A non-numeric style such as "x" is logged and
        // leaves intStyle at 0, so both cases apply style 0.
        if (TextUtils.isEmpty(style)) {
            style = "0";
        }
        // 设置导航栏样式
        int intStyle = 0;
        try {
            intStyle = Integer.parseInt(style);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "navigationbarstyle", e);
        }
        mCommonBrowserFragment.setNavigationBarStyle(intStyle);
        // The show/hide step is queued on the web view rather than run inline, so it runs after
        // the style above is set and reads the fragment's config at that later moment.
        mCommonBrowserFragment.getBrowserWebView().post(new Runnable() {
            @Override
            public void run() {
                mCommonBrowserFragment.setHideShowNavigationBar(mCommonBrowserFragment.getCurrConfig());
            }
        });

        JSONObject msgJson = null;
        try {
            // The reply is "ok" even when the style text failed to parse.
            String jsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
            msgJson = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "setNavigationBarStyle", e);
        }

        // A null callback is tolerated here, unlike in currentscheme and h5safeinfo.
        if (callback == null) {
            LogUtil.w(TAG, "setNavigationBarStyle callback null");
            return;
        }
        callback.onCallback(msgJson);
    }

    public void nativeschemeasyncresult(JSONObject json, final JsCallJavaCallback callback) {
        // The wrapper passes the delegate's result straight to the page's callback, so whenever
        // the delegate answers, the page gets that answer unchanged.
        jsCallJavaProtocolImpl.nativeSchemeAsyncResult(json, new JsCallJavaCallback() {
            @Override
            public void onCallback(JSONObject jsonObject) {
                callback.onCallback(jsonObject);
            }
        });
    }


}
