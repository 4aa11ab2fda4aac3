package com.pingan.anydoor.sdk.module.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.mini.library.http.converter.JsonUtil;
import com.pingan.anydoor.library.http.utils.StringUtils;
import com.pingan.anydoor.mina.MinaUtils;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.CheckAuthLoadingActivity;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.module.AuthInfo2;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.loginflow.LoginFlowState;
import com.pingan.anydoor.sdk.module.login.LoginInfoManager;
import com.pingan.anydoor.sdk.module.login.LoginManager;
import com.pingan.anydoor.sdk.module.login.LoginTalkingData;
import com.pingan.anydoor.sdk.module.plugin.launch.AppLauncher;
import com.pingan.anydoor.sdk.module.plugin.launch.PluginLinkParser;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 打开插件逻辑处理管理类
 */
public class OpenPluginManager {
    
    private static final String TAG = "b";
    public String enabledFlag = "Y";
    
    /**
     * Request waiting for a login. It is set by checkHostLoginNeeded, openH5Plugin,
     * openPluginAfterHostLogin and setPendingPlugin, and replayed by openPluginAfterLogin;
     * openPluginOrResume takes its plugin and nulls it.
     */
    private OpenRequest pendingRequest;
    /**
     * Set only by savePendingOauthPlugin and replayed by openOauthPluginAfterLogin, independently
     * of pendingRequest.
     */
    private OpenRequest pendingOauthRequest;
    /**
     * Holds the fromMina value of the most recent openPluginWithParams call. openInWebView reads
     * the current value, so a request replayed after login uses whatever the last open set, not
     * the value it was created with.
     */
    private boolean preferMina;
    private boolean loginPending;

    /**
     * Holder class, so the single instance is created only when getInstance first touches it.
     */
    private static class SingletonHolder {
        private static final OpenPluginManager INSTANCE = new OpenPluginManager();
    }

    private OpenPluginManager() {
    }

    public static OpenPluginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean getLoginPending() {
        return loginPending;
    }

    public void setLoginPending(boolean loginPending) {
        this.loginPending = loginPending;
    }

    /**
     * The overloads below chain down to openPluginWithParams, filling in a null loginTypePrefix,
     * fromMina false and no extra params.
     */
    public boolean openPlugin(PluginInfo pluginInfo) {
        return openPluginWithSource(pluginInfo, null);
    }

    public boolean openPluginWithSource(PluginInfo pluginInfo, String loginTypePrefix) {
        return openPluginWithMode(pluginInfo, loginTypePrefix, false);
    }

    public boolean openPluginWithMode(PluginInfo pluginInfo, String loginTypePrefix, boolean fromMina) {
        return openPluginWithParams(pluginInfo, loginTypePrefix, fromMina, null);
    }

    /**
     * Returns true once the plugin is handed to a launcher or parked for login. Returns false for
     * a null plugin, a failed anydoor intent, or whatever openRequest reports as failed.
     */
    public boolean openPluginWithParams(PluginInfo pluginInfo, String loginTypePrefix, boolean fromMina,
            HashMap<String, String> params) {
        if (pluginInfo == null) {
            return false;
        }
        // Recorded before any routing, so plugins that later fail to open are recorded too.
        TDManager.addRecordData(pluginInfo);
        preferMina = fromMina;
        // A jump plugin with no targetUrl has its link parsed from a clone, leaving the caller's
        // object untouched. If parsing yields null, isJump is set to "N" on the original, so
        // openNativeApp later launches directly instead of using the middle page.
        if ("Y".equals(pluginInfo.isJump) && TextUtils.isEmpty(pluginInfo.targetUrl)) {
            PluginInfo jumpPluginInfo = resolveJumpPlugin(pluginInfo.clone());
            if (jumpPluginInfo != null) {
                pluginInfo = jumpPluginInfo;
            }
            else {
                pluginInfo.isJump = "N";
            }
        }
        if (pluginInfo == null) {
            return false;
        }

        // Params are appended to url before the anydoor check below, so intercepted anydoor URLs
        // carry them as well.
        if (params != null && params.size() > 0 ) {
            pluginInfo.url = StringUtils.appendQueryParameter(pluginInfo.url, params);
            Logger.d("PAAnydoorHandle","PAAnydoorHandle add parars 22 url="+pluginInfo.url);
        }
        if (!TextUtils.isEmpty(pluginInfo.url)) {
            pluginInfo.url = pluginInfo.url.trim();
            Logger.i(TAG,"url = " + pluginInfo.url);
            Uri uri = Uri.parse(pluginInfo.url);
            if (uri!= null && "anydoor".equals(uri.getHost())){
                Logger.i(TAG,"是任意门协议");
                //拦截任意门协议，交给路由处理
                if ("anydoorsdk".equals(uri.getScheme()) ) {
                    PAAnydoorInternal.getInstance().getRymRoute().postEvent(uri.toString(), PAAnydoorInternal.getInstance().getContext(),null);
                    return true;
                }
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW,uri);
                    // NEW_TASK is required because the stored SDK context, not an Activity, starts
                    // the intent.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PAAnydoorInternal.getInstance().getContext().startActivity(i);
                    return true;
                } catch (Throwable throwable) {
                    Logger.i(TAG,throwable.toString());
                }
                return false;
            }
        }

        OpenRequest request = new OpenRequest();
        request.pluginInfo = pluginInfo;
        request.fromBack = false;
        // loginTypePrefix travels as redirectUrl and reaches the WebView container under the
        // "redirectUrl" key.
        request.redirectUrl = loginTypePrefix;
        if (PAAnydoorInternal.getInstance().mClickPluginListener!=null) PAAnydoorInternal.getInstance().mClickPluginListener.clickCallBack();

        return openRequest(request);
    }

    /**
     * findPluginInfo may return null, in which case openPluginWithParams returns false.
     */
    public boolean openPluginById(String pluginId, boolean fromMina) {
        return openPluginWithMode(findPluginInfo(pluginId), null, fromMina);
    }

    public boolean openPluginByIdDefault(String pluginId) {
        return openPluginById(pluginId, false);
    }

    /**
     * 打开插件并指定URL
     */
    public boolean openPluginWithUrl(String pluginId, String url) {
        // When the id is not found, the null goes on to openPlugin, which returns false.
        PluginInfo pluginInfo = findPluginInfo(pluginId);
        if (pluginInfo != null) {
            pluginInfo.url = url;
        }
        return openPlugin(pluginInfo);
    }

    /**
     * 登录后打开缓存插件
     */
    public boolean openPluginOrResume(PluginInfo pluginInfo) {
        // With a null argument, the parked plugin is resumed and pendingRequest is cleared. Only
        // the plugin is carried over; redirectUrl becomes null and fromBack is true, so the
        // container gets isFromHost=true.
        if (pluginInfo == null && pendingRequest != null) {
            pluginInfo = pendingRequest.pluginInfo;
            pendingRequest = null;
        }
        OpenRequest request = new OpenRequest();
        request.pluginInfo = pluginInfo;
        request.fromBack = true;
        return openRequest(request);
    }

    /**
     * 记录那些需要认证，但未登录的插件
     */
    public void savePendingOauthPlugin(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return;
        }
        // Replaces any earlier saved OAuth request.
        pendingOauthRequest = new OpenRequest();
        pendingOauthRequest.pluginInfo = pluginInfo;
        pendingOauthRequest.redirectUrl = "";
    }

    /**
     * 登录后打开插件
     */

    public void openOauthPluginAfterLogin() {
        Logger.i("ADOpenPluginManager", "打开插件逻辑   openOauthPluginAfterLogin");

        if (pendingOauthRequest != null) {
            openRequest(pendingOauthRequest);
        }
    }

    public void setPendingPlugin(PluginInfo pluginInfo, String redirectUrl) {
        if (pluginInfo == null) {
            return;
        }
        // An existing request object is reused, so its fromBack value is kept while plugin and
        // redirectUrl are overwritten.
        if (pendingRequest == null) {
            pendingRequest = new OpenRequest();
        }
        pendingRequest.pluginInfo = pluginInfo;
        pendingRequest.redirectUrl = redirectUrl;
    }

    public OpenRequest getPendingRequest() {
        return pendingRequest;
    }

    public PluginInfo getPendingPlugin() {
        if (pendingRequest == null) {
            return null;
        }

        return pendingRequest.pluginInfo;
    }

    public boolean hasPendingRequest() {
        return pendingRequest != null;
    }

    /**
     * Also resets the current plugin id to "", so both are cleared together.
     */
    public void clearPendingRequest() {
        pendingRequest = null;
        PAAnydoorInternal.getInstance().setCurrentPluginId("");
    }

    /**
     * 登录后打开插件
     */

    public void openPluginAfterLogin() {
        Logger.i("ADOpenPluginManager", "打开插件逻辑   openPluginAfterLogin");

        // Does not clear pendingRequest itself. If the replay re-parks the request (still not
        // logged in), onLoginTypeChanged clears it right afterwards.
        if (pendingRequest != null) {
            openRequest(pendingRequest);
        }
    }

    /**
     * True only when a plugin is pending and its openMode equals "1". False when nothing is
     * pending.
     */
    public boolean isPendingPluginOpenMode() {
        if ((pendingRequest != null) && (pendingRequest.pluginInfo != null)
                && !TextUtils.isEmpty(pendingRequest.pluginInfo.openMode) && "1".equals(pendingRequest.pluginInfo.openMode)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * For status 1, upgradeStatus is set to -100, the value openH5Plugin checks before showing the
     * anydoor login page, and login info is fetched asynchronously. Any other status replays the
     * pending request at once.
     */
    public void onLoginTypeChanged(int loginStatus) {

        if (1 == loginStatus) {
            // 登录，先获取登录信息
        	LoginManager.getInstance().upgradeStatus = -100;
            LoginInfoManager.getInstance().getLoginInfo2(true, PAAnydoorInternal.getInstance().getContext(), null, new IModuleCallback() {
                
                @Override
                public void callback(boolean success, String msg) {
                    // The pending plugin is replayed only when the fetch succeeds with a non-null
                    // msg. The clear below runs in every case, so a failed login drops the
                    // request.
                    if (success && msg != null) {
                        //当前登录成功应该继续跳转至该插件，如果当前登录失败，则不进行跳转
                        openPluginAfterLogin();
                    }
                    clearPendingRequest();
                }
            });
            
        }
        else {
            // 非登录状态，直接打开待处理插件
            openPluginAfterLogin();
            clearPendingRequest();
        }
    }

    private boolean openRequest(OpenRequest openRequest) {
        PluginInfo pluginInfo = openRequest.pluginInfo;
        if (pluginInfo == null) {
            return false;
        }
        //向插件添加authInfo等配置
    	PluginInfo tempPluginInfo = ChannelCacheManager.getInstance().attachAuthInfo(pluginInfo);
        if ("Y".equals(tempPluginInfo.getIsJumpingApp())) {
            if (openAppPlugin(openRequest, tempPluginInfo)) {
                return true;
            }
        }
        String url = tempPluginInfo.url;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lowerUrl = url.toLowerCase(Locale.CHINA);
        if (lowerUrl.startsWith("app://")) {
            // The listener receives the original URL, so the case of the path and query is kept.
            return callAppFunction(url);
        }
        return openH5Plugin(openRequest);
    }

    /**
     * 检查是否需要宿主登陆
     */
    private boolean checkHostLoginNeeded(OpenRequest request, PluginInfo pluginInfo) {
        if (null == pluginInfo) {
            return false;
        }
        // 为true代表需要宿主登录发起方登录
        if (pluginInfo.isNeedLogin()) {
            int loginType = LoginManager.getInstance().getHostLoginStatus();
            Logger.d("ADOpenPluginManager", "checkNeedHostLogin loginType= " + loginType);
            if (1 != loginType) {
                handleLoginFailure(loginType);
                if (LoginManager.getInstance().appendSourceAppInfo() != null) {
                    pendingRequest = request;
                    if (-1 == loginType) {
                        PluginLogin.callbackLogin(pluginInfo, 0);
                    }
                    else {
                        PluginLogin.callbackLogin(pluginInfo, 1);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mutates authInfo. Returns false when it has no uri or the uri cannot be opened (reported).
     * When the host is not logged in, auth is skipped and the app opens directly. Otherwise the
     * loading activity takes over. Both of those paths return true.
     */
    public boolean checkAuthScheme(AuthInfo2 authInfo, PluginInfo pluginInfo) {

        if (authInfo == null || TextUtils.isEmpty(authInfo.uri)) {
            return false;
        }

        String uid = "";
        if (pluginInfo != null) {
            uid = pluginInfo.pluginUid;
        }
        if (!AppLauncher.canOpenUri(PAAnydoorInternal.getInstance().getContext(), authInfo.uri)) {
            LoginTalkingData.getInstance().reportSchemeNoPermission(uid);
            return false;
        }

        int loginstatus = LoginManager.getInstance().getHostLoginStatus();
        Logger.d(TAG, "checkAuthScheme loginstatus:" + loginstatus);

        if (1 != loginstatus) {
            LoginTalkingData.getInstance().reportNotLoggedInNoPermission(uid);
            //未登陆直接跳转，则不走授权流程
            authInfo.isNeedAuth = "N";
            authInfo.uri = authInfo.appendSourceAppInfo();
            openNativeApp(authInfo.uri, pluginInfo);
            return true;
        }

        //唤起加载页
        CheckAuthLoadingActivity.start(PAAnydoorInternal.getInstance().getContext(), authInfo, pluginInfo);

        return true;
    }

    /**
     * A parked request counts as handled. Otherwise pendingRequest is cleared before launching, so
     * a stale request cannot be replayed later. Returns false only when openNativeApp cannot
     * launch, which lets openRequest fall back to the url.
     */
    private boolean openAppPlugin(OpenRequest openRequest, PluginInfo pluginInfo) {
        if (checkHostLoginNeeded(openRequest, pluginInfo)) {
            Logger.d("ADOpenPluginManager", "openApp needHostLogin return ");      
            return true;
        }
        
        getInstance().clearPendingRequest();

        // The jump link is built from a clone, so the pluginInfo used afterwards is not changed by
        // it.
        String uri = AppLauncher.getJumpLink(pluginInfo.clone());
        //需要授权
        if (pluginInfo.isNeedAuth()) {
        	// An existing authInfo is reused and mutated; a fresh AuthInfo2 is used only when the
        	// plugin has none.
        	AuthInfo2 authInfo = (pluginInfo.authInfo == null) ? new AuthInfo2() : pluginInfo.authInfo;
    		authInfo.uri = uri;
    		authInfo.pluginUid = pluginInfo.pluginUid;
	        //授权校验未通过，直接跳转
	        if (!checkAuthScheme(authInfo, pluginInfo)) {
	        	authInfo.isNeedAuth = "N";
	        	return openNativeApp(authInfo.appendSourceAppInfo(), pluginInfo);
	        }
	        
	        return true;
        }
        return openNativeApp(uri, pluginInfo);
    }

    /**
     * Returns false for an empty or unopenable uri. Otherwise it returns true whichever launch
     * branch runs, without waiting for the launch result.
     */
    public boolean openNativeApp(String uri, PluginInfo pluginInfo) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        if (!AppLauncher.canOpenUri(PAAnydoorInternal.getInstance().getContext(), uri)) {
            return false;
        }
        // Jump plugins go through the middle page activity, which receives the plugin and uri as
        // extras. All others launch directly with the plugin's Android package; a null pluginInfo
        // passes a null package.
        if ("Y".equals(pluginInfo != null ? pluginInfo.isJump : null)) {
            Intent intent = new Intent(PAAnydoorInternal.getInstance().getContext(), RYMMiddlePageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putSerializable("plugin",pluginInfo);
            bundle.putString("uri",uri);
            intent.putExtras(bundle);
            PAAnydoorInternal.getInstance().getContext().startActivity(intent);
        }
        else {
            AppLauncher.launchPluginApp(pluginInfo != null ? pluginInfo.getJumpAppPackageAndroid() : null, uri, null,
                    null, pluginInfo);
        }

        return true;
    }

    /**
     * Returns false when the host registered no listener.
     */
    private boolean callAppFunction(String url) {
        PAAnydoorInternal.OnCallAppFunctionListener listener = PAAnydoorInternal.getInstance().getOnCallAppFunctionListener();
        if (listener != null) {
            listener.onCallAppFunction(url);
            return true;
        }
        return false;
    }

    /**
     * pluginInfo is dereferenced below before any null check, so the request must carry a plugin.
     * A null needLogin is treated as "", meaning no login is required.
     */
    public boolean openH5Plugin(OpenRequest openRequest) {
        if (openRequest == null) {
            return false;
        }
        Logger.i(TAG, "openH5Plugin");
        PluginInfo pluginInfo = openRequest.pluginInfo;
        String isNeedLogin = pluginInfo.needLogin == null ? "" : pluginInfo.needLogin;

        if (isNeedLogin.equals("Y")) {

            // 满足条件时先回调宿主登录
            if (LoginInfoManager.isJGJLogin()) {
                if (openPluginAfterHostLogin(openRequest, pluginInfo)) {
                    return true;
                }
            }

            // 指定插件不需要任意门认证
            boolean isNotNeedAuth = pluginInfo != null && pluginInfo.isNotNeedRymLogin();

            int loginstatus = LoginManager.getInstance().getHostLoginStatus();
            Logger.i("ADOpenPluginManager", "打开插件逻辑   常登插件  loginType=" + loginstatus + " isNotNeedRymLogin="
                    + isNotNeedAuth);
            // Host logged in. The anydoor login is forced only when there is no valid session,
            // upgradeStatus is still -100 and the plugin does not opt out. For example, with a
            // listener set, the request is parked and the login page opens, returning true.
            // Without a listener it returns false.
            if (1 == loginstatus) {
                if (!LoginManager.getInstance().hasValidSession() && -100 == LoginManager.getInstance().upgradeStatus && !isNotNeedAuth) {

                    // For this one appId, host login is tried before the anydoor login page.
                    if (!LoginManager.getInstance().hasValidSession()
                            && "PA00200000000_01_APP".equals(PAAnydoorInternal.getInstance().getAnydoorInfo().appId)) {
                        if (openPluginAfterHostLogin(openRequest, pluginInfo)) {
                            return true;
                        }
                    }

                    if (LoginManager.getInstance().anydoorLoginListener != null) {
                        Logger.i("ADOpenPluginManager", "打开插件逻辑  没有登录态打开任意门登陆页");
                        pendingRequest = openRequest;
                        // 需要打开任意门登陆页
                        PluginLogin.onLoginPageCallback(pluginInfo);
                        return true;
                    }
                    else {
                        Logger.i("ADOpenPluginManager", "打开插件失败");
                        return false;
                    }
                }

                Logger.i("ADOpenPluginManager", "打开插件逻辑   常登插件  有登录态 是否为已整合宿主:");
                return openInWebView(pluginInfo, openRequest.fromBack, openRequest.redirectUrl);
            }
            else {
                handleLoginFailure(loginstatus);

                Logger.i("ADOpenPluginManager", "宿主未登陆或者验证登陆 要求回调宿主登陆");

                if (LoginManager.getInstance().appendSourceAppInfo() != null) {
                    if (pluginInfo != null) {
                        Logger.i("ADOpenPluginManager", "宿主未登陆或者验证登陆 回调宿主登录");
                        pendingRequest = openRequest;
                        if (-1 == loginstatus) {
                            PluginLogin.callbackLogin(pluginInfo, 0);
                        }
                        else {
                            PluginLogin.callbackLogin(pluginInfo, 1);
                        }
                        return true;
                    }
                }
            }
            return false;
        }
        else {
            Logger.i("ADOpenPluginManager", "非常登插件直接打开");
        }

        return openInWebView(pluginInfo, openRequest.fromBack, openRequest.redirectUrl);
    }

    // 回调宿主登录，并记录待打开的插件
    private boolean openPluginAfterHostLogin(OpenRequest openRequest, PluginInfo pluginInfo) {
        // Code 3 separates this host-login callback from the 0/1 codes used when the host is not
        // logged in.
        if (LoginManager.getInstance().appendSourceAppInfo() != null) {
            if (pluginInfo != null) {
                Logger.i("ADOpenPluginManager", "宿主未登陆或者验证登陆 回调宿主登录");
                pendingRequest = openRequest;
                PluginLogin.callbackLogin(pluginInfo, 3);
                return true;
            }
        }
        return false;
    }

    /**
     * Status -1 clears stored login info and status 0 resets the login flow. Any other value
     * changes nothing.
     */
    private void handleLoginFailure(int loginstatus) {
        if (-1 == loginstatus) {
            LoginManager.getInstance().clearLoginInfo(false, false);
        }
        else if (loginstatus == 0) {
            LoginFlowState.getInstance().reset();
        }
    }

    public boolean openPluginInWebView(PluginInfo pluginInfo) {
        return openInWebView(pluginInfo, false, null);
    }

    /**
     * A mini-program open takes priority. Otherwise the plugin, redirectUrl and isFromHost are
     * serialized to JSON and posted to the router as a URL-encoded param, so the JSON stays one
     * query value. Returns true even when no router is set. Serialization or encoding errors
     * return false.
     */
    private boolean openInWebView(PluginInfo pluginInfo, boolean fromBack, String redirectUrl) {

        if (isOpenMina(pluginInfo, preferMina)) {
            return true;
        }

        if (PAAnydoorInternal.getInstance().getContext() == null || pluginInfo == null) {
            if (PAAnydoorInternal.getInstance().getContext() == null) {
                Logger.i(TAG, "context == null");
            }
            return false;
        }
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("plugin", JsonUtil.objectToJsonString(pluginInfo));
            paramObj.put("redirectUrl", redirectUrl);
            paramObj.put("isFromHost", fromBack);
            Logger.d("h5container" ,"param111=" + paramObj.toString());
            if (PAAnydoorInternal.getInstance().getRymRoute()!=null) {
                PAAnydoorInternal.getInstance().getRymRoute().postEvent("anydoorsdk://anydoor/h5Container/startWebview?param=" + URLEncoder.encode(paramObj.toString(), "utf-8"), PAAnydoorInternal.getInstance().getContext(),null);
                Logger.d("h5container","paramuristring=anydoor://h5Container/startWebview?param=" + paramObj.toString());
            }

            return true;
        }
        catch (Exception e) {
            Logger.i(TAG, "openWebview出错:" + e.toString());
        }

        return false;
    }

    /**
     * The source code passed on is "2003" when the open came from a mini-program and "2001"
     * otherwise.
     */
    private boolean isOpenMina(PluginInfo pluginInfo, boolean fromMina) {
        if (pluginInfo == null) {
            return false;
        }
        return MinaUtils.isOpenMina(PAAnydoorInternal.getInstance().getContext(), pluginInfo.openMode, pluginInfo.minaAppId,
                pluginInfo.minaPath, fromMina ? "2003" : "2001");
    }

    private PluginInfo resolveJumpPlugin(PluginInfo pluginInfo) {
        return PluginLinkParser.parseLinkParams(pluginInfo);
    }

    /**
     * SDK model "9999" searches only PluginManager2. "0003" checks the channel cache first, then
     * looks up by uid. Any other model looks up by uid only. Returns null when nothing matches.
     */
    public PluginInfo findPluginInfo(String pluginId) {
        PluginInfo pluginInfo = null;
        if ("9999".equals(PAAnydoorInternal.getInstance().getSdkModle())) {
            pluginInfo = PluginManager2.findPlugin(pluginId);
        }
        else {
            if ("0003".equals(PAAnydoorInternal.getInstance().getSdkModle())) {
                pluginInfo = ChannelCacheManager.getInstance().findCachedPluginInfo(pluginId);
            }
            if (pluginInfo == null) {
                pluginInfo = ChannelCacheManager.getInstance().findPluginInfoByUid(pluginId);
            }
        }
        return pluginInfo;
    }

    /**
     * fromBack is true only for requests rebuilt by openPluginOrResume. redirectUrl comes from
     * loginTypePrefix, setPendingPlugin, or "" for OAuth requests.
     */
    public static class OpenRequest {
        public PluginInfo pluginInfo;
        public boolean fromBack;
        public String redirectUrl;
    }

}
