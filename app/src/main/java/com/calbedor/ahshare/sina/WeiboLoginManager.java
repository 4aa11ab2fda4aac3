/*
 * Runs Weibo OAuth login through the Weibo SDK's SsoHandler. The constructor reads the app key,
 * redirect URL and scope from ShareBlock, and installs the SDK only when a key is set. login
 * clears any stored token, starts authorization and keeps the listener. The host Activity must
 * pass its onActivityResult to this class so the handler can finish the flow. On a valid token,
 * SelfWbAuthListener reports a Bundle of uid, tokens, name and expiry to the listener on the main
 * thread, then saves uid, token and name through SpHelper.
 */
package com.calbedor.ahshare.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.ahshare.SHARE_MEDIA;
import com.calbedor.ahshare.ShareBlock;
import com.calbedor.ahshare.ThreadManager;
import com.calbedor.ahshare.impl.AHAuthListener;
import com.calbedor.ahshare.impl.ILoginManager;
import com.calbedor.mainlib.business.db.SpHelper;
import com.miravex.autohome.logsystem.utils.LogUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Function: 微博登录管理类
 */
public class WeiboLoginManager implements ILoginManager {

	private static final String TAG = "WeiboLoginManager";

	private Context mContext;

	private AuthInfo mAuthInfo = null;
	/**
	 * The handler is static so getSsoHandler can expose the running authorization without an
	 * instance. Each login call replaces it.
	 */
	private static SsoHandler mSsoHandler;

	private Oauth2AccessToken accessToken;
	private Oauth2AccessToken mAccessToken;

	/**
	 * The app key is static and is overwritten by every constructor call.
	 */
	private static String mSinaAppKey;
	private String mRedirectUrl;
	private String mScope;

	private static final String SCOPE = "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog";

	private AHAuthListener mAHAuthListener;

	public WeiboLoginManager(Context context) {
		this.mContext = context;
		mSinaAppKey = ShareBlock.getInstance().getWeiboAppId();
		mRedirectUrl = ShareBlock.getInstance().getWeiboRedirectUrl();
		mScope = ShareBlock.getInstance().getWeiboScope();

		// With an empty app key, WbSdk.install is skipped, and later SDK calls run without an
		// installed AuthInfo.
		if (!TextUtils.isEmpty(mSinaAppKey)) {
			// An empty configured redirect URL or scope falls back to these built-in defaults.
			String redirectUrl = !TextUtils.isEmpty(mRedirectUrl) ? mRedirectUrl : "https://api.weibo.com/oauth2/default.html";
			String scope = !TextUtils.isEmpty(mScope) ? mScope
					: "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog, invitation_write";
			WbSdk.install(mContext, new AuthInfo(mContext, mSinaAppKey, redirectUrl, scope));
		}
	}

	public static SsoHandler getSsoHandler() {
		return mSsoHandler;
	}

	/**
	 * 进行授权登录
	 * @param authListener AHAuthListener
	 */
	@Override
	public void login(AHAuthListener authListener) {
		// A null listener is only logged; the login still proceeds, and every result callback is
		// then silently dropped by its null check.
		if (authListener == null) {
			Log.e(TAG, "authListener is null");
		}

		LogUtil.i(TAG, "login");
		mAHAuthListener = authListener;

		// Clearing the stored token first means a cancelled or failed login leaves no earlier
		// token behind.
		AccessTokenKeeper.clear(mContext);
		// mContext must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		mSsoHandler = new SsoHandler((Activity) mContext);
		mSsoHandler.authorize(new SelfWbAuthListener());
	}

	/**
	 * 授权回调
	 * @param requestCode requestCode
	 * @param resultCode resultCode
	 * @param data data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before login has run, the handler is null and results are ignored.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private class SelfWbAuthListener implements WbAuthListener {

		@Override
		public void onSuccess(final Oauth2AccessToken token) {
			// The success result is posted to the main thread so the listener and the storage
			// writes run there.
			ThreadManager.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					mAccessToken = token;
					LogUtil.i(TAG, "新浪登录成功");
					// An expired or invalid token skips everything, including writing it and
					// calling onComplete, so the listener receives no callback at all.
					if (mAccessToken != null && mAccessToken.isSessionValid()) {
						if (mAHAuthListener != null) {
							AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
							// The user name comes from the token's bundle, with "" as the
							// fallback.
							String nickName = mAccessToken.getBundle().getString("userName", "");
							Bundle userinfoBundle = new Bundle();
							userinfoBundle.putString("plantfrom_name", "weibo");
							userinfoBundle.putString("uid", mAccessToken.getUid());
							userinfoBundle.putString("access_token", mAccessToken.getToken());
							userinfoBundle.putString("refresh_token", mAccessToken.getRefreshToken());
							userinfoBundle.putString("userName", nickName);
							userinfoBundle.putLong("expires", mAccessToken.getExpiresTime());

							// The listener is called before the values are saved to SpHelper, so
							// code in onComplete that reads those keys still sees the values from
							// the previous login.
							mAHAuthListener.onComplete(SHARE_MEDIA.SINA, userinfoBundle);

							SpHelper.commitString("third_sina_openid", userinfoBundle.getString("uid"));
							SpHelper.commitString("third_sina_token", userinfoBundle.getString("access_token"));
							SpHelper.commitString("third_sina_name", userinfoBundle.getString("userName"));
						}
					}
				}
			});
		}

		/**
		 * Unlike onSuccess, cancel and onFailure call the listener directly on the calling thread
		 * instead of posting to the main thread.
		 */
		@Override
		public void cancel() {
			LogUtil.i(TAG, "新浪登录取消");
			if (mAHAuthListener != null) {
				mAHAuthListener.onCancel(SHARE_MEDIA.SINA);
			}
		}

		@Override
		public void onFailure(WbConnectErrorMessage errorMessage) {
			LogUtil.e(TAG, "新浪登录失败:" + errorMessage.getErrorMessage());
			if (mAHAuthListener != null) {
				// The SDK's error message is wrapped in a plain Throwable for the listener.
				mAHAuthListener.onError(SHARE_MEDIA.SINA, new Throwable(errorMessage.getErrorMessage()));
			}
		}
	}

}
