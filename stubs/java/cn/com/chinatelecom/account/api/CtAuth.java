/*
 * Stand-in for a mobile operator's one-key sign-in SDK, which no registry serves: only what the
 * app calls. No operator stands behind it, so a pre-login answers a failure with no number or
 * code.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;

public class CtAuth {
    private static CtAuth instance;

    public static synchronized CtAuth getInstance() {
        if (instance == null) {
            instance = new CtAuth();
        }
        return instance;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger logger) {
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        listener.onResult("{\"result\":-1,\"msg\":\"sign-in not available\"}");
    }
}
