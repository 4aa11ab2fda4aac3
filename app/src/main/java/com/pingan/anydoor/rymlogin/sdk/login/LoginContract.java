package com.pingan.anydoor.rymlogin.sdk.login;

import android.content.Context;

import com.pingan.anydoor.rymlogin.sdk.base.BaseCallback;
import com.pingan.anydoor.rymlogin.sdk.login.bean.AppListResult;
import com.pingan.anydoor.rymlogin.sdk.login.bean.CommonAuthResult;
import com.pingan.anydoor.rymlogin.sdk.login.bean.GetTokenResult;
import com.pingan.anydoor.rymlogin.sdk.login.bean.ImageVCodeResult;

/**
 * The sign-in screens and their model.
 */
public interface LoginContract {

    interface IYZTLoginModel {
        void init(Context context);

        void release();

        void isShowImageVcode(Context context, String loginName, BaseCallback<ImageVCodeResult> callback);

        void isOtpShowImageVcode(Context context, String loginName, BaseCallback<ImageVCodeResult> callback);

        void commonAuth(Context context, String loginName, String pass, String vcodeUuid, String imageValue, String token, BaseCallback<CommonAuthResult> callback);

        void changeVcode(Context context, String vcodeUuid, BaseCallback<ImageVCodeResult> callback);

        void sendOtp(Context context, String mobileNo, String vcodeUuid, String token, String signFactor, String imageValue, BaseCallback<ImageVCodeResult> callback);

        void otpAuth(Context context, String mobileNo, String token, String otpValue, String signFactor, BaseCallback<CommonAuthResult> callback);

        void getLoginAppList(Context context, String loginKey, BaseCallback<AppListResult> callback);

        void getAuthToken(Context context, String authorizedAppId, String appId, String mamcAppId, BaseCallback<GetTokenResult> callback);

        void authUpgradeService(Context context, String loginName, String token, BaseCallback callback);

        void exIsShowImageVcode(Context context, String loginName, BaseCallback<String> callback);

        void exIsOtpShowImageVcode(Context context, String loginName, BaseCallback<String> callback);

        void exCommonAuth(Context context, String loginName, String pass, String vcodeUuid, String imageValue, String token, BaseCallback<String> callback);

        void exChangeVcode(Context context, String vcodeUuid, BaseCallback<String> callback);

        void exSendOtp(Context context, String mobileNo, String vcodeUuid, String token, String imageValue, BaseCallback<String> callback);

        void exOtpAuth(Context context, String mobileNo, String token, String otpValue, BaseCallback<String> callback);

        void exGetLoginAppList(Context context, String loginKey, BaseCallback<String> callback);

        void exGetAuthToken(Context context, String authorizedAppId, String appId, BaseCallback<String> callback);

        void exAuthUpgradeService(Context context, String loginName, String token, BaseCallback callback);
    }

    /**
     * The screen where the user lets another app sign in with this account.
     */
    interface IAuthorizedAty {
        void startIntent(String token);

        void showToast(String msg);

        void showAuthProbar();

        void hideAuthProbar();
    }
}
