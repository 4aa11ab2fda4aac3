/*
 * Hosts an AdvertBaseBrowser helper and forwards lifecycle, activity results and key events to it.
 * onCreate builds the helper, gives it this activity and registers this activity as its
 * URL-loading listener. Because of that, subclasses must call super.onCreate before they use
 * initView or load. Key presses go to the helper first, and the activity's own handling runs only
 * when the helper does not consume them. shouldOverrideUrlLoading returns false here, so every URL
 * loads normally unless a subclass overrides it to intercept links.
 */
package com.calbedor.advertsdk.common.web.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.calbedor.advertsdk.common.ui.AdvertBaseActivity;

/**
 * 通用浏览器界面 ( 仅供广告内部使用 ).
 */
public class AdvertBaseBrowserActivity extends AdvertBaseActivity implements
        AdvertBaseBrowser.AdvertWebLoadUrlLoadListener {

    /**
     * Assigned in onCreate. load, initView and every lifecycle forward dereference it, so none of
     * them may run before onCreate.
     */
    private AdvertBaseBrowser mAdvertBaseBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdvertBaseBrowser = new AdvertBaseBrowser();
        mAdvertBaseBrowser.setActivity(this);
        mAdvertBaseBrowser.setAdvertWebLoadUrlLoadListener(this);
    }

    /**
     * 设置自动转屏模式
     * 
     * @param autoOrientation true为自动转屏 ； false为禁止转屏
     */
    protected void setAutoOrientation(boolean autoOrientation) {
        // true requests SCREEN_ORIENTATION_USER, and only when it is not already requested. false
        // requests portrait on every call.
        if (autoOrientation) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 加载一个特定Url的页面.
     * 
     * @param url 加载的url.
     */
    protected void load(String url) {
        mAdvertBaseBrowser.load(url);
    }

    /**
     * Returns the helper's view without attaching it. The caller decides where it goes, for
     * example a subclass wrapping it in its own layout.
     */
    protected View initView(LayoutInflater inflater) {
        return mAdvertBaseBrowser.initView(inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdvertBaseBrowser.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdvertBaseBrowser.onResume();
    }

    @Override
    public void onDestroy() {
        // The helper is torn down before super.onDestroy runs.
        mAdvertBaseBrowser.onDestroy();
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.calbedor.advertsdk.common.ui.AdvertBaseActivity#onActivityResult(int,
     * int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mAdvertBaseBrowser.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the helper returns true the event is consumed. Otherwise the default Activity
        // handling decides.
        return mAdvertBaseBrowser.onKeyDown(keyCode, event) ? true : super
                .onKeyDown(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.calbedor.advertsdk.common.web.browser.AdvertBaseBrowser.AdvertWebLoadUrlLoadListener
     * #shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }
}
