/*
 * Stand-in for the Umeng social SDK's WeChat handler.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private boolean toCircle;

    public UMWXHandler(Context context, String appId) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
