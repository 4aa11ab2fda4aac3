/*
 * Static entry point through which the host drives the mini-program SDK. Setters pass host
 * listeners and delegates to the SDK's registries: HostApiRegistry, HostApiDelegateRegistry,
 * MinaCore, PAMinaLogin and PAAnydoorShare. initPAMina must run first. Open calls check canUse and
 * then MinaCore.initState, and only when the state is 0 do they reach MinaCore.openApp or
 * MinaLauncher.launch. Commands for pages that are already running go out as broadcasts limited to
 * the host's own package and guarded by a permission.
 */
package com.pingan.mini;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.config.reader.GlobalConfigReader;
import com.pingan.mini.core.MinaCore;
import com.pingan.mini.pgmini.api.HostApiDelegateRegistry;
import com.pingan.mini.pgmini.interfaces.IHostApiDelegate;
import com.pingan.mini.pgmini.interfaces.ILaunchCallback;
import com.pingan.mini.pgmini.interfaces.PAMinaBackgroundAudioListener;
import com.pingan.mini.pgmini.ipc.HostApiRegistry;
import com.pingan.mini.pgmini.ipc.PAMinaHostAppOpenApiDelegate;
import com.pingan.mini.pgmini.login.GlobalConfig;
import com.pingan.mini.pgmini.main.PageErrorActivity;
import com.pingan.mini.pgmini.main.SessionGuard;
import com.pingan.mini.pgmini.utils.MinaLauncher;
import com.pingan.mini.sdk.PAMinaOtherInfo;
import com.pingan.mini.sdk.PAMiniConfig;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.common.glide.interfaces.IPAMiniPic;
import com.pingan.mini.sdk.extramodule.share.PAAnydoorShare;
import com.pingan.mini.sdk.extramodule.share.listener.IShareActByHostListener;
import com.pingan.mini.sdk.extramodule.share.listener.IShareByHostListener;
import com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem;
import com.pingan.mini.sdk.module.login.IHostAPPLoginStatusListener;
import com.pingan.mini.sdk.module.login.IHostLoginListener;
import com.pingan.mini.sdk.module.login.IHostUserInfoListener;
import com.pingan.mini.sdk.module.login.PAMinaLogin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class PAMinaSDK {
    private static final String TAG = PAMinaSDK.class.getSimpleName();

    private static ExecutorService executorService;

    /**
     * Receives the init result; AHPingAnUtils treats code 0 as success.
     */
    public interface InitCallback {
        void onInited(int code);
    }

    public static void setPAMinaHostAppOpenApiDelegate(PAMinaHostAppOpenApiDelegate delegate) {
        HostApiRegistry.register(delegate);
    }

    public static void setPAMinaListener(PAMinaListener paMinaListener) {
    }

    public static void setHostApiDelegate(IHostApiDelegate delegate) {
        HostApiDelegateRegistry.getInstance().setDelegate(delegate);
    }

    public static void setMinaBackgroundAudioListener(PAMinaBackgroundAudioListener backgroundAudioListener) {
        MinaCore.setBackgroundAudioListener(backgroundAudioListener);
    }

    /**
     * 是否支持宿主容器
     */
    public static boolean canUse() {
        // API 22 or lower gives false, so API 23 (Android 6.0) is the lowest level the SDK runs
        // on. Every method here that checks it returns early below that.
        return Build.VERSION.SDK_INT > 22;
    }

    /**
     * A not-ready SDK is initialised here from the three ids, with the URL handed to
     * OpenUrlInitCallback. A ready SDK opens the URL at once through MinaLauncher. No canUse check
     * runs here, but initPAMina makes its own.
     */
    @Deprecated
    public static void handleMinaOpenURL(@NonNull Context context, String url, String appId, String yztAppId, String wxAppId) {
        // A state of 0 means ready, matching the not-finished-or-failed log in openPAMina. Any
        // other value, pending or failed, starts a fresh init.
        if(MinaCore.initState != 0) {
            PAMiniConfig config = new PAMiniConfig();
            config.appId = appId;
            config.yztAppId = yztAppId;
            config.wxAppId = wxAppId;

            // 初始化完成后由回调打开url
            initPAMina(context.getApplicationContext(), config, new OpenUrlInitCallback(context, url));
        } else {
            //初始化成功后再打开应用
            handleMinaOpenURLByMina(context, url);
        }
    }

    private static void handleMinaOpenURLByBank(@NonNull Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if ("miniapp".equals(uri.getHost())) {
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }

            path = path.substring(1);
            if (TextUtils.isEmpty(path)) {
                return;
            }

            String pagePath = null;

            int i = path.indexOf("/");
            if (-1 != i) {
                pagePath = path.substring(i + 1);
                path = path.substring(0, i);
            }

            if (TextUtils.isEmpty(path)) {
                return;
            }

            Map<String, String> map = new HashMap<>();
            Set<String> parameterNames = uri.getQueryParameterNames();
            for (String name : parameterNames) {
                String value = uri.getQueryParameter(name);
                if (value == null) {
                    value = "";
                }
                map.put(name, value);
            }

            PAMinaSDK.openPAMina(context, path, pagePath, map);
        }
    }

    /**
     * The result comes from MinaLauncher.launch alone; the public handleMinaOpenURL returns it
     * unchanged.
     */
    static boolean handleMinaOpenURLByMina(@NonNull Context context, String url) {
		return MinaLauncher.launch(context, url);
    }

    /**
     * 设置业务自定义图片加载框架
     */
    public static void setPicLoadImpClass(Class<? extends IPAMiniPic> picLoadImpClass) {
        MinaCore.setPicLoadImpClass(picLoadImpClass);
    }

    public static void setHostAPPLoginSatusListener(IHostAPPLoginStatusListener hostAPPLoginSatusListener) {
        PAMinaLogin.getInstance().setHostAPPLoginSatusListener(hostAPPLoginSatusListener);
    }

    /**
     * 设置宿主loginlistener
     */
    public static void setHostLoginListener(IHostLoginListener hostLoginListener) {
        PAMinaLogin.getInstance().setHostLoginListener(hostLoginListener);
    }

    public static void setHostUserInfoListener(IHostUserInfoListener hostUserInfoListener) {
        PAMinaLogin.getInstance().setHostUserInfoListener(hostUserInfoListener);
    }

    /**
     * 宿主初始化登陆方式
     */
    public static void hostAPPLogin(int loginType){
        // Below API 23 it only logs; otherwise it stores the login type in MinaCore.
        if (!canUse()) {
            Logger.log(TAG, "pamini sdk canUse = false");
        return;
        }
        MinaCore.setLoginType(loginType);
    }

    /**
     * As hostAPPLogin(int); the login's own data stays with the host.
     */
    public static void hostAPPLogin(int loginType, String loginData){
        hostAPPLogin(loginType);
    }

    /**
     * Hands data from the host to the open pages of one mini-program. With sysFlag
     * "rymJsApiCallback" the data is a script the pages run.
     */
    public static void sendData2Mina(Context context, String appId, String sysFlag, String data) {
        // The action is prefixed with the host package, e.g. for package a.b it is
        // a.b.pamina.intent.action.HOST_DATA, and setPackage keeps the broadcast inside this app.
        Intent intent = new Intent(context.getPackageName() + ".pamina.intent.action.HOST_DATA");
        intent.setPackage(context.getPackageName());
        intent.putExtra("appId", appId);
        intent.putExtra("sysFlag", sysFlag);
        intent.putExtra("data", data);
        // Only receivers holding the package-prefixed RECEIVE_COMMAND permission get the
        // broadcast.
        context.sendBroadcast(intent, context.getPackageName() + ".pamina.permission.RECEIVE_COMMAND");
    }

    /**
     * Whether the host's own view is in front.
     */
    public static void setAnydoorInFront(Context context, boolean inFront) {
        MinaCore.setHostInFront(inFront);
    }

    /**
     * Closes the mini-programs shown as a half-screen panel.
     */
    public static void closeHalfScreenMina(Context context) {
        // Same package-scoped action and permission pattern as sendData2Mina, with no extras.
        Intent intent = new Intent(context.getPackageName() + ".pamina.intent.action.CLOSE_HALF_SCREEN");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent, context.getPackageName() + ".pamina.permission.RECEIVE_COMMAND");
    }

    public static void hostAPPLogout(){
        MinaCore.logout();
    }

    /**
     * Same steps as hostAPPLogin(int), including the API-level guard.
     */
    @Deprecated
    public static void saveAppLoginType(int type){
        if (!canUse()) {
            Logger.log(TAG, "pamini sdk canUse = false");
        return;
        }
        MinaCore.setLoginType(type);
    }

    /**
     * Same as hostAPPLogout.
     */
    @Deprecated
    public static void hostAppLogOut(){
        MinaCore.logout();
    }

    public static void setUserId(String userId){
        MinaCore.setUserId(userId);
    }

    public static void setShareResData(List<ShareItem> shareResData) {
        PAAnydoorShare.getInstance().setShareResData(shareResData);
    }

    /**
     * 设置回调实现函数
     */
    public static void setShareByHostListener(IShareByHostListener shareByHostListener) {
        PAAnydoorShare.getInstance().setShareByHostListener(shareByHostListener);
    }

/**
 * 设置回调实现函数
 */
    public static void setShareActByHostListener(IShareActByHostListener shareActByHostListener) {
        PAAnydoorShare.getInstance().setShareActByHostListener(shareActByHostListener);
    }

    /**
     * 设置平安小程序状态回调
     */
    public static void setMinaLaunchCallback(ILaunchCallback listener) {
        MinaCore.setLaunchCallback(listener);
    }

    /**
     * 初始化宿主小程序环境
     */
    public static void initPAMina(@NonNull final Context context, @NonNull PAMiniConfig config) {
		// With no callback, readiness shows only later, when open calls return false until
		// initState is 0.
		initPAMina(context, config, null);
    }

    /**
     * On API 22 or below it returns before MinaCore.init, so initCallback is never called and
     * initState keeps its old value. The two timestamps bound only the synchronous part of init.
     */
    public static void initPAMina(@NonNull Context context, @NonNull PAMiniConfig config, InitCallback initCallback) {
        if (!canUse()) {
            Logger.log(TAG, "pamini sdk canUse = false");
            return;
        }
        Logger.log(TAG, "pamini initPAMina begin " + System.currentTimeMillis());
        MinaCore.init(context, config, initCallback);
        Logger.log(TAG, "pamini initPAMina end " + System.currentTimeMillis());
    }

    /**
     * Each public overload fills its missing arguments with null and ends in the seven-argument
     * method with version null. For example, openPAMina(ctx, key, args, map) arrives there as
     * (ctx, key, null, args, map, null, null).
     */
    public static boolean openPAMina(@NonNull Context context, @NonNull String activityPageLablekey, String args) {
        return openPAMina(context, activityPageLablekey, args, null, null, null);
    }

    public static boolean openPAMina(@NonNull Context context, @NonNull String activityPageLablekey, String args, Map<String, String> extraData) {
        return openPAMina(context, activityPageLablekey, args, extraData, null, null);
    }

    public static boolean openPAMina(@NonNull Context context, @NonNull String activityPageLablekey, String args, String extra) {
        return openPAMina(context, activityPageLablekey, args, null, extra, null);
    }

    public static boolean openPAMina(@NonNull Context context, @NonNull String activityPageLablekey, String args, Map<String, String> extraData, PAMinaOtherInfo otherInfo) {
        return openPAMina(context, activityPageLablekey, args, extraData, null, otherInfo);
    }

    public static boolean openPAMina(@NonNull Context context, @NonNull String activityPageLablekey, String args, String extra, PAMinaOtherInfo otherInfo) {
        return openPAMina(context, activityPageLablekey, args, null, extra, otherInfo);
    }

    /**
     * Sets version to null, so no public caller can choose a version.
     */
    private static boolean openPAMina(@NonNull Context context, @NonNull String activityPageLablekey, String args, Map<String, String> extraData, String extra, PAMinaOtherInfo otherInfo) {
        return openPAMina(context, activityPageLablekey, null, args, extraData, extra, otherInfo);
    }

    private static boolean openPAMina(@NonNull Context context, String activityPageLablekey, String version, String args, Map<String, String> extraData, String extra, PAMinaOtherInfo otherInfo) {
        if (!canUse()) {
            Logger.log(TAG, "pamini sdk canUse = false");
		return false;
		}

		// When the SDK is not ready, failover levels 98 and 99 open PageErrorActivity and return
		// true; any other level logs and returns false. So true does not always mean the
		// mini-program opened.
		if (MinaCore.initState != 0) {
			int level = GlobalConfig.getInstance().sdkFailOver.level;
			if (98 == level || 99 == level) {
				Intent intent = new Intent(context, PageErrorActivity.class);
				// Android requires NEW_TASK when starting an activity from a context that is not
				// an Activity, such as the application context.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}
			Logger.log(TAG, "初始化未完成或初始化失败");
            return false;
        }

        // Reached only when canUse is true and initState is 0. The true returned means the request
        // went to MinaCore.openApp, whose own outcome is not reported.
        MinaCore.openApp(context, activityPageLablekey, version, args, extraData, extra, otherInfo);
        return true;
    }

    public static void closeMinaFloatingView(Context context) {
        MinaCore.closeFloatingView(context);
    }

    public static JSONObject getGlobalConfig(Context context, String key) {
        return GlobalConfigReader.read(context, key);
    }

    public static String getSDKVersion() {
        return MinaCore.getVersion();
    }

    /**
     * Never starts init: it returns false below API 23 or while initState is not 0, so init must
     * run first, unlike the deprecated five-argument overload.
     */
    public static boolean handleMinaOpenURL(@NonNull Context context, String url) {
        if (!canUse()) {
            Logger.log(TAG, "pamini sdk canUse = false");
		return false;
		}
        if(MinaCore.initState != 0) {
            return false;
        }

		return handleMinaOpenURLByMina(context, url);
    }

    /**
     * Runs url as a mini-program in URL mode under a fixed app id, with SessionGuard picking the
     * activity class for that id. NEW_TASK is always set because context may not be an Activity.
     * The current share flag and mini config go along as extras.
     */
    public static void openH5Bridge(final Context context, String url) {
        MinaInfo minaInfo = new MinaInfo();
        minaInfo.appBundleUrl = url;
        minaInfo.appId = "YOUR_H5_BRIDGE_MINA_ID";
        minaInfo.runMode = "URL";
        Intent intent = new Intent(context, SessionGuard.resolveActivity(context, minaInfo.appId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("minaInfo", minaInfo);
        intent.putExtra("host_share_enable", PAAnydoorShare.getInstance().isShareEnable());
        intent.putExtra("extraInitConfig", PAMiniConfigManager.getInstance().getMiniConfig());
        context.startActivity(intent);
    }
}
