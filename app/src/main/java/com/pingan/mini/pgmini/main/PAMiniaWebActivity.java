/*
 * Hosts a web page in a MinaCommonWebView under a title bar and acts as the ApiContext and ApiHost
 * for JavaScript API calls made from it. onCreate finishes at once when the url extra is empty;
 * otherwise it creates and initialises an ApisManager with no page attached, sets up the title bar
 * and the view and chrome clients, then loads the URL. Calls arrive through invoke as Events
 * handled by the ApisManager, and results for a callback id go back to the page through
 * onCallback.
 */
package com.pingan.mini.pgmini.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pingan.mini.base.R;
import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.api.ApisManager;
import com.pingan.mini.pgmini.interfaces.api.ApiContext;
import com.pingan.mini.pgmini.model.Event;
import com.pingan.mini.pgmini.widget.PAMiniMainTitleView;
import com.pingan.mini.pgmini.widget.webview.MinaCommonWebChromeClient;
import com.pingan.mini.pgmini.widget.webview.MinaCommonWebView;
import com.pingan.mini.pgmini.widget.webview.MinaWebViewClient;
import com.pingan.mini.sdk.extramodule.share.PAAnydoorShare;
import com.pingan.mini.base.log.Logger;

public class PAMiniaWebActivity extends Activity implements MinaCommonWebView.ApiInvokeCallback, ApiContext, ApisManager.ApiHost {
    private ApisManager apisManager;
    MinaInfo minaInfo;
    PAMiniMainTitleView titleView;
    private MinaCommonWebView webView;
    /**
     * Both clients are built with this activity during construction, before onCreate runs.
     */
    private MinaWebViewClient webViewClient = new WebPageViewClient(this);
    private MinaCommonWebChromeClient webChromeClient = new WebPageChromeClient(this);

    @Override
    public MiniPage getPage() {
        // There is no MiniPage behind this container, matching attachPage(null) in onCreate.
        return null;
    }

    @Override
    public String getContainerType() {
        return "1";
    }

    @Override
    public String getCurrentUrl() {
        return this.webView.getUrl();
    }

    @Override
    public void onBackPressed() {
        // Only when handleBack reports that it did not consume the press does the activity close.
        if (this.webView.handleBack()) {
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pamina_web);
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("url");
        String stringExtra2 = intent.getStringExtra("title");
        try {
            // A missing or mistyped extra leaves minaInfo null, so getAppId and getMinaInfo return
            // null.
            this.minaInfo = (MinaInfo) intent.getSerializableExtra("minaInfo");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(stringExtra)) {
            finish();
            return;
        }
        ApisManager apisManager = new ApisManager(this);
        this.apisManager = apisManager;
        // The page is attached, as null, before init runs.
        apisManager.attachPage(null);
        this.apisManager.init();
        PAMiniMainTitleView pAMiniMainTitleView = (PAMiniMainTitleView) findViewById(com.pingan.mini.pgmini.R.id.__pamina_navigation_bar);
        this.titleView = pAMiniMainTitleView;
        pAMiniMainTitleView.setCapsuleStyle(1);
        this.titleView.setCloseOnClickListener(new n(this));
        this.titleView.setBackOnClickLisntner(new o(this));
        this.titleView.setTitle(stringExtra2);
        MinaCommonWebView minaCommonWebView = (MinaCommonWebView) findViewById(com.pingan.mini.pgmini.R.id.__pamina_navigation_layout_content);
        this.webView = minaCommonWebView;
        minaCommonWebView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(this.webChromeClient);
        this.webView.setUrlDomainLegalCheck(new p(this));
        this.webView.setApiInvokeCallback(this);
        // Loading comes last, after the clients, the domain check and the API callback are
        // installed.
        this.webView.loadUrl(stringExtra);
    }

    @Override
    public boolean isShareEnable() {
        return PAAnydoorShare.getInstance().isShareEnable();
    }

    @Override
    public void invoke(String apiName, String apiInfo, String callbackId) {
        Logger.log("PAMiniaWebActivity", String.format("api invoke, event=%s, params=%s, callbackId=%s", apiName, apiInfo, callbackId));
        // The callback id travels inside the Event so a later result can be matched to the waiting
        // JavaScript call.
        this.apisManager.handle(new Event(apiName, apiInfo, callbackId, null), this);
    }

    @Override
    public void onCallback(String callbackId, String result) {
        Logger.log("PAMiniaWebActivity", String.format("callback callbackId = %s, result = %s", callbackId, result));
        // Delivers the result for callbackId to the page's JavaScript.
        this.webView.sendCallbackToJs(callbackId, result);
    }

    @Override
    public String getAppId() {
        MinaInfo minaInfo = this.minaInfo;
        if (minaInfo != null) {
            return minaInfo.appId;
        }
        return null;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public MinaInfo getMinaInfo() {
        return this.minaInfo;
    }

    /**
     * No task flag is added, so the context is expected to be an Activity.
     */
    public static void start(Context context, String url, String title, MinaInfo minaInfo) {
        Intent intent = new Intent(context, PAMiniaWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("minaInfo", minaInfo);
        context.startActivity(intent);
    }
}
