/*
 * Lets Java call methods exposed by the page's JavaScript. Each call first goes to an optional
 * interceptor, and only falls through to the bridge webview's invokeMethod when no interceptor is
 * set or it declines the call.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.jsbridge.v2.X5JsBridgeWebView;
import com.calbedor.webview.jsbridge.v2.X5JsBridgeWebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class X5JavaCallJSProtocol implements Protocol{
    private static final String TAG = "JSCallJavaProtocol";

    /**
     * The bridge view set by the constructor, used for every call the interceptor does not handle,
     * so it must be non-null by then.
     */
    X5JsBridgeWebView mAHJsBridgeWebView;

    public X5JavaCallJSProtocol(X5JsBridgeWebView aHJsBridgeWebView) {
        mAHJsBridgeWebView = aHJsBridgeWebView;
    }

    @Override
    public List<String> getPrivateProtocol(){
        // Returns null, not an empty list, so callers must check for null.
        return null;
    }

    /**
     * While null, every executeMethod call goes straight to the webview.
     */
    private ExecuteMethodIntercept executeMethodIntercept;

    public interface ExecuteMethodIntercept {
        /**
         * 拦截方法执行，返回true表示已处理
         * @param methodName
         * @param params
         * @param callback
         */
        public boolean executeMethod(String methodName, JSONObject params, X5JsBridgeWebViewClient.Callback callback);
    }

    /**
     * 执行js提供的方法
     * @param methodName
     * @param params
     * @param callback
     */
    public void executeMethod(String methodName, JSONObject params, X5JsBridgeWebViewClient.Callback callback) {
        if(null!=executeMethodIntercept){
            // True ends the call here; false passes the same arguments to the webview.
            if(executeMethodIntercept.executeMethod(methodName,params,callback)){
                return;
            }
        }
        LogUtil.e("devuser","===> executeMethod invokeMethod:" + methodName);
        mAHJsBridgeWebView.invokeMethod(methodName, params, callback);
    }

    public ArrayList<String> getPrivateMethods() {
        // Returns a new empty list on each call.
        return new ArrayList<String>();
    }

    /**
     * Replaces any earlier interceptor; passing null turns interception off.
     */
    public void setExecuteMethodIntercept(ExecuteMethodIntercept onExecuteMethod) {
        this.executeMethodIntercept = onExecuteMethod;
    }
}
