/*
 * Relays a Weibo share through a dedicated Activity. The caller must call setShareInfo before
 * launching it, because onCreate reads the static share data and callback and starts the share at
 * once. The Weibo client's reply arrives in onNewIntent, which passes it to the manager and closes
 * the Activity. finish clears the statics so they do not outlive the share.
 */
package com.calbedor.ahshare.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;

/**
 * 微博分享的中转Activity，负责发起分享并接收微博客户端返回的结果
 */
public class WeiboHandlerActivity extends Activity {

	/**
	 * These fields are static because they are filled before the Activity instance exists.
	 */
	private static ShareInfoBean mShareInfoBean;
	private static AHBaseShareDrawer.ShareCallback mShareCallback;
	private WeiboShareManager mWeiboShareManager;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeiboShareManager = new WeiboShareManager(this);
		mWeiboShareManager.share(mShareInfoBean, 0, mShareCallback);
	}

	/**
	 * 微博回复参数
	 * @param intent intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The manager turns the returned intent into the share result. Finishing only after it has
		// been handled keeps the callback alive until then.
		mWeiboShareManager.onNewIntent(intent);
		finish();
	}

	public static void setShareInfo(ShareInfoBean shareInfoBean, AHBaseShareDrawer.ShareCallback callback) {
		mShareInfoBean = shareInfoBean;
		mShareCallback = callback;
	}

	@Override
	public void finish() {
		super.finish();
		// The statics are cleared after every finish, so a later launch needs a fresh setShareInfo
		// call.
		mShareInfoBean = null;
		mShareCallback = null;
	}

}
