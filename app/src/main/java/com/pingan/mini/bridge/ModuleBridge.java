package com.pingan.mini.bridge;

import android.content.Context;
import android.net.Uri;

import com.pingan.anydoor.anydoormain.ADAnydoorRoute;
import com.pingan.anydoor.route.IModuleCallback;

/**
 * Hands the SDK's calls to the container's modules (the mini-program module, the web container)
 * through the container's route, as scheme://anydoor/module/event?param=...
 */
public class ModuleBridge {

    private static final ModuleBridge INSTANCE = new ModuleBridge();

    public static ModuleBridge getInstance() {
        return INSTANCE;
    }

    public boolean openUrl(String uriString, Context context, IModuleCallback callback) {
        return ADAnydoorRoute.getInstance().postEvent(uriString, context, callback);
    }

    public boolean invoke(Context context, String module, String event, String param) {
        String uri = "pamini://anydoor/" + module + "/" + event + "?param=" + Uri.encode(param == null ? "" : param);
        return ADAnydoorRoute.getInstance().postEvent(uri, context, null);
    }
}
