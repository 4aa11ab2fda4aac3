/*
 * Lets the host app check its login state and answer through a callback.
 */
package com.pingan.anydoor.sdk.module.login;

import com.pingan.anydoor.route.IModuleCallback;

public interface IHostAppValidLoginCallBack {
    void checkHostAppLoginStatusCallBack(IModuleCallback callback);
}
