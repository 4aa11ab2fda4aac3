/*
 * Stand-in for the Alipay share SDK, which no registry serves (the payment SDK is served and
 * used): only what the app calls.
 */
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public interface IAPApi {

    boolean isZFBAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IAPAPIEventHandler handler);
}
