package com.pingan.mini.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pingan.mini.PAMinaSDK;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.image.loader.PicLoaderHolder;
import com.pingan.mini.pgmini.api.media.audio.AudioService;
import com.pingan.mini.pgmini.interfaces.ILaunchCallback;
import com.pingan.mini.pgmini.interfaces.PAMinaBackgroundAudioListener;
import com.pingan.mini.pgmini.interfaces.ResultCallback;
import com.pingan.mini.pgmini.login.GlobalConfig;
import com.pingan.mini.pgmini.login.LoginInfoManager;
import com.pingan.mini.pgmini.main.MinaLaunchActivity;
import com.pingan.mini.sdk.MiniManager;
import com.pingan.mini.sdk.PAMinaOtherInfo;
import com.pingan.mini.sdk.PAMiniConfig;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.share.ShareHelper;

import java.util.Map;

/**
 * The SDK's core in the host's process: init with the host's config, which fetches the server's
 * global config, and the opening of mini-programs. initState is -1 before init answers, 0 when
 * the SDK is ready, and the server's failover level (98 or 99) when the server turned it off.
 */
public class MinaCore {

    private static final String VERSION = "1.6.0";

    public static volatile int initState = -1;

    private static PAMinaBackgroundAudioListener backgroundAudioListener;
    private static volatile int loginType;
    private static volatile String userId;

    public static void init(Context context, PAMiniConfig config, final PAMinaSDK.InitCallback initCallback) {
        PAMiniConfigManager.createInstance(context, config);
        Logger.configure(config.openLog, config.logAllError);
        ShareHelper.wechatEnabled = !TextUtils.isEmpty(config.wxAppId);
        MiniManager.initTD(context.getApplicationContext(), config);
        GlobalConfig.requestGlobalConfig(config.appId, config.environment, new ResultCallback() {
            @Override
            public void result(boolean isSuccess, String content) {
                int level = 0;
                try {
                    level = Integer.parseInt(content);
                } catch (Exception e) {
                    level = 0;
                }
                initState = level == 98 || level == 99 ? level : 0;
                if (initCallback != null) {
                    initCallback.onInited(initState);
                }
            }
        });
    }

    public static void openApp(Context context, String minaId, String codeVersionId, String pagePath,
                               Map<String, String> extraData, String extraJson, PAMinaOtherInfo otherInfo) {
        MinaLaunchActivity.launch(context, minaId, codeVersionId, pagePath, extraData, extraJson, otherInfo);
    }

    public static void setLaunchCallback(ILaunchCallback callback) {
        MinaLaunchActivity.setLaunchCallback(callback);
    }

    public static void setPicLoadImpClass(Class picLoadImpClass) {
        PicLoaderHolder.setLoaderClass(picLoadImpClass);
    }

    public static void setBackgroundAudioListener(PAMinaBackgroundAudioListener listener) {
        backgroundAudioListener = listener;
    }

    public static PAMinaBackgroundAudioListener getBackgroundAudioListener() {
        return backgroundAudioListener;
    }

    public static void setLoginType(int type) {
        loginType = type;
    }

    public static int getLoginType() {
        return loginType;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    /** The host logged out: the mini-programs' login goes too. */
    public static void logout() {
        userId = null;
        LoginInfoManager.getInstance().clearAccessToken();
    }

    /** Takes the background audio's floating icon off the screen. */
    public static void closeFloatingView(Context context) {
        context.stopService(new Intent(context, AudioService.class));
    }

    private static volatile boolean hostInFront = true;

    public static void setHostInFront(boolean inFront) {
        hostInFront = inFront;
    }

    public static String getVersion() {
        return VERSION;
    }
}
