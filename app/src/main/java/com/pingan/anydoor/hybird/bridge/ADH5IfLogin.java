/*
 * Bridges login requests from hybrid H5 pages to the host app's login and OAuth flows. Each public
 * handler takes the calling page's HFJsCallbackParam and a JSON option string, checks
 * LoginManager's host login state, and either answers the page through ADH5IfManager.postEventJson
 * or hands control to the host through PluginLogin and LoginManager listeners. The login handlers
 * follow a common path: a shared throttle, a HostMonitorManager privacy check, option parsing, and
 * a redirect URL resolved from the PluginInfo bound to the WebView. That URL is saved as
 * OpenPluginManager's pending request before WebViewBusEvents are posted and the host is called.
 * The OAuth path runs from getLoginOauth or onAuthLoginInfo through
 * OpenLoginManager.checkOauthLogin into setMessage.
 */
package com.pingan.anydoor.hybird.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.anydoor.hybird.utils.WebViewHelper2;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.CheckAuthCallback;
import com.pingan.anydoor.sdk.IOauthCallbak;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.SSOTicketCallback;
import com.pingan.anydoor.sdk.common.config.OpenFlags;
import com.pingan.anydoor.sdk.module.AuthInfo2;
import com.pingan.anydoor.sdk.module.channel.NewPluginRequestManager;
import com.pingan.anydoor.sdk.module.hostmonitor.HostMonitorManager;
import com.pingan.anydoor.sdk.module.login.LoginInfoManager;
import com.pingan.anydoor.sdk.module.login.LoginManager;
import com.pingan.anydoor.sdk.module.login.LoginRebuildManager;
import com.pingan.anydoor.sdk.module.login.LoginTalkingData;
import com.pingan.anydoor.sdk.module.login.OpenLoginManager;
import com.pingan.anydoor.sdk.module.login.model.AuthLoginInfo;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.loginflow.LoginFlowState;
import com.pingan.anydoor.sdk.module.plugin.LightAppConfigManager;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginLogin;
import com.pingan.anydoor.sdk.module.plugin.launch.AppLauncher;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static, so the throttle stamp and needClosePlugin are
 * shared by all WebViews that call these handlers.
 */
public class ADH5IfLogin {
	
	private static final String TAG = "";
	private static boolean isLogin = false;
	/**
	 * Shared by getSSOLogin and getHostLogin through isFastDoubleLogin; it starts at 0, so the
	 * first call never counts as a double request.
	 */
	private static long lastLoginTime = 0L;//获取登录状态时间戳
	/**
	 * Set only by updateUserInfo and read later by its asynchronous callback.
	 */
	private static String needClosePlugin = "";
	
	/**
	 * 是否连续登录请求（间隔小于单位时间）
	 * @param timeDifference 单位时间
	 * @return boolean
	 */
	public static boolean isFastDoubleLogin(long timeDifference){
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastLoginTime;
		Logger.i(TAG, "isFastDoubleLogin timeD = "+timeD);
		// Returns true only when the gap is positive and below the threshold. A rejected call does
		// not move the stamp, so a burst is measured from the last accepted call. Example with
		// threshold 800: stamp 1000, a call at 1500 gives 500 and is rejected, and the stamp stays
		// 1000. A call at 1900 gives 900, passes, and the stamp becomes 1900. A clock that moved
		// backwards gives a gap of 0 or less, so that call passes and resets the stamp.
		if ((0 < timeD) && (timeD < timeDifference)) {
			return true;
		}
		lastLoginTime = currentTime;
		return false;
	}
	
	/**
	 * 获取登录状态
	 */
	public static void getSSOLogin(HFJsCallbackParam params){
        // Delegates with an empty option string, so every option stays empty and the redirect URL
        // falls back to the WebView's plugin URL.
        getSSOLogin(params,"");
	}

    public static void getSSOLogin(HFJsCallbackParam params,String p){
        Logger.d(TAG, "getSSOLogin jsonString="+p);
        // A null params ends the call with no answer. This check runs before the throttle, so such
        // a call does not move the throttle stamp.
        if (null == params) {
            return;
        }
        // Uses the same 800 ms throttle and static stamp as getHostLogin, so a call to either
        // within 800 ms of the last accepted call of either is dropped without any callback.
        if (isFastDoubleLogin(800L)) {
            return;
        }
        // When LoginManager.toJsonObject() returns non-null, the page gets 1002 with "failed" at
        // once, before the privacy check and option parsing.
        if (LoginManager.getInstance().toJsonObject() != null) {
            ADH5IfManager.postEventJson(params, 1002, "failed");
            return;
        }

        // When HostMonitorManager rejects the page's domain, the method returns without posting
        // anything to the page.
        if(!HostMonitorManager.getInstance().checkPrivacyAllowed(PAAnydoorInternal.getInstance().getContext(), params.getDomain(), params.getmWebview())) {
            return;
        }
        String url = "";
        String clostPlugin = "";
        String isNeedAccountLogin = "";// 是否请求宿主登录界面
        String isNeedValidLogin = "";//是否验证登录
        String needValidLoginOpening = "";

        // May be null for a page not bound to a plugin. The login callbacks then receive null, and
        // the redirect URL cannot fall back to a plugin URL.
        PluginInfo webViewKey = WebViewHelper2.findPluginInfoByWebView(params.getmWebview());

        try {
            JSONObject jsonObject;
            // An empty argument gives an empty object, so the length check skips parsing. Only the
            // JSONObject constructor can throw here, so after a parse error every option keeps its
            // empty default.
            if (TextUtils.isEmpty(p)) {
                jsonObject = new JSONObject();
            }else{
                jsonObject = new JSONObject(p);
            }
            if (jsonObject.length() > 0) {
                isNeedAccountLogin = jsonObject.optString("needAccountLogin");
                isNeedValidLogin = jsonObject.optString("needVerifyLogin");
                url = jsonObject.optString("redirectURL");
                clostPlugin = jsonObject.optString("needClosePlugin");
                needValidLoginOpening = jsonObject.optString("needVerifyLoginShow");
            }
        } catch (JSONException e) {
            Logger.e(TAG, "");
        }

        //如果为空，则获取初始化页面的url
        url = getRedirectUrl(url,WebViewHelper2.findPluginInfoByWebView(params.getmWebview()));

        if (webViewKey != null) {
            // The report and log run only for pages bound to a plugin.
            LoginTalkingData.getInstance().reportGetLoginStateSuccess();
            Logger.i(TAG, "----->getSSOLogin:" + url);
        }

        // enabledFlag is reset before any branch, so every path below starts from the same
        // OpenPluginManager flag.
        OpenPluginManager.getInstance().enabledFlag = "";

        // Branch order matters here. The isJGJLogin() check overrides the needAccountLogin and
        // needVerifyLogin options and routes to the account-login path with isJGJ true, which
        // gives the host code 3.
        if (LoginInfoManager.isJGJLogin()) {
            isNeedAccountLogin(true, url, webViewKey, clostPlugin);
            return;
        }

        // needAccountLogin is tested before needVerifyLogin and each branch returns. At most one
        // of the two paths runs, and the host-status logic below is reached only when neither
        // comparison matches.
        if ("".equalsIgnoreCase(isNeedAccountLogin)) {
            isNeedAccountLogin(false, url, webViewKey, clostPlugin);
            return;
        }else if ("".equalsIgnoreCase(isNeedValidLogin)){
            isNeedValidLogin(params, url, webViewKey, clostPlugin,needValidLoginOpening);
            return;
        }

        // When needClosePlugin matches the literal, any pending plugin request is dropped.
        // Otherwise the pending request is kept so the branches below can replace it with this
        // page's context.
        if ("".equals(clostPlugin)) {
            OpenPluginManager.getInstance().clearPendingRequest();
            OpenPluginManager.getInstance().enabledFlag = "";
        }

        // Only statuses -1, 1 and 0 are handled; any other value posts nothing to the page and
        // calls no host callback.
        int hostStatus = LoginManager.getInstance().getHostLoginStatus();
        if (-1 == hostStatus) {
            Logger.i(TAG, "----->getSSOLogin:未登录");

            // 未登录 并且自动关闭，需要保存上下文数据
            if (! "".equals(clostPlugin)) {
                // The plugin and redirect URL are saved before closeWebView posts its event, so
                // the context is already pending when the page goes away.
                OpenPluginManager.getInstance().setPendingPlugin(webViewKey, url);
            }
            // Local login info is cleared only in this -1 branch; the 0 branch below keeps it.
            LoginManager.getInstance().clearLoginInfo(false, false);
            
            closeWebView(clostPlugin);
            
            // The host login callback, here with code 0, runs only when appendSourceAppInfo() is
            // non-null. Otherwise the page is closed or the flow reset without any login callback.
            if (LoginManager.getInstance().appendSourceAppInfo() != null) {
                Logger.i(TAG, "----->getSSOLogin:回调宿主登录");
                PluginLogin.callbackLogin(webViewKey, 0);
            }

        }else if ( 1 == hostStatus) {
        	Logger.i(TAG, "----->getSSOLogin:回调宿主已登录，先静默请求");
            // The raw option string is passed on rather than the parsed values, because
            // hostAppLoginAlready reads its own keys from it.
            hostAppLoginAlready(p, clostPlugin, url, webViewKey);

        }else if (hostStatus == 0) {

        	// 关闭小程序时需要保存上下文数据
            if (! "".equals(clostPlugin)) {
                // Same sequence as the -1 branch, except that local login info is kept and the
                // host callback receives code 1.
                OpenPluginManager.getInstance().setPendingPlugin(webViewKey, url);
            }
            
            closeWebView(clostPlugin);
        	
            Logger.i(TAG, "");

            if (LoginManager.getInstance().appendSourceAppInfo() != null) {
                Logger.i(TAG, "");
                PluginLogin.callbackLogin(webViewKey, 1);
            }

        }

    }

    /**
     * Nothing happens at all, not even closing the page, unless appendSourceAppInfo() is non-null.
     * When closing is requested, the context is saved and a type-2 WebViewBusEvent carrying the
     * redirect URL is posted before the host callback. The callback code is 3 when isJGJ is true
     * and 2 otherwise. No result is posted to the page from here.
     */
    private static void isNeedAccountLogin(boolean isJGJ,String url,PluginInfo webViewKey,String clostPlugin){
        Logger.i(TAG, "----->getSSOLogin: 回调宿主账密登录");

        if (LoginManager.getInstance().appendSourceAppInfo() != null) {

            if (! "".equals(clostPlugin)) {
                Logger.i(TAG, "");
                OpenPluginManager.getInstance().setPendingPlugin(webViewKey, url);
                WebViewBusEvent webViewBusEvent = new WebViewBusEvent(2, url);
                EventBus.getDefault().post(webViewBusEvent);
            }

            Logger.i(TAG, "----->getSSOLogin:回调宿主登录");

            if (isJGJ){
                PluginLogin.callbackLogin(webViewKey, 3);
            }else{
                PluginLogin.callbackLogin(webViewKey, 2);
            }

        }
    }

    /**
     * 请求宿主验证登录态
     */
    private static void isNeedValidLogin(final HFJsCallbackParam params, final String url, final PluginInfo webViewKey, final String clostPlugin,final String needValidLoginOpening){
        Logger.i(TAG, "----->getSSOLogin: 回调宿主验证登录");
        // With no host validation callback registered, the else branch skips validation and goes
        // straight to the login callback with code 1.
        if (LoginManager.getInstance().getHostAppValidLoginCallBack() != null){

            // The validation result arrives asynchronously, possibly on another thread, which is
            // why params and the options are captured as finals.
            LoginManager.getInstance().getHostAppValidLoginCallBack().checkHostAppLoginStatusCallBack(new IModuleCallback() {
                @Override
                public void callback(boolean resultCode, String msg) {
                    // A valid session only posts YES to the page; no login is triggered and the
                    // page stays open.
                    if (resultCode){
                        Logger.i(TAG, "----->getSSOLogin: 当前短登录态有效");
                        LoginTalkingData.getInstance().reportSmsLoginVerify("1");
                        ADH5IfManager.postEventJson(params, 1001, "{\"isHostLoginStatusValid\":\"YES\"}");
                    }else{
                        LoginTalkingData.getInstance().reportSmsLoginVerify("2");
                        // On an invalid session, needVerifyLoginShow picks the outcome. On a
                        // match, the page gets two 1001 messages (NO for validity and NO for the
                        // verify-login opening) and nothing else happens. Otherwise the page is
                        // told the verify login is opening, is closed if requested, and the host
                        // login callback runs.
                        if ("".equals(needValidLoginOpening)){
                            ADH5IfManager.postEventJson(params, 1001, "{\"isHostLoginStatusValid\":\"NO\"}");
                            ADH5IfManager.postEventJson(params, 1001, "{\"isVerifyLoginOpening\":\"NO\"}");
                        }else {
                            ADH5IfManager.postEventJson(params, 1001, "{\"isVerifyLoginOpening\":\"YES\"}");
                            if (!"".equals(clostPlugin)) {
                                closePlugin(url, webViewKey);
                            }
                            Logger.i(TAG, "----->getSSOLogin:回调宿主验证登录");
                            // PluginLogin.callbackLogin is run on the main thread. It is called
                            // directly when the callback is already there, otherwise posted
                            // through a Handler bound to the main Looper.
                            if (Looper.getMainLooper() == Looper.myLooper()){
                                PluginLogin.callbackLogin(webViewKey, 1);
                            }else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        PluginLogin.callbackLogin(webViewKey, 1);
                                    }
                                });
                            }
                        }
                        
                    }

                }
            });

        }else{
            // Closing happens before the host callback, so the pending context is stored before
            // the host starts its login.
            if (!"".equals(clostPlugin)) {
                closePlugin(url, webViewKey);
            }

            Logger.i(TAG, "----->getSSOLogin:回调宿主验证登录");
            //宿主未实现回调则继续走登录逻辑
            PluginLogin.callbackLogin(webViewKey, 1);
        }
    }

    //关闭小程序并保存跳转URL
    private static void closePlugin(String url,PluginInfo webViewKey){
        Logger.i(TAG, "");

        // Saves the pending request before posting the type-2 event. Unlike closeWebView, the
        // event carries the redirect URL and LoginFlowState is not reset.
        OpenPluginManager.getInstance().setPendingPlugin(webViewKey, url);
        WebViewBusEvent webViewBusEvent = new WebViewBusEvent(2, url);
        EventBus.getDefault().post(webViewBusEvent);
    }

    /**
     * Returns the parsed value, or the initial empty string for null, empty, empty-object or
     * malformed input. It also has a side effect: when the result matches the literal tested
     * below, LoginManager's clear-pending flag is set. Inputs that parse to nothing keep that same
     * initial literal, so they set the flag too.
     */
    private static String isOTPLogin(String jsonStr){
        String  isOTPLogin= "";
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject object = new JSONObject(jsonStr);
                if (object.length() > 0) {
                    isOTPLogin = object.optString("");
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, "");
        }

        //清空待处理请求
        if ("".equals(isOTPLogin)) {
            LoginManager.getInstance().setClearPending(true);
        }
        return isOTPLogin;
    }

    /**
     * Reads isNotPaUser with the same tolerance: null, empty, empty-object or malformed input give
     * an empty string, and a parse error is only logged.
     */
    private static String isNotPaUser(String jsonStr){
        String  isNotPaUser= "";
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject object = new JSONObject(jsonStr);
                if (object.length() > 0) {
                    isNotPaUser = object.optString("isNotPaUser");
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, "");
        }
        return isNotPaUser;
    }
    
    //宿主已登录
    private static void hostAppLoginAlready(String jsonStr,String clostPlugin,String url,PluginInfo webViewKey){

        // isOTPLogin runs on every call, before the branch is chosen, so its clear-pending side
        // effect happens whichever branch follows.
        String otp=isOTPLogin(jsonStr);

        String isNotPaUser = isNotPaUser(jsonStr);

        LoginInfo mLoginInfo = LoginManager.getInstance().getLoginInfo();

        // A silent rebuild needs all three conditions: a valid session, an otp that differs from
        // the literal, and a match on either the stored isPaUser or the page's isNotPaUser.
        // Because && short-circuits, mLoginInfo is dereferenced only when the first two hold.
        if (LoginManager.getInstance().hasValidSession() && !"".equals(otp) && ("".equals(mLoginInfo.isPaUser) || "".equals(isNotPaUser))) {//静默登录

            //不关闭小程序时直接重建登录态
            if ("".equals(clostPlugin)) {
                // When the page stays open, the login status is rebuilt directly in silent mode.
                // Otherwise the rebuild is requested through a type-155 WebViewBusEvent carrying
                // the redirect URL.
                LoginRebuildManager.getInstance().rebuildLoginStatus("Silent", "", null);
            }else {
                rebuildLoguinInfo(url);
            }

        }else if (!LoginManager.getInstance().hasValidSession() && "YOUR_HOST_APP_ID".equals(PAAnydoorInternal.getInstance().getAnydoorInfo().appId) ){//登录态无效时账密登录

            // With no valid session and a host appId equal to the constant compared above, the
            // account-login path runs with isJGJ true, so the host callback receives code 3.
            isNeedAccountLogin(true, url, webViewKey, clostPlugin);

        }else {//登陆
            // Every remaining case falls to the interactive login, including a valid session that
            // fails the silent-login test.
            rymLogin(clostPlugin, webViewKey, url);
        }

    }

    private static void rymLogin(String clostPlugin,PluginInfo webViewKey,String url){
        // closeWebView runs first, so its event and the LoginFlowState reset happen before
        // loginRym saves the pending plugin and calls the host.
        closeWebView(clostPlugin);
        loginRym(webViewKey, url);
    }

    private static void rebuildLoguinInfo(String url){

        WebViewBusEvent webViewBusEvent = new WebViewBusEvent(155, url);
        EventBus.getDefault().post(webViewBusEvent);
    }

    private static void loginRym(PluginInfo webViewKey, String url){
        //合并登录开关打开时调起宿主的登录态合并页面
        if (LoginManager.getInstance().showLoginUpgradeViewListener != null && OpenFlags.getInstance().isOpen(5)
                && LoginManager.getInstance().toJsonString()){


            // The merge page is shown only when three things hold: its listener is set, OpenFlags
            // flag 5 is open, and toJsonString() is true. Login is disabled first, and both
            // branches save the pending plugin before calling the host. With neither listener set,
            // no host callback runs.
            LoginManager.getInstance().setLoginEnabled(false);

            Logger.i(TAG, "H5 左屏插件外唤起登录，调起宿主的登陆态合并页面 ");
            LoginTalkingData.getInstance().reportMergeCallback("");

            OpenPluginManager.getInstance().setPendingPlugin(webViewKey, url);// 保存上下文数据
            LoginManager.getInstance().showLoginUpgradeViewListener.setUpgradeLogin();

        }else if (LoginManager.getInstance().anydoorLoginListener != null) {

            OpenPluginManager.getInstance().setPendingPlugin(webViewKey, url);// 保存上下文数据
            PluginLogin.onLoginPageCallback(webViewKey);

        }
    }
    
    private static void closeWebView(String clostPlugin){
        // The type-2 event, with an empty URL, is posted only when needClosePlugin differs from
        // the literal. LoginFlowState is reset on every call, so callers that keep the page open
        // still start a fresh login flow state.
        if (! "".equals(clostPlugin)) {
            WebViewBusEvent webViewBusEvent = new WebViewBusEvent(2, "");
            
            EventBus.getDefault().post(webViewBusEvent);
        }
        LoginFlowState.getInstance().reset();
    }

    private static String getRedirectUrl( String currentUrl,PluginInfo pluginInfo){
    	// Keeps a non-empty URL; only an empty or null one is replaced by the plugin's own url,
    	// and with no plugin the input comes back unchanged. Example: empty input with a plugin
    	// whose url is A gives A; input B with any plugin gives B; empty input with a null plugin
    	// gives the empty input back.
    	return (TextUtils.isEmpty(currentUrl)) && (pluginInfo!=null) ? pluginInfo.url : currentUrl ;
    }

	/**
	 * 登出 ,退出登录
	 */
	public static void loginOut(HFJsCallbackParam params) {
        // Clears login info with the first flag true, unlike the false/false clear in getSSOLogin.
        // It then answers the page with 1001 and "success" and reports the logout.
        Logger.e("", "loginOut==>>>");
        //清空登录态
        LoginManager.getInstance().clearLoginInfo(true, false);

        //通知plugin登出成功
        ADH5IfManager.postEventJson(params, 1001, "success");
        LoginTalkingData.getInstance().reportPageLogout();
	}
	
	/**
     * updateUserInfo   完善用户信息
     */
    public static void updateUserInfo(final HFJsCallbackParam params, final String p) {
        Logger.d(TAG, "updateUserInfo----params:" + p);

        // 宿主未设置完善用户信息的监听
        if (LoginManager.getInstance().compUserInfoListener == null) {
            // Without the host listener, the page gets 1002 with "error" at once, and
            // needClosePlugin keeps whatever value it had.
            ADH5IfManager.postEventJson(params, 1002, "error");
            return ;
        }


        // exParams is final and assigned on every path so the anonymous callback below can capture
        // it; it is empty for empty input or an empty object.
        final String exParams;
        String redirectURL = "";
        try {
            if (!TextUtils.isEmpty(p)) {
                JSONObject jsonObject = new JSONObject(p);
                if (jsonObject.length() > 0) {
                    redirectURL = jsonObject.optString("redirectURL");
                    // Writes the static field, and only when the argument parses to a non-empty
                    // object; otherwise the value from an earlier call stays.
                    needClosePlugin = jsonObject.optString("needClosePlugin");
                    exParams = jsonObject.optString("exParams");
                }else {
                    exParams = "";
                }
            }else{
                exParams = "";
            }
        } catch (JSONException e) {
            Logger.e(TAG + e);
            Logger.e(TAG, "");
            // A malformed argument gets 1002 with "error" and returns before any page closing or
            // host listener call.
            ADH5IfManager.postEventJson(params, 1002, "error");
            return ;
        }

        if(!"".equals(needClosePlugin)){
            PluginInfo webViewKey = WebViewHelper2.findPluginInfoByWebView(params.getmWebview());
            // Same fallback as getRedirectUrl: an empty redirectURL is replaced by the plugin's
            // url when a plugin is bound.
            String url = (TextUtils.isEmpty(redirectURL))&&(webViewKey!=null) ? webViewKey.url : redirectURL ;
            // The context is saved as the pending request before the type-2 event is posted.
            OpenPluginManager.getInstance().setPendingPlugin(webViewKey, url);// 保存上下文数据

            WebViewBusEvent busEvent= new WebViewBusEvent(2, "");
            EventBus.getDefault().post(busEvent);
        }

        // The callback reads the static needClosePlugin when it fires, not a value captured here,
        // so an updateUserInfo call in between changes which branch runs. In the closing case the
        // page gets no answer: success opens the pending plugin through openPluginAfterLogin, and
        // failure drops the pending request.
        LoginManager.getInstance().compUserInfoListener.compUserInfo(exParams, new IModuleCallback() {
            @Override
            public void callback(boolean resultCode, String msg) {
                if (resultCode) {
                	if ("".equals(needClosePlugin)) {
                        ADH5IfManager.postEventJson(params, 1001, "success");
                    }else{
                        OpenPluginManager.getInstance().openPluginAfterLogin();
                    }
                    Logger.d(TAG, "updateUserInfo----params:  成功－－");
                }else {
                	if ("".equals(needClosePlugin)) {
                		ADH5IfManager.postEventJson(params, 1002, "error");
                	}else{
                        OpenPluginManager.getInstance().clearPendingRequest();
                    }
                    Logger.d(TAG, "updateUserInfo----params:  失败－－");
                }
            }
        });

    }
	
	public static void getPassport(final HFJsCallbackParam params, String p) {
        Logger.i(TAG, "getPassport==>begin : "+p);
        
        PluginInfo webViewKey = WebViewHelper2.findPluginInfoByWebView(params.getmWebview());
        
        // A page not bound to a plugin uses an empty plugin id for the reports and the ticket
        // request.
        final String mPluginId = (webViewKey != null) ? webViewKey.pluginUid : ""; 
        LoginTalkingData.getInstance().reportGetPassportBegin(mPluginId);
        
        // Any host status other than 1 answers 1002 with code -2, before the privacy check runs.
        if (1 != LoginManager.getInstance().getHostLoginStatus()) {
            LoginTalkingData.getInstance().reportSSOTicketUnLogined(mPluginId);
            ADH5IfManager.postEventJson(params, 1002, "{\"code\":\"-2\",\"msg\":\"hostApp unLogin\",\"data\":\"\"}");
            return ;
        }

        // A rejected domain returns without any answer to the page.
        if(!HostMonitorManager.getInstance().checkPrivacyAllowed(PAAnydoorInternal.getInstance().getContext(), params.getDomain(), params.getmWebview())) {
            Logger.i(TAG, "getPassport==> return domain is Privacy...");
            return;
        }
        // When getLoginOauth returns true, the OAuth flow owns the answer and no SSO ticket is
        // requested.
        if (getLoginOauth(params)) return;

		// The ticket result is posted with 1001 whatever code the callback gets; code and subCode
		// only go to the end report.
		LoginManager.getInstance().requestSsoTicket(mPluginId, new SSOTicketCallback() {
			@Override
			public void sendResult(int code, String result, int subCode) {
                LoginTalkingData.getInstance().reportGetPassportEnd(mPluginId, code, subCode);
				ADH5IfManager.postEventJson(params, 1001, result);
			}
		});    	
    	
	}
	
	/**
	 * 获取宿主APP登录状态,即获取当前宿主APP用户是否已经登录
	 */
	public static void getHostLogin(HFJsCallbackParam params, String p) {

        // A non-null toJsonObject() answers "success" immediately. This happens before the null
        // check on params, the throttle and the privacy check, so this path never moves the
        // throttle stamp.
        if (LoginManager.getInstance().toJsonObject() != null){
            ADH5IfManager.postEventJson(params, 1001, "success");
            return;
        }


        Logger.d(TAG, "getHostLogin jsonString=" + p);
        if (null == params) {
            return;
        }
        // Shares the 800 ms throttle stamp with getSSOLogin.
        if (isFastDoubleLogin(800L)) {
            return;
        }

        if(!HostMonitorManager.getInstance().checkPrivacyAllowed(PAAnydoorInternal.getInstance().getContext(), params.getDomain(), params.getmWebview())) {
            return;
        }
        String url = "";
        PluginInfo webViewKey = WebViewHelper2.findPluginInfoByWebView(params.getmWebview());
        String clostPlugin = "";
        try {
            JSONObject jsonObject;
            // Unlike getSSOLogin there is no length check here. Any exception while parsing, not
            // only JSONException, is logged and leaves url and clostPlugin empty.
            if (!TextUtils.isEmpty(p)) {
                jsonObject = new JSONObject(p);
                url = jsonObject.optString("redirectURL");
                clostPlugin = jsonObject.optString("needClosePlugin");
            }
        } catch (Exception e) {
            Logger.e(TAG, "");
        }

        //如果为空，则获取初始化页面的url
        url = getRedirectUrl(url,WebViewHelper2.findPluginInfoByWebView(params.getmWebview()));

        if (webViewKey != null){
            LoginTalkingData.getInstance().reportPluginCallbackHostLogin(webViewKey.getPluginUid());
            Logger.i(TAG,"----->getHostLogin:"+url);
        }

        OpenPluginManager.getInstance().enabledFlag = "";

        //不关闭小程序重置pending
        if ("".equals(clostPlugin)) {
            OpenPluginManager.getInstance().clearPendingRequest();
            OpenPluginManager.getInstance().enabledFlag = "";
        }

        int status = LoginManager.getInstance().getHostLoginStatus();
        // Only status 1 counts as logged in here. Statuses -1, 0 and any other value all take the
        // login path with host callback code 0, whereas getSSOLogin treats them separately.
        if (1 == status) {
            ADH5IfManager.postEventJson(params, 1001, "success");

        } else {

            Logger.i(TAG, "----->getHostLogin:未登录");
            if (! "".equals(clostPlugin)) {
                OpenPluginManager.getInstance().setPendingPlugin(webViewKey, url);
            }

            closeWebView(clostPlugin);

            if (LoginManager.getInstance().appendSourceAppInfo() != null) {
                Logger.i(TAG, "----->getHostLogin:回调宿主登录");
                PluginLogin.callbackLogin(webViewKey, 0);
            }

        }

	}

    /**
	 * Oauth登录方案
	 */
	public static boolean getLoginOauth(final HFJsCallbackParam params){
		
		// Returns false only when buildSourceAppInfo() is null, which lets getPassport fall back
		// to the SSO ticket. Otherwise it starts checkOauth and returns true at once; the page is
		// answered later from the callback.
		if (LoginManager.getInstance().buildSourceAppInfo() == null){
			
			return false;
			
		}else{
			Logger.d("getAuthCode", "getSSOTicket  getCheckOauth ");
			LoginManager.getInstance().buildSourceAppInfo().checkOauth(new IOauthCallbak() {
				
				@Override
				public void callBack(final AuthLoginInfo authLoginInfo) {
                    Logger.d("getAuthCode","authLoginInfo... " + ((authLoginInfo!=null)?"authStr received":"authLoginInfo为空"));
					// Three outcomes. With toJsonObject() non-null and no authStr, the OAuth page
					// is opened. With an authStr, it is verified through checkOauthLogin and
					// setMessage. In any other case the page gets 1002 with code -1.
					if ((LoginManager.getInstance().toJsonObject() != null)&&(authLoginInfo==null || TextUtils.isEmpty(authLoginInfo.getAuthStr()))) {
                        Logger.d("getAuthCode", "open oautPage...");
                        // params is registered with OpenLoginManager before the page opens. The
                        // page gets an error here only when no auth-code URL is available.
                        OpenLoginManager.getInstance().updateCallbackWrapper(params);

                        String oauthUrl = NewPluginRequestManager.getInstance().getAppAuthCodeUrl();

                        if (!TextUtils.isEmpty(oauthUrl)){
                            LoginManager.getInstance().toJsonObject().openOauthPage(oauthUrl);
                        }else {
                            Logger.e(TAG,"zzzz getLoginOauth null url");
                            ADH5IfManager.postEventJson(params, 1002, "{\"code\":\"-1\",\"msg\":\"获取oathCode失败\",\"data\":\"\"}");
                        }
					}else{
						Logger.d("getAuthCode", "getSSOTicket  getLoginOauth result");
						if (authLoginInfo != null && !TextUtils.isEmpty(authLoginInfo.getAuthStr())){
							OpenLoginManager.getInstance().checkOauthLogin(authLoginInfo.getAuthStr(), new CheckAuthCallback() {
								
								@Override
								public void onCallback(boolean result, String statusCode, AuthInfo2 authInfo) {
									setMessage(params, result, statusCode, authInfo);
								}
							});
						}else{
							ADH5IfManager.postEventJson(params, 1002, "{\"code\":\"-1\",\"msg\":\"获取oathCode失败\",\"data\":\"\"}");
						}
						
					}
					
				}
			});
			
			return true;
		}
		
	}

    public static void onAuthLoginInfo(final AuthLoginInfo authLoginInfo,final HFJsCallbackParam params){
        // Applies the same test as the callback in getLoginOauth, minus the page-opening case. It
        // acts only when toJsonObject() is null or an authStr is present, and otherwise returns
        // without answering the page.
        if ((LoginManager.getInstance().toJsonObject() == null)||(authLoginInfo!=null && !TextUtils.isEmpty(authLoginInfo.getAuthStr()))) {
            Logger.d("getAuthCode", "getSSOTicket  getLoginOauth result");
            if (authLoginInfo != null && !TextUtils.isEmpty(authLoginInfo.getAuthStr())){
                OpenLoginManager.getInstance().checkOauthLogin(authLoginInfo.getAuthStr(), new CheckAuthCallback() {

                    @Override
                    public void onCallback(boolean result, String statusCode, AuthInfo2 authInfo) {
                        setMessage(params, result, statusCode, authInfo);
                    }
                });
            }else{
                ADH5IfManager.postEventJson(params, 1002, "{\"code\":\"-1\",\"msg\":\"获取oathCode失败\",\"data\":\"\"}");
            }

        }
    }

    private static void setMessage(HFJsCallbackParam params, boolean result, String statusCode, AuthInfo2 authInfo) {
        // Chooses by statusCode when authInfo is non-null. BIND_NOT_EXISTS with an authUrl opens
        // that URL as a plugin and posts a type-164 event bound to the calling WebView, without
        // answering the page. "0" with an ssoTicket answers 1001 with buildSsoAbilityJson("1",
        // ticket), or 1002 if that JSON is empty. Every other case, including a null authInfo,
        // answers 1002 with code -1.
        if (authInfo != null){
            String codeUrl = authInfo.authUrl;
            if ("BIND_NOT_EXISTS".equals(statusCode) && ! TextUtils.isEmpty(codeUrl)){
                Logger.d("getAuthCode","getSSOTicket  getLoginOauth openAuthCode");
                LoginManager.getInstance().openPluginWithUrl(codeUrl);
                WebViewBusEvent webViewBusEvent = new WebViewBusEvent(164, "");
                webViewBusEvent.setmWebview(params.getmWebview());
                EventBus.getDefault().post(webViewBusEvent);
            }else if ("0".equals(statusCode) && !TextUtils.isEmpty(authInfo.ssoTicket)){
                Logger.d("getAuthCode", "getSSOTicket  getLoginOauth success");
                String sresult = LoginManager.getInstance().buildSsoAbilityJson("1", authInfo.ssoTicket);
                if (TextUtils.isEmpty(sresult)){
                    Logger.d("getAuthCode", "getSSOTicket  getLoginOauth fail----");
                    ADH5IfManager.postEventJson(params, 1002, "{\"code\":\"-1\",\"msg\":\"获取oathCode失败\",\"data\":\"\"}");
                }else{
                    Logger.d("getAuthCode", "getSSOTicket  getLoginOauth success result ready");
                    ADH5IfManager.postEventJson(params, 1001, sresult);
                }
            }else{
                Logger.d("getAuthCode", "getSSOTicket  getLoginOauth fail----2");
                ADH5IfManager.postEventJson(params, 1002, "{\"code\":\"-1\",\"msg\":\"获取oathCode失败\",\"data\":\"\"}");
            }
        }else{
            ADH5IfManager.postEventJson(params, 1002, "{\"code\":\"-1\",\"msg\":\"获取oathCode失败\",\"data\":\"\"}");
        }
    }

    /**
     * 授权完毕后打开授权信息中的URLScheme，并关闭当前页面
     */

    public static void authFinishOpenScheme(HFJsCallbackParam params, String p) {
        Logger.d(TAG, "authFinishOpenScheme==>begin : "+p);

        // Any exception in this block, including a null or malformed argument rejected by
        // JSONObject, is only logged. The close event after the block is posted in every case.
        try {
            //获取PluginInfo
            PluginInfo webViewKey = WebViewHelper2.findPluginInfoByWebView(params.getmWebview());

            String appName = (webViewKey != null) ? webViewKey.pluginUid : "";

            //获取授权码
            JSONObject jsonObject = new JSONObject(p);
            String code = jsonObject.optString("auth");

            boolean authed = false;
            // authed is true only when the auth field matches the literal compared here, and it
            // only feeds the report.
            if ("".equalsIgnoreCase(code)){
                authed = true;
            }

            // 上报授权页面用户操作
            LoginTalkingData.getInstance().reportAuthPageAction(appName,authed);

            // With no bound plugin, or when buildOpenScheme() returns an empty scheme, the page
            // gets neither 1001 nor 1002; only the close event follows.
            if (webViewKey != null) {
                //获取授权信息
                AuthInfo2 ai = new AuthInfo2(webViewKey.authInfoJson);
                //拼接授权码
                ai.authCode = code;

                String scheme = ai.buildOpenScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    // The answer follows whether AppLauncher launched the scheme: launched gives
                    // 1001 "success", otherwise 1002 "failed".
                    boolean isOpen = AppLauncher.launchByUri(PAAnydoorInternal.getInstance().getContext(), scheme, null);

                    if (isOpen) {
                        //成功
                        ADH5IfManager.postEventJson(params, 1001, "success");
                    }else {
                        //失败
                        ADH5IfManager.postEventJson(params, 1002, "failed");
                    }

                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "authFinishOpenScheme error : " + e.getMessage());
        }

        //关闭当前页面
        WebViewBusEvent webViewBusEvent = new WebViewBusEvent(2, "");
        // The close event is bound to this WebView through setmWebview, unlike the type-2 events
        // posted in the login paths.
        webViewBusEvent.setmWebview(params.getmWebview());
		EventBus.getDefault().post(webViewBusEvent);
    }


    /**
     * oauth授权登录，需要校验本地是否存在对应的URLScheme的APP应用
     */

    public static void checkAuthOpenScheme(HFJsCallbackParam params, String p) {

        // {"uri":"string","":"string","showBackBtn":"string"}

        Logger.i(TAG, "checkAuthOpenScheme==>begin : "+p);

        try {

            // An empty argument answers 1002 with code 4. A non-empty argument that is not valid
            // JSON throws and is swallowed by the catch below, so the page gets no answer.
            if (TextUtils.isEmpty(p)) {
                ADH5IfManager.postEventJson(params, 1002, "{\"code 4\" : \"参数个数不对\"}");
                return;
            }

            PluginInfo webViewKey = WebViewHelper2.findPluginInfoByWebView(params.getmWebview());

            JSONObject jsonObject = new JSONObject(p);

            AuthInfo2 info2 = new AuthInfo2();
            info2.uri = jsonObject.optString("uri");
            info2.authParam = jsonObject.optString("");

            //二方应用名字
            info2.appName = PAAnydoorInternal.getInstance().getAppName();

            //二方应用图标
            info2.appIconUrl = PAAnydoorInternal.getInstance().getAppIconUrl();

            //二方应用scheme
            info2.scheme = PAAnydoorInternal.getInstance().getScheme();

            //显示返回按钮
            String showBack2nd = jsonObject.optString("showBackBtn");
            // showBackBtn overrides the AuthInfo2 default only when present and non-empty,
            // converted through toFlag.
            if (!TextUtils.isEmpty(showBack2nd)){
                info2.showBackBtn = info2.toFlag(showBack2nd);
            }

            // Both uri and authParam must be non-empty, otherwise the answer is 1002 with code 4.
            // The install check runs first: when no app can open the uri, the answer is 1002 with
            // code 1 and checkAuthScheme is never called.
            if (!TextUtils.isEmpty(info2.uri) && ! TextUtils.isEmpty(info2.authParam)) {
                Context context = PAAnydoorInternal.getInstance().getContext();

                //检测uri对应的APP在本地是否存在
                boolean isInstall = AppLauncher.canOpenUri(context, info2.uri);

                if (!isInstall) {//检测URLSCheme对应的APP是否安装
                    ADH5IfManager.postEventJson(params, 1002, "{\"code 1\" : \"uri不存在\"}");
                    return;
                }

                // checkAuthScheme receives the filled AuthInfo2 and the calling page's plugin,
                // which may be null; its boolean is reported as "success" or "failed".
                boolean isOpen = OpenPluginManager.getInstance().checkAuthScheme(info2, webViewKey);
                if(isOpen){
                    ADH5IfManager.postEventJson(params, 1001, "success");
                }else{
                    ADH5IfManager.postEventJson(params, 1002, "failed");
                }

            }else{
                ADH5IfManager.postEventJson(params, 1002, "{\"code 4\" : \"参数个数不对\"}");
            }

        } catch (Exception e) {
        }

    }
    
    public static void checkLightAppSwitch(HFJsCallbackParam params, String p){
		
		// An empty argument answers 1002 with code 4 before any parsing.
		if (TextUtils.isEmpty(p)) {
            ADH5IfManager.postEventJson(params, 1002, "{\"code 4\" : \"参数个数不对\"}");
            return;
        }
		
		try {
			JSONObject jsonObject = new JSONObject(p);
	    	String s = jsonObject.optString("switch");
	    	// The switch value picks between updating the open state and requesting the light-app
	    	// config, and "success" is posted after either branch. Malformed JSON is swallowed,
	    	// and the page then gets no answer.
	    	if ("".equalsIgnoreCase(s)) {
				LightAppConfigManager.getInstance().updateOpenState("");
			}else {
				LightAppConfigManager.getInstance().requestLightAppConfig();
			}
	    	ADH5IfManager.postEventJson(params, 1001, "success");
		} catch (Exception e) {
		}
    	
	}

}
