package com.calbedor.advertlib.business.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.common.web.browser.AdvertBaseBrowser;
import com.calbedor.mainlib.core.BaseActivity;

/**
 * The advert pages' browser: advertsdk's AdvertBaseBrowser in an app activity. A file that the
 * page offers for download goes to onH5Download.
 */
public class AdvertBrowserActivity extends BaseActivity {

    private AdvertBaseBrowser mAdvertBaseBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdvertBaseBrowser = new AdvertBaseBrowser();
        mAdvertBaseBrowser.setActivity(this);
    }

    public View initView(LayoutInflater inflater) {
        View view = mAdvertBaseBrowser.initView(inflater);
        WebView webView = (WebView) view.findViewById(R.id.advert_browser_webview);
        if (webView != null) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    onH5Download(url);
                }
            });
        }
        return view;
    }

    public void load(String url) {
        mAdvertBaseBrowser.load(url);
    }

    /**
     * Returns whether the download was taken up.
     */
    public boolean onH5Download(String dnldUrl) {
        return false;
    }

    @Override
    public void onSkinChangedActivity() {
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
        mAdvertBaseBrowser.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mAdvertBaseBrowser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mAdvertBaseBrowser.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
