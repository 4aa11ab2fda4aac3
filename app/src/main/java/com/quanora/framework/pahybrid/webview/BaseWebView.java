package com.quanora.framework.pahybrid.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.quanora.framework.pahybrid.bridge.JsInject;
import com.quanora.framework.pahybrid.plugin.IPlugin;
import com.quanora.framework.pahybrid.plugin.IPluginFactory;
import com.quanora.framework.pahybrid.webview.client.BaseWebChromeClient;
import com.quanora.framework.pahybrid.webview.client.InjectBridgeWebViewClient;
import com.quanora.framework.pahybrid.webview.jscallback.BaseJsCallBack;
import com.quanora.framework.pahybrid.webview.jscallback.PAHybridKitProtocalCallBack;

import java.util.Map;

/**
 * The web view of a page: script enabled, its plugins offered to the page's script once the
 * script says it is ready, and callbacks into the script (on the main thread).
 */
public class BaseWebView extends WebView implements IWebView {
    private final IWebPage mWebPage;
    private final BaseWebChromeClient mChromeClient;
    private final BaseJsCallBack mJsCallBack = new PAHybridKitProtocalCallBack(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            loadUrl((String) msg.obj);
        }
    });

    public BaseWebView(IWebPage webPage, AttributeSet attrs) {
        super(webPage.getActivity(), attrs);
        mWebPage = webPage;
        getSettings().setJavaScriptEnabled(true);
        mChromeClient = new BaseWebChromeClient(this);
        setWebChromeClient(mChromeClient);
        setWebViewClient(new InjectBridgeWebViewClient(this));
    }

    public IWebPage getWebPage() {
        return mWebPage;
    }

    /**
     * The plugin's methods become callable from the page by the call:// protocol.
     */
    public void addJavascriptInterfaceSafe(IPlugin plugin, String name) {
        mChromeClient.addJavascriptInterfaceSafe(plugin, name);
    }

    /**
     * Declares the page's plugins, each with its methods, to the page's script.
     */
    public void addPlugins() {
        IPluginFactory factory = mWebPage.getPluginFactory();
        if (factory != null && factory.getPlugins() != null) {
            for (IPlugin plugin : factory.getPlugins()) {
                loadUrl(JsInject.getInjectString(plugin));
            }
        }
    }

    /**
     * The page's plugins, and the plugin classes that are built for each call, declared to the
     * page's script.
     */
    public void addDynamicPlugins() {
        addPlugins();
        IPluginFactory factory = mWebPage.getPluginFactory();
        Map<String, Class<?>> classes = factory == null ? null : factory.getPluginClass();
        if (classes != null) {
            for (Map.Entry<String, Class<?>> entry : classes.entrySet()) {
                loadUrl(JsInject.getInjectString(entry.getValue(), entry.getKey()));
            }
        }
    }

    /**
     * Calls the page's script callback with the data (and no error code).
     */
    @Override
    public void callJS(String callbackId, String data) {
        mJsCallBack.callJS(callbackId, data);
    }

    public void callJS(String callbackId, String data, String errCode) {
        mJsCallBack.callJS(callbackId, data, errCode);
    }

    /**
     * Tells the page that it shows again, with where the user came back from and the data handed
     * back.
     */
    @Override
    public void onBack(String referer, String data, String callback) {
        mJsCallBack.callJSDirectly(callback, referer, data);
    }
}
