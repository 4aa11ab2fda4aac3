/*
 * Stand-in for a mobile operator's one-key sign-in SDK, which no registry serves: only what the
 * app calls. No operator stands behind it, so a login answers a failure with no number or token.
 */
package com.unicom.xiaowo.account.shield;

import android.content.Context;

public class UniAccountHelper {
    private static UniAccountHelper instance;

    public static synchronized UniAccountHelper getInstance() {
        if (instance == null) {
            instance = new UniAccountHelper();
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void login(int timeout, ResultListener listener) {
        listener.onResult("{\"resultCode\":\"-1\",\"resultMsg\":\"sign-in not available\"}");
    }
}
