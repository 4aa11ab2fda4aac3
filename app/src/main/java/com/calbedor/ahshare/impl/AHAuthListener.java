/*
 * Callback contract for third-party authorization, reporting success with a Bundle, failure with a
 * Throwable, or cancellation per SHARE_MEDIA platform, plus five request-code constants numbered 1
 * to 5.
 */
package com.calbedor.ahshare.impl;

import android.os.Bundle;

import com.calbedor.ahshare.SHARE_MEDIA;

/**
 * 第三方授权回调
 */

public interface AHAuthListener {

	int REQUEST_CODE_OAUTH_VERIFY = 1;

	int REQUEST_PLATFORM_INFO = 2;

	int REQUEST_USER_INFO = 3;

	int REQUEST_DIRECT_SHARE = 4;

	int REQUEST_UPLOAD_TOKEN = 5;

	//授权成功回传信息
	void onComplete(SHARE_MEDIA platform, Bundle bundle);

	//授权失败
	void onError(SHARE_MEDIA platform, Throwable t);

	//授权取消
	void onCancel(SHARE_MEDIA platform);
}
