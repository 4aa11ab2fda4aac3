/*
 * Decides whether a mina should be opened and, if so, opens it through PAMinaProxy. Callers can
 * pass either a MinaModel or its app id and path directly.
 */
package com.pingan.anydoor.mina;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;

public class MinaUtils {

    /**
     * Scene values callers can pass as the scene argument; they are forwarded unchanged to
     * PAMinaProxy.
     */
    public static final String MINA_SCENE_PLUGIN = "2001";
    public static final String MINA_SCENE_BLUEBAR = "2002";
    public static final String MINA_SCENE_TUCAO = "2003";
    public static final String MINA_SCENE_BANNER = "2004";

    public static boolean isOpenMina(Context context, String viewType, MinaModel minaModel, String scene) {
        if (context == null || minaModel == null) {
            return false;
        }
        return isOpenMina(context, viewType, minaModel.getMinaAppId(), minaModel.getMinaPath(), scene);
    }

    public static boolean isOpenMina(Context context, String viewType, String appID, String prePath, String scene) {
        // Only view type "1" can open a mina; a null context or an empty app id also returns false
        // without calling PAMinaProxy.
        if (context == null || TextUtils.isEmpty(appID) || TextUtils.isEmpty(viewType) || !"1".equals(viewType)) {
            return false;
        }
        // The result is PAMinaProxy's own report of whether the mina opened, logged with the view
        // type.
        boolean isOpenMna = PAMinaProxy.openPAMina(context, appID, prePath, scene);
        Logger.d("MinaUtils", "isOpenMina = " + isOpenMna + "  openMode=" + viewType);
        return isOpenMna;
    }
}
