/*
 * Callback carrying an auth check's success flag, message and AuthInfo2 result.
 */
package com.pingan.anydoor.sdk;

import com.pingan.anydoor.sdk.module.AuthInfo2;

public interface CheckAuthCallback {
	public void onCallback(boolean success, String msg, AuthInfo2 authInfo2);
}
