/*
 * Asks the user, once per mini program and scope, whether that scope may be used, and reports the
 * answer through IAuthResultCallback. authorize loads the saved AuthSetting for the app id. A
 * scope with no stored decision opens an AuthDialog filled from authStringMap, whose title and
 * content GlobalConfig may override. A scope with a stored decision answers at once. The dialog's
 * confirm and deny handlers store and save the choice, call back and record a tracking event, so
 * later calls for that app and scope skip the dialog.
 */
package com.pingan.mini.pgmini.login.auth;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.interfaces.api.ApiContext;
import com.pingan.mini.pgmini.login.GlobalConfig;
import com.pingan.mini.pgmini.login.view.AuthDialog;
import com.pingan.mini.sdk.core.track.AuthTracker;

import java.util.HashMap;
import java.util.Map;

public class AuthManager {
    private static final String TAG = "AuthManager";

    private static final int INDEX_TITLE = 0;
    private static final int INDEX_CONTENT = 1;
    private static final int INDEX_SCOPE_NAME = 2;

    /**
     * Per scope, three strings read by INDEX_TITLE, INDEX_CONTENT and INDEX_SCOPE_NAME. A scope
     * missing here is denied by authorize and gets a null name from getScopeName.
     */
    private static Map<AuthType, String[]> authStringMap = new HashMap<>();
    static {
        authStringMap.put(AuthType.userInfo, new String[]{"获取以下信息为您提供服务", "", "用户信息"});
        authStringMap.put(AuthType.userInfoTel, new String[]{"获取您的手机号","","用户信息"});
        authStringMap.put(AuthType.userLocation, new String[]{"获取您的位置信息", "用于提供小程序位置信息服务", "地理位置"});
        authStringMap.put(AuthType.camera, new String[]{"获取您的摄像头权限", "用于提供小程序拍摄功能服务", "摄像头"});
        authStringMap.put(AuthType.record, new String[]{"获取您的麦克风权限", "用于提供小程序语音功能服务", "麦克风"});
        authStringMap.put(AuthType.writePhotosAlbum, new String[]{"获取您的保存到相册权限", "用于提供小程序照片保存服务", "保存到相册"});

    }

    /**
     * A null authType returns without ever calling the callback. On the dialog path the callback
     * runs later, from a button handler, not before this method returns.
     */
    public static void authorize(final ApiContext apiContext, AuthType authType, final MinaInfo minaInfo, final IAuthResultCallback callback) {
        if (authType == null) {
            return;
        }

        // Building with the app id loads that app's stored decisions from SettingStore.
        final AuthSetting appSetting = new AuthSetting(minaInfo.appId);
        if (appSetting.isNeedAuth(authType)) {
            String[] titleContents = authStringMap.get(authType);
            if (titleContents == null) {
                callback.onResult(false);
                return;
            }

            // Cloned so the config override below never changes the shared arrays in
            // authStringMap.
            String[] titleContent = titleContents.clone();

            String title = GlobalConfig.getInstance().sdkSetting.userAuthSetting.scopeTitle.get(authType);
            if (!TextUtils.isEmpty(title)) {
                //配置里面如果有scope弹框标题覆盖，那么取配置的标题和内容
                String[] mTitleContens = title.split("[,，]");
                if (mTitleContens.length>1) {
                    titleContent[INDEX_TITLE] = mTitleContens[0];
                    titleContent[INDEX_CONTENT] = mTitleContens[1];
                }
            }

            GlobalConfig.UserAuthDesc userAuthDesc = GlobalConfig.getInstance().userAuthDesc;
            final AuthDialog dialog = new AuthDialog(apiContext.getContext());
            dialog.minaName(minaInfo.appName)
                    .minaIcon(minaInfo.appIcon)
                    .title(titleContent[INDEX_TITLE])
                    .content(titleContent[INDEX_CONTENT])
                    .descTitle(userAuthDesc.getOSApiTitle(titleContent[INDEX_SCOPE_NAME]))
                    .descContent(userAuthDesc.getOSApiDesc(titleContent[INDEX_SCOPE_NAME]))
                    .onConfirm(new AuthDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull AuthDialog authDialog) {
                    authDialog.dismiss();
                    // Saving makes isNeedAuth false next time, so this app and scope answer true
                    // without a dialog.
                    appSetting.grant(authType, true).save();
                    callback.onResult(true);
                    AuthTracker.trackAuth(minaInfo.appId, apiContext.getPageName(), apiContext.getApiName(), getScopeName(authType), 
                    		true);
                }
            }).onCancel(new AuthDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull AuthDialog authDialog) {
                    authDialog.dismiss();
                    // A stored denial also stops future dialogs; later calls answer false through
                    // isGranted.
                    appSetting.grant(authType, false).save();
                    callback.onResult(false);
                    AuthTracker.trackAuth(minaInfo.appId, apiContext.getPageName(), apiContext.getApiName(), getScopeName(authType),
                    		false);
                }
            });
            // Reports a denial without storing it, so a later authorize call shows the dialog
            // again.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.onResult(false);
                }
            });

            dialog.show();
        } else if (appSetting.isGranted(authType)) {
            //已经授权过了
            callback.onResult(true);
        } else {
            //未授权
            callback.onResult(false);
        }
    }

    /**-
     * 根据scope获取scopeName
     * -*/
    public static String getScopeName(AuthType authType) {
        if (authType == null) {
            return null;
        }

        // Same table as authorize, so a scope with no dialog strings also has no scope name.
        String[] strings = authStringMap.get(authType);
        if (strings == null) {
            return null;
        }

        return strings[INDEX_SCOPE_NAME];
    }

    public interface IAuthResultCallback {
        void onResult(boolean granted);
    }
}
