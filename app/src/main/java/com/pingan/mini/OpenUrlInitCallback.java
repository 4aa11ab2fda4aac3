package com.pingan.mini;

import android.content.Context;

/**
 * Opens the address once the init it waited for has made the SDK ready.
 */
final class OpenUrlInitCallback implements PAMinaSDK.InitCallback {

    private final Context context;
    private final String url;

    OpenUrlInitCallback(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onInited(int code) {
        if (code == 0) {
            PAMinaSDK.handleMinaOpenURLByMina(context, url);
        }
    }
}
