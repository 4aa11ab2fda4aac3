/*
 * Hosts the login screen and picks the account-password fragment or the phone fragment from the
 * "tag" extra. A static weak reference lets other code close the current instance through
 * finishInstance. On destroy the SDK manager is released. Back with an empty fragment back stack
 * closes the screen and reports failure to the pending login result. The remaining lifecycle and
 * key overrides only delegate to the superclass.
 */
package com.pingan.anydoor.rymlogin.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.pingan.anydoor.rymlogin.loginui.R;
import com.pingan.anydoor.rymlogin.sdk.common.Constants;
import com.pingan.anydoor.rymlogin.ui.BaseActivity;
import com.pingan.anydoor.rymlogin.ui.YztLoginSdkManager;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity {

    /**
     * Weak so the static field does not keep a destroyed activity alive; each onCreate overwrites
     * it, so finishInstance targets the newest instance.
     */
    private static WeakReference<LoginActivity> instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉窗口的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rym_login_sdk_activity_common);

        Bundle bundle = null;
        try {
            bundle = getIntent().getExtras();
        } catch (Exception e) {
        }
        // With no extras no fragment is added and content_frame stays empty.
        if (bundle != null) {
            String loginTypeTag = bundle.getString("tag");
            // A missing or empty tag, or "account", selects account login; any other value selects
            // phone login.
            if (TextUtils.isEmpty(loginTypeTag) || bundle.getString("tag").equals("account")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new AccountLoginFragment(), "account")
                        .commit();
                Constants.getYztLoginSdkBean().setTalkingData("登录认证(一帐通)", "显示帐密登录页", null);
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new PhoneLoginFragment(), "phone")
                        .commit();
                Constants.getYztLoginSdkBean().setTalkingData("登录认证(一帐通)", "显示opt登录页面", null);
            }
        }

        instance = new WeakReference<>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destruction of this activity, not only when login finishes.
        YztLoginSdkManager.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // With no fragment entries left, back closes the activity and then reports fail();
        // otherwise it only pops one fragment entry.
        if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
            super.onBackPressed();
            Constants.getYztLoginSdkBean().setTalkingData("登录认证(一帐通)", "点击返回按钮", null);
            if(YztLoginSdkManager.getInstance().mLoginResult!=null){
                YztLoginSdkManager.getInstance().mLoginResult.fail();
            }
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    public static void finishInstance() {
        // Does nothing if no instance was created or the reference has already been cleared.
        if (instance != null && instance.get() != null) {
            instance.get().finish();
        }
    }
}
