/*
 * Stand-in for the Alipay share SDK's factory. Alipay is not installed here: the API it hands
 * out sends nothing and has no result to hand on.
 */
package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class APAPIFactory {

    public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
        return new IAPApi() {
            @Override
            public boolean isZFBAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
                return false;
            }
        };
    }
}
