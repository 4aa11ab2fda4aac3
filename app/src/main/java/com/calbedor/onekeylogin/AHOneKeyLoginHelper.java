/*
 * Drives carrier one-tap login: it detects the SIM operator, makes sure app credentials for that
 * operator are stored locally, prefetches a masked phone number through the matching carrier SDK,
 * and trades a carrier access code for the app's user info. Credentials come from a server request
 * in fetchMY and are kept by LoginKeyManager. Access codes, expiry times and the CTCC gwAuth value
 * are kept by CodeManager, and each channel's last masked PhoneInfo is cached as JSON through
 * OneKeyLoginSpHelper. The prefetch and logged-out login paths share one order: check login state
 * and network, run init when no keys are stored for currentChannel, then prefetch or get a code,
 * and report through callbacks. The instance is a lazily built singleton whose constructor already
 * starts init.
 */
package com.calbedor.onekeylogin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.TraceLogger;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.PlatformEncryption;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.onekeylogin.bean.LoginKeyBean;
import com.calbedor.onekeylogin.servant.OneKeyLoginGetMYNewServant;
import com.calbedor.onekeylogin.util.CollectionUtils;
import com.calbedor.onekeylogin.TimeUtil;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.google.gson.Gson;
import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps currentChannel and gwCode as instance state; because every caller shares the one instance,
 * a channel detected by one call is what the key lookups of other calls use.
 */
public class AHOneKeyLoginHelper {

    public static final String TAG = "OneKeyLoginHelper";

    /**
     * Operator codes as parsed by getChannelType from the SDK's operatortype field; 0 there means
     * the operator could not be found and matches none of these.
     */
    public static final int CHANNELTYPE_CMCC = 1;
    public static final int CHANNELTYPE_CUCC = 2;
    public static final int CHANNELTYPE_CTCC = 3;

    private static final String MY = "ONEKEYLOGINACITVITYMY_CHANNEL";
    /**
     * Terms links paired with a terms title in the PhoneInfo built when a prefetch for that
     * channel succeeds.
     */
    private static final String CMCC_TERMURL = "https://wap.cmpassport.com/resources/html/contract.html";
    private static final String CTCC_TERMURL = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=";
    private static final String CUCC_TERMURL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
    /**
     * Operator detected by the last init or logged-out getPhoneInfo; it is -1 only until the
     * constructor's init runs, and 0 when the operator is unknown.
     */
    public int currentChannel = -1;

    /**
     * Set from gwAuth on a successful CTCC prefetch, next to the copy saved in CodeManager.
     */
    private String gwCode;

    /**
     * Runs init once, when SingletonHolder first builds the instance, so keys and the CTCC SDK can
     * be ready early; failures are ignored here because the prefetch and login entry points check
     * for keys again and call init when they are missing.
     */
    private AHOneKeyLoginHelper() {
        init(new GetMyCallback() {
            @Override
            public void onSuccess() {
                // init initialises the CTCC SDK itself once keys exist.
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * The first call triggers the holder's class initialization, so the constructor and its
     * network request run only when the helper is first asked for.
     */
    public static AHOneKeyLoginHelper getInstance() {
        return AHOneKeyLoginHelper.SingletonHolder.INSTANCE;
    }

    /**
     * Requests the app id and key list for a channel and stores it in LoginKeyManager. preLoadCode
     * passes a null callback for a background refresh after it has checked the network itself; the
     * response paths null-check the callback.
     */
    private void fetchMY(int channel, GetMyCallback myCallback) {
        // Fails at once with no network, so no request is sent.
        if (!NetUtil.CheckNetState()) {
            myCallback.onFail("当前无网络");
            return;
        }
        try {
            new OneKeyLoginGetMYNewServant().getRequestParams(channel, new ResponseListener<OneKeyLoginMYEntity>() {
                @Override
                public void onReceiveData(OneKeyLoginMYEntity oneKeyLoginMYEntity, EDataFrom eDataFrom, Object requestTag) {
                    // A null entity or an empty appkeys list is a failure and leaves the stored
                    // keys untouched.
                    if (oneKeyLoginMYEntity == null || CollectionUtils.isEmpty(oneKeyLoginMYEntity.getAppkeys())) {
                        if (myCallback != null) {
                            myCallback.onFail("获取my为空");
                        }
                        return;
                    }

                    //如果老的my不为空且应用信息有变更，就删除本地的token，因为token是和 appid 和 appkey 对应

                    for (LoginKeyBean bean : oneKeyLoginMYEntity.getAppkeys()) {
                        if (bean != null) {
                            int channelCode = bean.getChannelcode();
                            String newAppId = bean.getAppid();
                            String newAppKey = bean.getAppkey();
                            Pair<String, String> oldInfo = LoginKeyManager.getInstance().getKeyInfo(channelCode);
                            // Stored codes belong to one appid/appkey pair, so a change clears
                            // them: a stored ("a1","k1") against a new bean with appid "A1" and
                            // appkey "k2" matches on id (case is ignored) but differs on key, so
                            // that channel's code is cleaned. A channel with no stored pair keeps
                            // its codes.
                            if (oldInfo != null && (!oldInfo.first.equalsIgnoreCase(newAppId) || !oldInfo.second.equalsIgnoreCase(newAppKey))) {
                                CodeManager.getInstance().cleanCode(channelCode);
                            }
                        }
                    }

                    // 把appkeys 数据写入本地
                    LoginKeyManager.getInstance().initWithData(oneKeyLoginMYEntity.getAppkeys());
                    // Runs after initWithData has stored the keys, so init's success path can read
                    // them in initCTCCSDK.
                    if (myCallback != null) {
                        myCallback.onSuccess();
                    }

                }

                @Override
                public void onFailure(AHError e, Object token) {
                    super.onFailure(e, token);
                    LogUtil.d(TAG, "获取my失败");
                    if (myCallback != null) {
                        myCallback.onFail("获取my失败");
                    }

                }
            });
        } catch (Exception e) {
            // A request that throws while being built reports the same message as a server
            // failure.
            e.printStackTrace();
            if (myCallback != null) {
                myCallback.onFail("获取my失败");
            }
        }

    }

    /**
     * Detects the operator into currentChannel, then either fetches keys (none stored) or uses the
     * stored ones. On both paths a CTCC channel has initCTCCSDK run before callback.onSuccess, so
     * CtAuth is set up before any CTCC prefetch started from that callback. callback is invoked
     * without a null check, so it must not be null.
     */
    private void init(final GetMyCallback callback) {
        currentChannel = getChannelType();
        if (LoginKeyManager.getInstance().getKeyInfo(currentChannel) == null) {
            fetchMY(currentChannel, new GetMyCallback() {
                @Override
                public void onSuccess() {
                    if (currentChannel == CHANNELTYPE_CTCC) {
                        initCTCCSDK();
                    }
                    callback.onSuccess();
                }

                @Override
                public void onFail(String errorMsg) {
                    callback.onFail(errorMsg);
                }
            });
        } else {
            if (currentChannel == CHANNELTYPE_CTCC) {
                initCTCCSDK();
            }
            callback.onSuccess();
        }
    }

    /**
     * 初始化电信SDK
     */
    private void initCTCCSDK() {
        // Reads keys for currentChannel, so init must have set the channel; the stored key is
        // decoded with PlatformEncryption before CtAuth gets it, and nothing happens when no keys
        // are stored.
        Pair<String, String> pair = LoginKeyManager.getInstance().getKeyInfo(currentChannel);
        if (pair != null) {
            final String appId = pair.first;
            final String appKey = PlatformEncryption.decode(pair.second);
            // The TraceLogger routes the SDK's debug, info and warn output into LogUtil under this
            // class's tag.
            CtAuth.getInstance().init(AHBaseApplication.getInstance().getApplicationContext(), appId, appKey, new TraceLogger() {
                @Override
                public void debug(String tag, String msg) {
                    LogUtil.d(TAG, "TraceLogger  debug  " + tag + " ," + msg);
                }

                @Override
                public void info(String tag, String msg) {
                    LogUtil.d(TAG, "TraceLogger  info  " + tag + " ," + msg);
                }

                @Override
                public void warn(String tag, String msg, Throwable error) {
                    LogUtil.d(TAG, "TraceLogger  warn  " + tag + " ," + msg);
                }
            });
        }
    }

    /**
     * Prefetches the masked number, which on success caches PhoneInfo and codes, and then
     * refreshes keys. It does nothing when the user is logged in or when the
     * ownercenter_onekeyloginpage_switch test value is "A" (case ignored).
     */
    public void preLoadCode() {
        String abTest = SdkUtil.getSdkABVersionSync("ownercenter_onekeyloginpage_switch");
        if (UserHelper.isLogin() || "A".equalsIgnoreCase(abTest)) { //已登录，或者关闭
            return;
        }

        if (!NetUtil.CheckNetState()) { //无网络不发包
            LogUtil.i("onion", "无网络，不发送请求");
            return;
        }

        // With no keys for currentChannel, init runs first and the prefetch starts only from its
        // success path; an init failure is just logged.
        if (LoginKeyManager.getInstance().getKeyInfo(currentChannel) == null) { //首次进来，还没有获取到应用信息
            init(new GetMyCallback() {
                @Override
                public void onSuccess() {
                    getPhoneMaskInfo(5000, new PreFetchCallBack() {
                        @Override
                        public void onPhoneInfo(PhoneInfo phoneInfo) {
                            LogUtil.d(TAG, "preLoadCode onPhoneInfo " + phoneInfo.toString());
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            // Any prefetch failure clears the cached numbers of all three
                            // channels, so getCachedPhoneInfo returns null afterwards.
                            cleanCachePhone();
                            LogUtil.d(TAG, "preLoadCode 预取号失败，清空 " + errorMsg);
                        }
                    });
                }

                @Override
                public void onFail(String errorMsg) {
                    LogUtil.d(TAG, "preLoadCode init  onFail " + errorMsg);
                }
            });
        } else {//已经有应用信息
            // The key refresh below is issued right after this prefetch starts, without waiting
            // for its callbacks.
            getPhoneMaskInfo(5000, new PreFetchCallBack() {
                @Override
                public void onPhoneInfo(PhoneInfo phoneInfo) {
                    LogUtil.d(TAG, "preLoadCode onPhoneInfo " + phoneInfo.toString());
                }

                @Override
                public void onFail(String errorMsg) {
                    cleanCachePhone();
                    LogUtil.d(TAG, "preLoadCode 预取号失败，清空 " + errorMsg);
                }
            });
        }

        //每次执行预登录之后都要拉一次my
        fetchMY(currentChannel, null);
    }

    /**
     * Writes empty strings rather than removing entries; getCachedPhoneInfo treats an empty value
     * as absent.
     */
    public void cleanCachePhone() {
        OneKeyLoginSpHelper.commitString("cmcc_pf_info", "");
        OneKeyLoginSpHelper.commitString("cucc_pf_info", "");
        OneKeyLoginSpHelper.commitString("ctcc_pf_info", "");
    }

    /**
     * Detects the operator again instead of using currentChannel and reads that channel's cached
     * JSON. It returns null when the operator is unknown (0) or nothing is cached, as after
     * cleanCachePhone.
     */
    public PhoneInfo getCachedPhoneInfo() {

        int channelType = getChannelType();
        String storeInfo = "";
        if (channelType == CHANNELTYPE_CMCC) {
            storeInfo = OneKeyLoginSpHelper.getString("cmcc_pf_info", "");
        } else if (channelType == CHANNELTYPE_CUCC) {
            storeInfo = OneKeyLoginSpHelper.getString("cucc_pf_info", "");
        } else if (channelType == CHANNELTYPE_CTCC) {
            storeInfo = OneKeyLoginSpHelper.getString("ctcc_pf_info", "");
        }
        if (!TextUtils.isEmpty(storeInfo)) {
            // Gson rebuilds the PhoneInfo from the JSON written by preFetchNumber.
            Gson gson = new Gson();
            PhoneInfo phoneInfo = gson.fromJson(storeInfo, PhoneInfo.class);
            return phoneInfo;
        }
        return null;
    }

    /**
     * Runs the prefetch through the SDK of the given channel with its stored, decoded credentials,
     * so keys must already be stored for channelType. On success each branch calls onPhoneInfo,
     * posts an analytics event with result "1" and caches the PhoneInfo JSON under the channel's
     * key; failures call onFail with the raw result and post result "2". stratTime only feeds the
     * cost-time logs.
     */
    private void preFetchNumber(final int channelType, final int timeOut, final long stratTime, final PreFetchCallBack preFetchCallBack) {
        Pair<String, String> pair = LoginKeyManager.getInstance().getKeyInfo(channelType);
        String appId = pair.first;
        String appKey = PlatformEncryption.decode(pair.second);

        if (channelType == CHANNELTYPE_CMCC) {
            AuthnHelper mAuthnHelper = AuthnHelper.getInstance(AHBaseApplication.getInstance().getApplicationContext());
            // The caller's timeOut is applied on this channel and on CUCC; the CTCC branch builds
            // its own CtSetting.
            mAuthnHelper.setOverTime(timeOut);
            mAuthnHelper.getPhoneInfo(appId, appKey, new TokenListener() {
                @Override
                public void onGetTokenComplete(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        LogUtil.d(TAG, " getPhoneMaskInfo  " + jsonObject.toString());
                        try {
                            String resultCode = jsonObject.optString("resultCode");
                            // Only resultCode 103000 counts as success. This branch keeps the
                            // masked securityphone but saves no access code; getCode gets the CMCC
                            // token separately through loginAuth.
                            if ("103000".equals(resultCode)) {
                                String phone = jsonObject.optString("securityphone");
                                PhoneInfo phoneInfo = new PhoneInfo("CMCC", "中国移动认证服务条款", CMCC_TERMURL, phone);
                                preFetchCallBack.onPhoneInfo(phoneInfo);
                                maskPhoneInfoPV(phoneInfo, channelType, null);
                                OneKeyLoginSpHelper.commitString("cmcc_pf_info", new Gson().toJson(phoneInfo));
                            } else {
                                preFetchCallBack.onFail(jsonObject.toString());
                                maskPhoneInfoPV(null, channelType, jsonObject.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            preFetchCallBack.onFail(jsonObject.toString());
                            maskPhoneInfoPV(null, channelType, e.getMessage());
                        }
                    }
                }
            });
        } else if (channelType == CHANNELTYPE_CUCC) {
            // The CUCC helper is initialised with the keys on every prefetch, just before login.
            UniAccountHelper.getInstance().init(AHBaseApplication.getInstance().getApplicationContext(), appId, appKey);
            UniAccountHelper.getInstance().setLogEnable(AHClientConfig.getInstance().isDebug());
            UniAccountHelper.getInstance().login(timeOut, new ResultListener() {
                @Override
                public void onResult(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Success needs resultCode "0" and a resultData object; access_token
                            // and expires_in go to CodeManager so getCode can reuse the token
                            // while isValidCode accepts it.
                            if ("0".equals(jsonObject.optString("resultCode"))) {
                                JSONObject obj = jsonObject.getJSONObject("resultData");
                                if (obj != null) {
                                    String accessCode = obj.getString("access_token");
                                    String phone = obj.getString("mobile");
                                    // getInt is widened to long; a missing or non-numeric field
                                    // throws and ends in the catch below as a failure.
                                    long expiresIn = obj.getInt("expires_in");
                                    CodeManager.getInstance().saveAccessCode(CHANNELTYPE_CUCC, accessCode);
                                    CodeManager.getInstance().saveCodeExpiresTime(CHANNELTYPE_CUCC, expiresIn);
                                    TimeUtil.printCostTime(stratTime, TAG, "preFetchNumber -> getPhoneMaskInfo CHANNELTYPE_CUCC  onResult  " + result);

                                    PhoneInfo phoneInfo = new PhoneInfo("CUCC", "联通统一认证服务条款", CUCC_TERMURL, phone);
                                    preFetchCallBack.onPhoneInfo(phoneInfo);
                                    maskPhoneInfoPV(phoneInfo, channelType, null);
                                    OneKeyLoginSpHelper.commitString("cucc_pf_info", new Gson().toJson(phoneInfo));
                                } else {
                                    TimeUtil.printCostTime(stratTime, TAG, "preFetchNumber ->  getPhoneMaskInfo CHANNELTYPE_CUCC  Fail1 ");
                                    preFetchCallBack.onFail(result);
                                    maskPhoneInfoPV(null, channelType, result);
                                }
                            } else {
                                TimeUtil.printCostTime(stratTime, TAG, "preFetchNumber ->  getPhoneMaskInfo CHANNELTYPE_CUCC  Fail2 ");
                                preFetchCallBack.onFail(result);
                                maskPhoneInfoPV(null, channelType, result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            TimeUtil.printCostTime(stratTime, TAG, "preFetchNumber ->  getPhoneMaskInfo CHANNELTYPE_CUCC  Fail3 ");
                            preFetchCallBack.onFail(result);
                            maskPhoneInfoPV(null, channelType, result);
                        }
                    }
                }
            });
        } else if (channelType == CHANNELTYPE_CTCC) {

            CtSetting ctSetting = new CtSetting(3000, 3000, 6000);
            // Relies on CtAuth having been set up by initCTCCSDK during init.
            CtAuth.getInstance().requestPreLogin(ctSetting, new cn.com.chinatelecom.account.api.ResultListener() {
                @Override
                public void onResult(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A result of 0 is success. accessCode, expiredTime and gwAuth are
                            // saved so getCode can return the code with gwAuth as its expand code;
                            // a missing field throws JSONException and is reported as a failure.
                            if (jsonObject.getInt("result") == 0) {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                String accessCode = jsonData.getString("accessCode");
                                String gwAuth = jsonData.getString("gwAuth");
                                String phone = jsonData.getString("number");
                                int expiresTime = jsonData.getInt("expiredTime");
                                CodeManager.getInstance().saveAccessCode(CHANNELTYPE_CTCC, accessCode);
                                CodeManager.getInstance().saveCodeExpiresTime(CHANNELTYPE_CTCC, expiresTime);
                                PhoneInfo phoneInfo = new PhoneInfo("CTCC", "中国电信认证服务条款", CTCC_TERMURL, phone);
                                CodeManager.getInstance().saveAccessCode(CHANNELTYPE_CTCC, accessCode);
                                CodeManager.getInstance().saveGWAuth(gwAuth);
                                gwCode = gwAuth;
                                TimeUtil.printCostTime(stratTime, TAG, " preFetchNumber -> getPhoneMaskInfo CHANNELTYPE_CTCC  " + result);
                                preFetchCallBack.onPhoneInfo(phoneInfo);
                                maskPhoneInfoPV(phoneInfo, channelType, null);
                                OneKeyLoginSpHelper.commitString("ctcc_pf_info", new Gson().toJson(phoneInfo));
                            } else {
                                preFetchCallBack.onFail(result);
                                maskPhoneInfoPV(null, channelType, result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            preFetchCallBack.onFail(result);
                            maskPhoneInfoPV(null, channelType, result);
                        }
                    } else {
                        // An empty result is also a failure and is passed on as it is.
                        preFetchCallBack.onFail(result);
                        maskPhoneInfoPV(null, channelType, result);
                    }
                }
            });
        }
    }

    /**
     * Builds one analytics event per prefetch outcome: the masked phone and result "1" on success,
     * or an empty phone and "2" on failure, plus device id, local IP addresses as a string,
     * channel, city id and client version in positions 1 to 7.
     */
    private void maskPhoneInfoPV(PhoneInfo phoneInfo, int channelType, String result) {
        UmsParams umsParams = new UmsParams();
        if (phoneInfo != null) {
            umsParams.put("phone", phoneInfo.phoneMaskNumber, 1);
            umsParams.put("result", "1", 2);
        } else {
            umsParams.put("phone", "", 1);
            umsParams.put("result", "2", 2);
        }
        umsParams.put("deviceid", AHDeviceUtils.getDeviceId(AHBaseApplication.getInstance()), 3);
        umsParams.put("ip", okhttp3.NetUtil.getLocalIPAddresses() + "", 4);
        umsParams.put("channeltype", channelType + "", 5);
        umsParams.put("cid", LocationHelper.getInstance().getCurrentCityId(), 6);
        umsParams.put("version", AHClientConfig.getInstance().getAhClientVersion(), 7);
        UmsAnalytics.postEventWithParamsStatus("onekeylongin_maskphone", umsParams);
    }

    /**
     * 获取手机掩码信息  可以作为预取号
     */
    public void getPhoneMaskInfo(final int timeOut, final PreFetchCallBack preFetchCallBack) {
        if (UserHelper.isLogin()) { //已登录就不需要预取了
            return;
        }
        // The start time is taken before the network check and carried into preFetchNumber for the
        // cost logs.
        final long stratTime = System.currentTimeMillis();

        if (!NetUtil.CheckNetState()) { // 无网络
            preFetchCallBack.onFail("网络不可用");
            return;
        }

        final int channelType = getChannelType();

        if (LoginKeyManager.getInstance().getKeyInfo(currentChannel) == null) { // 如果本地没有取到NEW_CHANNEL 那就先尝试拉一次
            init(new GetMyCallback() {
                @Override
                public void onSuccess() {
                    // Runs only after init has stored keys and, for CTCC, set up CtAuth.
                    preFetchNumber(channelType, timeOut, stratTime, preFetchCallBack);
                }

                @Override
                public void onFail(String errorMsg) {
                    if (preFetchCallBack != null) {
                        preFetchCallBack.onFail(errorMsg);
                    }
                    LogUtil.d(TAG, " getPhoneMaskInfo  init onFail " + errorMsg);
                }
            });
        } else {
            preFetchNumber(channelType, timeOut, stratTime, preFetchCallBack);
        }
    }

    /**
     * Uses loginAuth to obtain a CMCC token; a result without a token field is a failure. The
     * token is also saved in CodeManager, yet getCode asks for a new one on every CMCC call. A
     * null callback returns at once.
     */
    private void getCMCCAccessCode(String appId, String appKey, final GetCMCCCodeCallback cmccCodeCallback) {
        if (cmccCodeCallback == null) {
            return;
        }
        AuthnHelper mAuthnHelper = AuthnHelper.getInstance(AHBaseApplication.getInstance().getApplicationContext());
        mAuthnHelper.loginAuth(appId, appKey, new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                if (jsonObject != null) {
                    LogUtil.d(TAG, " getCMCCAccessCode  " + jsonObject.toString());
                    try {
                        if (jsonObject.has("token")) {
                            String accessCode = jsonObject.optString("token");
                            cmccCodeCallback.onSuccess(accessCode);
                            CodeManager.getInstance().saveAccessCode(CHANNELTYPE_CMCC, accessCode);
                        } else {
                            cmccCodeCallback.onFail("获取accessCode失败" + jsonObject.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cmccCodeCallback.onFail("获取accessCode失败");
                    }
                }
            }
        });
    }

    /**
     * Returns an access code and an expand code for a channel whose keys are stored. CMCC always
     * asks the SDK for a new token with expand code "". CUCC and CTCC reuse the code saved by the
     * last prefetch if it is non-empty and CodeManager calls it valid; otherwise they run
     * getPhoneMaskInfo again with a 4000 timeout and read the values it saved.
     */
    public void getCode(final int channelType, final GetCodeCallback getCodeCallback) {
        Pair<String, String> pair = LoginKeyManager.getInstance().getKeyInfo(channelType);
        final String appId = pair.first;
        final String appKey = PlatformEncryption.decode(pair.second);
        if (channelType == CHANNELTYPE_CMCC) {
            getCMCCAccessCode(appId, appKey, new GetCMCCCodeCallback() {
                @Override
                public void onSuccess(String token) {
                    getCodeCallback.onSuccess(token, "");
                }

                @Override
                public void onFail(String errorMsg) {
                    getCodeCallback.onFail("获取cmcc accessCode失败");
                }
            });
        } else {
            String accessCode = CodeManager.getInstance().getAccessCode(channelType);
            String gwCode = "";
            // Only CTCC has an expand code, the gwAuth from its prefetch; other channels pass "".
            if (channelType == CHANNELTYPE_CTCC) {
                gwCode = CodeManager.getInstance().getGWAuth();
            }
            boolean isValidCnode = CodeManager.getInstance().isValidCode(channelType);

            if (AHClientConfig.getInstance().isDebug()) {
                LogUtil.d(TAG, String.format("getPhoneInfo channel %d  accessCode %s  isValid %b", currentChannel, accessCode, isValidCnode));
            }
            if (TextUtils.isEmpty(accessCode) || !isValidCnode) { //accessCode 失效 需要重新获取
                getPhoneMaskInfo(4000, new PreFetchCallBack() {
                    @Override
                    public void onPhoneInfo(PhoneInfo phoneInfo) {
                        // Reads the code back from CodeManager because preFetchNumber saves it
                        // there before calling onPhoneInfo.
                        String validCode = CodeManager.getInstance().getAccessCode(channelType);
                        String gwCode = "";
                        if (channelType == CHANNELTYPE_CTCC) {
                            gwCode = CodeManager.getInstance().getGWAuth();
                        }
                        getCodeCallback.onSuccess(validCode, gwCode);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        getCodeCallback.onFail("accessCode已失效，重新获取accessCode时失败");
                    }
                });
            } else {
                LogUtil.d(TAG, " getCode  code 在有效期内可使用");
                getCodeCallback.onSuccess(accessCode, gwCode);
            }
        }
    }

    /**
     * Logged-out path: after a prefetch it gets a code for currentChannel and wraps the PhoneInfo
     * with token, expand code, package name, app id, the user token when logged in, and device id
     * before handing it on.
     */
    private void onPhoneAndCompanyInfoCallBack(PhoneInfo phoneInfo, final GetPhoneInfoCallback getPhoneInfoCallback) {
        GetCodeCallback getCodeCallback = new GetCodeCallback() {
            @Override
            public void onSuccess(String accessCoder, String expand_code) {
                LogUtil.i("onion===", "onPhoneAndCompanyInfoCallBack" + String.valueOf(phoneInfo));
                PhoneAndCompanyInfo phoneAndCompanyInfo = new PhoneAndCompanyInfo(phoneInfo);
                phoneAndCompanyInfo.token = accessCoder;
                phoneAndCompanyInfo.expand_code = expand_code;
                phoneAndCompanyInfo.bundle_name = AHBaseApplication.getInstance().getPackageName();
                Pair<String, String> keyInfo = LoginKeyManager.getInstance().getKeyInfo(currentChannel);
                if (keyInfo != null) {
                    phoneAndCompanyInfo.app_id = keyInfo.first;
                }
                //已登录时上传用户的AHToken
                if (UserHelper.isLogin() && UserHelper.getUser() != null) {
                    phoneAndCompanyInfo.expand_auth = UserHelper.getUser().getUserToken();
                } else {
                    phoneAndCompanyInfo.expand_auth = "";
                }
                phoneAndCompanyInfo.device_id = AHDeviceUtils.getDeviceId(AHBaseApplication.getContext());
                getPhoneInfoCallback.onGetPhoneInfoCallback(phoneAndCompanyInfo);

            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil.i("onion===", "errorMsg" + errorMsg);
                getPhoneInfoCallback.oFail(errorMsg);
            }
        };
        getCode(currentChannel, getCodeCallback);
    }

    /**
     * Logged-in path with no carrier code: token and expand_code are empty and agent_type is 0;
     * mobile is only set when a non-empty number is given.
     */
    private void onPhoneAndCompanyInfo(PhoneInfo phoneInfo, String mobile, final GetPhoneInfoCallback getPhoneInfoCallback) {
        PhoneAndCompanyInfo phoneAndCompanyInfo = new PhoneAndCompanyInfo(phoneInfo);
        if (!TextUtils.isEmpty(mobile)) {
            phoneAndCompanyInfo.mobile = mobile;
        }
        phoneAndCompanyInfo.token = "";
        phoneAndCompanyInfo.agent_type = 0;
        phoneAndCompanyInfo.expand_code = "";
        phoneAndCompanyInfo.bundle_name = AHBaseApplication.getInstance().getPackageName();
        Pair<String, String> keyInfo = LoginKeyManager.getInstance().getKeyInfo(currentChannel);
        if (null != keyInfo) {
            phoneAndCompanyInfo.app_id = keyInfo.first;
        }
        //已登录时上传用户的AHToken
        if (UserHelper.isLogin() && null != UserHelper.getUser()) {
            phoneAndCompanyInfo.expand_auth = UserHelper.getUser().getUserToken();
        } else {
            phoneAndCompanyInfo.expand_auth = "";
        }
        phoneAndCompanyInfo.device_id = AHDeviceUtils.getDeviceId(AHBaseApplication.getContext());
        getPhoneInfoCallback.onGetPhoneInfoCallback(phoneAndCompanyInfo);

    }

    /**
     * When logged in, the user's own mobile and the cached PhoneInfo (which may be null) are
     * returned with no carrier call. Otherwise the operator is detected, keys are ensured, the
     * number is prefetched with a 5000 timeout and a carrier code is attached. A null callback
     * returns at once.
     */
    public void getPhoneInfo(final GetPhoneInfoCallback getPhoneInfoCallback) {
        if (getPhoneInfoCallback == null) {
            return;
        }
        if (UserHelper.isLogin()) {
            String phone = UserHelper.getUser().getMobilePhone();
            LogUtil.i("onion===", "phone" + phone);
            PhoneInfo phoneNumberInfo = getCachedPhoneInfo();
            if (!TextUtils.isEmpty(phone)) {
                LogUtil.i("onion===", "onion==" + phoneNumberInfo);
                onPhoneAndCompanyInfo(phoneNumberInfo, phone, getPhoneInfoCallback);
            }else {
                getPhoneInfoCallback.oFail("获取数据失败");
            }
        } else {
            // Stores the fresh detection in currentChannel, which the key lookups and getCode
            // below then use.
            currentChannel = getChannelType();
            if (currentChannel == 0) { //无法准确判断运营商
                getPhoneInfoCallback.oFail("获取数据失败");
                return;
            }
            if (LoginKeyManager.getInstance().getKeyInfo(currentChannel) == null) { //首次进来，还没有获取到应用信息
                init(new GetMyCallback() {
                    @Override
                    public void onSuccess() {
                        getPhoneMaskInfo(5000, new PreFetchCallBack() {
                            @Override
                            public void onPhoneInfo(PhoneInfo phoneInfo) {
                                LogUtil.d("onion", "preLoadCode onPhoneInfo " + phoneInfo.toString());
                                onPhoneAndCompanyInfoCallBack(phoneInfo, getPhoneInfoCallback);
                            }

                            @Override
                            public void onFail(String errorMsg) {
                                LogUtil.d("onion", "preLoadCode onFail " + errorMsg);
                                getPhoneInfoCallback.oFail(errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        LogUtil.d("onion", "preLoadCode init  onFail " + errorMsg);
                        getPhoneInfoCallback.oFail(errorMsg);
                    }
                });
            } else {//已经有应用信息
                getPhoneMaskInfo(5000, new PreFetchCallBack() {
                    @Override
                    public void onPhoneInfo(PhoneInfo phoneInfo) {
                        LogUtil.d("onion", "preLoadCode onPhoneInfo " + phoneInfo.toString());
                        onPhoneAndCompanyInfoCallBack(phoneInfo, getPhoneInfoCallback);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        LogUtil.d("onion", "preLoadCode onFail " + errorMsg);
                        getPhoneInfoCallback.oFail(errorMsg);
                    }
                });
            }

        }

    }

    /**
     * This returns silently when logged in or when the callback is null. With no network, or if
     * init or getCode fails, the callback's oFail is called.
     */
    public void getPhoneInfo(GetUserInfoCallback getUserInfoCallback) {
        if (UserHelper.isLogin()) {
            return;
        }
        if (getUserInfoCallback == null) {
            return;
        }
        final JSONObject obj = new JSONObject();
        if (!NetUtil.CheckNetState()) {
            try {
                obj.put("returnCode", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getUserInfoCallback.oFail("网络不可用");
            return;
        }
        // The flow is getCode for the detected channel, then requestUserInfo with the app id read
        // from currentChannel's keys when the code arrives.
        final int channelType = getChannelType();
        final GetUserInfoCallback finalGetUserInfoCallback = getUserInfoCallback;
        GetCodeCallback getCodeCallback = new GetCodeCallback() {
            @Override
            public void onSuccess(String accessCode, String expandCode) {
                String appId = LoginKeyManager.getInstance().getKeyInfo(currentChannel).first;
                requestUserInfo(channelType, appId, accessCode, expandCode, finalGetUserInfoCallback);
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil.d(TAG, " getPhoneInfo  getCodeCallback onFail " + errorMsg);
                finalGetUserInfoCallback.oFail(errorMsg);
            }
        };


        if (LoginKeyManager.getInstance().getKeyInfo(currentChannel) == null) { // 如果本地没有取到NEW_CHANNEL 那就先尝试拉一次
            init(new GetMyCallback() {
                @Override
                public void onSuccess() {
                    getCode(channelType, getCodeCallback);
                }

                @Override
                public void onFail(String errorMsg) {

                    LogUtil.d(TAG, " getPhoneInfo  init onFail " + errorMsg);
                    finalGetUserInfoCallback.oFail(errorMsg);
                }
            });
        } else {
            getCode(channelType, getCodeCallback);
        }
    }

    /**
     * Delegates to CodeManager; requestUserInfo calls it after a successful login.
     */
    public void cleanCode(int channelType) {
        CodeManager.getInstance().cleanCode(channelType);
    }

    /**
     * Sends the app id, the channel as a decimal string, the analytics device id, the access code
     * and the expand code to the login servant. On success the user info goes to the callback
     * first, then cleanCode runs for the channel; on failure the server's errorMsg goes to oFail.
     */
    private void requestUserInfo(final int channelType, String appId, String accessCode, String expandCode, final GetUserInfoCallback getUserInfoCallback) {
        AHOneKeyLoginServant loginServant = new AHOneKeyLoginServant();
        String adId = UmsAnalytics.getDeviceID();
        loginServant.login(appId, channelType + "", adId, accessCode, expandCode, new ResponseListener<UserInfo>() {
            @Override
            public void onReceiveData(UserInfo userInfo, EDataFrom eDataFrom, Object requestTag) {
                getUserInfoCallback.onGetUserInfoCallback(userInfo);
                cleanCode(channelType);
            }

            @Override
            public void onFailure(AHError e, Object token) {
                super.onFailure(e, token);
                getUserInfoCallback.oFail(e.errorMsg);
            }
        });
    }

    /**
     * Asks the SDK's getNetworkType for the SIM operator and parses its operatortype string: "3"
     * gives CHANNELTYPE_CTCC, while a null result, an empty field or a non-numeric value gives 0.
     */
    public int getChannelType() {
        Context context = AHBaseApplication.getInstance().getApplicationContext();
        JSONObject netWorkType = AuthnHelper.getInstance(context).getNetworkType(context);
        int operatorType = 0;
        if (netWorkType != null) {
            String opType = netWorkType.optString("operatortype");
            try {
                if (!TextUtils.isEmpty(opType)) {
                    operatorType = Integer.parseInt(opType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return operatorType;
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first used, which getInstance triggers.
     */
    public static class SingletonHolder {
        public static AHOneKeyLoginHelper INSTANCE = new AHOneKeyLoginHelper();
    }

    // 接口回调
    public interface PreFetchCallBack {
        /**
         * onPhoneInfo gets the PhoneInfo after the channel's codes are saved; onFail gets the raw
         * SDK result, an init error or a network message.
         */
        void onPhoneInfo(PhoneInfo phoneInfo);

        void onFail(String errorMsg);
    }

    /**
     * accessCode is the carrier token; expandCode is the CTCC gwAuth or an empty string.
     */
    public interface GetCodeCallback {
        void onSuccess(String accessCode, String expandCode);

        void onFail(String errorMsg);
    }

    public interface GetCMCCCodeCallback {
        void onSuccess(String token);

        void onFail(String errorMsg);
    }

    /**
     * Reports that keys for the channel are stored (and CTCC's SDK set up), or why they are not.
     */
    public interface GetMyCallback {
        void onSuccess();

        void onFail(String errorMsg);
    }

    /**
     * oFail carries a server error message or a failure from the network check, init or getCode.
     */
    public interface GetUserInfoCallback {
        void onGetUserInfoCallback(UserInfo userInfo);

        void oFail(String errorMsg);
    }

    /**
     * Receives the assembled PhoneAndCompanyInfo on both the logged-in and logged-out paths.
     */
    public interface GetPhoneInfoCallback {
        void onGetPhoneInfoCallback(PhoneAndCompanyInfo info);

        void oFail(String errorMsg);
    }
}
