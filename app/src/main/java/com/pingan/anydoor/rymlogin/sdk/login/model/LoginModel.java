/*
 * Builds form-parameter requests for the login backend, sends them through NetAPI and turns each
 * response into calls on a BaseCallback. init must run first, because it creates the shared
 * mService request interface that every request method calls; release clears it again. Every
 * request starts from the map built by getYZTCommonParam, which holds device, app, timestamp and
 * device-fingerprint fields. Each method then adds its own fields and resolves a path through
 * YZTUrlManager with getUrl or getUrlOpt. The typed methods check the return code and parse the
 * data, with commonAuth and otpAuth sharing loginSuccess, while the ex-prefixed methods hand the
 * raw response string back unexamined.
 */
package com.pingan.anydoor.rymlogin.sdk.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.mini.library.http.converter.JsonUtil;
import com.pingan.anydoor.rymlogin.library.hflog.YLog;
import com.pingan.anydoor.rymlogin.sdk.crypto.PasswordCipher;
import com.pingan.anydoor.rymlogin.sdk.base.BaseCallback;
import com.pingan.anydoor.rymlogin.sdk.common.Constants;
import com.pingan.anydoor.rymlogin.sdk.login.LoginContract;
import com.pingan.anydoor.rymlogin.sdk.login.bean.AppListResult;
import com.pingan.anydoor.rymlogin.sdk.login.bean.CommonAuthResult;
import com.pingan.anydoor.rymlogin.sdk.login.bean.GetTokenResult;
import com.pingan.anydoor.rymlogin.sdk.login.bean.ImageVCodeResult;
import com.pingan.anydoor.rymlogin.sdk.login.bean.YZTAuthResultContainerBean;
import com.pingan.anydoor.rymlogin.sdk.login.bean.YZTImageResultContainerBean;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.login.LoginManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no per-request state: concurrent requests share only mService, and each builds its own
 * parameter map and anonymous callback.
 */
public class LoginModel implements LoginContract.IYZTLoginModel {

    private Context mContext;

    /**
     * Request interface that NetAPI generates from IYZTLoginService in init. It is null before
     * init and after release, and every request method calls it without a null check.
     */
    private IYZTLoginService mService;

    private static final String stgkey = "";

    private static final String prdkey = "";

    /**
     * Must be called before any request method, since it is the only place mService is assigned.
     */
    @Override
    public void init(Context context) {
        mContext = context;
        mService = NetAPI.getInstance().create(IYZTLoginService.class);
    }

    /**
     * Only drops the service reference. Requests already sent keep their callbacks, but a request
     * method called afterwards throws a NullPointerException on mService before anything is sent.
     */
    @Override
    public void release() {
        mService = null;
    }

    /**
     * Asks whether an image verification code is required for loginName. Return code "0" passes
     * the data to success, any other code goes to resultFaild with the server's code and message,
     * and transport errors go to faild. Neither the callback nor the result is null-checked, so
     * callback must be non-null.
     */
    @Override
    public void isShowImageVcode(Context context, String loginName, final BaseCallback<ImageVCodeResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.putAll(getYZTCommonParam(context));
        params.put("loginName", loginName);

        // The relative path is resolved through getUrl. isOtpShowImageVcode sends the same path
        // and parameters but resolves it through getUrlOpt.
        NetAPI.getInstance().sendRequest(mService.isShowImageVcode(YZTUrlManager.getInstance().getUrl("webapi/isShowImageVcode.do"), params), new INetCallback<YZTImageResultContainerBean>() {

            @Override
            public void onSuccess(YZTImageResultContainerBean result) {
                if ("0".equals(result.getReturnCode())) {
                    callback.success(result.getData());
                } else {
                    callback.resultFaild(result.getReturnCode(), result.getReturnMsg());
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                YLog.d("hh-tag", "errorCode = " + errorCode + ", msg = " + msg);
                callback.faild(msg);
            }
        });
    }

    /**
     * Same parameters, response handling and non-null callback requirement as isShowImageVcode;
     * only the URL resolution differs, using getUrlOpt.
     */
    @Override
    public void isOtpShowImageVcode(Context context, String loginName, final BaseCallback<ImageVCodeResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.putAll(getYZTCommonParam(context));
        params.put("loginName", loginName);

        NetAPI.getInstance().sendRequest(mService.isShowImageVcode(YZTUrlManager.getInstance().getUrlOpt("webapi/isShowImageVcode.do"), params), new INetCallback<YZTImageResultContainerBean>() {

            @Override
            public void onSuccess(YZTImageResultContainerBean result) {
                if ("0".equals(result.getReturnCode())) {
                    callback.success(result.getData());
                } else {
                    callback.resultFaild(result.getReturnCode(), result.getReturnMsg());
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                YLog.d("hh-tag", "errorCode = " + errorCode + ", msg = " + msg);
                callback.faild(msg);
            }
        });
    }

    /**
     * Password login. The password goes through PasswordCipher.encrypt before it enters the map,
     * and the response is handed to loginSuccess, so result handling is identical to otpAuth.
     */
    @Override
    public void commonAuth(Context context, String loginName, String pass, String vcodeUuid, String imageValue, String token, final BaseCallback<CommonAuthResult> callback) {
        // Uses the common map directly rather than copying it. This is harmless because
        // getYZTCommonParam builds a fresh map on each call.
        Map<String, String> params = getYZTCommonParam(context);
        params.put("loginName", loginName);
        params.put("loginPwd", PasswordCipher.encrypt(pass,
        		"".equalsIgnoreCase(Constants.getYztLoginSdkBean().getEnv()) ? "" : ""));
        params.put("token", token);
        params.put("mamcAppId", Constants.getYztLoginSdkBean().mamcAppId);
        if (LoginManager.getInstance().isInitSuccess) {
        	params.put("longLoginFlag", "");
		} else {
        	params.put("longLoginFlag", "");
		}
        params.put("rymLoginFlag", "");
        // The captcha pair is sent only when vcodeUuid is non-null, and a null imageValue then
        // becomes an empty string so the key is still present. A null vcodeUuid omits both keys,
        // even if imageValue is set.
        if (vcodeUuid != null) {
            params.put("vcodeuuid", vcodeUuid);
            params.put("imageValue", imageValue == null ? "" : imageValue);
        }

        NetAPI.getInstance().sendRequest(mService.commonAuth(YZTUrlManager.getInstance().getUrl("webapi/commonAuth.do"), params), new INetCallback<YZTAuthResultContainerBean>() {

            @Override
            public void onSuccess(YZTAuthResultContainerBean result) {
                // A null callback is ignored only on this path. onFailed below calls the callback
                // without a check.
                if (callback == null) {
                    return;
                }
                loginSuccess(result, callback);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.faild(msg);
            }
        });
    }


    /**
     * Shared result handling for commonAuth and otpAuth. The data string is parsed with parseJson
     * first, whatever the return code. Code "0" calls success only. For any other code with a
     * non-empty image in the parsed data, success and then resultFaild are both called. For
     * example, code "X1" with an image calls success(data) and then resultFaild("X1", msg).
     * Without an image, only resultFaild is called. A parse exception, or a null parse result that
     * throws when its image is read in the log line, is reported through faild with the exception
     * message.
     */
    private void loginSuccess(YZTAuthResultContainerBean result, final BaseCallback<CommonAuthResult> callback) {
        try {
            CommonAuthResult resultData = parseJson(result.getData());
            YLog.d("loginmodel:" + result.getReturnCode() + "=====" + TextUtils.isEmpty(resultData.getImage()));
            if ("0".equals(result.getReturnCode())) {
                callback.success(resultData);
            } else {
                if (!TextUtils.isEmpty(resultData.getImage())) {
                    callback.success(resultData);
                    callback.resultFaild(result.getReturnCode(), result.getReturnMsg());
                } else {
                    callback.resultFaild(result.getReturnCode(), result.getReturnMsg());
                }
            }
        } catch (Exception e) {
            YLog.e(e.toString());
            callback.faild(e.getMessage());
        }
    }

    /**
     * Requests a fresh image code for an existing vcodeuuid. Unlike the two show-code checks, a
     * null callback or a null result makes the response a no-op. Code "0" passes the data to
     * success; any other code goes to resultFaild.
     */
    @Override
    public void changeVcode(Context context, String vcodeUuid, final BaseCallback<ImageVCodeResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.putAll(getYZTCommonParam(context));
        params.put("vcodeuuid", vcodeUuid);

        NetAPI.getInstance().sendRequest(mService.changeVcode(YZTUrlManager.getInstance().getUrl("https://vcode.example:12043/vcode-web/webapi/vcode.do"), params), new INetCallback<YZTImageResultContainerBean>() {

            @Override
            public void onSuccess(YZTImageResultContainerBean result) {
                if (callback == null || result == null) {
                    return;
                }
                if ("0".equals(result.getReturnCode())) {
                    callback.success(result.getData());
                } else {
                    callback.resultFaild(result.getReturnCode(), result.getReturnMsg());
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // Transport errors are dropped silently when there is no callback, matching the
                // null handling in onSuccess.
                if (callback == null) {
                    return;
                }
                YLog.d("hh-tag", "errorCode = " + errorCode + ", msg = " + msg);
                callback.faild(msg);
            }
        });
    }

    /**
     * Requests a one-time code for mobileNo. A null vcodeUuid is sent as an empty vcodeuuid, so
     * that key is always present, while imageValue is added only when non-null. signFactor and
     * token come from the caller unchanged.
     */
    @Override
    public void sendOtp(Context context, String mobileNo, String vcodeUuid, String token, String signFactor, String imageValue, final BaseCallback<ImageVCodeResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.putAll(getYZTCommonParam(context));
        params.put("mobileNo", mobileNo);
        params.put("vcodeuuid", vcodeUuid == null ? "" :vcodeUuid);
        params.put("signFactor", signFactor);
        params.put("token", token);
        if (imageValue != null) {
            params.put("imageValue", imageValue);
        }
        if (LoginManager.getInstance().isInitSuccess) {
        	params.put("longLoginFlag", "");
		} else {
        	params.put("longLoginFlag", "");
		}
        params.put("rymLoginFlag", "");

        NetAPI.getInstance().sendRequest(mService.sendOtp(YZTUrlManager.getInstance().getUrlOpt("webapi/sendOTP.do"), params), new INetCallback<YZTImageResultContainerBean>() {

            @Override
            public void onSuccess(YZTImageResultContainerBean result) {
                YLog.d("hh-tag", "result = " + result);
                // "OTP_ERROR_020" is the one non-zero code that also reaches success: the data is
                // passed to success first and then the code and message to resultFaild. Every
                // other non-zero code only triggers resultFaild.
                if ("0".equals(result.getReturnCode())) {
                    callback.success(result.getData());
                } else if ("OTP_ERROR_020".equals(result.getReturnCode())) {
                    callback.success(result.getData());
                    callback.resultFaild(result.getReturnCode(), result.getReturnMsg());
                } else {
                    callback.resultFaild(result.getReturnCode(), result.getReturnMsg());
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                YLog.d("hh-tag", "errorCode = " + errorCode + ", msg = " + msg);
                callback.faild(msg);
            }
        });
    }

    /**
     * Logs in with a one-time code, using the caller's signFactor as sendOtp does. The response
     * goes through loginSuccess, so a non-zero code whose data carries an image produces both
     * success and resultFaild.
     */
    @Override
    public void otpAuth(Context context, String mobileNo, String token, String otpValue, String signFactor, final BaseCallback<CommonAuthResult> callback) {
        Map<String, String> params = getYZTCommonParam(context);
        params.put("mobileNo", mobileNo);
        params.put("mamcAppId", Constants.getYztLoginSdkBean().mamcAppId);
        params.put("", otpValue);
        params.put("token", token);
        params.put("signFactor", signFactor);

        NetAPI.getInstance().sendRequest(mService.otpAuth(YZTUrlManager.getInstance().getUrlOpt("webapi/otpAuth.do"), params), new INetCallback<YZTAuthResultContainerBean>() {

            @Override
            public void onSuccess(YZTAuthResultContainerBean result) {
                if (callback == null) {
                    return;
                }
                loginSuccess(result, callback);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.faild(msg);
            }
        });
    }

    /**
     * Fetches the app list, sending loginKey under the appList key. Success needs both return code
     * "0" and non-empty data. For example, code "0" with empty data goes to resultFaild with code
     * "0". Data that parseCommonJson cannot map to an AppListResult ends in faild("NO_DATA").
     */
    @Override
    public void getLoginAppList(Context context, String loginKey, final BaseCallback<AppListResult> callback) {
        Map<String, String> params = getYZTCommonParam(context);
        params.put("appList", loginKey);

        NetAPI.getInstance().sendRequest(mService.getAppList(YZTUrlManager.getInstance().getUrl("webapi/getLoginAppList.do"), params), new INetCallback<YZTAuthResultContainerBean>() {

            @Override
            public void onSuccess(YZTAuthResultContainerBean result) {
                YLog.d("LoginModel", "getLoginAppList:" + result.getData());
                // A null callback or result turns the response into a no-op, apart from the log
                // line above.
                if (callback != null && result != null) {

                    if ("0".equals(result.getReturnCode()) && !TextUtils.isEmpty(result.getData())) {
                        AppListResult appListResult = parseCommonJson(result.getData(), AppListResult.class);
                        if (appListResult != null) {
                            callback.success(appListResult);
                        } else {
                            callback.faild("NO_DATA");
                        }
                    } else {
                        callback.resultFaild(result.getReturnCode(), result.getReturnMsg());
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (callback != null) {
                    callback.faild(msg);
                }
            }
        });
    }

    /**
     * Requests a token for authorizedAppId. The appId put here overwrites the appId already in the
     * common map, so the caller's value, or an empty string when it is null, is sent instead of
     * the configured one. mamcAppId is added only when it is non-empty.
     */
    @Override
    public void getAuthToken(Context context, String authorizedAppId, String appId, String mamcAppId, final BaseCallback<GetTokenResult> callback) {
        Map<String, String> params = getYZTCommonParam(context);
        params.put("authorizedAppId", authorizedAppId);
        params.put("appId", appId == null ? "" : appId);
        if (!TextUtils.isEmpty(mamcAppId)) {
            params.put("mamcAppId", mamcAppId);
        }

        NetAPI.getInstance().sendRequest(mService.getToken(YZTUrlManager.getInstance().getUrl("webapi/getToken.do"), params), new INetCallback<YZTAuthResultContainerBean>() {

            @Override
            public void onSuccess(YZTAuthResultContainerBean result) {
                // the response data carries the token, so only the return code is logged
                YLog.d("getAuthToken:" + result.getReturnCode());
                if (callback != null && result != null) {
                    // Unlike getLoginAppList, the data is parsed without an emptiness check. A
                    // null from parseCommonJson becomes faild("NO_DATA").
                    if ("0".equals(result.getReturnCode())) {
                        GetTokenResult getTokenResult = parseCommonJson(result.getData(), GetTokenResult.class);
                        if (getTokenResult != null) {
                            callback.success(getTokenResult);
                        } else {
                            callback.faild("NO_DATA");
                        }
                    } else {
                        callback.resultFaild(result.getReturnCode(), result.getReturnMsg());
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (callback != null) {
                    YLog.e(errorCode + ":" + msg);
                    callback.faild(msg);
                }
            }
        });
    }

    /**
     * On return code "0", the callback receives the literal string "success" rather than any
     * response data; the data is never read. A null result makes the response a no-op, but
     * callback itself must be non-null on both paths.
     */
    @Override
    public void authUpgradeService(Context context, String loginName, String token, final BaseCallback callback) {
        Map<String, String> params = getYZTCommonParam(context);
        params.put("loginName", loginName);
        // Logs only whether the token is empty, never its value.
        YLog.d("ddddtoken:" + (TextUtils.isEmpty(token) ? "empty" : "***"));
        params.put("token", token);

        NetAPI.getInstance().sendRequest(mService.authUpgradeService(YZTUrlManager.getInstance().getUrl("webapi/authUpgradeService.do"), params), new INetCallback<YZTAuthResultContainerBean>() {

            @Override
            public void onSuccess(YZTAuthResultContainerBean result) {
                if (result == null) {
                    return;
                }
                if ("0".equals(result.getReturnCode())) {
                    YLog.d("服务升级成功");
                    callback.success("success");
                } else {
                    callback.resultFaild(result.getReturnCode(), result.getReturnMsg());
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.faild(msg);
            }
        });
    }

    /**
     * 获取公共参数信息
     */
    private Map<String, String> getYZTCommonParam(Context context) {
        // The timestamp uses the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone. A
        // new formatter is created per call, so no SimpleDateFormat instance is shared between
        // threads.
        long ts = System.currentTimeMillis();
        String formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ts));

        // A new map on every call. Callers either add to it directly or copy it with putAll, and
        // any key they put later, such as appId in getAuthToken, overwrites the value set here.
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", Constants.getYztLoginSdkBean().deviceId);
        params.put("deviceType", "android");
        params.put("timestamp", formatTime);
        // A null configured appId is sent as an empty string, while deviceId is put as it is.
        params.put("appId", Constants.getYztLoginSdkBean().appId == null ? "" : Constants.getYztLoginSdkBean().appId);
        // The fingerprint is recomputed for every request and is an empty string when it cannot be
        // obtained.
        params.put("jtSafeKey", getDeviceFingerprint(context));
        // sdkVersion is sent only when the AnydoorInfoInternal instance exists; otherwise the key
        // is absent.
        if (AnydoorInfoInternal.getInstance() != null) {
            params.put("sdkVersion", AnydoorInfoInternal.getInstance().sdkVersion);
        }

        return params;
    }

    /**
     * 解析原来的Json数据
     */
    public CommonAuthResult parseJson(String data) throws Exception {
        // Maps the JSON onto CommonAuthResult, then copies the "assert" field separately with
        // optString, which yields an empty string when the field is absent. Exceptions from
        // JsonUtil propagate to loginSuccess, which reports them through faild.
        JSONObject rootJson = JsonUtil.getJson(data);
        CommonAuthResult result = JsonUtil.jsonToObjectByClass(rootJson, CommonAuthResult.class);
        if (result != null) {
            result.setAsserts(rootJson.optString("assert"));
        }

        return result;
    }

    /**
     * Generic parser that swallows every exception and returns null. getLoginAppList and
     * getAuthToken turn that null into faild("NO_DATA").
     */
    public <T> T parseCommonJson(String data, Class<T> tClass) {
        try {
            JSONObject rootJson = JsonUtil.getJson(data);
            return JsonUtil.jsonToObjectByClass(rootJson, tClass);
        } catch (Exception e) {
            YLog.e(e.toString());
            return null;
        }
    }

    /**
     * Reaches the class by reflection, so the build needs no compile-time dependency on it. It
     * constructs the class with the Context, calls its no-argument getResponsed method and returns
     * the result's toString. A missing class, constructor or method, or a throwing call, yields an
     * empty string. A SecurityException is swallowed without logging, while any other exception is
     * logged. A null response throws in toString and also ends as an empty string.
     */
    private String getDeviceFingerprint(Context context) {
        Class<?> spartaHandlerClz = null;
        Object spartaHandlerObj = null;
        try {
            spartaHandlerClz = Class.forName("com.pingan.spartasdk.SpartaHandler");
            Constructor<?> c = spartaHandlerClz.getConstructor(Context.class);
            spartaHandlerObj = c.newInstance(context);
            Method method = spartaHandlerClz.getMethod("getResponsed");
            Object response = method.invoke(spartaHandlerObj);
            return response.toString();
        }catch (SecurityException e){

        }catch (Exception e){
            YLog.e("LoginModel", e.toString());
        }
        return "";
    }

    /**
     * Raw-string variant of isShowImageVcode, with the same parameters and path. The response
     * string goes to success untouched whatever its return code, so the caller must inspect it. A
     * null callback is ignored on both paths.
     */
    @Override
    public void exIsShowImageVcode(Context context, String loginName, final BaseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.putAll(getYZTCommonParam(context));
        params.put("loginName", loginName);

        NetAPI.getInstance().sendRequest(mService.exRequest(YZTUrlManager.getInstance().getUrl("webapi/isShowImageVcode.do"), params), new INetCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (callback == null) {
                    return;
                }
                callback.success(result);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (callback == null) {
                    return;
                }
                callback.faild(msg);
            }
        });
    }

    /**
     * Raw-string counterpart of isOtpShowImageVcode, resolving the path through getUrlOpt and
     * passing every response string to success.
     */
    @Override
    public void exIsOtpShowImageVcode(Context context, String loginName, final BaseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.putAll(getYZTCommonParam(context));
        params.put("loginName", loginName);

        NetAPI.getInstance().sendRequest(mService.exRequest(YZTUrlManager.getInstance().getUrlOpt("webapi/isShowImageVcode.do"), params), new INetCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (callback == null) {
                    return;
                }
                callback.success(result);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (callback == null) {
                    return;
                }
                callback.faild(msg);
            }
        });
    }

    /**
     * Raw-string counterpart of commonAuth, with the same password encryption and the same
     * vcodeUuid rule for the captcha pair. It sends no longLoginFlag or rymLoginFlag and bypasses
     * loginSuccess, so no JSON is parsed here.
     */
    @Override
    public void exCommonAuth(Context context, String loginName, String pass, String vcodeUuid, String imageValue, String token, final BaseCallback<String> callback) {
        Map<String, String> params = getYZTCommonParam(context);
        params.put("loginName", loginName);
        params.put("loginPwd", PasswordCipher.encrypt(pass,
        		"".equalsIgnoreCase(Constants.getYztLoginSdkBean().getEnv()) ? "" : ""));
        params.put("token", token);
        params.put("mamcAppId", Constants.getYztLoginSdkBean().mamcAppId);
        if (vcodeUuid != null) {
            params.put("vcodeuuid", vcodeUuid);
            params.put("imageValue", imageValue == null ? "":imageValue);
        }

        NetAPI.getInstance().sendRequest(mService.exRequest(YZTUrlManager.getInstance().getUrl("webapi/commonAuth.do"), params), new INetCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (callback == null) {
                    return;
                }
                callback.success(result);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (callback == null) {
                    return;
                }
                callback.faild(msg);
            }
        });
    }

    /**
     * Raw-string counterpart of changeVcode, sent to the same address. The response string reaches
     * success without any return-code check.
     */
    @Override
    public void exChangeVcode(Context context, String vcodeUuid, final BaseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.putAll(getYZTCommonParam(context));
        params.put("vcodeuuid", vcodeUuid);

        NetAPI.getInstance().sendRequest(mService.exRequest(YZTUrlManager.getInstance().getUrl("https://vcode.example:12043/vcode-web/webapi/vcode.do"), params), new INetCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (callback == null) {
                    return;
                }
                callback.success(result);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (callback == null) {
                    return;
                }
                callback.faild(msg);
            }
        });
    }

    /**
     * Unlike sendOtp, it does not take signFactor from the caller: each call puts a fresh value
     * from Tools.getRandomUUID, and the login flags are not sent. "OTP_ERROR_020" gets no special
     * handling, since any response string goes straight to success.
     */
    @Override
    public void exSendOtp(Context context, String mobileNo, String vcodeUuid, String token, String imageValue, final BaseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.putAll(getYZTCommonParam(context));
        params.put("mobileNo", mobileNo);
        params.put("vcodeuuid", vcodeUuid == null ? "" :vcodeUuid);
        params.put("signFactor", Tools.getRandomUUID());
        params.put("token", token);

        if (imageValue != null) {
            params.put("imageValue",imageValue);
        }

        NetAPI.getInstance().sendRequest(mService.exRequest(YZTUrlManager.getInstance().getUrlOpt("webapi/sendOTP.do"), params), new INetCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (callback == null) {
                    return;
                }
                callback.success(result);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (callback == null) {
                    return;
                }
                callback.faild(msg);
            }
        });
    }

    /**
     * Generates its own signFactor with Tools.getRandomUUID on each call, independent of the value
     * exSendOtp sent. The response string is passed to success unparsed.
     */
    @Override
    public void exOtpAuth(Context context, String mobileNo, String token, String otpValue, final BaseCallback<String> callback) {
        Map<String, String> params = getYZTCommonParam(context);
        params.put("mobileNo", mobileNo);
        params.put("mamcAppId", Constants.getYztLoginSdkBean().mamcAppId);
        params.put("", otpValue);
        params.put("token", token);
        params.put("signFactor", Tools.getRandomUUID());

        NetAPI.getInstance().sendRequest(mService.exRequest(YZTUrlManager.getInstance().getUrlOpt("webapi/otpAuth.do"), params), new INetCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (callback == null) {
                    return;
                }
                callback.success(result);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (callback == null) {
                    return;
                }
                callback.faild(msg);
            }
        });
    }

    /**
     * Raw-string counterpart of getLoginAppList. Empty data and non-"0" codes are not screened,
     * and nothing is logged.
     */
    @Override
    public void exGetLoginAppList(Context context, String loginKey, final BaseCallback<String> callback) {
        Map<String, String> params = getYZTCommonParam(context);
        params.put("appList", loginKey);

        NetAPI.getInstance().sendRequest(mService.exRequest(YZTUrlManager.getInstance().getUrl("webapi/getLoginAppList.do"), params), new INetCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (callback == null) {
                    return;
                }
                callback.success(result);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (callback == null) {
                    return;
                }
                callback.faild(msg);
            }
        });
    }

    /**
     * Applies the same appId override as getAuthToken, but never sends mamcAppId and hands the
     * whole response string to success.
     */
    @Override
    public void exGetAuthToken(Context context, String authorizedAppId, String appId, final BaseCallback<String> callback) {
        Map<String, String> params = getYZTCommonParam(context);
        params.put("authorizedAppId", authorizedAppId);
        params.put("appId", appId == null ? "" : appId);

        NetAPI.getInstance().sendRequest(mService.exRequest(YZTUrlManager.getInstance().getUrl("webapi/getToken.do"), params), new INetCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (callback == null) {
                    return;
                }
                callback.success(result);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (callback == null) {
                    return;
                }
                callback.faild(msg);
            }
        });
    }

    /**
     * Unlike authUpgradeService, success receives the full response string instead of the literal
     * "success", and a null callback is tolerated on both paths.
     */
    @Override
    public void exAuthUpgradeService(Context context, String loginName, String token, final BaseCallback callback) {
        Map<String, String> params = getYZTCommonParam(context);
        params.put("loginName", loginName);
        YLog.d("ddddtoken:" + (TextUtils.isEmpty(token) ? "empty" : "***"));
        params.put("token", token);

        NetAPI.getInstance().sendRequest(mService.exRequest(YZTUrlManager.getInstance().getUrl("webapi/authUpgradeService.do"), params), new INetCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (callback == null) {
                    return;
                }
                callback.success(result);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (callback == null) {
                    return;
                }
                callback.faild(msg);
            }
        });
    }
}
