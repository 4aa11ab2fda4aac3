package com.calbedor.mainlib.common.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.mainlib.business.db.SpHelper;

import java.lang.ref.WeakReference;

/**
 * The signed-in user and the activity in front. Sign-in itself is a service outside this
 * program: no user is signed in here, and relogin or phone binding opens the login page.
 */
public class UserHelper {

    private static final String LOGIN_SCHEME = "autohome://login/login";

    private static User sUser;
    private static WeakReference<Activity> sCurrentActivity;

    public static User getUser() {
        return sUser;
    }

    public static boolean isLogin() {
        return sUser != null;
    }

    public static int getUserId() {
        return sUser == null ? 0 : sUser.getUserId();
    }

    public static boolean getPhoneAuth() {
        return SpHelper.getPhoneAuth();
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity == null ? null : sCurrentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        sCurrentActivity = new WeakReference<>(activity);
    }

    /**
     * 登录失效，重新登录
     */
    public static void showRelogin() {
        sUser = null;
        openLogin();
    }

    /**
     * 未绑定手机，到登录页绑定
     */
    public static void invokeBindPhone() {
        openLogin();
    }

    private static void openLogin() {
        Activity activity = getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LOGIN_SCHEME));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
