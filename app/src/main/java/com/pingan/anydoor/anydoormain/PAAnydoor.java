package com.pingan.anydoor.anydoormain;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.anydoorui.UIModule;
import com.pingan.anydoor.hybird.H5ContainerModule;
import com.pingan.anydoor.hybird.bridge.ADH5IfManager;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.mina.PAMinaProxy;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.AnydoorRuntime;
import com.pingan.anydoor.sdk.GlobalConfigManager;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PluginManagerModule;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;

/**
 * The anydoor SDK's entry for the host: init with the host's info, which sets up the SDK's route
 * and its modules (ui, h5 container, plugin manager), the web bridge, the analytics and the
 * mini-program SDK; and the opening of anydoor addresses.
 */
public class PAAnydoor {

    private static final String TAG = "PAAnydoor";

    private static final PAAnydoor INSTANCE = new PAAnydoor();

    private volatile boolean initialized;

    public static PAAnydoor getInstance() {
        return INSTANCE;
    }

    /**
     * False when the context or the info (or its app id) is missing. padChannel is the channel of
     * the SDK's analytics.
     */
    public boolean initAnydoorInfo(Context context, AnydoorInfo anydoorInfo, String padChannel) {
        if (context == null || anydoorInfo == null || TextUtils.isEmpty(anydoorInfo.appId)) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        Logger.init(anydoorInfo.logState);
        PAAnydoorInternal.getInstance().setParams(new AnydoorRuntime(appContext), anydoorInfo);
        if (context instanceof Activity) {
            // the host's screen, from which the SDK opens partner apps and shows its entry view
            PAAnydoorInternal.getInstance().setActivity((Activity) context);
        }
        TDManager.init(appContext, anydoorInfo.appId, padChannel);
        AnydoorInfoInternal.getInstance().init(appContext, anydoorInfo);
        ADAnydoorRoute route = ADAnydoorRoute.getInstance();
        route.init(appContext);
        if (!initialized) {
            route.addModule(UIModule.getInstance());
            route.addModule(H5ContainerModule.getInstance());
            route.addModule(PluginManagerModule.getInstance());
        }
        ADH5IfManager.initNativeFun();
        GlobalConfigManager.loadGlobalConfig(appContext);
        PAMinaProxy.initPAMina(appContext, anydoorInfo);
        initialized = true;
        Logger.i(TAG, "anydoor init " + anydoorInfo.appId);
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** False before init or when the address is not one of the SDK's. */
    public boolean handleAnydoorOpenURL(Context context, String url) {
        if (!initialized || context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        return AnydoorUriHandler.handleUri(context, url);
    }
}
