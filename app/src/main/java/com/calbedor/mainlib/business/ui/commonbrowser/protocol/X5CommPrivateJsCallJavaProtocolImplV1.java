/*
 * Handles calls made by the H5 page into native code for the common browser. getMethodTags
 * announces five protocol names, each equal to the public method here that has the same name and
 * takes the page's JSON arguments and a reply callback. Each handler works on the shared
 * X5CommonBrowserFragment: it closes its activity, reads its scheme, sets its navigation bar style
 * or gathers an identifier from SpartaHandler. It then answers with a returncode/message/result
 * JSON object built from a string. nativeschemeasyncresult does no work itself and hands the
 * request to the X5CommJsCallJavaProtocolImplV1 instance given at construction.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.business.ui.commonbrowser.fragment.X5CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.X5JSCallJavaProtocol;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.pingan.spartasdk.SpartaHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 通用webview供js调取主动式实现v1
 */
public class X5CommPrivateJsCallJavaProtocolImplV1 extends X5JSCallJavaProtocol {
    public static final String TAG = "CommPrivateJsCallJavaProtocolImplV1";

    /**
     * 关闭当前页面
     */
    public final static String POP = "pop";
    /**
     * 获取当前的scheme
     */
    public final static String CURRENTSCHEME = "currentscheme";
    /**
     * h5请求安全标识
     */
    public final static String H5SAFEINFO = "h5safeinfo";

    /**
     * 设置当前页面导航栏显示隐藏类型
     */
    public final static String NAVIGATIONBARSTYLE = "navigationbarstyle";

    /*
        [native回调H5]
        nativeschemeasyncresult(jsParam jsCallback)
        jsParam  :{
            protocol:当前webview的协议
            data;
        }
        jsCallback :{
            returncode:"0",
            message:"ok",
            result:{

            }
        }  */
    public final static String NATIVESCHEMEASYNCRESULT = "nativeschemeasyncresult";
    /**
     * Every handler reads or changes this fragment, so it must stay attached while calls arrive.
     */
    X5CommonBrowserFragment mCommonBrowserFragment;
    /**
     * Target for nativeschemeasyncresult, which forwards its arguments and relays the reply
     * unchanged.
     */
    X5CommJsCallJavaProtocolImplV1 jsCallJavaProtocolImpl;

    public X5CommPrivateJsCallJavaProtocolImplV1(X5CommonBrowserFragment commonBrowserFragment, X5CommJsCallJavaProtocolImplV1 jsCallJavaProtocolImpl) {
        super();
        this.mCommonBrowserFragment = commonBrowserFragment;
        this.jsCallJavaProtocolImpl = jsCallJavaProtocolImpl;
    }

    @Override
    public List<JSCallJavaMethodInfo> getMethodTags() {
        // Each entry repeats one constant for both fields, so the protocol name and the handler
        // method name here must stay identical.
        List<JSCallJavaMethodInfo> jSCallJavaMethodInfos = new ArrayList<JSCallJavaMethodInfo>();
        jSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(POP, POP));
        jSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(CURRENTSCHEME, CURRENTSCHEME));
        jSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(H5SAFEINFO, H5SAFEINFO));
        jSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(NAVIGATIONBARSTYLE, NAVIGATIONBARSTYLE));
        jSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(NATIVESCHEMEASYNCRESULT, NATIVESCHEMEASYNCRESULT));
        return jSCallJavaMethodInfos;
    }


    /**
     * 关闭当前webview页面，如有url则跳转到该url
     *
     * @param jsonArgs
     * @param callback
     */
    public void pop(JSONObject jsonArgs, final JsCallJavaCallback callback) {
        String url = jsonArgs.optString("url");
        LogUtil.w(TAG, "pop protocol url is:" + url);
        String resultJsonStr = "";
        JSONObject resultJson = null;
        // The activity is finished before any new page starts, and the same activity is then used
        // to launch the url intent.
        if (!mCommonBrowserFragment.getActivity().isFinishing()) {
            mCommonBrowserFragment.getActivity().finish();
            LogUtil.w(TAG, "=====> finished ");
        }
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            IntentHelper.startActivity(mCommonBrowserFragment.getActivity(),intent);

            // returncode 0 means a url was present and a launch was requested; an empty or missing
            // url gives 1 with "no url".
            resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"no url\",\"result\":{}}";
        }

        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "app browser", e);
        }
        // Only this handler checks callback for null before replying.
        if (callback != null) {
            callback.onCallback(resultJson);
        }
    }

    /**
     * 获取当前的scheme
     *
     * @param jsonArgs
     * @param callback
     */
    public void currentscheme(JSONObject jsonArgs, final JsCallJavaCallback callback) {
        String resultJsonStr = "";

        // getScheme is called twice, once here and once when building the reply, so an empty
        // scheme gives returncode 1.
        if (!TextUtils.isEmpty(mCommonBrowserFragment.getScheme())) {
            resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"scheme\": \"" + mCommonBrowserFragment.getScheme() + "\"}}";
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"current scheme empty\",\"result\":{}}";
        }
        LogUtil.w(TAG, "resultJsonStr: " + resultJsonStr);

        // Both branches fill resultJsonStr, so this check always passes; a null callback throws
        // inside the try and is only logged.
        if (!TextUtils.isEmpty(resultJsonStr)) {
            try {
                JSONObject resultJson = new JSONObject(resultJsonStr);
                callback.onCallback(resultJson);
            } catch (Throwable e) {
                LogUtil.e(TAG, "currentscheme", e);
            }
        }
    }


    /**
     * 通过SpartaHandler获取安全标识返回给H5
     *
     * @param jsonArgs
     * @param callback
     */
    public void h5safeinfo(JSONObject jsonArgs, final JsCallJavaCallback callback) {
        String resultJsonStr = "";

        if (mCommonBrowserFragment.getContext() != null) {
            String content = "";
            try {
                // The application context is used, and any failure while creating the handler or
                // reading it leaves content empty.
                SpartaHandler sparta = new SpartaHandler(mCommonBrowserFragment.getContext().getApplicationContext());
                content = sparta.getResponsed();
            } catch (Throwable e) {
                LogUtil.e(TAG, "SpartaHandler", e);
            }
            LogUtil.v("h5safeinfo", "SpartaHandlerV1：" + content);
            // An empty identifier, including one caused by an exception above, is reported as
            // returncode 1 with "content empty".
            if (!TextUtils.isEmpty(content)) {
                resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"identifier\": \"" + content + "\"}}";
            } else {
                resultJsonStr = "{\"returncode\":1,\"message\":\"content empty\",\"result\":{}}";
            }
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"context empty\",\"result\":{}}";
        }

        if (!TextUtils.isEmpty(resultJsonStr)) {
            try {
                JSONObject resultJson = new JSONObject(resultJsonStr);
                callback.onCallback(resultJson);
            } catch (Throwable e) {
                LogUtil.e(TAG, "h5safeinfo", e);
            }
        }
    }

    /**
     * 设置当前页面导航栏显示隐藏类型
     * 缺省为0
     *
     * @param jsonArgs
     * @param callback
     */
    public void navigationbarstyle(JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // A missing or empty style falls back to "0", the documented default.
        String style = jsonArgs.optString("style");
        if (TextUtils.isEmpty(style)) {
            style = "0";
        }

        int intStyle = 0;
        try {
            // A non-numeric style such as "abc" fails here and leaves intStyle at 0, while "2"
            // gives 2.
            intStyle = Integer.parseInt(style);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "navigationbarstyle", e);
        }
        mCommonBrowserFragment.setNavigationBarStyle(intStyle);

        // The show/hide step is posted to the web view's queue, so it runs on the UI thread after
        // the current work, using the style just stored.
        mCommonBrowserFragment.getBrowserWebView().post(new Runnable() {
            @Override
            public void run() {
                mCommonBrowserFragment.setHideShowNavigationBar(mCommonBrowserFragment.getCurrConfig());
            }
        });

        // The reply is always success, even when the style text could not be parsed.
        String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";

        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "setNavigationBarStyle", e);
        }

        if (callback == null) {
            LogUtil.w(TAG, "setNavigationBarStyle callback null");
        } else {
            callback.onCallback(resultJson);
        }
    }

    public void nativeschemeasyncresult(JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // The wrapper forwards the delegate's result unchanged, and callback is used without a
        // null check.
        jsCallJavaProtocolImpl.nativeSchemeAsyncResult(jsonArgs, new JsCallJavaCallback() {
            @Override
            public void onCallback(JSONObject resultJson) {
                callback.onCallback(resultJson);
            }
        });
    }

}
