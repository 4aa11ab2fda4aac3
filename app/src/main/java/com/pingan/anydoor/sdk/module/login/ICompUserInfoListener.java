package com.pingan.anydoor.sdk.module.login;

import com.pingan.anydoor.route.IModuleCallback;

/**
 * The host completes the user's info after the accounts were merged, and answers the callback.
 */
public interface ICompUserInfoListener {
    void compUserInfo(String exParams, IModuleCallback callback);
}
