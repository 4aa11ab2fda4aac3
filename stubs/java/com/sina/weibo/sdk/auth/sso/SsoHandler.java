/*
 * Stand-in for the Weibo SDK's sign-in. Weibo is not installed here, so a sign-in answers a
 * failure.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("-1", "Weibo not available"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
