/*
 * One-method callback that delivers an AuthLoginInfo result to its implementer.
 */
package com.pingan.anydoor.sdk;

import com.pingan.anydoor.sdk.module.login.model.AuthLoginInfo;

public interface IOauthCallbak {

    void callBack(AuthLoginInfo authInfo2);
}
