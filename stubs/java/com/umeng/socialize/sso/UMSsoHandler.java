/*
 * Stand-in for the Umeng social SDK's sign-in handler. No platform app stands behind it, so
 * adding it does nothing and an activity result finds no sign-in to finish.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    private String targetUrl;

    public void addToSocialSDK() {
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
