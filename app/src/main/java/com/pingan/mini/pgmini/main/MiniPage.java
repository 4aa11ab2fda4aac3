package com.pingan.mini.pgmini.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.api.ApisManager;
import com.pingan.mini.pgmini.interfaces.api.ApiContext;
import com.pingan.mini.pgmini.model.Event;
import com.pingan.mini.pgmini.widget.PAMiniMainTitleView;
import com.pingan.mini.pgmini.widget.webview.MinaCommonWebView;
import com.pingan.mini.resource.StaticResourceCache;
import com.pingan.mini.sdk.PAMinaOtherInfo;

import java.io.File;
import java.util.Map;

/**
 * One opened mini-program in BasePGActivity: its title bar and the web view that shows its pages,
 * with the apis the pages call. The page address comes from the mini-program's run mode: its
 * address for URL and H5 mini-programs, else its unpacked files.
 */
public abstract class MiniPage implements ApiContext, ApisManager.ApiHost, MinaCommonWebView.ApiInvokeCallback {

    protected final BasePGActivity activity;
    protected final ViewGroup container;
    MinaInfo minaInfo;
    String pagePath;
    Map<String, String> extraData;
    PAMinaOtherInfo otherInfo;

    protected View view;
    protected PAMiniMainTitleView titleView;
    protected MinaCommonWebView webView;
    private final ApisManager apisManager;
    private boolean hostShareEnabled;
    private boolean newlyCreated;
    private boolean shown;

    protected MiniPage(BasePGActivity activity, ViewGroup container, MinaInfo minaInfo, String pagePath,
                       Map<String, String> extraData, PAMinaOtherInfo otherInfo) {
        this.activity = activity;
        this.container = container;
        this.minaInfo = minaInfo;
        this.pagePath = pagePath;
        this.extraData = extraData;
        this.otherInfo = otherInfo;
        apisManager = new ApisManager(this);
        apisManager.attachPage(this);
        apisManager.init();
        createView();
        loadPage(pageUrl(pagePath));
    }

    private void createView() {
        view = LayoutInflater.from(activity).inflate(com.pingan.mini.base.R.layout.activity_pamina_web, container, false);
        titleView = (PAMiniMainTitleView) view.findViewById(com.pingan.mini.pgmini.R.id.__pamina_navigation_bar);
        webView = (MinaCommonWebView) view.findViewById(com.pingan.mini.pgmini.R.id.__pamina_navigation_layout_content);
        titleView.setTitle(minaInfo.appName);
        titleView.setup(this);
        webView.setUrlDomainLegalCheck(new MinaCommonWebView.UrlCheckListener() {
            @Override
            public boolean checkUrl(String url) {
                return minaInfo.isAllowedDomain(url, "webview");
            }
        });
        webView.setApiInvokeCallback(this);
        container.addView(view);
    }

    /** The address of a page: the home page for an empty path. */
    protected String pageUrl(String path) {
        if (!TextUtils.isEmpty(path) && (path.startsWith("http://") || path.startsWith("https://"))) {
            return path;
        }
        String base;
        if (minaInfo.isUrl() || minaInfo.isH5()) {
            base = minaInfo.appBundleUrl;
        } else if (minaInfo.isLocal()) {
            base = Uri.fromFile(new File(minaInfo.appBundleUrl)).toString();
        } else {
            base = Uri.fromFile(StaticResourceCache.getAppDir(minaInfo.appId)).toString();
        }
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            return minaInfo.isUrl() || minaInfo.isH5() ? base : base + "/index.html";
        }
        return base + (base.endsWith("/") || path.startsWith("/") ? "" : "/") + path;
    }

    private void loadPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public Activity getContext() {
        return activity;
    }

    @Override
    public String getAppId() {
        return minaInfo.appId;
    }

    @Override
    public MinaInfo getMinaInfo() {
        return minaInfo;
    }

    @Override
    public String getPageName() {
        return pagePath == null ? "" : pagePath;
    }

    @Override
    public MiniPage getPage() {
        return this;
    }

    @Override
    public String getContainerType() {
        return "0";
    }

    @Override
    public String getCurrentUrl() {
        return webView.getUrl();
    }

    @Override
    public boolean isShareEnable() {
        return hostShareEnabled;
    }

    @Override
    public void invoke(String apiName, String apiInfo, String callbackId) {
        apisManager.handle(new Event(apiName, apiInfo, callbackId, null), this);
    }

    @Override
    public void onCallback(String callbackId, String result) {
        webView.sendCallbackToJs(callbackId, result);
    }

    /**
     * Runs a script in the page; a leading "javascript:" is dropped.
     */
    public void runScript(String script) {
        if (webView == null || script == null) {
            return;
        }
        if (script.startsWith("javascript:")) {
            script = script.substring("javascript:".length());
        }
        webView.evaluateScript(script);
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
        loadPage(pageUrl(pagePath));
    }

    public void setExtraData(Map<String, String> extraData) {
        this.extraData = extraData;
    }

    public PAMinaOtherInfo getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(PAMinaOtherInfo otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getAppVersion() {
        return minaInfo.appVersion;
    }

    public String getVersion() {
        return minaInfo.appVersion;
    }

    public void setHostShareEnabled(boolean enabled) {
        hostShareEnabled = enabled;
    }

    public boolean isHostShareEnabled() {
        return hostShareEnabled;
    }

    /** Whether a share of this page goes to the host. */
    public boolean supportsHostShare() {
        return hostShareEnabled;
    }

    public void setNewlyCreated(boolean newlyCreated) {
        this.newlyCreated = newlyCreated;
    }

    public boolean isHomePage() {
        String home = pageUrl(null);
        return home != null && home.equals(webView.getUrl());
    }

    public void goHome() {
        pagePath = null;
        loadPage(pageUrl(null));
    }

    public void reload() {
        loadPage(webView.getUrl() != null ? webView.getUrl() : pageUrl(pagePath));
    }

    public boolean handleBackPressed() {
        return webView.handleBack();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        apisManager.onActivityResult(requestCode, resultCode, data);
    }

    public void notifyLoginSuccess() {
        titleView.scheduleUpdate();
    }

    public void notifyLoginError(String errorMsg) {
        titleView.scheduleUpdate();
    }

    public void onResume() {
        show();
        webView.onPageShow();
    }

    public void onPause() {
        webView.onPageHide();
    }

    public void onNewIntent() {
    }

    /** Puts this page above the others of the activity. */
    protected void show() {
        if (!shown || view.getParent() == null) {
            shown = true;
            if (view.getParent() == null) {
                container.addView(view);
            }
        }
        view.bringToFront();
        view.setVisibility(View.VISIBLE);
    }

    public void onHide() {
        view.setVisibility(View.GONE);
        webView.onPageHide();
    }

    public void destroy() {
        webView.markReleased();
        container.removeView(view);
        webView.destroy();
    }
}
