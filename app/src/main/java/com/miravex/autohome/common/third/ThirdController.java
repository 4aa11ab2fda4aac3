/*
 * Signs users in with QQ or Sina Weibo through the social SDK, registers the resulting token with
 * the SDK's server, and posts content to QQ, QZone, Sina Weibo, Tencent Weibo, WeChat and WeChat
 * Moments, plus SMS and e-mail intents. Sign-in runs as a chain of callbacks: oauthVerify, then
 * doOauthVerify, then doGetPlatformInfo, which adds the access token to the auth Bundle, then
 * doGetUserInfo, which adds the matching user name, stores name, uid and token per platform
 * through SpHelper and reports to a UMengListener. uploadToken submits a token. If that fails,
 * checkLocalOpenid retries once with the stored credentials, or reports a conflict when the stored
 * id differs. Every share method sets its handler and content on the one shared service, clears
 * old listeners, posts directly and maps status 200 to success and anything else to error code 4.
 */
package com.miravex.autohome.common.third;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.LogUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 第三方 - 业务类<br>
 */
public class ThirdController {

	/**
	 * Created lazily by getInstance and kept for the life of the process, so every caller shares
	 * one configured service.
	 */
	private static ThirdController instance;
	/**
	 * The one SDK service used by every operation; handlers and share media set on it by one call
	 * stay in place until a later call overwrites them.
	 */
	private UMSocialService mController = null;

	/**
	 * Reached only through getInstance, so initConfig runs once per instance.
	 */
	private ThirdController() {
		initConfig();
	}

	/**
	 * Returns the existing instance, or builds it on the first call.
	 */
	public static ThirdController getInstance() {
		if (instance == null)
			instance = new ThirdController();
		return instance;
	}

	// 初始化默认分享内容
	private void initConfig() {
		// Gets the social service for the given descriptor with the SOCIAL request type; all later
		// SDK calls go through this object.
		mController = UMServiceFactory.getUMSocialService(
				"http://app.sharehost.example/apps/1.html", RequestType.SOCIAL);
		// Turns off the SDK's own toasts, so results reach the user only through the listeners
		// passed by callers.
		mController.getConfig().closeToast();
	}

	// 初始化鉴权机制
	private void initOauthedConfig(Activity act, SHARE_MEDIA share_media) {
		// Only SINA and QQ get a handler here; for any other platform the SSO handler left by an
		// earlier call stays on the config. The QQ handler is registered with addToSocialSDK
		// before it is set as the SSO handler.
		if (share_media == SHARE_MEDIA.SINA) {
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
		} else if (share_media == SHARE_MEDIA.QQ) {
			UMQQSsoHandler qqpSsoHandler = new UMQQSsoHandler(act,
					QQConstants.APP_ID, QQConstants.APP_SECRET);
			qqpSsoHandler.addToSocialSDK();
			mController.getConfig().setSsoHandler(qqpSsoHandler);
		}
	}

	/**
	 * 第三方帐号：鉴权 + 获取用户信息<br>
	 * 
	 * @param act
	 *            The Activity
	 * @param media
	 *            鉴权的平台
	 * @param url
	 * @param force
	 *            true:直接鉴权; false:先检查是否已鉴权
	 * @param listener
	 *            回调
	 */
	public void oauthVerify(final Activity act, final SHARE_MEDIA media,
			final String url, boolean force, final UMengListener listener) {
		// A forced call skips the check below and goes straight to authorization.
		if (force) {
			doOauthVerify(act, media, url, listener);
		} else {
			// Asks for stored platform info first. Status 200 with non-null info counts as already
			// authorized and completes at once with a null Bundle, so the caller then gets no uid
			// or token. Any other result falls through to a full authorization.
			mController.getPlatformInfo(act, media,
					new SocializeListeners.UMDataListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(int status,
								Map<String, Object> info) {
							if (status == 200 && info != null) {
								listener.onComplete(null, media);
							} else {
								doOauthVerify(act, media, url, listener);
							}
						}

					});
		}
	}

	/**
	 * Sets the platform's SSO handler and then starts authorization. An error reports code 1 with
	 * status 0, a cancel is passed through, and success continues with the Bundle the SDK
	 * returned, whose "uid" entry doGetUserInfo later reads.
	 */
	private void doOauthVerify(final Activity act, final SHARE_MEDIA media,
			final String url, final UMengListener listener) {
		initOauthedConfig(act, media);
		mController.doOauthVerify(act, media, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				LogUtil.d("ThirdController", "doOauthVerify : error");
				listener.onError(1, 0, platform);
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Logs only the key names of the auth result, not their values.
				LogUtil.d("ThirdController", "doOauthVerify : " + "\n" + value.keySet().toString());
				doGetPlatformInfo(act, platform, value, listener);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				LogUtil.d("ThirdController", "doOauthVerify : cancel");
				listener.onCancel(platform);
			}
		});
	}

	/**
	 * Second step of sign-in. Status 200 with non-null info adds the access token to the auth
	 * Bundle and moves on to user info. Anything else reports error code 1 with the SDK status,
	 * for example onError(1, 500, media).
	 */
	private void doGetPlatformInfo(final Activity act, final SHARE_MEDIA media,
			final Bundle bundle, final UMengListener listener) {
		mController.getPlatformInfo(act, media,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						LogUtil.d("ThirdController", "getPlatformInfo : status = " + status);
						if (status == 200 && info != null) {
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();
							for (String key : keys) {
								// Logs each entry as key=value, with the access_token value masked
								// as "***".
								sb.append(key
										+ "="
										+ ("access_token".equals(key) ? "***" : info.get(key).toString())
										+ "\r\n");
							}
							LogUtil.d("ThirdController", "getPlatformInfo : " + "\n"
									+ sb.toString());
							// The Bundle's access_token is overwritten only when platform info has
							// one; otherwise it keeps whatever the auth step returned.
							if(info.get("access_token")!=null)
							bundle.putString("access_token",
									(String) info.get("access_token"));

							// Passes the same Bundle on, so the uid from authorization and the
							// token from this step travel together.
							doGetUserInfo(act, media, bundle, listener);
						} else {
							listener.onError(1, status,
									media);
						}
					}
				});
	}

	/**
	 * Last step of sign-in. Status 200 with a non-null user picks the user name, stores the
	 * credentials and completes with the Bundle. Any other result reports error code 3 with the
	 * SDK status.
	 */
	private void doGetUserInfo(final Activity act, final SHARE_MEDIA media,
			final Bundle bundle, final UMengListener listener) {
		mController.getUserInfo(act, new SocializeListeners.FetchUserListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeUser socializeUser) {
				LogUtil.d("ThirdController", "getUserInfo : status = " + status);
				if (status == 200 && socializeUser != null) {
					StringBuilder sb = new StringBuilder();
					// The uid from the auth Bundle selects which of the user's linked accounts
					// supplies the name.
					String uid = bundle.getString("uid");
					String userName = null;
					if (socializeUser.mAccounts != null) {
						Iterator<SnsAccount> iterator = socializeUser.mAccounts
								.iterator();
						// Logs every account until the first one whose usid equals the uid, then
						// stops, so later accounts are not logged. If the uid is empty or nothing
						// matches, userName stays null and no "userName" entry is added.
						while (iterator.hasNext()) {
							SnsAccount anAccount = iterator.next();
							sb.append("Usid = " + anAccount.getUsid() + "\r\n");
							sb.append("UserName = " + anAccount.getUserName()
									+ "\r\n");
							sb.append("Gender = " + anAccount.getGender()
									+ "\r\n");
							sb.append("Birthday = " + anAccount.getBirthday()
									+ "\r\n");
							sb.append("ExtendArgs = "
									+ anAccount.getExtendArgs() + "\r\n");
							sb.append("Platform = " + anAccount.getPlatform()
									+ "\r\n");
							sb.append("ProfileUrl = "
									+ anAccount.getProfileUrl() + "\r\n");
							sb.append("AccountIconUrl = "
									+ anAccount.getAccountIconUrl() + "\r\n");
							if (!TextUtils.isEmpty(uid)
									&& uid.equals(anAccount.getUsid())) {// 取与当前uid匹配的账号的用户名
								userName = anAccount.getUserName();
								break;
							}
						}
					}
					LogUtil.d("ThirdController", "getUserInfo : " + "\n" + sb.toString());
					if (!TextUtils.isEmpty(userName))
						bundle.putString("userName", userName);
					// Stores name, openid and token under per-platform keys, which
					// checkLocalOpenid reads back later. Values come from the Bundle, so a missing
					// entry is stored as null. Only QQ and SINA are stored; other platforms
					// complete without storing anything.
					if (media == SHARE_MEDIA.QQ) {
						SpHelper.commitString("third_qq_name",
								bundle.getString("userName"));
						SpHelper.commitString("third_qq_openid",
								bundle.getString("uid"));
						SpHelper.commitString("third_qq_token",
								bundle.getString("access_token"));
					} else if (media == SHARE_MEDIA.SINA) {
						SpHelper.commitString("third_sina_name",
								bundle.getString("userName"));
						SpHelper.commitString("third_sina_openid",
								bundle.getString("uid"));
						SpHelper.commitString("third_sina_token",
								bundle.getString("access_token"));
					}
					// The caller gets the auth Bundle, now carrying access_token and userName
					// wherever they were found.
					listener.onComplete(bundle, media);
				} else {
					listener.onError(3, status, media);
				}
			}
		});
	}

	/**
	 * Reports the outcome of uploadToken and its one possible retry with stored credentials.
	 */
	public interface UMengUploadTokenListener {
		// true : 服务端校验成功
		// false : 使用本地保存的信息重新校验成功
		void onComplete(boolean remote, SHARE_MEDIA media);

		/**
		 * Reached only when the retry with stored credentials fails; status is the SDK status of
		 * that retry.
		 */
		void onError(int status, SHARE_MEDIA media);

		// 本地保存的uid与本次uid不同
		void onConflict(SHARE_MEDIA media);
	}

	/**
	 * 向服务器提交鉴权信息，成功后保存到本地<br>
	 * 
	 * 
	 * @param act
	 * @param media
	 * @param openid
	 *            string (QQ的平台认证结果中是openid，新浪微博的平台认证结果种是uid)
	 * @param openname
	 *            用户平台昵称
	 * @param accessToken
	 * @param listener
	 */
	public void uploadToken(Activity act, SHARE_MEDIA media, String openid,
			String openname, String accessToken, UMengUploadTokenListener listener) {
		// The first attempt always runs with remote set to true, which allows one fallback to
		// stored credentials.
		this.doUploadToken(act, media, openid, openname, accessToken, listener,
				true);
	}

	/**
	 * Success needs both the token upload and the follow-up platform-info request to return 200.
	 * The given name, openid and token are then stored and onComplete is called. Any failure goes
	 * to checkLocalOpenid with the status of the step that failed.
	 */
	private void doUploadToken(final Activity act, final SHARE_MEDIA media,
			final String openid, final String openname,
			final String accessToken,
			final UMengUploadTokenListener listener, final boolean remote) {
		LogUtil.d("ThirdController", media + "--------------remote ----------- = " + remote);
		LogUtil.d("ThirdController", media + " - UploadToken -!!! openname = " + openname);
		LogUtil.d("ThirdController", media + " - UploadToken -!!! openid = " + openid);
		// The token pairs the platform name from media.toString() with the openid and the access
		// token.
		UMToken token = UMToken
				.buildToken(new SNSPair(media.toString(), openid), accessToken);
		mController.uploadToken(act, token, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
				LogUtil.d("ThirdController", media + " - UploadToken : status = " + status);
				if (status == 200) {// 校验成功
					// A second request confirms the platform info after the upload succeeds; only
					// then is anything stored.
					mController.getPlatformInfo(act, media,
							new SocializeListeners.UMDataListener() {
								@Override
								public void onStart() {

								}

								@Override
								public void onComplete(int status,
										Map<String, Object> info) {
									LogUtil.d("ThirdController", media
											+ " - UploadToken - getPlatformInfo : status = "
											+ status);
									if (status == 200 && info != null) {
										// Stores the caller-supplied values under the same keys
										// doGetUserInfo uses, so either path can feed a later
										// retry.
										if (media == SHARE_MEDIA.QQ) {
											SpHelper.commitString(
													"third_qq_name", openname);
											SpHelper.commitString(
													"third_qq_openid", openid);
											SpHelper.commitString(
													"third_qq_token",
													accessToken);
											LogUtil.d(
													"ThirdController",
													media
															+ " - UploadToken - openname = "
															+ openname);
											LogUtil.d(
													"ThirdController",
													media
															+ " - UploadToken - openid = "
															+ openid);
										} else if (media == SHARE_MEDIA.SINA) {
											SpHelper.commitString(
													"third_sina_name", openname);
											SpHelper.commitString(
													"third_sina_openid",
													openid);
											SpHelper.commitString(
													"third_sina_token",
													accessToken);
											LogUtil.d(
													"ThirdController",
													media
															+ " - UploadToken - openname = "
															+ openname);
											LogUtil.d(
													"ThirdController",
													media
															+ " - UploadToken - openid = "
															+ openid);
										} else {
											// Other platforms store nothing but still reach
											// onComplete below.
											LogUtil.d("ThirdController", media
													+ " - UploadToken - never happen");
										}
										// remote is true when the caller's own token worked, and
										// false when the stored credentials worked on the retry.
										listener.onComplete(remote, media);
									} else {
										// Platform info failed after a good upload; its status
										// goes to the fallback logic.
										checkLocalOpenid(act, media, openid,
												status, listener, remote);
									}

								}
							});
				} else {
					// The upload itself failed; its status goes to the fallback logic.
					checkLocalOpenid(act, media, openid, status, listener,
							remote);
				}
			}
		});
	}

	/**
	 * Decides what follows a failed upload. On a first attempt whose openid equals the stored one,
	 * it retries with stored name and token and remote set to false. On a first attempt whose
	 * openid differs from the stored one, or with none stored, it reports a conflict. A failed
	 * retry reports onError. For example, a first attempt fails with status 500 and the stored QQ
	 * openid matches, so it retries; if that retry fails with 401, the result is onError(401, QQ).
	 */
	private void checkLocalOpenid(Activity act, final SHARE_MEDIA media,
			final String openid, final int status,
			final UMengUploadTokenListener listener, final boolean remote) {
		String local_openid = null;
		if (media == SHARE_MEDIA.QQ) {
			// Platforms other than QQ and SINA leave local_openid null, so the comparison below
			// fails and they end in onConflict.
			local_openid = SpHelper.getString("third_qq_openid");
		} else if (media == SHARE_MEDIA.SINA) {
			local_openid = SpHelper.getString("third_sina_openid");
		}
		if (remote) {// 服务端校验
			if (openid.equals(local_openid)) {// 尝试本地校验
				String userName = null;
				String access_token = null;
				if (media == SHARE_MEDIA.QQ) {
					userName = SpHelper.getString("third_qq_name");
					access_token = SpHelper.getString("third_qq_token");
				} else if (media == SHARE_MEDIA.SINA) {
					userName = SpHelper.getString("third_sina_name");
					access_token = SpHelper.getString("third_sina_token");
				}
				// The stored token replaces the one just rejected. With remote false, a second
				// failure ends in onError instead of another retry, so there is at most one retry.
				doUploadToken(act, media, local_openid, userName, access_token,
						listener, false);
			} else {// 用户换绑则无需本地校验
				LogUtil.d("ThirdController", "UploadToken : onConflict = [localOpenid = "
						+ local_openid + "; openid = " + openid + "]");
				listener.onConflict(media);
			}
		} else {
			listener.onError(status, media);
		}
	}

	/**
	 * 直接分享到新浪微博<br>
	 * 
	 * @param act
	 * @param content
	 *            分享内容
	 * @param url
	 *            分享链接
	 * @param image
	 *            分享图片
	 * @param listener
	 *            分享回调
	 */
	public void directShareToSinaWB(Activity act, String title, String content,
			UMImage image, String url, UMengListener listener) {
		// The public directShareTo* methods only forward to the private builders below, where
		// empty arguments are filtered and the share is posted.
		this.doDirectShareToSinaWB(act, title, content, image, url, listener);
	}

	/**
	 * 直接分享到QQ空间<br>
	 * 
	 * @param act
	 * @param title
	 *            标题
	 * @param content
	 *            分享内容
	 * @param url
	 *            点击跳转的链接
	 * @param image
	 *            分享图片
	 * @param listener
	 *            回调
	 */
	public void directShareToQZone(Activity act, String title, String content,
			UMImage image, String url, UMengListener listener) {
		this.doDirectShareToQZone(act, title, content, image, url, listener);
	}

	/**
	 * 直接分享到腾讯微博<br>
	 * 
	 * @param act
	 * @param title
	 *            标题
	 * @param content
	 *            分享内容
	 * @param url
	 *            点击跳转的链接
	 * @param image
	 *            分享图片
	 * @param listener
	 *            回调
	 */
	public void directShareToTencentWb(Activity act, String title,
			String content, UMImage image, String url, UMengListener listener) {
		this.doDirectShareToTencentWb(act, title, content, image, url, listener);
	}

	/**
	 * 直接分享到QQ
	 * 
	 * @param act
	 * @param title
	 *            标题
	 * @param content
	 *            分享内容
	 * @param url
	 *            点击跳转的链接
	 * @param image
	 *            分享图片
	 * @param listener
	 *            回调
	 */
	public void directShareToQQ(Activity act, String title, String content,
			UMImage image, String url, UMengListener listener) {
		this.doDirectShareToQQ(act, title, content, image, url, listener);
	}

	/**
	 * 直接分享到微信<br>
	 * 
	 * @param act
	 * @param title
	 *            标题
	 * @param content
	 *            分享内容
	 * @param url
	 *            点击跳转的链接
	 * @param image
	 *            分享图片
	 * @param listener
	 *            回调
	 */
	public void directShareToWX(Activity act, String title, String content,
			UMImage image, String url, UMengListener listener) {
		this.doDirectShareToWX(act, title, content, image, url, listener);
	}

	/**
	 * Posts to WeChat Moments; the flow matches WeChat sharing except for the handler's circle
	 * flag.
	 */
	public void directShareToWXCircle(Activity act, String title,
			String content, UMImage image, String url, UMengListener listener) {
		this.doDirectShareToWXCircle(act, title, content, image, url, listener);
	}

	/**
	 * 微信分享
	 */
	private void doDirectShareToWX(Activity act, String title, String content,
			UMImage image, String url, final UMengListener listener) {
		// A new WeChat handler is built and registered on every call.
		UMWXHandler wxHandler = new UMWXHandler(act, "YOUR_WX_APP_ID");
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// Empty title, content or URL are skipped so the content keeps its default for that field.
		if (!TextUtils.isEmpty(title))
			weixinContent.setTitle(title);
		if (!TextUtils.isEmpty(content))
			weixinContent.setShareContent(content);
		if (!TextUtils.isEmpty(url))
			weixinContent.setTargetUrl(url);
		// Unlike the Sina, QZone, Tencent and QQ paths, the image is set even when it is null.
		weixinContent.setShareImage(image);
		// Replaces the share media on the shared service, so only the content built in this call
		// is posted.
		mController.setShareMedia(weixinContent);

		// Drops listeners left by earlier shares so only the listener below receives this post's
		// result.
		mController.getConfig().cleanListeners();
		mController.directShare(act, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA media, int status,
							SocializeEntity entity) {
						try {
							// The listener removes itself after its result arrives. A failure
							// there is logged and ignored, so the caller is still notified.
							mController.unregisterListener(this);
						} catch (Exception e) {
							LogUtil.e("ThirdController", null, e);
						}
						LogUtil.d("ThirdController", "doDirectShareToWX : status = " + status);
						// Status 200 completes with a null Bundle; any other status reports error
						// code 4 with the SDK status.
						if (status == 200) {
							listener.onComplete(null, media);
						} else {
							listener.onError(4, status, media);
						}
					}
				});
	}

	/**
	 * 分享到朋友圈
	 */
	private void doDirectShareToWXCircle(Activity act, String title,
			String content, UMImage image, String url,
			final UMengListener listener) {
		UMWXHandler wxCircleHandler = new UMWXHandler(act,
				"YOUR_WX_APP_ID");
		// The circle flag makes this handler post to Moments instead of a WeChat chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleShareContent = new CircleShareContent();
		if (!TextUtils.isEmpty(title))
			circleShareContent.setTitle(title);
		if (!TextUtils.isEmpty(content))
			circleShareContent.setShareContent(content);
		if (!TextUtils.isEmpty(url))
			circleShareContent.setTargetUrl(url);
		circleShareContent.setShareImage(image);
		mController.setShareMedia(circleShareContent);

		mController.getConfig().cleanListeners();
		mController.directShare(act, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA media, int status,
							SocializeEntity entity) {
						try {
						mController.unregisterListener(this);
						} catch (Exception e) {
							LogUtil.e("ThirdController", null, e);
						}
						LogUtil.d("ThirdController", "doDirectShareToWXCircle : status = "
								+ status);
						if (status == 200) {
							listener.onComplete(null, media);
						} else {
							listener.onError(4, status, media);
						}
					}
				});
	}

	private void doDirectShareToSinaWB(Activity act, String title,
			String content, UMImage image, String url,
			final UMengListener listener) {
		// 设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// The Sina SSO handler set on the config above handles any login this post needs.
		SinaShareContent sinaShareContent = new SinaShareContent();

		if (!TextUtils.isEmpty(title))
			sinaShareContent.setTitle(title);
		if (!TextUtils.isEmpty(content))
			sinaShareContent.setShareContent(content);
		if (!TextUtils.isEmpty(url))
			sinaShareContent.setTargetUrl(url);
		// A null image is skipped here, unlike the WeChat paths.
		if (image != null) {
			sinaShareContent.setShareImage(image);
		}
		mController.setShareMedia(sinaShareContent);

		mController.getConfig().cleanListeners();
		mController.directShare(act, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA media, int status,
							SocializeEntity entity) {
						try {
						mController.unregisterListener(this);
						} catch (Exception e) {
							LogUtil.e("ThirdController", null, e);
						}
						LogUtil.d("ThirdController",
								"doDirectShareToSinaWB : status = " + status);
						if (status == 200) {
							listener.onComplete(null, media);
						} else {
							listener.onError(4, status, media);
						}
					}
				});
	}

	private void doDirectShareToQZone(Activity act, String title,
			String content, UMImage image, String url,
			final UMengListener listener) {
		// 设置QQ空间SSO handler
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(act,
				QQConstants.APP_ID, QQConstants.APP_SECRET);
		// The QZone handler is registered with the SDK but not set as the config's SSO handler, so
		// that handler is left as it was.
		qZoneSsoHandler.addToSocialSDK();

		QZoneShareContent qZoneShareContent = new QZoneShareContent();

		if (!TextUtils.isEmpty(title))
			qZoneShareContent.setTitle(title);
		if (!TextUtils.isEmpty(content))
			qZoneShareContent.setShareContent(content);
		if (!TextUtils.isEmpty(url))
			qZoneShareContent.setTargetUrl(url);
		if (image != null) {
			qZoneShareContent.setShareImage(image);
		}
		mController.setShareMedia(qZoneShareContent);

		mController.getConfig().cleanListeners();
		mController.directShare(act, SHARE_MEDIA.QZONE,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA media, int status,
							SocializeEntity entity) {
						try {
						mController.unregisterListener(this);
						} catch (Exception e) {
							LogUtil.e("ThirdController", null, e);
						}
						LogUtil.d("ThirdController",
								"doDirectShareToQZone : status = " + status);
						if (status == 200) {
							listener.onComplete(null, media);
						} else {
							listener.onError(4, status, media);
						}
					}
				});
	}

	private void doDirectShareToTencentWb(Activity act, String title,
			String content, UMImage image, String url,
			final UMengListener listener) {
		// 设置腾讯微博SSO handler
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// The Tencent Weibo SSO handler set on the config above handles any login this post needs.
		TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();

		if (!TextUtils.isEmpty(title))
			tencentWbShareContent.setTitle(title);
		if (!TextUtils.isEmpty(content))
			tencentWbShareContent.setShareContent(content);
		if (!TextUtils.isEmpty(url))
			tencentWbShareContent.setTargetUrl(url);
		if (image != null) {
			tencentWbShareContent.setShareImage(image);
		}
		mController.setShareMedia(tencentWbShareContent);

		mController.getConfig().cleanListeners();
		mController.directShare(act, SHARE_MEDIA.TENCENT,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA media, int status,
							SocializeEntity entity) {
						try {
							mController.unregisterListener(this);
						} catch (Exception e) {
							LogUtil.e("ThirdController", null, e);
						}
						LogUtil.d("ThirdController",
								"doDirectShareToTencentWb : status = " + status);
						if (status == 200) {
							listener.onComplete(null, media);
						} else {
							listener.onError(4, status, media);
						}
					}
				});
	}

	private void doDirectShareToQQ(Activity act, String title, String content,
			UMImage image, String url, final UMengListener listener) {
		// 设置QQ SSO handler
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(act,
				QQConstants.APP_ID, QQConstants.APP_SECRET);
		// The target URL is set on the handler without the empty check that guards the content's
		// URL below.
		qqSsoHandler.setTargetUrl(url);
		qqSsoHandler.addToSocialSDK();

		QQShareContent qqShareContent = new QQShareContent();
		if (!TextUtils.isEmpty(title))
			qqShareContent.setTitle(title);
		if (!TextUtils.isEmpty(content))
			qqShareContent.setShareContent(content);
		if (!TextUtils.isEmpty(url))
			qqShareContent.setTargetUrl(url);
		if (image != null) {
			qqShareContent.setShareImage(image);
		}
		mController.setShareMedia(qqShareContent);

		mController.getConfig().cleanListeners();
		mController.directShare(act, SHARE_MEDIA.QQ,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA media, int status,
							SocializeEntity entity) {
						// 完成后移除监听
						try {
							mController.unregisterListener(this);
						} catch (Exception e) {
							LogUtil.e("ThirdController", null, e);
						}
						LogUtil.d("ThirdController", "doDirectShareToQQ : status = " + status);
						if (status == 200) {
							listener.onComplete(null, media);
						} else {
							listener.onError(4, status, media);
						}
					}
				});
	}

	/**
	 * 分享到短信
	 * 
	 * @param context
	 * @param content
	 * @param image
	 */
	public void directShareToSMS(Context context, String content,
			UMImage image) {
		// Opens the SMS composer with no recipient and the text in "sms_body". If no app can
		// handle it, the error is logged and a short toast is shown.
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:"));
			intent.putExtra("sms_body", content);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtil.e("ThirdController", e.toString());
			Toast.makeText(context, "未安装短信应用", Toast.LENGTH_SHORT).show();
		}
	}

	public void directShareToEmail(Context context, String title,
			String content, UMImage image) {
		// The "mailto:" data limits the intent to e-mail apps. If none is installed, it falls back
		// to a generic send chooser.
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtil.e("ThirdController", e.toString());
			this.directShareToEmailForException(context, title, content, image);
		}
	}

	public void directShareToEmailForException(Context context, String title,
			String content, UMImage image) {
		// A text/plain ACTION_SEND lets any app that accepts text handle the share. The recipient
		// array holds one empty string, so the user fills in the address, and the chooser title is
		// empty.
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.setType("text/plain");
		String[] emailReciver = new String[] { "" };
		email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		email.putExtra(android.content.Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(email, ""));

	}
}
