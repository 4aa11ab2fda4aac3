/*
 * Base class for protocols that call functions in the page. executeMethod asks an optional
 * intercept first; if that returns true the call is dropped and the callback never runs, otherwise
 * it goes to the wrapped view's invokeMethod. BaseJSBridgeWebView installs that intercept to block
 * private methods failing its permission check.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebView;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * java调用js协议
 * 1.继承自JavaCallJSProtocol，通过executeMethod调用对应的js方法
 * 2.WebView调用addJavaCallJSProtocol添加协议
 * 清理详见JSCallJavaProtocol
 */
public abstract class JavaCallJSProtocol implements Protocol {
    private static final String TAG = "JSCallJavaProtocol";
    AHJsBridgeWebView mAHJsBridgeWebView;

    /**
     * 构造函数
     * @param webView 执行js方法的WebView
     */
    public JavaCallJSProtocol(AHJsBridgeWebView webView)  {
        mAHJsBridgeWebView = webView;
    }

    /**
     * 执行js方法
     * @param methodLable js方法名
     * @param data 参数
     * @param responseCallback 回调
     */
    public void executeMethod(String methodLable, JSONObject data, AHJsBridgeWebViewClient.Callback responseCallback){
        if (null != executeMethodIntercept){
            if (executeMethodIntercept.executeMethod(methodLable, data, responseCallback)){
                return;
            }
        }
        LogUtil.e("jsbridge_debug", "===> executeMethod invokeMethod:" + methodLable);
        mAHJsBridgeWebView.invokeMethod(methodLable, data, responseCallback);
    }

    /**
     * 返回私有方法列表
     * @return 返回的私有方法列表集合
     */
    public ArrayList<String> getPrivateMethods(){
        // Returns a fresh empty list on each call; the permission intercept reads
        // getPrivateProtocol, not this list.
        return new ArrayList<>();
    }

    /**
     * Holds at most one intercept; each set call replaces the previous one, and null lets every
     * call through.
     */
    private ExecuteMethodIntercept executeMethodIntercept;


    public void setExecuteMethodIntercept(ExecuteMethodIntercept executeMethodIntercept) {
        this.executeMethodIntercept = executeMethodIntercept;
    }

    @Override
    public List<String> getPrivateProtocol() {
        // null lets every method pass the intercept that BaseJSBridgeWebView installs.
        return null;
    }

    public interface ExecuteMethodIntercept {
        boolean executeMethod(String methodLable, JSONObject data, AHJsBridgeWebViewClient.Callback responseCallback);
    }
}
