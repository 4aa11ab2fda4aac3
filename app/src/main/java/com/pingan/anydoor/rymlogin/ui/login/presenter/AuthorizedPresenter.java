package com.pingan.anydoor.rymlogin.ui.login.presenter;

import android.content.Context;

import com.pingan.anydoor.rymlogin.sdk.base.BaseCallback;
import com.pingan.anydoor.rymlogin.sdk.login.LoginContract;
import com.pingan.anydoor.rymlogin.sdk.login.bean.GetTokenResult;
import com.pingan.anydoor.rymlogin.sdk.login.model.LoginModel;

/**
 * Fetches the token that lets another app sign in with this account, and hands it to the screen.
 */
public class AuthorizedPresenter {

    private final Context context;
    private final LoginContract.IAuthorizedAty view;
    private final LoginContract.IYZTLoginModel model = new LoginModel();

    public AuthorizedPresenter(Context context, LoginContract.IAuthorizedAty view) {
        this.context = context;
        this.view = view;
        model.init(context);
    }

    public void getToken(String authorizedAppId, String appId, String mamcAppId) {
        view.showAuthProbar();
        model.getAuthToken(context, authorizedAppId, appId, mamcAppId, new BaseCallback<GetTokenResult>() {
            @Override
            public void success(GetTokenResult data) {
                view.hideAuthProbar();
                view.startIntent(data.token);
            }

            @Override
            public void faild(String msg) {
                view.hideAuthProbar();
                view.showToast(msg);
            }

            @Override
            public void resultFaild(String code, String msg) {
                view.hideAuthProbar();
                view.showToast(msg);
            }
        });
    }
}
