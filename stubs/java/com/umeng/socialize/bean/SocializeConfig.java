/*
 * Stand-in for the Umeng social SDK's configuration: the sign-in handler the app sets. No sign-in
 * is ever running, so none answers an activity result.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private UMSsoHandler ssoHandler;

    public void closeToast() {
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandler = handler;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void cleanListeners() {
    }
}
