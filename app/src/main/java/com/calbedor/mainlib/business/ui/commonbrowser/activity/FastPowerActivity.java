/*
 * Opens a web page inside the app from a deep link: query parameters of the launching Uri give the
 * page address and the parts of the user agent, and the page is then loaded in a WebView with a JS
 * bridge attached. onCreate fixes the order: parse the intent, configure the WebView and its
 * clients, then load. The chrome client keeps the page's file-upload callback in a field until
 * onActivityResult answers it. The view client hands some app links to the system instead of
 * loading them, and back navigation walks WebView history before closing the screen.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.util.WebJsBridge;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHLoadProgressWebView;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.webview.view.AHWebChromeClient;
import com.calbedor.webview.view.AHWebViewClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从打开的链接中读取 url、kdua、kdserial 参数，
 * 以 kdua（为空时用默认UA）加 kdserial 作为UA，在内置浏览器中加载 url
 */
public class FastPowerActivity extends BaseFragmentActivity {

    /**
     * Query parameter names read from the launching Uri in paresData.
     */
    public static final String KEY_KDUA = "kdua";
    public static final String KEY_FAST_POWER_URL = "url";
    public static final String KEY_KDSERIAL = "kdserial";
    /**
     * Request code for the file chooser; onActivityResult handles only results that carry it.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 110;

    private AHLoadProgressWebView webView;
    private WebJsBridge webJsBridge;
    private String url;
    private String kdserial;
    private String kdua;
    private AHUILoadingView mErrorLayout;
    /**
     * Pending upload callbacks from the page, at most one of each: mUploadMessage comes from the
     * openFileChooser path and mUploadMessage5 from onShowFileChooser. Each is answered once and
     * then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fast_power);
        // Parsing must come first because initView builds the user agent from kdua and kdserial,
        // and loadUrl needs the WebView and bridge that initView creates.
        paresData();
        initView();
        loadUrl(url);
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * Each key is first tested as a substring of the whole Uri text, so getQueryParameter can
     * still return null and the field then stays null. A missing url leaves loadUrl nothing to
     * load.
     */
    private void paresData() {
        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            String uri = intentUri.toString();
            try {
                if (uri.contains(KEY_FAST_POWER_URL)) {
                    url = intentUri.getQueryParameter(KEY_FAST_POWER_URL);
                    try {
                        if (!TextUtils.isEmpty(url)) {
                            url = URLDecoder.decode(url, "utf-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // On failure the address is cleared, so loadUrl loads nothing.
                        url = "";
                    }
                }
                if (uri.contains(KEY_KDSERIAL)) {
                    kdserial = intentUri.getQueryParameter(KEY_KDSERIAL);
                }
                if (uri.contains(KEY_KDUA)) {
                    kdua = intentUri.getQueryParameter(KEY_KDUA);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                url = "";
            }
        }
    }

    private void initView() {
        webView = findViewById(R.id.ah_webview);
        mErrorLayout = (AHUILoadingView) findViewById(R.id.series_dealer_errorlayout);
        //初始化WebView
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());
        webSetting.setDomStorageEnabled(true);
        webSetting.setDisplayZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // setMediaPlaybackRequiresUserGesture exists only from API 17.
        if (Build.VERSION.SDK_INT >= 17) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webSetting.setGeolocationEnabled(true);
        // The agent is kdua, or the WebView default when kdua is empty, followed by a space and
        // kdserial; for example, kdua "A" and kdserial "S" give "A S".
        String ua = TextUtils.isEmpty(kdua) ? webSetting.getUserAgentString() : kdua;
        ua = ua + " " + kdserial;
        webSetting.setUserAgentString(ua);
        webJsBridge = new WebJsBridge(this);
        // Page JS reaches the bridge as window.dadaInfo, and the bridge's scan request is routed
        // to initScanQr.
        webView.addJavascriptInterface(webJsBridge, "dadaInfo");
        webJsBridge.setOnStartScanQrListener(new WebJsBridge.OnStartScanQrListener() {
            @Override
            public void onStartScanQr() {
                initScanQr();
            }
        });
        // Builds {"result": fixed text} and passes it to the page's showCodeResult function
        // through a javascript: URL.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("result", "扫码结果");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "javascript: showCodeResult(" + jsonObject.toString() + ")";
        webView.loadUrl(url);
        webView.setWebViewClient(new KDWebViewClient(webView));
        webView.setWebChromeClient(new KDWebChromeClient());
        ImageView back = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back icon behaves like the hardware back key.
                onBackPress();
            }
        });
    }

    /**
     * Does nothing when offline. Otherwise it reloads the current page, or loads the parsed url
     * when the WebView has none yet, and sends this load without the extra header that loadUrl
     * adds.
     */
    private void reload() {
        //如果当前没网，则直接不加载了
        if (!NetUtil.CheckNetState()) {
            return;
        }
        //判断URL是否为空
        if (!TextUtils.isEmpty(webView.getUrl())) {
            webView.reload();
        } else {
            webView.loadUrl(url);
        }

    }

    private void onBackPress() {
        // Steps back through WebView history first and closes the screen only when there is no
        // page to return to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPress();
            // Returning true consumes every back press, so the default Activity back handling
            // never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unlike onBackPress, this never finishes the activity; it is used before handing an app link
     * to the system.
     */
    private void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    private void loadUrl(String powerUrl) {
        LogUtil.i("FastPowerActivity powerUrl : " + powerUrl);
        // An empty address or a missing WebView loads nothing. When the bridge supplies a header
        // name, that single name/value pair is sent with this request; otherwise a plain load is
        // made.
        if (!TextUtils.isEmpty(powerUrl) && webView != null) {

            if (webJsBridge != null && webJsBridge.getKey() != null) {
                Map<String, String> progressAdditionalHeaders = new HashMap<String, String>();
                progressAdditionalHeaders.put(webJsBridge.getKey(), webJsBridge.getValue());

                /**
                 * 修改请求http头
                 */
                webView.loadUrl(powerUrl, progressAdditionalHeaders);
            } else {
                webView.loadUrl(powerUrl);
            }
        }
    }

    private void initScanQr() {

    }

    /**
     * Because it takes a String, this private overload is chosen over
     * Activity.setTitle(CharSequence); a null title or a missing title view is ignored.
     */
    private void setTitle(String title) {
        if ((title != null) && (titleView != null)) {
            titleView.setText(title);
        }
    }

    /**
     * Shows each page title in the title view and serves the page's file inputs.
     */
    class KDWebChromeClient extends AHWebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            FastPowerActivity.this.setTitle(title);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // A still-pending callback is answered with null before being replaced, so the page is
            // not left waiting on an abandoned chooser.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);

            String type = TextUtils.isEmpty(acceptType) ? "*/*" : acceptType;
            i.setType(type);

            // 多个intent选择弹出框
            Intent chooserIntent = Intent.createChooser(i, "File Chooser");
            startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
        }

        // For Android 5.0+
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // As on the older path, the previous callback gets null before the new one is stored.
            if (mUploadMessage5 != null) {
                mUploadMessage5.onReceiveValue(null);
            }
            mUploadMessage5 = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                    && fileChooserParams.getAcceptTypes().length > 0 && !"".equals(fileChooserParams.getAcceptTypes()[0])) {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent.setType("*/*");
            }
            Intent chooserIntent = Intent.createChooser(intent, "File Chooser");
            startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
            // Returning true tells the WebView that the result will come through filePathCallback.
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            Uri result = null;
            if (Build.VERSION.SDK_INT >= 21) {
                // With no pending callback there is nothing to answer.
                if (mUploadMessage5 == null) {
                    return;
                }
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                if (result == null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                    return;
                }
                String path = result.getPath();
                if (TextUtils.isEmpty(path)) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                    return;
                }
                Uri uri = Uri.fromFile(new File(path));
                mUploadMessage5.onReceiveValue(new Uri[]{uri});
                mUploadMessage5 = null;
            } else {
                if (mUploadMessage == null) {
                    return;
                }
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                if (result == null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                String path = result.getPath();
                if (TextUtils.isEmpty(path)) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                Uri uri = Uri.fromFile(new File(path));
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            }
        }
    }

    public class KDWebViewClient extends AHWebViewClient {

        public KDWebViewClient(WebView webView) {
            super(webView);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        //页面加载结束时根据是否出错显示错误页面布局或网页
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // When the load has been marked as failed, the error layout replaces the WebView;
            // otherwise the page is shown and the layout hidden.
            if (isError) {
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setLoadingType(1);
                FastPowerActivity.this.webView.setVisibility(View.GONE);
            } else {
                mErrorLayout.setVisibility(View.GONE);
                FastPowerActivity.this.webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin://") || url.contains("alipays://platformapi")) {
                FastPowerActivity.this.goBack();
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(FastPowerActivity.this, "未安装相应的客户端",
                            Toast.LENGTH_LONG).show();
                }
                return true;
            } else if (url.startsWith("androidamap://route")) {
                // Route links with the androidamap scheme take the same back-then-intent path,
                // with their own toast.
                FastPowerActivity.this.goBack();
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(FastPowerActivity.this, "未安装⾼德的客户端",
                            Toast.LENGTH_LONG).show();
                }
                return true;
            }  else if (url.startsWith("http://ditu.amap.com") || url.startsWith("https://ditu.amap.com")) {
                // http and https links to ditu.amap.com are dropped: returning true with no action
                // means they are neither loaded nor opened.
                return true;
            } else {
                // Any other link is left to AHWebViewClient.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

    }
}
