/*
 * Drives the consent flow a mini app triggers for user profile fields. start checks login and the
 * token, then asks AuthCheck whether the requested fieldNames need consent. If they do, it builds
 * the dialog text and shows an AuthDialog; when only mobileNo is requested, it first fetches the
 * masked phone number through UserMaskGet. Confirming saves the consent through AuthSave, while
 * cancelling reports a decline. Results reach the supplied ApiCallback as onSuccess or onFail,
 * with sendSuccess and sendFail shaping the payloads.
 */
package com.pingan.mini.pgmini.login;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.interfaces.ApiCallback;
import com.pingan.mini.pgmini.interfaces.ResultCallback;
import com.pingan.mini.pgmini.login.auth.AuthType;
import com.pingan.mini.pgmini.login.view.AuthDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Authorize {

    /**
     * 用户手机号
     */
    public static final String USER_MOBILE_NO = "mobileNo";
    /**
     * 用户姓名
     */
    public static final String USER_CN_NAME = "cnName";
    /**
     * 性别
     */
    public static final String USER_SEX = "sex";
    /**
     * 证件类型
     */
    public static final String USER_ID_TYPE = "idType";
    /**
     * 证件号码
     */
    public static final String USER_ID_NO = "idNo";
    /**
     * 生日
     */
    public static final String USER_BIRTH_DATE = "birthDate";
    /**
     * 别名
     */
    public static final String USER_ALIAS = "alias";
    /**
     * 可信级别
     */
    public static final String USER_CREDIT_LEVEL = "creditLevel";


    /**
     * Maps each field key to its dialog label, and idType and idNo share one label. getContent
     * follows the order of the server's permissions array, not the order of this map.
     */
    private static final Map<String, String> PERMISSIONS = new LinkedHashMap<String, String>() {
        {
            put(USER_MOBILE_NO, "手机号码");
            put(USER_CN_NAME, "姓名");
            put(USER_SEX, "性别");
            put(USER_ID_TYPE, "证件信息");
            put(USER_ID_NO, "证件信息");
            put(USER_BIRTH_DATE, "生日");
            put(USER_ALIAS, "用户名");
            put(USER_CREDIT_LEVEL, " 可信等级");
        }
    };

    /**
     * Builds the dialog content from the AuthCheck response: a fixed two-character prefix, then
     * the labels of known keys in permissions, joined by the list separator. Unknown keys are
     * skipped and the two ID keys yield one label. For example, [mobileNo, idType, sex, idNo]
     * gives the prefix followed by the phone, ID and sex labels. Empty or unparsable input returns
     * an empty string, which saveAuth rejects.
     */
    private static String getContent(String fieldNames) {
        if (TextUtils.isEmpty(fieldNames)) {
            return "";
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(fieldNames);
        } catch (JSONException e) {
            Logger.log(e.getMessage());
            return "";
        }
        JSONArray jsonArray = obj.optJSONArray("permissions");
        StringBuilder builder = new StringBuilder("您的");
        if (jsonArray != null) {
            boolean idT = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                String temp = jsonArray.optString(i);
                if (!TextUtils.isEmpty(temp) && PERMISSIONS.containsKey(temp)) {
                    if (USER_ID_TYPE.equals(temp) || USER_ID_NO.equals(temp)) {//证件信息只展示一次
                        if (idT) {
                            continue;
                        } else {
                            idT = true;
                        }
                    }
                    // The prefix leaves the builder at length 2, so a separator is added only once
                    // a label is already present.
                    if (builder.length() > 2) {
                        builder.append("、");
                    }
                    builder.append(PERMISSIONS.get(temp));
                }
            }
        }

        return builder.toString();
    }


    /**
     * Reads mobileNo from the UserMaskGet response. Input that does not parse yields an empty
     * string, which saveAuth treats as a failure.
     */
    private static String getUserTel(String userInfo) {
        String tel = "";
        JSONObject obj = null;
        try {
            obj = new JSONObject(userInfo);
            tel = obj.optString("mobileNo");
        } catch (Exception e) {

        }
        return tel;
    }

    /**
     * 是否有 需要授权的数据
     *
     * @param fieldNames
     * @return
     */
    private static boolean isNeedAuth(String fieldNames, ApiCallback callback) {

        // Empty content means no consent step and no callback here. A body that fails to parse or
        // lacks a boolean isNeedAuth is reported to the callback as 10001 and returns false, so
        // start must not report it again.
        if (TextUtils.isEmpty(fieldNames)) {
            return false;
        }
        boolean isNeedAuth = false;
        try {
            JSONObject obj = new JSONObject(fieldNames);
            isNeedAuth = obj.getBoolean("isNeedAuth");
        } catch (Exception e) {
            Logger.log(e.getMessage());
            callback.onFail(10001, "授权失败");
            return false;
        }
        return isNeedAuth;
    }

    /**
     * True only when the content parses and carries a boolean isNeedAuth. This lets start tell a
     * real false apart from the parse failure that isNeedAuth has already reported.
     */
    private static boolean hasNeedAuthFlag(String fieldNames) {
        try {
            new JSONObject(fieldNames).getBoolean("isNeedAuth");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void saveAuth(Context context, MinaInfo minaInfo, String fieldNames, String fieldValue, final ApiCallback callback) {
        // An empty value would leave the dialog with no content, so the flow fails with 10001
        // before any dialog is built.
        if (TextUtils.isEmpty(fieldValue)) {
            callback.onFail(10001, "授权失败");
            return;
        }
        HashMap<AuthType, String> scopeTitle = GlobalConfig.getInstance().sdkSetting.userAuthSetting.scopeTitle;
        GlobalConfig.UserAuthDesc desc = GlobalConfig.getInstance().userAuthDesc;
        String title;
        GlobalConfig.AuthTpl authTpl;
        // Only a request for exactly mobileNo, ignoring case, uses the phone description template;
        // any other field list uses the user-info template.
        if (USER_MOBILE_NO.equalsIgnoreCase(fieldNames)) {
            title = scopeTitle.get(AuthType.userInfoTel);
            authTpl = desc.userMobile;
        } else {
            title = scopeTitle.get(AuthType.userInfoTel);
            authTpl = desc.userInfo;
        }
        AuthDialog dialog = new AuthDialog(context);
        dialog.minaName(minaInfo.appName)
                .minaIcon(minaInfo.appIcon)
                .title(title)
                .content(fieldValue)
                .descTitle(authTpl.title)
                .descContent(authTpl.tpl)
                .onConfirm(new AuthDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull AuthDialog dialog) {
                        // Consent is saved only on confirm. On failure, AuthSave's JSON string
                        // goes to sendFail, which keeps the server's code and message.
                        AuthSave.saveAuth(minaInfo.appId, fieldNames, new ResultCallback() {
                            @Override
                            public void result(boolean isSuccess, String content) {
                                if (isSuccess) {
                                    sendSuccess(callback);
                                } else {
                                    sendFail(callback, content);
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                })
                .onCancel(new AuthDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull AuthDialog dialog) {
                        // A decline by button reports 10003, and the cancel listener below reports
                        // the same code when the dialog is cancelled.
                        callback.onFail(10003, "用户未授权");
                        dialog.dismiss();
                    }
                })
                .show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onFail(10003, "用户未授权");
            }
        });

    }

    private static void sendFail(ApiCallback callback, String msg) {
        // Parses the {msg, errCode} JSON from AuthSave.sendCallback, falling back to the default
        // message and 10002. If errCode is not numeric, parseInt throws after msg was read, so the
        // server message is kept with code 10002.
        String ret = "授权失败";
        int errCode = 10002;
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject object = new JSONObject(msg);
                ret = object.optString("msg", "授权失败");
                errCode = Integer.parseInt(object.optString("errCode", "10002"));
            } catch (Exception e) {
            }
        }
        callback.onFail(errCode, ret);
    }

    private static void sendSuccess(ApiCallback callback) {
        JSONObject obj = new JSONObject();
        try {
            // The payload is {code: "1", msg}. onSuccess is inside the try, so an exception thrown
            // by the callback itself is logged and not rethrown.
            obj.put("code", "1");
            obj.put("msg", "授权成功");
            callback.onSuccess(obj);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    public static void start(final Context context, final JSONObject jsonObj, final MinaInfo minaInfo, @NonNull final ApiCallback callback) {
        // A user who is not logged in is reported as 10004 before any token work.
        if (!LoginInfoManager.getInstance().isLogin()) {
            callback.onFail(10004, "未登录，用户拒绝");
            return;
        }
        if (!LoginInfoManager.getInstance().isValid() && !AccessTokenRefresh.refreshAccessToken(minaInfo.appId)) {
            callback.onFail(10001, "授权失败");
            return;
        }
        final String fieldNames = jsonObj.optString("fieldNames", "");
        AuthCheck.requestPlusAuthNeed(minaInfo.appId, fieldNames, new ResultCallback() {
            @Override
            public void result(boolean isSuccess, final String content) {
                if (isSuccess) {
                    if (isNeedAuth(content, callback)) {
                        // A phone-only request fetches the masked number for the dialog. If that
                        // fails, the AuthCheck content, not the mask response, is handed to
                        // sendFail.
                        if (USER_MOBILE_NO.equalsIgnoreCase(fieldNames)) {
                            UserMaskGet.request(minaInfo.appId, fieldNames, new ResultCallback() {
                                @Override
                                public void result(boolean maskSuccess, String userInfo) {
                                    if (maskSuccess) {
                                        saveAuth(context, minaInfo, fieldNames, getUserTel(userInfo), callback);
                                    } else {
                                        sendFail(callback, content);
                                    }
                                }
                            });
                        } else {
                            saveAuth(context, minaInfo, fieldNames, getContent(content), callback);
                        }
                    } else if (TextUtils.isEmpty(content) || hasNeedAuthFlag(content)) {
                        sendSuccess(callback);
                    }
                } else {
                    sendFail(callback, content);
                }
            }
        });
    }
}
