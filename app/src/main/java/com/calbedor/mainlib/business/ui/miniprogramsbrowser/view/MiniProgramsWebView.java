/*
 * Hosts a JavaScript-bridge web page inside an activity and connects the page's events and
 * navigation to native screens. `init` configures the WebView settings, user agent and cookies,
 * and installs `MiniProgramsWebViewClient` and a JavaScript lifecycle object. When the bridge
 * framework reports ready, Java-to-JS protocols are created once, and the JS-to-Java protocols are
 * rebuilt; all of them receive the fragment set through `setMiNiBrowserFragment`. Page start,
 * error, finish and DOM-ready events go to an optional `WebViewLoadCallback`. `mActivity`, the pay
 * helper and the fragment are shared state, so set them before `init` and before loading.
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calbedor.commonlib.tools.DES3Utils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.camera.CameraEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.util.CommonBrowserUtils;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.fragment.MiniProgramsBrowserFragment;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.protocol.MiNiJavaCallJsProtocolImplV2;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.protocol.MiNiJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.protocol.MiNiPrivateJavaCallJsProtocolImplV2;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.protocol.MiNiPrivateJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.util.OrientationUtil;
import com.calbedor.mainlib.business.view.jsbridgewebview.BaseJSBridgeWebView;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JavaCallJsProtocolV2;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JsCallJavaProtocolV2;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.pay.CarMallPayHelper;
import com.calbedor.mainlib.utils.CallTelUtils;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;
import com.calbedor.webview.listener.WebViewInsidebrowserListener;
import com.calbedor.webview.view.AHWebViewClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiniProgramsWebView extends BaseJSBridgeWebView{
    private static final String TAG = "MiniProgramsWebView";
    /**
     * Passed to every bridge protocol when it is built and used by the JS-to-Java callbacks, so it
     * must be set before `onJsBridgeFrameworkReady` runs.
     */
    MiniProgramsBrowserFragment miniBrowserFragment;
    private MiniProgramsWebViewClient mWebViewClient;

    /**
     * The JS-to-Java protocols are replaced on each bridge-ready event; the private one also
     * receives the general one as a constructor argument.
     */
    MiNiJsCallJavaProtocolImplV2 jsCallJavaProtocolImplV2;
    MiNiPrivateJsCallJavaProtocolImplV2 commPrivateJsCallJavaProtocolImplV2;
    /**
     * The Java-to-JS protocols are created only once per view, on the first bridge-ready event;
     * later events reuse them.
     */
    MiNiPrivateJavaCallJsProtocolImplV2 commPrivateJavaCallJsProtocolImplV2;
    MiNiJavaCallJsProtocolImplV2 commJavaCallJsProtocolImplV2;

    private WebViewLoadCallback mWebViewLoadCallback;
    private CarMallPayHelper mCarMallPayHelper;
    /**
     * Used for intents, orientation changes and the phone, video and `browser:` links; stays null
     * until `setCurrentActivity` is called.
     */
    private Activity mActivity;
    /**
     * Holds the WebView's default user agent captured in `init`, so each `setUserAgentString` call
     * rebuilds from the same base instead of adding to an already extended string.
     */
    String mBaseUAString;

    public MiniProgramsWebView(Context context) {
        super(context);
    }

    public MiniProgramsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPause(){
        super.onPause();
        // The private JS-to-Java protocol exists only after the bridge has become ready, so a
        // pause before that skips it.
        if(commPrivateJsCallJavaProtocolImplV2 != null){
            commPrivateJsCallJavaProtocolImplV2.onPause();
        }
    }

    /**
     * Passes page-start events to the private JS-to-Java protocol; if the bridge has not yet
     * become ready, nothing happens.
     */
    public void onPageStarted(WebView webview, String url, Bitmap favicon){
        if(commPrivateJsCallJavaProtocolImplV2 != null){
            commPrivateJsCallJavaProtocolImplV2.onPageStarted(webview, url, favicon);
        }
    }

    /**
     * Must run once after construction and before any page loads. Cookies are built here from
     * `mCarMallPayHelper`, so `setCarMallPayHelper` has to be called first for the helper to be
     * included.
     */
    public void init() {
        mWebViewClient = new MiniProgramsWebViewClient(this);
        // Links the client hands off for outside handling are opened as a plain VIEW intent
        // through `mActivity`.
        mWebViewClient.setInsidebrowserListener(new WebViewInsidebrowserListener() {
            @Override
            public void transOperal(String uri) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                IntentHelper.startActivity(mActivity, intent);
            }
        });
        setWebViewClient(mWebViewClient);
        // Exposes the lifecycle object to page scripts under this name; the scripts injected in
        // `onPageStarted` call it by the same name.
        addJavascriptInterface(new HTMLLifeCycleCallback(), "HTMLLifeCycleCallback");

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 设置页面自适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        // Geolocation permissions data is stored in the app-private "database" directory.
        webSettings.setGeolocationDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        // This setting is applied only when the device's API level is 17 or higher.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);// 允许媒体无需用户手势即可播放
        }
        // Captured after all other settings and before the user agent is replaced, so it holds the
        // WebView's own default string.
        mBaseUAString = webSettings.getUserAgentString();
        setUserAgentString();
        setCookiesData();
    }
    /**
     * Public so it can run again, for example when the current province or city changes; it always
     * starts from `mBaseUAString` with version "1.1" and the location IDs from `LocationHelper`.
     */
    public void setUserAgentString() {
        WebSettings webSettings = getSettings();
        String ua =  CommonBrowserUtils.getUAString(new SecretImpl(),mBaseUAString, "1.1", LocationHelper.getInstance().getCurrentProvinceId(),
                LocationHelper.getInstance().getCurrentCityId(), 1);
        webSettings.setUserAgentString(ua);
    }
    /**
     * Builds general-page cookies from the current province and city, the pay helper and an empty
     * last argument, then applies them to this view.
     */
    public void setCookiesData(){
        Map<String, String> xml = CommonBrowserUtils.getCookie(LocationHelper.getInstance().getCurrentProvinceId(), LocationHelper.getInstance().getCurrentCityId(), CommonBrowserFragment.PAGE_IDENTY.GENERAL, mCarMallPayHelper,"");
        setCookies(xml);
    }
    public  void setCurrentActivity(Activity  activity){
        mActivity = activity;
    }


    public MiniProgramsWebViewClient getMiniWebViewClient() {
        return mWebViewClient;
    }

    public WebViewLoadCallback getWebViewLoadCallback() {
        return mWebViewLoadCallback;
    }
    public void setWebViewLoadCallback(WebViewLoadCallback callback) {
        mWebViewLoadCallback = callback;
    }
    public CarMallPayHelper getCarMallPayHelper() {
        return mCarMallPayHelper;
    }

    public void setCarMallPayHelper(CarMallPayHelper mCarMallPayHelper) {
        this.mCarMallPayHelper = mCarMallPayHelper;
    }
    /**
     * Removes the current pair of JS-to-Java protocols and registers a new pair, so a repeated
     * bridge-ready event does not leave two sets registered. Each callback method forwards to the
     * fragment that is current when the page makes the call.
     */
    private void addJsCallJavaProtocolV2(){
        removeJSCallJavaProtocol();
        jsCallJavaProtocolImplV2 = new MiNiJsCallJavaProtocolImplV2(miniBrowserFragment, new JsCallJavaProtocolV2.BaseJsCallJavaProtocolV1ImplCallback() {
            @Override
            public String getmCurrentPageUrl() {
                return miniBrowserFragment.getmCurrentPageUrl();
            }

            @Override
            public void setLoginSuccessCallback(JsCallJavaProtocolV2.LoginResultCallback loginSuccessCallback) {
                miniBrowserFragment.setLoginSuccessCallback(loginSuccessCallback);
            }

            @Override
            public void selectImage(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                miniBrowserFragment.selectImage(selectImageCallback);
            }

            @Override
            public void selectImageDirectFromAlbum(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                miniBrowserFragment.selectImageDirectFromAlbums(selectImageCallback);
            }

            @Override
            public void selectImageDirectFromCamera(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                miniBrowserFragment.selectImageDirectFromCamera(selectImageCallback);
            }

            @Override
            public void selectImageFromOpenCamera(CameraEntity cameraEntity, JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                miniBrowserFragment.selectImageFromOpenCamera(cameraEntity, selectImageCallback);
            }
        });
        addJSCallJavaProtocol(jsCallJavaProtocolImplV2);
        // Registered after the general protocol, which it receives as a constructor argument.
        commPrivateJsCallJavaProtocolImplV2 = new MiNiPrivateJsCallJavaProtocolImplV2(miniBrowserFragment,jsCallJavaProtocolImplV2);
        addJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV2);

    }

    private void removeJSCallJavaProtocol() {
        remJSCallJavaProtocol(jsCallJavaProtocolImplV2);
        remJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV2);
    }

    private void addJavaCallJsProtocolV2() {
        // Each protocol is built and registered only if it is still null, so repeated bridge-ready
        // events do not register it twice.
        if(commJavaCallJsProtocolImplV2 == null){
            commJavaCallJsProtocolImplV2 = new MiNiJavaCallJsProtocolImplV2(miniBrowserFragment);
            addJavaCallJSProtocol(commJavaCallJsProtocolImplV2);
        }
        if(commPrivateJavaCallJsProtocolImplV2 == null){
            commPrivateJavaCallJsProtocolImplV2 = new MiNiPrivateJavaCallJsProtocolImplV2(miniBrowserFragment);
            addJavaCallJSProtocol(commPrivateJavaCallJsProtocolImplV2);
        }
    }

    /**
     * Runs when the page's bridge framework is ready. Order matters: the Java-to-JS protocols are
     * created first so the private one can be told the view is in the foreground, and only then
     * are the JS-to-Java handlers rebuilt.
     */
    @Override
    public void onJsBridgeFrameworkReady(Object webView, AHJsBridgeWebViewClient.Callback jsBridgeReadyCallback) {
        super.onJsBridgeFrameworkReady(webView,jsBridgeReadyCallback);
        addJavaCallJsProtocolV2();
        if (commPrivateJavaCallJsProtocolImplV2 != null){
            commPrivateJavaCallJsProtocolImplV2.onWebViewForeground();
        }
        addJsCallJavaProtocolV2();
    }

    public JavaCallJsProtocolV2 getJavaCallJsProtocol() {
        return commJavaCallJsProtocolImplV2;
    }
    public MiNiPrivateJavaCallJsProtocolImplV2 getMiNiPrivateJavaCallJsProtocolImplV2(){
        return commPrivateJavaCallJsProtocolImplV2;
    }

    public MiniProgramsBrowserFragment getCommonBrowserFragment() {
        return miniBrowserFragment;
    }

    public void setMiNiBrowserFragment(MiniProgramsBrowserFragment miniBrowserFragment) {
        this.miniBrowserFragment = miniBrowserFragment;
    }

    /**
     * Methods marked with `JavascriptInterface` are called by the WebView on a background thread,
     * not the UI thread, so the load callback must not touch views directly.
     */
    private class HTMLLifeCycleCallback {
        @JavascriptInterface
        public void onDomContentLoad() {
            // May run more than once per page, because the injected scripts call it both on
            // `DOMContentLoaded` and on every `readystatechange`.
            if (mWebViewLoadCallback != null) {
                mWebViewLoadCallback.onDomContentLoad();
            }
            Log.i("HTMLLifeCycleCallback", "###onDomContentLoad###");
        }
    }

    public class MiniProgramsWebViewClient extends AHWebViewClient{
        public MiniProgramsWebViewClient(WebView ahWebview) {
            super(ahWebview);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Injected on every page start so page scripts report DOM readiness back to native
            // code through the interface added in `init`.
            view.loadUrl("javascript: window.addEventListener('DOMContentLoaded', function() {HTMLLifeCycleCallback.onDomContentLoad()});");
            view.loadUrl("javascript: document.onreadystatechange =  function() {HTMLLifeCycleCallback.onDomContentLoad()};");
            try{
                Uri rotateUri = Uri.parse(url);
                // The optional query parameter `_ahrotate` sets the screen orientation: "0" means
                // portrait, "1" means sensor and "2" means sensor landscape. For example,
                // "...?_ahrotate=2" switches to sensor landscape. Any other value, a missing
                // parameter or a null activity leaves the orientation unchanged.
                String rotate = rotateUri.getQueryParameter("_ahrotate");
                if(!TextUtils.isEmpty(rotate) && mActivity != null){
                    switch (rotate){
                        case "0":
                            OrientationUtil.setScreenOrientationPortrait(mActivity);
                            break;
                        case "1":
                            OrientationUtil.setScreenOrientationSensor(mActivity);
                            break;
                        case "2":
                            OrientationUtil.setScreenOrientationSensorLandscape(mActivity);
                            break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (mWebViewLoadCallback != null) {
                mWebViewLoadCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebViewLoadCallback != null) {
                mWebViewLoadCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            if (mWebViewLoadCallback != null) {
                mWebViewLoadCallback.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mWebViewLoadCallback != null) {
                mWebViewLoadCallback.onPageFinished(view, url);
            }
        }

        // 页面中的链接或者链接试打开
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Uses the view's own context as the activity for the bottom-layer and custom-scheme
            // launches, while other branches use `mActivity`.
            Activity activity = (Activity) MiniProgramsWebView.this.getContext();
            LogUtil.d(TAG,"拦截的URL = " + url);
            // A URL containing this marker also shows the bottom layer view, and the checks below
            // still run.
            if(!TextUtils.isEmpty(url) && url.contains("key_activity_height")){
                //底部弹层高度处理
                ActivityHeightUtil.showLayerView(activity);
            }

            // Checks run in order and the first match wins. A `true` result cancels the WebView's
            // own load. Any URL that no branch consumes reaches the base client at the end.
            if (url.startsWith("tel:")) {
                CommonBrowserUtils.callTel(mActivity, url);
                return true;
            } else if (url.endsWith("3gp") || url.endsWith("mp4")) {
                CommonBrowserUtils.goMp4And3gp(mActivity, url);
                return true;
            } else if (url.endsWith("apk")) { //拦截apk
                return true;

            }
            //wtai电话协议
            else if (url.startsWith("wtai://wp/mc")) {
                int index = url.indexOf(";");
                CallTelUtils.callTel(url.substring(index + 1, url.length()));
                return true;
            } else if (url.startsWith("browser:")) {
                url = url.replace("browser:", "");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try{
                    mActivity.startActivity(intent);
                }catch(Exception e){
                    LogUtil.e(TAG,null,e);
                }
                return true;
            }
            else if (url.startsWith("youku://download")) {
                return true;

            }
            else if (url.startsWith("local://share")) {
                return true;
            } else if (url.startsWith("autohome://shuokedetail")) {
                Uri uriShuoke = Uri.parse(url);
                String newsid = uriShuoke.getQueryParameter("newsid");
                String title = uriShuoke.getQueryParameter("title");
                String pageindex = uriShuoke.getQueryParameter("pageindex");
                // Rebuilds the link keeping only `newsid`, `title` and `pageindex` and dropping
                // any other query parameters.
                Uri.Builder builder = Uri.parse("autohome://shuokedetail").buildUpon();
                builder.appendQueryParameter("newsid", newsid);
                builder.appendQueryParameter("title", title);
                builder.appendQueryParameter("pageindex", pageindex);
                Uri uriShuoke2 = builder.build();
                // Launches only when the app is not running as a plugin, or when the plugin info
                // has been initialized. In every case the URL is consumed.
                if (!PluginConstant.isPlugin() ||
                        PluginsInfo.getInstance().isInited()) {
                    IntentHelper.startActivity(activity, new Intent(Intent.ACTION_VIEW, uriShuoke2));
                }
                return true;
            } else if (url.startsWith("autohome://carcompare/specdetail")) {
                try {

                    Uri uri = Uri.parse(url);
                    String specids = uri.getQueryParameter("specids");
                    // Converts a comma list into a JSON array; for example, specids "1,2" gives
                    // speclist `[{"specid":"1"},{"specid":"2"}]` on the contrast link.
                    String[] split = specids.split(",");
                    JSONArray jArr = new JSONArray();
                    for (String key : split) {
                        JSONObject jObj = new JSONObject();
                        jObj.put("specid", key);
                        jArr.put(jObj);
                    }
                    Uri.Builder builder = Uri.parse("autohome://carcompare/paramcontrast").buildUpon();
                    builder.appendQueryParameter("speclist", jArr.toString());
                    Uri jumpUri = builder.build();
                    if (!PluginConstant.isPlugin() ||
                            PluginsInfo.getInstance().isInited()) {
                        IntentHelper.startActivity(activity, new Intent(Intent.ACTION_VIEW, jumpUri));

                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ( url.contains("://") && !url.startsWith("autohome") && !url.startsWith("http://") && !url.startsWith("https://"))
            {
                if (url.startsWith("alipays:") || url.startsWith("alipay") ){
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setPackage("com.eg.android.AlipayGphone");
                        MiniProgramsWebView.this.getContext().startActivity(intent);
                    }catch(Exception e){
                        LogUtil.e(TAG,null,e);
                    }
                    return true;
                }else if(url.startsWith("weixin")){
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setPackage("com.tencent.mm");
                        MiniProgramsWebView.this.getContext().startActivity(intent);
                    }catch(Exception e){
                        LogUtil.e(TAG,null,e);
                    }
                    return true;
                }
                return true;
            }
            // The base client gets its turn only after all of the checks above have failed to
            // consume the URL.
            boolean overrideCallback =super.shouldOverrideUrlLoading(view,url);
            if(overrideCallback == true){
                return true;
            } else if (url.startsWith("autohome://")) {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    IntentHelper.startActivity(MiniProgramsWebView.this.getContext(), intent);
                    LogUtil.d(TAG,"at last startActivity "+url);
                }catch(Throwable e){
                    e.printStackTrace();
                }
                return true;
            } else{
                return false;
            }
        }
    }

    /**
     * 私有S加密
     */
    public final static class SecretImpl implements CommonBrowserFragment.SecretInterface {
        @Override
        public String secret(String str) {
            LogUtil.d(TAG,"加密前  :　" +str);
            byte[] encryVerify = DES3Utils.encryptMode(str.getBytes());
            String output ="";
            if (encryVerify != null) {
                output = Base64.encodeToString(encryVerify, Base64.NO_WRAP);
                if (!TextUtils.isEmpty(output)) {
                    output = output.replace("+", "-");
                    output = output.replace("/", "_");
                    output = output.replace("=", "");
                }
                LogUtil.d(TAG,"加密后  :　" +output);
            }
            return output;
        }
    }
};
