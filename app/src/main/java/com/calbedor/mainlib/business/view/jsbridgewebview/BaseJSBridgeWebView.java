/*
 * Extends the bridge web view with two protocol registries and a permission gate. Registering a
 * JS-to-Java protocol binds each of its labels to a wrapper. The wrapper validates the arguments,
 * checks private labels against JsBridgeAccessControl using the URL recorded when the bridge
 * became ready, posts a click statistic, then reflectively runs the protocol's Java method and
 * relays its JSON result to the page. Registering a Java-to-JS protocol installs an intercept that
 * drops private calls failing the same check. The "config" method, bound when a bridge client is
 * set, feeds appkey and appid into the access control.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebViewClient;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.util.CommonBrowserUtils;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JavaCallJSProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt.JsBridgeAccessControl;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;
import com.calbedor.webview.jsbridge.v2.LogUtil;
import com.calbedor.webview.view.AHWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在WebView基础上加入了JSBridge
 *
 */
public class BaseJSBridgeWebView extends AHWebView {
    private static final String TAG = "BaseJSBridgeWebView";
    /**
     * Bound to the looper of the thread that constructs the view; every Runnable posted here runs
     * on that thread, in posting order.
     */
    private Handler handler = new Handler();
    private Context mContext;
    /**
     * 协议列表
     */
    private List<JSCallJavaProtocol> mJSCallJavaProtocols;
    /**
     * In this class the list is only added to, removed from and cleared; Java-to-JS calls go
     * through each protocol's own executeMethod, not through this list.
     */
    private List<JavaCallJSProtocol> mJavaCallJSProtocols;
    /**
     * 权限验证
     */
    JsBridgeAccessControl mJsBridgeAccessControl;
    /**
     * Set only when setWebViewClient receives an AHJsBridgeWebViewClient; otherwise it keeps its
     * previous value, initially null.
     */
    AHJsBridgeWebViewClient mJsBridgeWebViewClient;
    /**
     * Page URL captured in onJsBridgeFrameworkReady; until that posted Runnable runs it is null,
     * and that null is what checkPermission receives for private labels.
     */
    String mJsBridgeReadyUrl;
    public BaseJSBridgeWebView(Context context) {
        super(context);
        init(context);
    }

    public BaseJSBridgeWebView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public BaseJSBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 已废弃，直接调用invokeMethod
     */
    @Deprecated
    public void invoke(String method, JSONObject args, final AHJsBridgeWebViewClient.Callback callback) {
        super.invokeMethod(method, args, callback);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        // Only a bridge client gets the config method; any other client is installed without
        // binding it.
        if (client instanceof AHJsBridgeWebViewClient) {
            mJsBridgeWebViewClient = (AHJsBridgeWebViewClient) client;
            mJsBridgeWebViewClient.bindMethod("config", new AHJsBridgeWebViewClient.Method() {
                @Override
                public void execute(final Object args,  final AHJsBridgeWebViewClient.Callback callback) {
                    // The access control update and the reply both happen on the handler thread,
                    // not on the thread that delivered the call.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // appkey and appid default to an empty string when absent; a parse
                            // failure is only printed, and the page still gets the success reply
                            // below.
                            if (args != null) {
                                try {
                                    JSONObject argsParam = new JSONObject(args.toString());
                                    mJsBridgeAccessControl.decryptAccessToken(argsParam.optString("appkey", ""), argsParam.optString("appid", ""));
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            JSONObject json = null;
                            try {
                                // A fixed success body with returncode 0 is sent whether or not
                                // decryption ran.
                                json = new JSONObject("{\"returncode\":0,\"message\":\"成功\",\"result\":{}}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "app browser", e);
                            }
                            callback.execute(json);
                        }
                    });
                }
            });
        }
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // Called by all three constructors after super returns; the access control is given this
        // view.
        mContext = context;
        mJsBridgeAccessControl = new JsBridgeAccessControl(this);
        mJSCallJavaProtocols = new ArrayList<>();
        mJavaCallJSProtocols = new ArrayList<>();
        CommonBrowserUtils.appendUserAgentDeviceType(getSettings());
    }


    //增加协议
    public void addJSCallJavaProtocol(final JSCallJavaProtocol jsCallJavaProtocol){
        // A null protocol is ignored silently.
        if (null == jsCallJavaProtocol){
            return;
        }
        // The list does not reject duplicates, so adding the same protocol twice stores it twice
        // and binds its labels again.
        mJSCallJavaProtocols.add(jsCallJavaProtocol);
        //绑定所有协议方法
        for (final JSCallJavaProtocol.JSCallJavaMethodInfo methodInfo : jsCallJavaProtocol.getMethodTags()){
            // Captured per label so each bound wrapper logs, checks and counts clicks under its
            // own label.
            final String methodLable = methodInfo.getMethodLable();
            bindProtocolMethod(methodInfo.getMethodLable(), new AHJsBridgeWebViewClient.Method() {

                @Override
                public void execute(Object args, final AHJsBridgeWebViewClient.Callback currentCallback) {
                    // A call with no arguments is dropped without any reply to the page.
                    if (args == null) {
                        LogUtil.w(TAG, methodLable + " args null");
                        return;
                    }
                    // Arguments that are not a JSONObject get returncode 202 and stop here.
                    if (!(args instanceof JSONObject)) {
                        LogUtil.w(TAG, methodLable + " args not json object");
                        JSONObject json = null;
                        try {
                            json = new JSONObject("{\"returncode\":202,\"message\":\"参数校验失败\",\"result\":{}}");
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "app browser", e);
                        }
                        currentCallback.execute(json);
                        return;
                    }
                    JSONObject jsonObj = (JSONObject) args;
                    try{
                        // Only labels named in getPrivateProtocol are permission-checked; with the
                        // default null list every label runs unchecked.
                        if (jsCallJavaProtocol.getPrivateProtocol() != null) {
                            for (String privateMethod : jsCallJavaProtocol.getPrivateProtocol()) {
                                if (privateMethod.equals(methodInfo.getMethodLable())) {
                                    if (!mJsBridgeAccessControl.checkPermission(mJsBridgeReadyUrl, methodInfo.getMethodLable())) {
                                        LogUtil.w(TAG, methodLable + " Invalid authorization check");
                                        int errorCode = mJsBridgeAccessControl.getFailureCode();
                                        String errorMsg;
                                        // Maps the failure code to a message. 303, 301 and 302
                                        // keep their code; anything else, for example 305, is
                                        // reported as 300 with the unauthorised message.
                                        switch (errorCode) {
                                            case 303:
                                                errorMsg = "域名不匹配";
                                                break;
                                            case 301:
                                                errorMsg = "TOKEN过期";
                                                break;
                                            case 302:
                                                errorMsg = "APPID不匹配";
                                                break;
                                            case 300:
                                            default:
                                                errorMsg = "方法未授权";
                                                errorCode = 300;
                                                break;
                                        }
                                        String outMsg = "{\"returncode\":" + String.valueOf(errorCode) + ",\"message\":\"" + errorMsg + "\",\"result\":{}}";
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(outMsg);
                                        } catch (JSONException e) {
                                            LogUtil.e(TAG, "app browser", e);
                                        }
                                        currentCallback.execute(json);

                                        return;
                                    }
                                }
                            }
                        }

                        //点击PV统计，传递方法对应的标签字段
                        BaseJSBridgeWebView.this.createPvParamsForClick(methodLable);

                        // Passes the Java method name, not the label; if no matching method exists
                        // the call returns quietly and the page gets no reply.
                        jsCallJavaProtocol.executeMethod(methodInfo.getMethodName(), jsonObj, new JSCallJavaProtocol.JsCallJavaCallback() {
                            @Override
                            public void onCallback(JSONObject obj) {
                                // A null result or a missing bridge callback drops the reply after
                                // logging.
                                if (null == obj) {
                                    LogUtil.w(TAG, methodLable + " callback obj null");
                                    return;
                                }
                                if (null == currentCallback) {
                                    LogUtil.w(TAG, methodLable + " callback null");
                                    return;
                                }
                                currentCallback.execute(obj);
                            }
                        });
                    }catch (Exception e){
                        // Any exception, including a reflective failure from executeMethod, is
                        // only logged; the page receives no error reply.
                        LogUtil.w(TAG,  methodLable + e.getMessage());
                    }
                }
            });
        }
    }

    public void remJSCallJavaProtocol(JSCallJavaProtocol jsCallJavaProtocol){
        if (null == jsCallJavaProtocol){
            return;
        }
        // ArrayList.remove drops only the first matching entry, while every label of the protocol
        // is unbound whether or not it was registered.
        mJSCallJavaProtocols.remove(jsCallJavaProtocol);
        //解绑所有协议方法
        for (JSCallJavaProtocol.JSCallJavaMethodInfo methodInfo : jsCallJavaProtocol.getMethodTags()){
            unBindProtocolMethod(methodInfo.getMethodLable());
        }

    }

    public void clearJSCallJavaProtocol() {
        // Unbinds every label of every registered protocol before emptying the list, so no wrapper
        // stays bound after clearing.
        for (JSCallJavaProtocol protocol : mJSCallJavaProtocols) {
            for (JSCallJavaProtocol.JSCallJavaMethodInfo methodInfo : protocol.getMethodTags()) {
                unBindProtocolMethod(methodInfo.getMethodLable());
            }
        }
        mJSCallJavaProtocols.clear();
    }

    private View.OnTouchListener mOnTouchListener;
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // Kept because View offers no public getter for its touch listener; getOnTouchListener
        // returns this stored reference.
        mOnTouchListener = l;
        super.setOnTouchListener(l);
    }

    public View.OnTouchListener getOnTouchListener() {
        return mOnTouchListener;
    }



    public void addJavaCallJSProtocol(final JavaCallJSProtocol javaCallJSProtocol){
        if (null == javaCallJSProtocol){
            return;
        }
        // Returns true, blocking the call, only when the method is in the protocol's private list
        // and checkPermission fails for the ready URL; blocked calls never reach the page and
        // their callback is not invoked.
        javaCallJSProtocol.setExecuteMethodIntercept((method, jsonObject, callback) -> {
            if (javaCallJSProtocol.getPrivateProtocol() != null) {
                for (String privateMethod : javaCallJSProtocol.getPrivateProtocol()) {
                    if (privateMethod.equals(method)) {
                        if (!mJsBridgeAccessControl.checkPermission(mJsBridgeReadyUrl, method)) {
                            LogUtil.w(TAG, method + " Invalid authorization check");
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        mJavaCallJSProtocols.add(javaCallJSProtocol);
    }

    public void remJavaCallJSProtocol(JavaCallJSProtocol javaCallJSProtocol){
        if (null == javaCallJSProtocol){
            return;
        }
        // Only drops the list entry; the intercept installed by addJavaCallJSProtocol stays on the
        // protocol, so its private calls are still checked.
        mJavaCallJSProtocols.remove(javaCallJSProtocol);
    }

    public void clearJavaCallJSProtocol(){
        mJavaCallJSProtocols.clear();
    }


    /**
     * js准备完毕，记录当前url并校验host
     */
    @Override
    public void onJsBridgeFrameworkReady(Object args, AHJsBridgeWebViewClient.Callback callback) {
        // The URL capture and host check are posted and run later on the handler thread, while the
        // loop below notifies protocols right away, so a protocol's onJsBridgeFrameworkReady can
        // run before mJsBridgeReadyUrl is set.
        super.onJsBridgeFrameworkReady(args, callback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                mJsBridgeReadyUrl = getUrl();
                mJsBridgeAccessControl.checkHost();
            }
        });
        for (JSCallJavaProtocol protocol : mJSCallJavaProtocols) {
            protocol.onJsBridgeFrameworkReady();
        }
    }


    /**
     * 点击事件的PV统计，仅js调用java的方式有效。
     * @param lable 方法对应的标签
     */
    private void createPvParamsForClick(final String lable){
        // The event is built on the handler thread and carries the user id, current URL and label
        // at indexes 1, 2 and 3.
        handler.post(new Runnable() {
            @Override
            public void run() {
                UmsParams params = new UmsParams();
                params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
                params.put("url", getUrl(), 2);
                params.put("lable", lable, 3);
                UmsAnalytics.postEventWithParams("app_h5_tuen_up_page", params);
            }
        });
    }

}
