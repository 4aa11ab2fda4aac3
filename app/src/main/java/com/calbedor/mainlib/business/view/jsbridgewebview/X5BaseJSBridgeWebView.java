/*
 * A web view that lets page script call Java methods from registered protocols, and checks
 * permissions on the methods each protocol marks private. Setting an X5JsBridgeWebViewClient binds
 * a config method that passes the page's appkey and appid to mJsBridgeAccessControl. When the
 * bridge reports ready, the current URL is saved in mJsBridgeReadyUrl and the host is checked.
 * After that, each call from script to Java, and each intercepted call from Java to script, is
 * checked against that URL. Permission checks read mJsBridgeReadyUrl, which stays null until a
 * ready event's posted task has run.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.X5JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.X5JavaCallJSProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt.X5JsBridgeAccessControl;
import com.calbedor.webview.jsbridge.v2.LogUtil;
import com.calbedor.webview.jsbridge.v2.X5JsBridgeWebViewClient;
import com.calbedor.webview.view.X5WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>说明：支持JSBridge的WebView，带协议方法的权限校验。</p>
 */
public class X5BaseJSBridgeWebView extends X5WebView {
    private static final String TAG = "BaseJSBridgeWebView";

    private List<X5JSCallJavaProtocol> mJSCallJavaProtocols;      // JS调用Java协议
    private List<X5JavaCallJSProtocol> mJavaCallJSProtocols;     // JAVA调用JS协议
    private Context mContext;                           // 上下文
    /**
     * Shared by the config binding, the ready handler and both kinds of permission check; created
     * once in init.
     */
    X5JsBridgeAccessControl mJsBridgeAccessControl;     // JsBridge权限控制
    X5JsBridgeWebViewClient mJsBridgeWebViewClient;
    /**
     * Written only inside the task that onJsBridgeFrameworkReady posts, and read by every
     * checkPermission call.
     */
    String mJsBridgeReadyUrl;                           // JsBridge已经就绪了的url
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so every
     * posted task runs on that thread.
     */
    private Handler handler = new Handler();


    /**
     * Each constructor calls init after super, so the access control and protocol lists exist
     * before any protocol can be added.
     */
    public X5BaseJSBridgeWebView(Context context) {
        super(context);
        init(context);
    }

    public X5BaseJSBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public X5BaseJSBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 调用H5侧的方法
     *
     * @param methodName 方法名称
     * @param args       方法参数
     * @param callback   方法回调
     */
    @Deprecated
    public void invoke(String methodName, JSONObject args, final X5JsBridgeWebViewClient.Callback callback) {
        // Hands the call unchanged to invokeMethod of X5WebView.
        super.invokeMethod(methodName, args, callback);
    }

    /**
     * 封装JSBridgeWebViewClient
     *
     * @param client
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        // Only a bridge client gets the config binding; mJsBridgeWebViewClient keeps the last
        // bridge client even if a plain client is set after it.
        if (client instanceof X5JsBridgeWebViewClient) {
            mJsBridgeWebViewClient = (X5JsBridgeWebViewClient) client;

            // 绑定 config 方法，用 JS 侧传入的 AppKey/AppId 解密访问令牌
            mJsBridgeWebViewClient.bindMethod("config", new X5JsBridgeWebViewClient.Method() {
                // Bridge callbacks may arrive on another thread, so decryption and the reply are
                // posted to the handler.
                @Override
                public void execute(final Object args, final X5JsBridgeWebViewClient.Callback callback) {
                    // 线程跳转
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 使用 JS 侧传入的参数 Key&ID
                            if (args != null) {
                                try {
                                    // Rebuilding from toString accepts either a JSONObject or a
                                    // JSON string; a parse failure is only printed, and the reply
                                    // below is still sent.
                                    JSONObject jsonArgs = new JSONObject(args.toString());
                                    mJsBridgeAccessControl.decryptAccessToken(jsonArgs.optString("appkey", ""), jsonArgs.optString("appid", ""));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // 始终返回成功
                            JSONObject resultJson = null;

                            try {
                                // The reply is a fixed returncode 0, whatever decryptAccessToken
                                // did.
                                resultJson = new JSONObject("{\"returncode\":0,\"message\":\"成功\",\"result\":{}}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "app browser", e);
                            }
                            // Receives null if the fixed string failed to parse.
                            callback.execute(resultJson);
                        }
                    });
                }
            });
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    private void init(Context context) {
        mContext = context;

        mJsBridgeAccessControl = new X5JsBridgeAccessControl(this);
        mJSCallJavaProtocols = new ArrayList<X5JSCallJavaProtocol>();
        mJavaCallJSProtocols = new ArrayList<X5JavaCallJSProtocol>();

        // UA 追加手机类型
        // The X5 settings are not android.webkit's: the pad mark goes in here as the helper puts it
        String ua = getSettings().getUserAgentString();
        // replaceFirst takes a regex, so the bracket is escaped; for example "Mozilla/5.0 (Linux;
        // Android)" becomes "Mozilla/5.0 (pad; Linux; Android)". Agents with no bracket are left
        // as they are.
        if (ua != null && ua.contains("(") && AHPadAdaptUtil.isPad(context)) {
            getSettings().setUserAgentString(ua.replaceFirst("\\(", "(pad; "));
        }
    }

    /**
     * 添加JSCallJavaProtocol协议
     *
     * @param jsCallJavaProtocol Java协议API
     */
    public void addJSCallJavaProtocol(final X5JSCallJavaProtocol jsCallJavaProtocol) {
        if (jsCallJavaProtocol != null) {
            // Each label from getMethodTags is bound on the bridge. The bridge name is the label,
            // while the Java method invoked is methodInfo's name.
            mJSCallJavaProtocols.add(jsCallJavaProtocol);
            List<X5JSCallJavaProtocol.JSCallJavaMethodInfo> methods = jsCallJavaProtocol.getMethodTags();
            for (final X5JSCallJavaProtocol.JSCallJavaMethodInfo methodInfo : methods) {
                final String methodLable = methodInfo.getMethodLable();
                bindProtocolMethod(methodInfo.getMethodLable(), new X5JsBridgeWebViewClient.Method() {
                    @Override
                    public void execute(Object args, final X5JsBridgeWebViewClient.Callback callback) {
                        // With null args, the method only logs and never calls callback, so the
                        // page gets no reply.
                        if (args == null) {
                            LogUtil.w(TAG, methodLable + " args null");
                        } else if (args instanceof JSONObject) {
                            JSONObject jsonArgs = (JSONObject) args;
                            try {
                                // 权限校验失败的，返回失败
                                if (jsCallJavaProtocol.getPrivateProtocol() != null) {
                                    // Only labels listed in getPrivateProtocol need a permission
                                    // check; a null list means every method of the protocol runs
                                    // unchecked.
                                    for (String publicMethod : jsCallJavaProtocol.getPrivateProtocol()) {
                                        if (publicMethod.equals(methodInfo.getMethodLable())) {
                                            if (!mJsBridgeAccessControl.checkPermission(mJsBridgeReadyUrl, methodInfo.getMethodLable())) {
                                                LogUtil.w(TAG, methodLable + " Invalid authorization check");

                                                int failureCode = mJsBridgeAccessControl.getFailureCode();
                                                String failureMessage;
                                                // Codes 300 to 303 keep their own message, and any
                                                // other code is reported as 300. For example, a
                                                // failure code of 0 gives {"returncode":300,...}.
                                                switch (failureCode) {
                                                    case 301:
                                                        failureMessage = "TOKEN过期";
                                                        break;
                                                    case 302:
                                                        failureMessage = "APPID不匹配";
                                                        break;
                                                    case 303:
                                                        failureMessage = "域名不匹配";
                                                        break;
                                                    case 300:
                                                        failureMessage = "方法未授权";
                                                        break;
                                                    default:
                                                        failureCode = 300;
                                                        failureMessage = "方法未授权";
                                                        break;
                                                }
                                                String resultJsonStr = "{\"returncode\":" + String.valueOf(failureCode) + ",\"message\":\"" + failureMessage + "\",\"result\":{}}";
                                                JSONObject resultJson = null;
                                                try {
                                                    resultJson = new JSONObject(resultJsonStr);
                                                } catch (JSONException e) {
                                                    LogUtil.e(TAG, "app browser", e);
                                                }
                                                callback.execute(resultJson);
                                                // Returning here skips both the analytics event and
                                                // the protocol method.
                                                return;// 出现错误，不再执行！
                                            }
                                        }
                                    }
                                }

                                // 添加统计
                                {
                                    // The base getVersion returns an empty string, so protocols
                                    // that don't override it get a click event for every call.
                                    if (TextUtils.isEmpty(jsCallJavaProtocol.getVersion())) {
                                        createPvParamsForClick(methodLable);
                                    }
                                }

                                final X5JsBridgeWebViewClient.Callback currentCallback = callback;
                                // executeMethod finds the Java method by reflection. The wrapper
                                // forwards the protocol's result only when both the result and the
                                // bridge callback are non-null.
                                jsCallJavaProtocol.executeMethod(methodInfo.getMethodName(), jsonArgs, new X5JSCallJavaProtocol.JsCallJavaCallback() {
                                    @Override
                                    public void onCallback(JSONObject obj) {
                                        if (obj == null) {
                                            LogUtil.w(TAG, methodLable + " callback obj null");
                                        } else if (currentCallback == null) {
                                            LogUtil.w(TAG, methodLable + " callback null");
                                        } else {
                                            currentCallback.execute(obj);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Any exception from the check, the lookup or the invoked method
                                // is only logged, and the page gets no reply.
                                LogUtil.w(TAG, methodLable + e.getMessage());
                            }
                        } else {
                            // Unlike config, a JSON string is refused here: only a JSONObject
                            // instance is accepted, and anything else gets returncode 202.
                            LogUtil.w(TAG, methodLable + " args not json object");
                            JSONObject resultJson = null;
                            try {
                                resultJson = new JSONObject("{\"returncode\":202,\"message\":\"参数校验失败\",\"result\":{}}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "app browser", e);
                            }
                            callback.execute(resultJson);
                        }
                    }
                });
            }
        }
    }

    /**
     * 移除JSCallJavaProtocol协议
     *
     * @param jsCallJavaProtocol Java协议API
     */
    public void remJSCallJavaProtocol(X5JSCallJavaProtocol jsCallJavaProtocol) {
        if (jsCallJavaProtocol != null) {
            // Each label of the protocol is unbound by name, so a label that another protocol also
            // bound is unbound too.
            mJSCallJavaProtocols.remove(jsCallJavaProtocol);
            List<X5JSCallJavaProtocol.JSCallJavaMethodInfo> methods = jsCallJavaProtocol.getMethodTags();
            for (X5JSCallJavaProtocol.JSCallJavaMethodInfo methodName : methods) {
                unBindProtocolMethod(methodName.getMethodLable());
            }
        }
    }

    /**
     * 清除JSCallJavaProtocol协议
     */
    public void clearJSCallJavaProtocol() {
        // Labels are unbound while iterating, and the list is cleared only afterwards, so it is
        // not changed during the loop.
        for (X5JSCallJavaProtocol jsCallJavaProtocol : mJSCallJavaProtocols) {
            List<X5JSCallJavaProtocol.JSCallJavaMethodInfo> methods = jsCallJavaProtocol.getMethodTags();
            for (X5JSCallJavaProtocol.JSCallJavaMethodInfo methodName : methods) {
                unBindProtocolMethod(methodName.getMethodLable());
            }
        }

        mJSCallJavaProtocols.clear();
    }

    /**
     * 添加JavaCallJSProtocol协议
     *
     * @param javaCallJSProtocol Java协议API
     */
    public void addJavaCallJSProtocol(final X5JavaCallJSProtocol javaCallJSProtocol) {
        if (javaCallJSProtocol != null) {
            // Returns true for a private method whose permission check fails, marking that
            // Java-to-script call for interception. Unlike the script-to-Java path, no failure
            // reply is sent to callback.
            javaCallJSProtocol.setExecuteMethodIntercept(new X5JavaCallJSProtocol.ExecuteMethodIntercept() {
                @Override
                public boolean executeMethod(String methodName, JSONObject args, X5JsBridgeWebViewClient.Callback callback) {
                    // 权限校验失败的，拦截调用
                    if (javaCallJSProtocol.getPrivateProtocol() != null) {
                        for (String publicMethod : javaCallJSProtocol.getPrivateProtocol()) {
                            if (publicMethod.equals(methodName)) {
                                if (!mJsBridgeAccessControl.checkPermission(mJsBridgeReadyUrl, methodName)) {
                                    LogUtil.w(TAG, methodName + " Invalid authorization check");
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
            });
            mJavaCallJSProtocols.add(javaCallJSProtocol);
        }
    }

    /**
     * 移除JavaCallJSProtocol协议
     *
     * @param javaCallJSProtocol Java协议API
     */
    public void remJavaCallJSProtocol(X5JavaCallJSProtocol javaCallJSProtocol) {
        if (javaCallJSProtocol != null) {
            // Only drops the list entry; the intercept installed by addJavaCallJSProtocol stays on
            // the protocol object.
            mJavaCallJSProtocols.remove(javaCallJSProtocol);
        }
    }

    /**
     * 清除JavaCallJSProtocol协议
     */
    public void clearJavaCallJSProtocol() {
        mJavaCallJSProtocols.clear();
    }


    /**
     * JsBridge框架就绪：记录当前url、校验域名并通知协议
     *
     * @param data     参数
     * @param callback 回调
     */
    @Override
    public void onJsBridgeFrameworkReady(Object data, X5JsBridgeWebViewClient.Callback callback) {
        // super runs first. The URL record and checkHost are queued, but protocols are notified
        // right away, so they get the ready event before mJsBridgeReadyUrl is updated.
        super.onJsBridgeFrameworkReady(data, callback);
        // 线程跳转
        handler.post(new Runnable() {
            @Override
            public void run() {
                mJsBridgeReadyUrl = getUrl();
                mJsBridgeAccessControl.checkHost();
            }
        });

        for (X5JSCallJavaProtocol protocol : mJSCallJavaProtocols) {
            protocol.onJsBridgeFrameworkReady();
        }
    }


    private void createPvParamsForClick(final String lable) {
        // 统计协议方法的调用
        // 线程跳转
        handler.post(new Runnable() {
            @Override
            public void run() {
                // getUrl is read when the posted task runs, on the handler's thread, not when the
                // call arrived.
                UmsParams params = new UmsParams();
                params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
                params.put("url", getUrl(), 2);
                params.put("lable", lable, 3);
                UmsAnalytics.postEventWithParams("app_h5_tuen_up_page", params);
            }
        });
    }
}
