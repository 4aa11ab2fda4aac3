package com.pingan.anydoor.rymlogin.ui.webview;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.pingan.anydoor.rymlogin.library.hybrid.HFWebView;
import com.pingan.anydoor.rymlogin.loginui.R;
import com.pingan.anydoor.rymlogin.sdk.bridge.ADH5IfManager;
import com.pingan.anydoor.rymlogin.sdk.login.model.YZTUrlManager;
import com.pingan.anydoor.rymlogin.ui.BaseActivity;

/**
 * The sign-in SDK's web pages; "jump_tag" 3 is the authorization agreement.
 */
public class LoginWebviewActivity extends BaseActivity {

    private HFWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rym_login_sdk_webview_activity);
        ADH5IfManager.initNativeFun();
        webView = new HFWebView(this);
        webView.setWebViewClient(new WebViewClient());
        addContentView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (getIntent().getIntExtra("jump_tag", 0) == 3) {
            webView.loadUrl(YZTUrlManager.getInstance().getUrl("webapi/authAgreement.html"));
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
