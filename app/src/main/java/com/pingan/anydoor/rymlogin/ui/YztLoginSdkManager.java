package com.pingan.anydoor.rymlogin.ui;

/**
 * The sign-in flow in progress: where its result goes. Released when the sign-in screen closes.
 */
public class YztLoginSdkManager {

    /**
     * Told when the user leaves the sign-in without signing in.
     */
    public interface LoginResult {
        void fail();
    }

    private static final YztLoginSdkManager INSTANCE = new YztLoginSdkManager();

    public LoginResult mLoginResult;

    public static YztLoginSdkManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        mLoginResult = null;
    }
}
