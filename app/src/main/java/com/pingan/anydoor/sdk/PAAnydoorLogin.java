/*
 * Exposes the host app's login entry points as a lazily created singleton. Most methods check that
 * the SDK has a context, and otherwise log and return early. They then hand work to LoginManager,
 * while some also forward to PAMinaProxy, LoginTalkingData or OpenLoginManager. Status setters
 * report the host notification to LoginTalkingData before delegating. clearLoginInfo runs a fixed
 * logout sequence across several modules. The callback registrars at the end store a listener on
 * LoginManager or OpenLoginManager without the initialization check.
 */
package com.pingan.anydoor.sdk;

import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.NewUIBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.mina.PAMinaProxy;
import com.pingan.anydoor.sdk.common.utils.SHASignUtils;
import com.pingan.anydoor.sdk.module.login.ICompUserInfoListener;
import com.pingan.mini.sdk.module.login.IHostAPPLoginStatusListener;
import com.pingan.anydoor.sdk.module.login.IHostAppValidLoginCallBack;
import com.pingan.mini.sdk.module.login.IHostLoginListener;
import com.pingan.anydoor.sdk.module.login.IShowLoginUpgradeViewListener;
import com.pingan.anydoor.sdk.module.login.LoginManager;
import com.pingan.anydoor.sdk.module.login.LoginTalkingData;
import com.pingan.anydoor.sdk.module.login.OpenLoginManager;
import com.pingan.anydoor.sdk.module.login.model.AuthLoginInfo;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.plugin.LightAppConfigManager;

import java.util.HashMap;

/**
 * 任意门对外登录对象
 * 
 */
public class PAAnydoorLogin {

	/** 宿主非登录状态:主要用于在setLoginStatus进行调用*/
	public static final int HOST_APP_LOGIN_UNLOGIN = -1;
	
	/** 宿主处于登录状态:主要用于在setLoginStatus进行调用*/
	public static final int HOST_APP_LOGIN_LOGINED = 1;

	/** 宿主登录校验状态*/
	public static final int HOST_APP_LOGIN_VALIDATE = 0;

	/** 宿主处于登录状态:主要用于获取宿主当前登录状态的标示*/
	public static final int HOST_APP_LOGIN = 0;

	/** 宿主处于验证登录状态:主要用于获取宿主当前登录状态的标示*/
	public static final int HOST_APP_VALIDATE_LOGIN = 1;
	
	/** 宿主处于验证登录状态:主要用于获取宿主当前登录状态的标示*/
	public static final int HOST_APP_VALIDATE_LOGIN_SUCCESSED = 0;

	/** 宿主处于弹框登录成功的状态:主要用于获取宿主当前登录状态的标示*/
	public static final int HOST_APP_DEFAULT_LOGIN_SUCCESSED = 1;

	/** 宿主处于免登录成功状态:主要用于获取宿主当前登录状态的标示*/
	public static final int HOST_APP_SILIENT_LOGIN_SUCCESSED = 2;

	/** 宿主已经登录状态:主要用于获取宿主当前登录状态的标示*/
	public static final int HOST_APP_OFTEN_LOGINED = 11;

    /** 宿主账户登录状态*/
    public static final int HOST_APP_ACCOUNT_LOGIN = 2;

    /** 蒙板登录状态*/
    public static final int HOST_JGJ_ACCOUNT_LOGIN = 3;

    /**
	 * 登录成功
	 */
	public static final int LOGIN_SUCCESS = 1;
	
	/**
	 * 登录失败
	 */
	public static final int LOGIN_FAIL = -1;
	
	/**
	 * 宿主app登录成功开放多账号登录： 可以允许宿主调用这个方法。
	 * 
	 * @param loginInfo
	 * @return
	 */
	@Deprecated
	public boolean setLoginInfo(LoginInfo loginInfo) {
		// Defaults to HOST_APP_LOGIN_UNLOGIN, so a null loginInfo is
		// reported as not logged in.
		int loginInfoStatus = HOST_APP_LOGIN_UNLOGIN;
		if (loginInfo != null) {
			loginInfoStatus = loginInfo.status;
			// Reported before the initialization check, so a host notification is counted even
			// when the SDK is not ready.
			LoginTalkingData.getInstance().reportHostNotifyLogin(loginInfoStatus);
		}
		// Both a missing context and a null loginInfo return false. The not-initialized report
		// receives -1 in the null case.
		if (PAAnydoorInternal.getInstance().getContext() == null || loginInfo == null) {
			LoginTalkingData.getInstance().reportAnydoorNotInitialized(loginInfoStatus);
			Logger.i(TAG, "任意门没有初始化");
			return false;
		}
		// The boolean result comes straight from LoginManager.onLoginStatus.
		return LoginManager.getInstance().onLoginStatus(loginInfoStatus);
	}
	
	/**
	 * 宿主app登录成功通知登录状态
	 * 
	 * @param loginInfoStatus
	 *            宿主app登录状态：成功：1，失败：-1
	 */
	public void setLoginStatus(int loginInfoStatus) {
		// Unlike setLoginInfo, nothing is reported when the SDK is not initialized; the call is
		// just dropped.
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		LoginTalkingData.getInstance().reportHostNotifyLogin(loginInfoStatus);
		LoginManager.getInstance().onLoginStatus(loginInfoStatus);
	}
	
	/**
	 * 宿主APP登录成功通知登录状态
	 * 
	 * @param loginStatus
	 *            宿主登录状态
	 * @param spid
	 *            宿主登录成功的spid
	 */
	public void setLoginStatus(int loginStatus, String spid) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		LoginTalkingData.getInstance().reportHostNotifyLogin(loginStatus);
		// Sends the status together with spid to handleLoginStatus rather than onLoginStatus.
		LoginManager.getInstance().handleLoginStatus(loginStatus, spid);
	}
	
	/**
	 * 设置宿主app登录监听
	 * 
	 * @param listener
	 *            宿主登录监听回调
	 */
	public void setHostLoginListener(final IHostLoginListener listener) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		Logger.i(TAG, "设置登录监听 setIPAADLoginListener ");
		// The same listener, possibly null, goes both to LoginManager and to the mini-app proxy,
		// so both sides call back into the host.
		LoginManager.getInstance().hostLoginListener = listener;
		PAMinaProxy.setHostLoginListener(listener);
	}
	
	/**
	 * 设置宿主app登录状态监听
	 * 
	 * @param listener
	 *            宿主登录状态接口
	 */
	public void setHostAPPLoginSatusListener(final IHostAPPLoginStatusListener listener) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		Logger.i(TAG, "设置登录监听 setHostAPPLoginSatusListener ");
		// Stored in both places, as with the login listener above, so both modules see the same
		// status listener.
		LoginManager.getInstance().hostAppLoginStatusListener = listener;
		PAMinaProxy.setHostAPPLoginSatusListener(listener);
	}
	
	/**
	 * 宿主app多账户登录信息（宿主app登录时使用）
	 * 
	 * @param upgradeStatus
	 *            0-无账户，1-有普通账户，2-有升级账户，3-有普通账户和升级账户
	 * @return
	 */
	public boolean setUpgradeLoginInfo(int upgradeStatus) {
		// No initialization check here. Codes 0 to 3 are passed to LoginManager unchanged and its
		// result is returned.
		return LoginManager.getInstance().setUpgradeLogin(upgradeStatus);
	}
	
	/**
	 * 宿主登陆态合并升级页，回调任意门
	 * 
	 * @param listener
	 */
	public void setShowLoginUpgradeViewListener(final IShowLoginUpgradeViewListener listener) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		Logger.i(TAG, "设值宿主登陆态合并升级页回调监听");
		// Kept only on LoginManager; it is not forwarded to the mini-app proxy.
		LoginManager.getInstance().showLoginUpgradeViewListener = listener;
	}
	
	/**
	 * 设置宿主账户合并升级用户信息补全回调
	 * 
	 * @param compUserInfoListener
	 */
	public void setCompUserInfoListener(ICompUserInfoListener compUserInfoListener) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		Logger.i(TAG, "setCompUerInfoListener 设值宿主补全用户五项信息");
		// Stored on LoginManager only, with no forwarding to other modules.
		LoginManager.getInstance().compUserInfoListener = compUserInfoListener;
	}
	
	/**
	 * 清除宿主app登录信息
	 */
	public boolean clearLoginInfo() {
		// Delegates with false, though the overload's behaviour does not depend on that argument.
		return clearLoginInfo(false);
	}
	
	/**
	 * 清除宿主app登录信息
	 * 
	 * @param isNotifyHost
	 *            未使用，始终按通知宿主处理
	 */
	public boolean clearLoginInfo(boolean isNotifyHost) {
		
		// Returns false without touching any login state when the SDK has no context.
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return false;
		}
		Logger.i(TAG, "清除登录信息 clearLoginInfo ");
		// 统计宿主app调用退出登录接口
		LoginTalkingData.getInstance().reportHostLogout();
		// 用户被退出登录以后，恢复按钮登录的功能
		LoginManager.getInstance().setLoginEnabled(true);
		// Re-enables login and marks it unfinished so the next login flow can run from the start.
		LoginManager.getInstance().setLoginFinished(Boolean.FALSE);

		// Whether cookies are cleared follows the isCleanCookie configuration flag, not the
		// caller.
		clearCookie(AnydoorInfoInternal.getInstance().isCleanCookie);
		// 清除mina消息
		PAMinaProxy.hostAppLogOut();
		// 清除微应用模块登录标志
		LightAppConfigManager.getInstance().logout();
		// Event 8 with "N" is posted before LoginManager's own state is cleared, so subscribers
		// run while that state is still present.
		EventBus.getDefault().post(new NewUIBusEvent(8,"N"));

		// The return value reports LoginManager's clear result; the earlier steps have already run
		// regardless of it.
		return LoginManager.getInstance().clearLoginInfo(true, false);
	}


	/***
	 * 获取以ta和random生成的签名，返回值是map
	 * 
	 * @param ta
	 * @param random
	 * @return
	 */
	@Deprecated
	public HashMap<String, String> getSSOSHA1(String ta, String random) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return null;
		}
		// Returns null when uninitialized; otherwise the signed map comes from SHASignUtils.
		return SHASignUtils.getSSOSHA1(ta, random);
	}

	/**
	 * 清除cookie
	 *
	 * @param isCleanCookie
	 *            true:清除 false:不清除
	 */
	public void clearCookie(boolean isCleanCookie) {
		// Runs without the initialization check, so it can be called before the SDK is set up.
		LoginManager.getInstance().clearCookies(isCleanCookie);
	}
	
	

	/**
	 * 设置宿主有效登陆态校验回调
	 *
	 */
	public void setHostAppValidLoginCallBack(IHostAppValidLoginCallBack callBack){
		// Only registers the callback; nothing is validated here.
		LoginManager.getInstance().setHostAppValidLoginCallBack(callBack);
	}

	/**
	 * 获取ticket等回调
	 *
	 */
	public void getSSOTicket(IGetSSOTicketListener ssoTicketListener){
		// Only registers the listener; the ticket is delivered later through it, not returned by
		// this call.
		LoginManager.getInstance().setSsoTicketListener(ssoTicketListener);
	}
	
	/**
	 * 第三方免登录授权页面回调
	 *
	 */
	public void checkOauthListener(ICheckOauthListener checkOauthListener){
		LoginManager.getInstance().setCheckOauthListener(checkOauthListener);
	}
	
	/**
	 * 第三方免登录场景打开授权页面回调
	 *
	 */
	public void openOauthPage(IGetOauthListener oauthListener){
		LoginManager.getInstance().setOauthListener(oauthListener);
	}
	
	/**
	 * 第三方免登录场景登录授权页结果返回
	 *
	 */
	public void setOauthResult(AuthLoginInfo authLoginInfo){
		// The authorization result goes to OpenLoginManager, not LoginManager.
		OpenLoginManager.getInstance().setOauthResult(authLoginInfo);
	}

	/**
	 * Declared after the methods that use it; as a static constant it is set during class
	 * initialization, before any instance method can run.
	 */
	private static final String TAG = PAAnydoorLogin.class.getSimpleName();

	private PAAnydoorLogin() {// 屏蔽构造方法，单例
	}

	/**
	 * The holder class is loaded on the first call, giving one lazily created instance with thread
	 * safety from class initialization.
	 */
	public static PAAnydoorLogin getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static class InstanceHolder {
		static final PAAnydoorLogin INSTANCE = new PAAnydoorLogin();
	}
}
