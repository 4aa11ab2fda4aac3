/*
 * Recognises server response codes that invalidate the session and reacts to them. When a code is
 * in the list, handle clears the stored access token and broadcasts a re-login intent, and it
 * returns whether it did so.
 */
package com.pingan.mini.pgmini.login;

import android.content.Context;
import android.content.Intent;

import com.pingan.mini.sdk.PAMiniConfigManager;

import java.util.Arrays;
import java.util.List;

public class ErrorCodeHandler {
    private static final List<String> RE_LOGIN_ERROR_CODE_LIST;

    static {
        RE_LOGIN_ERROR_CODE_LIST = Arrays.asList(
                ErrorCode.USER_INVALID,
                ErrorCode.LOGIN_INVALID,
                ErrorCode.JT_SAFE_KEY_ERROR,
                ErrorCode.JT_SAFE_KEY_INVALID,
                ErrorCode.TOKEN_INVALID,
                ErrorCode.SUMMARY_INVALID);
    }

    public static boolean handle(String errorCode) {
        if (needReLogin(errorCode)) {
            LoginInfoManager.getInstance().clearAccessToken();
            Context context = PAMiniConfigManager.getInstance().getContext();
            // The action and the required receiver permission are both prefixed with the host
            // app's package name, so only receivers holding that package-scoped permission get the
            // re-login request.
            context.sendBroadcast(new Intent(String.format("%s%s", context.getPackageName(), ".pamina.intent.action.RE_LOGIN"))
                    , String.format("%s%s", context.getPackageName(), ".pamina.permission.RECEIVE_COMMAND"));
            return true;
        }
        return false;
    }

    public static boolean needReLogin(String errorCode) {
        return RE_LOGIN_ERROR_CODE_LIST.contains(errorCode);
    }
}
