/*
 * Sets up the embedded mini-app SDK for the host app and connects its requests to host features.
 * initAnyDoor must run first. It records in a static flag whether SDK initialisation succeeded,
 * then registers listeners for login status, sharing, location, opening outside pages and
 * authorization checks. Incoming scheme links are stored by setAnyDoorScheme, and
 * handleAnyDoorOpenUrl passes the stored link to the SDK once the flag reads success. While the
 * flag still reads not-initialised, handleAnyDoorOpenUrl re-posts itself through a static Handler
 * every 300 ms. Authorization checks end in asyncQueryOauth, which asks the server for a token
 * through PAAnyDoorOauthServant.
 */
package com.miravex.autohome.util.anydoor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbedor.ahshare.Constants;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.util.LogUtil;
import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.ICheckOauthListener;
import com.pingan.anydoor.sdk.IGetOauthListener;
import com.pingan.anydoor.sdk.IOauthCallbak;
import com.pingan.anydoor.sdk.PAAnydoorLocationManager;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.extramodule.share.PAAnydoorShare;
import com.pingan.anydoor.sdk.extramodule.share.listener.IShareByHostListener;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;
import com.pingan.anydoor.sdk.module.location.LocationInfo;
import com.pingan.mini.sdk.module.login.IHostAPPLoginStatusListener;
import com.pingan.anydoor.sdk.module.login.model.AuthLoginInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AHAnyDoorUtil {

    /**
     * Published through double-checked locking in getInstance, so volatile keeps other threads
     * from seeing a half-built object; the constructor is public, so only getInstance shares one
     * instance.
     */
    private static volatile AHAnyDoorUtil instance;

    private static final String TAG = "AHAnyDoorUtil";

    //是否初始化成功
    private static int PINGAN_MINA_INITLIZE = 0;
    /**
     * Values for the init flag above: it starts at 0 and initAnyDoor sets it to 1 or 2. The
     * handler also reuses 0 as the `what` code of its retry message.
     */
    private static int CODE_NOT_INIT = 0;
    private static int CODE_INIT_SUCCESS = 1;
    private static int CODE_INIT_ERROR = 2;

    /**
     * Holds at most one pending link. A newer setAnyDoorScheme call overwrites it, and a
     * successful hand-off clears it.
     */
    private static String pingAnScheme;

    public static AHAnyDoorUtil getInstance() {
        if (instance == null) {
            synchronized (AHAnyDoorUtil.class) {
                if (instance == null) {
                    instance = new AHAnyDoorUtil();
                }
            }
        }
        return instance;
    }

    public AHAnyDoorUtil() {

    }

    /**
     * 初始化任意门：设置应用信息（appid、wxappid、环境参数），
     * 以及登录态、分享、定位、外部scheme和授权的监听
     */
    public void initAnyDoor(Activity context) {
        // 1.初始化anydoorinfo对象
        AnydoorInfo anydoorInfo = new AnydoorInfo();
        anydoorInfo.appId = "YOUR_ANYDOOR_APP_ID";
        anydoorInfo.environment = (AHClientConfig.getInstance().isDebug() ? "stg2" : "prd");
        anydoorInfo.logState = (AHClientConfig.getInstance().isDebug() ? "open" : "close");

        anydoorInfo.wxAppId = Constants.WX_APP_ID;

        LogUtil.d(TAG, "任意门初始化环境：" + AHClientConfig.getInstance().isDebug());
        // Listeners below are registered whether or not this succeeds. A failure sets the flag to
        // 2, and after that handleAnyDoorOpenUrl only logs and schedules no retry.
        if (PAAnydoor.getInstance().initAnydoorInfo(context, anydoorInfo,
                "11056")) {
            PINGAN_MINA_INITLIZE = CODE_INIT_SUCCESS;
        } else {
            PINGAN_MINA_INITLIZE = CODE_INIT_ERROR;
        }

        PAAnydoorLogin.getInstance().setHostAPPLoginSatusListener(new IHostAPPLoginStatusListener() {
            @Override
            public int getHostAPPLoginStatus() {
                // The SDK polls this for login state: 1 only when logged in with a user object, -1
                // otherwise. setAnyDoorLoginStatus uses the same 1/-1 codes.
                if (UserHelper.isLogin() && UserHelper.getUser() != null) {
                    return 1;
                }
                return -1;
            }
        });

        // 2.设置是应用的分享相关
        setAnyDoorShare(context);

        // 3.设置任意门定位
        setAnyDoorLocation();

        // 4.设置任意门页面开其他scheme
        setAnyDoorOpenOtherScheme();

        // 5.设置任意门授权校验
        setAnyDoorAsyncOauth();
    }

    /**
     * Created with no explicit Looper, so it is bound to the looper of the thread that first loads
     * this class. Each message whose `what` is 0 re-runs handleAnyDoorOpenUrl.
     */
    private static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CODE_NOT_INIT) {
                handleAnyDoorOpenUrl();
            }
            return false;
        }
    });

    /**
     * 处理任意门scheme跳转，未初始化时延迟重试
     */
    public static void handleAnyDoorOpenUrl() {
        if (PINGAN_MINA_INITLIZE == CODE_INIT_SUCCESS) {
            LogUtil.d(TAG, "handleAnyDoorOpenUrl");
            PAAnydoor.getInstance().handleAnydoorOpenURL(AHBaseApplication.getContext(), pingAnScheme);
            // Cleared after hand-off so that a later call does not open the same link again.
            pingAnScheme = null;
        } else if (PINGAN_MINA_INITLIZE == CODE_NOT_INIT) {
            LogUtils.d(TAG, "----------->任意门未初始化");
            Message msg = new Message();
            msg.what = CODE_NOT_INIT;
            // Dropping every queued message first keeps at most one retry pending, however many
            // calls arrive while waiting. For example, if init succeeds after 700 ms, retries run
            // at about 300, 600 and 900 ms, and the third one opens the link.
            handler.removeCallbacksAndMessages(null);
            handler.sendMessageDelayed(msg, 300);
        } else {
            LogUtil.d(TAG, "任意门初始化失败");
        }
    }

    /**
     * 设置宿主应用的登录态给任意门
     */
    public void setAnyDoorLoginStatus(boolean isLogin) {
        if (isLogin) {
            PAAnydoorLogin.getInstance().setLoginStatus(1);
        } else {
            PAAnydoorLogin.getInstance().setLoginStatus(-1);
            // Logging out also clears the login info the SDK holds, not just its status code.
            PAAnydoorLogin.getInstance().clearLoginInfo();
        }
    }


    private void setAnyDoorShare(Activity context) {
        // This share helper is bound to the activity passed to initAnyDoor and is captured by the
        // listener for every later share.
        final AHShare mShare = new AHShare(context);
        //先设置任意门分享资源
        List<ShareItem> lists = new ArrayList<ShareItem>();
        // These titles must match the switch cases in shareData exactly; a share item with any
        // other title does nothing.
        lists.add(new ShareItem("微信", context.getResources().getDrawable(R.drawable.icon_share_wecat)));
        lists.add(new ShareItem("朋友圈", context.getResources().getDrawable(R.drawable.icon_share_friend)));
        PAAnydoorShare.getInstance().setShareResData(lists);

        //再设置分享数据资源
        PAAnydoorShare.getInstance().setShareByHostListener(new IShareByHostListener() {
            @Override
            public void shareData(String shareItemTitle, ShareEntity entity) {
                ShareInfoBean shareInfoBean = new ShareInfoBean(entity.mTitle, entity.mDescription, entity.mUrl, entity.mImgUrl);
                switch (shareItemTitle) {
                    case "微信":
                        mShare.shareToWechat(shareInfoBean);
                        break;
                    case "朋友圈":
                        mShare.shareToWechatFriends(shareInfoBean);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setAnyDoorLocation() {
        PAAnydoorLocationManager.getInstance().setRequestLocationListener(new PAAnydoorLocationManager.RequestLocationListener() {
            @Override
            public void requestLocation(PAAnydoorLocationManager.UpdateLocationListener updateLocationListener) {
                LocationInfo info = new LocationInfo();
                info.locationSource = "BMap";
                String latitude = LocationHelper.getInstance().getCurrentLatitude();
                String longitude = LocationHelper.getInstance().getCurrentLongitude();
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    // Coordinates are set only when both strings are non-empty. Otherwise they
                    // keep the LocationInfo defaults.
                    info.latitude = Double.parseDouble(latitude);
                    info.longitude = Double.parseDouble(longitude);
                }
                // Only latitude decides the code. An empty latitude or "0.0" gives "2". For
                // example, latitude "0.0" with longitude "116.4" still fills in both coordinates
                // but reports "2".
                info.resultCode = ((TextUtils.isEmpty(latitude) || "0.0".equals(latitude)) ? "2" : "0"); // 0 是成功 2 是失败
                if (updateLocationListener != null) {
                    updateLocationListener.updateLocation(info);
                }
            }
        });
    }

    /**
     * False both before initAnyDoor has run and after a failed init.
     */
    public boolean isInit() {
        boolean isInit = false;
        if (PINGAN_MINA_INITLIZE == CODE_INIT_SUCCESS) {
            isInit = true;
        }
        return isInit;
    }

    /**
     * 设置任意门scheme
     */
    public static void setAnyDoorScheme(String scheme) {
        LogUtils.d(TAG, "-------->任意门scheme" + scheme);
        pingAnScheme = scheme;
        // A null or empty scheme is only stored, which drops any pending link without trying to
        // open anything.
        if (!TextUtils.isEmpty(pingAnScheme)) {
            handleAnyDoorOpenUrl();
        }
    }

    /**
     * 设置打开其他scheme
     */
    public static void setAnyDoorOpenOtherScheme() {

        PAAnydoorLogin.getInstance().openOauthPage(new IGetOauthListener() {
            @Override
            public void openOauthPage(@NonNull String params) {
                try {
                    if (!TextUtils.isEmpty(params) && params.startsWith("http")) {
                        params = URLEncoder.encode(params, "UTF-8");
                        params = "autohome://insidebrowserwk?url=" + params;
                    }
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(params));
                    // The start uses the application context rather than an activity, so NEW_TASK
                    // is needed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    IntentHelper.invokeActivity(AHBaseApplication.getContext(), intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 设置任意门的授权校验监听
     */
    public static void setAnyDoorAsyncOauth() {
        PAAnydoorLogin.getInstance().checkOauthListener(new ICheckOauthListener() {
            @Override
            public void checkOauth(IOauthCallbak iOauthCallbak) {
                // Each SDK check starts a fresh server request; no earlier token is reused.
                asyncQueryOauth(iOauthCallbak);
            }
        });
    }


    /**
     * Every path calls callbak exactly once: code 0 with the token from the response, or code -1
     * with "" on request failure, an empty token, or when no user is logged in.
     */
    public static void asyncQueryOauth(final IOauthCallbak callbak) {
        if (UserHelper.isLogin() && UserHelper.getUser() != null) {
            // The login check above matters here because oAuthPA reads the current user's token
            // without a null check.
            PAAnyDoorOauthServant servant = new PAAnyDoorOauthServant();
            servant.oAuthPA(new ResponseListener<String>() {
                @Override
                public void onReceiveData(String authStr, EDataFrom eDataFrom, Object requestTag) {
                    AuthLoginInfo loginInfo = new AuthLoginInfo();
                    loginInfo.setCode(TextUtils.isEmpty(authStr) ? -1 : 0);
                    // parseData maps a non-zero returncode to "", so that case is reported here
                    // with code -1 and an empty authStr.
                    loginInfo.setAuthStr(TextUtils.isEmpty(authStr) ? "" : authStr);
                    callbak.callBack(loginInfo);
                }

                @Override
                public void onFailure(AHError responseError, Object requestTag) {
                    super.onFailure(responseError, requestTag);
                    AuthLoginInfo loginInfo = new AuthLoginInfo();
                    loginInfo.setCode(-1);
                    loginInfo.setAuthStr("");
                    callbak.callBack(loginInfo);
                }
            });
        } else {
            AuthLoginInfo loginInfo = new AuthLoginInfo();
            loginInfo.setCode(-1);
            loginInfo.setAuthStr("");
            callbak.callBack(loginInfo);
        }
    }
}
