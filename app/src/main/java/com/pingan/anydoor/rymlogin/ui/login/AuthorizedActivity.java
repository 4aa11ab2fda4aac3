/*
 * Shows a consent screen that lets the signed-in user allow another app, named by package, to log
 * in, then hands control back to that app through its callback URI. onCreate builds the presenter,
 * reads the caller's extras in initData, then fills the views in initView; initView needs
 * authorizedPkg and userName, so the order matters. Agreeing asks the presenter for a token, and
 * its results come back through the IAuthorizedAty callbacks: progress, toast, or startIntent with
 * the token. Cancelling opens the callback URI without a token. Both exits finish the activity
 * whether or not the launch worked.
 */
package com.pingan.anydoor.rymlogin.ui.login;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.anydoor.rymlogin.library.hflog.YLog;
import com.pingan.anydoor.rymlogin.loginui.R;
import com.pingan.anydoor.rymlogin.sdk.common.Constants;
import com.pingan.anydoor.rymlogin.sdk.login.LoginContract;
import com.pingan.anydoor.rymlogin.ui.BaseActivity;
import com.pingan.anydoor.rymlogin.ui.login.presenter.AuthorizedPresenter;
import com.pingan.anydoor.rymlogin.ui.util.AppUtils2;
import com.pingan.anydoor.rymlogin.ui.views.MyProgressbar;
import com.pingan.anydoor.rymlogin.ui.webview.LoginWebviewActivity;

import java.net.URLDecoder;
import java.util.HashMap;

public class AuthorizedActivity extends BaseActivity implements LoginContract.IAuthorizedAty {
    private TextView titleView;
    private ImageView remoteIcon;
    private TextView remoteName;
    private String authorizedAppId;
    private String authorizedPkg;
    private String callbackUri;
    private String userName;
    private View shadowView;
    private MyProgressbar progressBar;
    private String mamcAppId;
    public AuthorizedPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rym_login_sdk_authorize_activity);
        presenter = new AuthorizedPresenter(this,this);
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = null;
        try {
            bundle = getIntent().getExtras();
        } catch (Exception e) {
        }
        // With no extras every field stays null and initView still runs with those nulls.
        if (bundle == null) return;
        authorizedAppId = bundle.getString("authorizedAppId");
        // The package and callback URI arrive URL-encoded and are decoded here; mamcAppId is
        // decoded only when non-empty, otherwise it stays null and is passed to getToken as null.
        authorizedPkg = URLDecoder.decode(bundle.getString("authorizedPkg"));
        callbackUri = URLDecoder.decode(bundle.getString("callbackUri"));
        userName = bundle.getString("userName");
        String encodeMamcId = bundle.getString("mamcAppId");
        if (!TextUtils.isEmpty(encodeMamcId)) {
            mamcAppId = URLDecoder.decode(encodeMamcId);
        }
    }


    private void initView() {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginApp", authorizedAppId);
        Constants.getYztLoginSdkBean().setTalkingData("快速登录(一帐通)", "授权页面曝光", params);
        ((Button) findViewById(R.id.rym_login_sdk_open_agreement_btn)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        titleView = (TextView) findViewById(R.id.title_tips);
        remoteIcon = (ImageView) findViewById(R.id.remote_icon);
        remoteIcon.setImageDrawable(AppUtils2.getAppIcon(this, authorizedPkg));
        remoteName = (TextView) findViewById(R.id.remote_name);
        remoteName.setText(AppUtils2.getAppLabel(this, authorizedPkg));
        String temp = getResources().getString(R.string.rym_login_sdk_auth_login_title);
        // The title string resource is a format template whose placeholder is filled with the user
        // name from the extras.
        titleView.setText(String.format(temp, userName));
        progressBar = (MyProgressbar) findViewById(R.id.auth_progress);
        // The shadow overlay and progress bar are always shown and hidden together by
        // showAuthProbar and hideAuthProbar.
        shadowView = findViewById(R.id.shadow);
    }

    /**
     * Cancel sends the user back to the calling app through the plain callback URI, with no token.
     */
    public void authClose(View v) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginApp", authorizedAppId);
        Constants.getYztLoginSdkBean().setTalkingData("快速登录(一帐通)", "取消按钮点击", params);
        openCallbackUri();
    }

    /**
     * Only starts the request; the outcome arrives later through startIntent, showToast or the
     * progress callbacks below.
     */
    public void btnAgree(View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginApp", authorizedAppId);
        Constants.getYztLoginSdkBean().setTalkingData("快速登录(一帐通)", "授权按钮点击", params);
        //授权
        presenter.getToken(authorizedAppId, Constants.getYztLoginSdkBean().appId, mamcAppId);
    }

    /*
        open agreement webview
     */
    public void openAuthAgreement(View view) {
        Intent intent = new Intent(this, LoginWebviewActivity.class);
        intent.putExtra("jump_tag", 3);
        startActivity(intent);
    }

    private void openCallbackUri() {
        Uri uri = Uri.parse(callbackUri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricting the intent to the authorized package means only that app can receive the
        // URI. If it is not installed, startActivity throws, and the catch shows a toast instead
        // of crashing.
        intent.setPackage(authorizedPkg);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(AuthorizedActivity.this, "没有匹配的APP，请下载安装", Toast.LENGTH_SHORT).show();
        }
        // Runs even when the launch failed, so the screen never stays open after cancel.
        finish();
    }

    @Override
    public void startIntent(String token) {
        Uri uri = Uri.parse(new StringBuilder()
                .append(callbackUri.contains("?") ? (callbackUri + "&") : (callbackUri + "?")).append("token=").append(token)
                .toString());
        // Logs the same URI prefix but masks the token as ***.
        YLog.i("AuthorizedActivity", "callbackUri"
                + (callbackUri.contains("?") ? (callbackUri + "&") : (callbackUri + "?")) + "token=***");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(authorizedPkg);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(AuthorizedActivity.this, "没有匹配的APP，请下载安装", Toast.LENGTH_SHORT).show();
        }
        // Like cancel, this finishes after success or failure alike.
        finish();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAuthProbar() {
        shadowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAuthProbar() {
        shadowView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }
}
