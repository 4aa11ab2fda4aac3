/*
 * Wraps three carrier one-key-login SDKs behind one singleton: AuthnHelper for channel 1,
 * UniAccountHelper for channel 2 and CtAuth for channel 3. The channel comes from
 * OperateChannelUtils, and that channel's LoginKeyBean is read from AHOperatorLogin.mSparseArray.
 * init must run first; getPhoneMaskInfo then pre-fetches a masked number and caches a PhoneInfo as
 * JSON in OneKeyLoginSpHelper, and for channels 2 and 3 it also stores the access code and expiry
 * in CodeManager. getCode returns a token by reusing a still-valid cached code or fetching again,
 * and getPhoneInfo chains the pre-fetch and getCode into a PhoneAndCompanyInfo. Pre-fetch results
 * reach both the per-call callback and the single registered OperateLoadListener, and the static
 * preLoadSuccess flag keeps the latest recorded outcome.
 */
package com.calbedor.onekeylogin.manager;

import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.TraceLogger;

import com.calbedor.onekeylogin.bean.LoginKeyBean;
import com.calbedor.onekeylogin.bean.PhoneAndCompanyInfo;
import com.calbedor.onekeylogin.bean.PhoneInfo;
import com.calbedor.onekeylogin.contract.GetCMCCCodeCallback;
import com.calbedor.onekeylogin.contract.GetCodeCallback;
import com.calbedor.onekeylogin.contract.GetPhoneInfoCallback;
import com.calbedor.onekeylogin.contract.IProloadOperateListener;
import com.calbedor.onekeylogin.contract.OperateLoadListener;
import com.calbedor.onekeylogin.contract.PreFetchCallBack;
import com.calbedor.onekeylogin.util.LogUtil;
import com.calbedor.onekeylogin.NetUtil;
import com.calbedor.onekeylogin.util.OperateChannelUtils;
import com.calbedor.onekeylogin.util.PlatformEncryption;
import com.calbedor.onekeylogin.TimeUtil;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.google.gson.Gson;
import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持 一键登录/认证(cmcc/ctcc/cucc) 3家运营商能力，需要获取商户在运营的密钥信息。
 */
class OperateManager {
    private static final String TAG = "OneKeyLoginHelper";
    //移动隐私协议
    private static final String CMCC_TERMURL = "https://wap.cmpassport.com/resources/html/contract.html";
    //联通隐私协议
    private static final String CUCC_TERMURL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
    //电信隐私协议
    private static final String CTCC_TERMURL = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=";
    /**
     * Channel code from OperateChannelUtils; it stays 0 until init or setReSetCurrentChannel runs,
     * and getPhoneInfo rejects any value at or below 0. The pre-fetch code acts only on 1, 2 and
     * 3.
     */
    private int mCurrentChannel = 0;
    /**
     * Set by init, but the other methods look the bean up again through
     * getCurrentBean(mCurrentChannel) instead of reading this field.
     */
    private LoginKeyBean mCurrentBean;
    /**
     * Holds one listener at a time, so registering replaces the earlier one. Every notify site
     * null-checks it because unRegisterLoadistener sets it to null.
     */
    private OperateLoadListener mOperateLoadListener;
    /**
     * Static, so it is shared across the whole process. Successful pre-fetches and code requests
     * set it to true, and channel 2 and 3 failures set it to false; getProloadSuccess reads it.
     */
    private static boolean preLoadSuccess;

    private OperateManager() {

    }

    /**
     * Holder idiom: INSTANCE is built only when SingletonHolder is first touched, and JVM class
     * initialisation makes that creation lazy without explicit locking.
     */
    public static class SingletonHolder {
        public static OperateManager INSTANCE = new OperateManager();
    }

    public static OperateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The listener receives onSuccess or onFailed for each pre-fetch that reaches an SDK result,
     * in addition to the per-call PreFetchCallBack.
     */
    public void registerOperateLoadListener(OperateLoadListener listener) {
        this.mOperateLoadListener = listener;
    }

    public void unRegisterLoadistener() {
        this.mOperateLoadListener = null;
    }

    /**
     * Must run before any fetch, because it fixes mCurrentChannel and, for channel 3, initialises
     * CtAuth with the channel's keys.
     */
    public void init() {
        mCurrentChannel = OperateChannelUtils.getChannelType();
        mCurrentBean = getCurrentBean(mCurrentChannel);
        if (mCurrentChannel == 3) {//电信通道需先初始化SDK
            initCTCCSDK();
        }
    }

    /**
     * Returns null when the shared array is null or empty, and SparseArray.get also returns null
     * for a channel with no entry, so callers null-check the result either way.
     */
    public LoginKeyBean getCurrentBean(int channel) {
        if (null != AHOperatorLogin.mSparseArray && AHOperatorLogin.mSparseArray.size() > 0) {
            return AHOperatorLogin.mSparseArray.get(channel);
        }
        return null;
    }

    public int getCurrentChannel() {
        return mCurrentChannel;
    }

    /**
     * Refreshes only the channel number. mCurrentBean keeps its old value and CtAuth is not
     * re-initialised, but later lookups through getCurrentBean(mCurrentChannel) use the new
     * channel's keys.
     */
    public void setReSetCurrentChannel() {
        mCurrentChannel = OperateChannelUtils.getChannelType();
    }

    /**
     * Skips initialisation without reporting anything when no bean is registered for the channel.
     */
    private void initCTCCSDK() {
        LoginKeyBean bean = getCurrentBean(mCurrentChannel);
        if (bean != null) {
            String appid = bean.getAppid();
            // Keys are stored encoded in LoginKeyBean and decoded just before each SDK call; every
            // SDK entry in this class follows the same step.
            String appkey = PlatformEncryption.decode(bean.getAppkey());
            // The TraceLogger sends all three SDK log levels to LogUtil.d; the Throwable passed to
            // warn is not logged.
            CtAuth.getInstance().init(AHOperatorLogin.getInstance().getContext(), appid, appkey, new TraceLogger() {
                @Override
                public void debug(String tag, String msg) {
                    LogUtil.d(TAG, "TraceLogger  debug  " + tag + " ," + msg);
                }

                @Override
                public void info(String tag, String msg) {
                    LogUtil.d(TAG, "TraceLogger  info  " + tag + " ," + msg);
                }

                @Override
                public void warn(String tag, String msg, Throwable e) {
                    LogUtil.d(TAG, "TraceLogger  warn  " + tag + " ," + msg);
                }
            });
        }
    }

    /**
     * Public pre-load entry: checks the network, then pre-fetches on the current channel. The
     * passed bean is only null-checked; the keys actually used come from
     * getCurrentBean(mCurrentChannel).
     */
    public void preLoadCode(LoginKeyBean loginKeyBean, IProloadOperateListener proloadOperateContent) {
        if (!NetUtil.CheckNetState()) {
            LogUtil.i("onion", "请检查网络");
            proloadOperateContent.onFail("请检查网络");
            return;
        }
        if (loginKeyBean != null) {
            // 5 * 1000 = 5000 ms, which the channel 1 and 2 SDKs receive; channel 3 uses its own
            // fixed CtSetting.
            getPhoneMaskInfo(5 * 1000, new PreFetchCallBack() {
                @Override
                public void onPhoneInfo(PhoneInfo phoneInfo) {
                    // Set here as well as inside preFetchNumber, because the channel 1 branch
                    // there does not touch the flag.
                    preLoadSuccess = true;
                    LogUtil.d(TAG, "preLoadCode onPhoneInfo " + phoneInfo.toString());
                    proloadOperateContent.onSuccess();
                }

                @Override
                public void onFail(String errorMsg) {
                    cleanCachePhone();//以防用户用到缓存无效
                    LogUtil.d(TAG, "preLoadCode 预取号失败，清空 " + errorMsg);
                    proloadOperateContent.onFail("预加载环境失败，请检查环境");
                }
            });
        } else {
            proloadOperateContent.onFail("预加载环境失败，请检查环境");
        }
    }

    /**
     * Blanks the cached PhoneInfo JSON for all three channels, not just the current one; access
     * codes held in CodeManager are left as they are.
     */
    public void cleanCachePhone() {
        OneKeyLoginSpHelper.commitString("cmcc_pf_info", "");
        OneKeyLoginSpHelper.commitString("cucc_pf_info", "");
        OneKeyLoginSpHelper.commitString("ctcc_pf_info", "");
    }

    /**
     * Dispatches on channelType to the matching SDK and turns its result into a PhoneInfo. On
     * success the per-call callback runs first, then the registered listener, then the JSON cache
     * write; on failure both the callback and the listener receive the raw result text. stratTime
     * is used only for cost logging.
     */
    private void preFetchNumber(final int channelType, int timeout, final long stratTime, final PreFetchCallBack preFetchCallBack) {
        final LoginKeyBean bean = getCurrentBean(channelType);
        if (bean == null) {
            preFetchCallBack.onFail("环境加载失败，请检查环境");
            return;
        }
        final String appid = bean.getAppid();
        final String appkey = PlatformEncryption.decode(bean.getAppkey());
        // Channel 1 pre-fetch yields only the masked 'securityphone' and no token; getCode obtains
        // the token later through getCMCCAccessCode.
        if (channelType == 1) {
            // 预取号
            AuthnHelper helper = AuthnHelper.getInstance(AHOperatorLogin.getInstance().getContext());
            helper.setOverTime(timeout);
            helper.getPhoneInfo(appid, appkey, new TokenListener() {
                @Override
                public void onGetTokenComplete(JSONObject object) {
                    if (object != null) {
                        LogUtil.d(TAG, " getPhoneMaskInfo  " + object.toString());
                        try {
                            // Only the exact resultCode "103000" counts as success. Any other
                            // code, including a missing one, goes to onFail with the whole JSON as
                            // the message.
                            if ("103000".equals(object.optString("resultCode"))) {
                                String securityPhone = object.optString("securityphone");
                                PhoneInfo phoneInfo = new PhoneInfo("CMCC", "中国移动认证服务条款", CMCC_TERMURL, securityPhone);
                                preFetchCallBack.onPhoneInfo(phoneInfo);
                                if (mOperateLoadListener != null) {
                                    mOperateLoadListener.onSuccess(phoneInfo, channelType);
                                }
                                // The cache write comes after both callbacks, so an exception
                                // thrown by either callback is caught below and reported as a
                                // failure.
                                OneKeyLoginSpHelper.commitString("cmcc_pf_info", new Gson().toJson(phoneInfo));
                            } else {
                                preFetchCallBack.onFail(object.toString());
                                if (mOperateLoadListener != null) {
                                    mOperateLoadListener.onFailed(channelType, object.toString());
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            preFetchCallBack.onFail(object.toString());
                            if (mOperateLoadListener != null) {
                                mOperateLoadListener.onFailed(channelType, object.toString());
                            }
                        }
                    }
                }
            });
        } else if (channelType == 2) {
            //初始化
            UniAccountHelper.getInstance().init(AHOperatorLogin.getInstance().getContext(), appid, appkey);
            // UniAccountHelper is initialised again on every channel 2 pre-fetch, not once in
            // init, and SDK logging follows the library's debug flag.
            UniAccountHelper.getInstance().setLogEnable(AHOperatorLogin.getInstance().isDebug());
            //调用取号接口
            UniAccountHelper.getInstance().login(timeout, new ResultListener() {
                @Override
                public void onResult(String json) {
                    //回调结果为jsonString
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // Success is resultCode "0". Unlike channel 1, this response already
                            // carries the token, so it is cached here and getCode can reuse it
                            // without another SDK call.
                            if ("0".equals(object.optString("resultCode"))) {
                                JSONObject resultData = object.getJSONObject("resultData");
                                if (resultData != null) {
                                    String access_token = resultData.getString("access_token");
                                    String mobile = resultData.getString("mobile");
                                    // getInt and getString throw JSONException when a field is
                                    // missing or has the wrong type; the catch below reports that
                                    // as a failure.
                                    long expires_in = resultData.getInt("expires_in");
                                    // Code and expiry are saved together because getCode later
                                    // checks this pair through CodeManager.isValidCode before
                                    // reusing the code.
                                    CodeManager.getInstance().saveAccessCode(2, access_token);
                                    CodeManager.getInstance().saveCodeExpiresTime(2, expires_in);
                                    TimeUtil.printCostTime(stratTime,TAG, "preFetchNumber -> getPhoneMaskInfo CHANNELTYPE_CUCC  onResult  " + json);
                                    PhoneInfo phoneInfo = new PhoneInfo("CUCC", "联通统一认证服务条款", CUCC_TERMURL, mobile);
                                    preFetchCallBack.onPhoneInfo(phoneInfo);
                                    if (mOperateLoadListener != null) {
                                        mOperateLoadListener.onSuccess(phoneInfo, channelType);
                                    }
                                    preLoadSuccess = true;
                                    OneKeyLoginSpHelper.commitString("cucc_pf_info", new Gson().toJson(phoneInfo));
                                } else {
                                    TimeUtil.printCostTime(stratTime,TAG, "preFetchNumber ->  getPhoneMaskInfo CHANNELTYPE_CUCC  Fail1 ");
                                    preFetchCallBack.onFail(json);
                                    preLoadSuccess = false;
                                    if (mOperateLoadListener != null) {
                                        mOperateLoadListener.onFailed(channelType, object.toString());
                                    }
                                }
                            } else {
                                TimeUtil.printCostTime(stratTime,TAG, "preFetchNumber ->  getPhoneMaskInfo CHANNELTYPE_CUCC  Fail2 ");
                                preFetchCallBack.onFail(json);
                                preLoadSuccess = false;
                                if (mOperateLoadListener != null) {
                                    mOperateLoadListener.onFailed(channelType, object.toString());
                                }
                            }
                        } catch (Exception exception) {
                            // Reports the raw json, because object is never assigned when the
                            // JSONObject constructor itself throws.
                            exception.printStackTrace();
                            TimeUtil.printCostTime(stratTime,TAG, "preFetchNumber ->  getPhoneMaskInfo CHANNELTYPE_CUCC  Fail3 ");
                            preFetchCallBack.onFail(json);
                            preLoadSuccess = false;
                            if (mOperateLoadListener != null) {
                                mOperateLoadListener.onFailed(channelType, json);
                            }
                        }
                    }
                }
            });
        } else if (channelType == 3) {
            // Channel 3 does not use the timeout argument; these fixed CtSetting values apply
            // instead.
            CtSetting ctSetting = new CtSetting(3000, 3000, 6000);
            CtAuth.getInstance().requestPreLogin(ctSetting, new cn.com.chinatelecom.account.api.ResultListener() {
                @Override
                public void onResult(String json) {
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // getInt throws when "result" is missing or not numeric, and that case
                            // is reported with the raw json in the catch below.
                            int result = object.getInt("result");
                            if (result == 0) {
                                JSONObject data = object.getJSONObject("data");
                                String accessCode = data.getString("accessCode");
                                String gwAuth = data.getString("gwAuth");
                                String number = data.getString("number");
                                int expiredTime = data.getInt("expiredTime");
                                //加入缓存机制
                                CodeManager.getInstance().saveAccessCode(3, accessCode);
                                CodeManager.getInstance().saveCodeExpiresTime(3, expiredTime);
                                PhoneInfo phoneInfo = new PhoneInfo("CTCC", "中国电信认证服务条款", CTCC_TERMURL, number);
                                CodeManager.getInstance().saveAccessCode(3, accessCode);
                                // gwAuth is cached next to the access code; getCode returns it as
                                // the validator only for channel 3.
                                CodeManager.getInstance().saveGWAuth(gwAuth);
                                TimeUtil.printCostTime(stratTime,TAG, " preFetchNumber -> getPhoneMaskInfo CHANNELTYPE_CTCC  " + json);
                                preFetchCallBack.onPhoneInfo(phoneInfo);
                                if (mOperateLoadListener != null) {
                                    mOperateLoadListener.onSuccess(phoneInfo, channelType);
                                }
                                preLoadSuccess = true;
                                OneKeyLoginSpHelper.commitString("ctcc_pf_info", new Gson().toJson(phoneInfo));
                            } else {
                                preLoadSuccess = false;
                                preFetchCallBack.onFail(json);
                                if (mOperateLoadListener != null) {
                                    mOperateLoadListener.onFailed(channelType, object.toString());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            preFetchCallBack.onFail(json);
                            preLoadSuccess = false;
                            if (mOperateLoadListener != null) {
                                mOperateLoadListener.onFailed(channelType, json);
                            }
                        }
                    } else {
                        // An empty or null response still notifies the callback and listener here,
                        // with the same payload passed in.
                        preFetchCallBack.onFail(json);
                        preLoadSuccess = false;
                        if (mOperateLoadListener != null) {
                            mOperateLoadListener.onFailed(channelType, json);
                        }
                    }
                }
            });

        }
    }

    /**
     * Shared pre-fetch entry for preLoadCode, getCode and getPhoneInfo. It stamps the start time
     * for cost logging, then rejects the call if the network is down or no bean exists for the
     * current channel. These early failures reach only the callback, not the registered listener.
     */
    public void getPhoneMaskInfo(final int timeout, final PreFetchCallBack preFetchCallBack) {
        final long stratTime = System.currentTimeMillis();
        if (!NetUtil.CheckNetState()) {
            preFetchCallBack.onFail("网络不可用");
            return;
        }
        if (getCurrentBean(mCurrentChannel) == null) {
            preFetchCallBack.onFail("环境加载失败，请检查");
            return;
        }
        preFetchNumber(mCurrentChannel, timeout, stratTime, preFetchCallBack);
    }


    /**
     * 一键登录获取token接口
     */
    private void getCMCCAccessCode(String appid, String appkey, final GetCMCCCodeCallback cmccCodeCallback) {
        // With a null callback, no SDK request is made at all.
        if (cmccCodeCallback == null) {
            return;
        }
        AuthnHelper helper = AuthnHelper.getInstance(AHOperatorLogin.getInstance().getContext());
        // loginAuth returns the real login token rather than a masked number. It is cached under
        // channel 1 without an expiry, and getCode's channel 1 path asks for a fresh token each
        // time instead of reading that cache.
        helper.loginAuth(appid, appkey, new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject object) {
                if (object != null) {
                    LogUtil.d(TAG, " getCMCCAccessCode  " + object.toString());
                    try {
                        // Success is judged only by the presence of "token", not by a result code;
                        // the callback fires before the cache write.
                        if (object.has("token")) {
                            String accessCode = object.optString("token");
                            cmccCodeCallback.onSuccess(accessCode);
                            CodeManager.getInstance().saveAccessCode(1, accessCode);
                            return;
                        } else {
                            cmccCodeCallback.onFail("获取accessCode失败" + object.toString());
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
     * Produces a token plus a validator string. Channel 1 always asks the SDK for a fresh token
     * with an empty validator. Channels 2 and 3 try the cached code first, and channel 3 adds the
     * cached gwAuth as validator. Keys come from the current channel's bean, while channelType
     * picks the branch.
     */
    public void getCode(int channelType, final GetCodeCallback getCodeCallback) {
        LoginKeyBean bean = getCurrentBean(mCurrentChannel);
        if (bean == null) {
            getCodeCallback.onFail("环境加载失败");
            return;
        }
        String appid = bean.getAppid();
        final String appkey = PlatformEncryption.decode(bean.getAppkey());
        if (channelType == 1) {
            getCMCCAccessCode(appid, appkey, new GetCMCCCodeCallback() {
                @Override
                public void onSuccess(String code) {
                    getCodeCallback.onSuccess(code, "");
                    preLoadSuccess = true;
                }

                @Override
                public void onFail(String errorMsg) {
                    getCodeCallback.onFail("获取cmcc accessCode失败");
                    preLoadSuccess = false;
                }
            });
        } else {
            //优先使用缓存
            String accessCode = CodeManager.getInstance().getAccessCode(channelType);
            String gwAuth = "";
            if (channelType == 3) {
                gwAuth = CodeManager.getInstance().getGWAuth();
            }
            final boolean isValid = CodeManager.getInstance().isValidCode(channelType);
            if (AHOperatorLogin.getInstance().isDebug()) {
                LogUtil.d(TAG, String.format("getPhoneInfo channel %d  accessCode %s  isValid %b", mCurrentChannel, accessCode, isValid));
            }
            final String gwAuthFinal = gwAuth;
            // Example: a channel 2 code cached by an earlier pre-fetch is returned directly while
            // isValidCode holds. If the code is empty or no longer valid, a 4000 ms pre-fetch
            // runs, CodeManager is refreshed, and the new code is read back from it.
            if (!TextUtils.isEmpty(accessCode) && isValid) {
                LogUtil.d(TAG, " getCode  code 在有效期内可使用");
                getCodeCallback.onSuccess(accessCode, gwAuthFinal);
            } else {
                //accessCode失效时重新取号
                getPhoneMaskInfo(4000, new PreFetchCallBack() {
                    @Override
                    public void onPhoneInfo(PhoneInfo phoneInfo) {
                        // Read from CodeManager rather than from phoneInfo, because the pre-fetch
                        // stores the fresh code and gwAuth there and not in the PhoneInfo.
                        String accessCode = CodeManager.getInstance().getAccessCode(channelType);
                        String gwAuth = "";
                        if (channelType == 3) {
                            gwAuth = CodeManager.getInstance().getGWAuth();
                        }
                        preLoadSuccess = true;
                        getCodeCallback.onSuccess(accessCode, gwAuth);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        preLoadSuccess = false;
                        getCodeCallback.onFail("accessCode已失效，重新获取accessCode时失败");
                    }
                });
            }
        }
    }

    /**
     * Builds the final PhoneAndCompanyInfo once getCode succeeds. The code goes into token and the
     * validator into expand_code (gwAuth for channel 3, empty otherwise), along with the host
     * package name and the channel's app id.
     */
    private void onPhoneAndCompanyInfoCallBack(final PhoneInfo phoneInfo, final GetPhoneInfoCallback getPhoneInfoCallback) {
        GetCodeCallback codeCallback = new GetCodeCallback() {
            @Override
            public void onSuccess(String code, String validator) {
                LogUtil.i("onion===", "onPhoneAndCompanyInfoCallBack" + phoneInfo);
                PhoneAndCompanyInfo phoneAndCompanyInfo = new PhoneAndCompanyInfo(phoneInfo);
                phoneAndCompanyInfo.token = code;
                phoneAndCompanyInfo.expand_code = validator;
                phoneAndCompanyInfo.bundle_name = AHOperatorLogin.getInstance().getContext().getPackageName();
                // app_id stays unset if no bean is found for the current channel at this point.
                if (getCurrentBean(mCurrentChannel) != null) {
                    phoneAndCompanyInfo.app_id = getCurrentBean(mCurrentChannel).getAppid();
                }
                getPhoneInfoCallback.onGetPhoneInfoCallback(phoneAndCompanyInfo);
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil.i("onion===", "errorMsg" + errorMsg);
                getPhoneInfoCallback.oFail(errorMsg);
            }
        };
        getCode(mCurrentChannel, codeCallback);
    }

    /**
     * Full login flow: validates the callback and channel, runs a 5000 ms pre-fetch for the masked
     * number, then requests the token through onPhoneAndCompanyInfoCallBack. For channels 2 and 3
     * that pre-fetch also refreshes CodeManager, so getCode can reuse the code if isValidCode
     * accepts it.
     */
    public void getPhoneInfo(final GetPhoneInfoCallback getPhoneInfoCallback) {
        if (getPhoneInfoCallback == null) {
            return;
        }
        // Catches the case where init never ran and mCurrentChannel is still 0.
        if (mCurrentChannel <= 0) {
            getPhoneInfoCallback.oFail("获取数据失败");
            return;
        }
        if (getCurrentBean(mCurrentChannel) == null) {
            getPhoneInfoCallback.oFail("环境加载失败");
            return;
        }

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


    //预加载是否成功
    public static boolean getProloadSuccess() {
        // Returns false until a fetch has recorded an outcome, since static booleans start false.
        return preLoadSuccess;
    }
}
