/*
 * Receives sign-in and share results; errorCode 1 marks authorization or platform-info failure, 3
 * user info, 4 sharing.
 */
package com.miravex.autohome.common.third;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMengListener {

	// 成功
	void onComplete(Bundle bundle, SHARE_MEDIA media);

	void onCancel(SHARE_MEDIA media);

	// 失败
	void onError(int errorCode, int status, SHARE_MEDIA media);

}
