/*
 * Wraps a separately packaged mini-program SDK in static methods that fail softly: every call into
 * PAMinaSDK sits in a try/catch on Throwable that logs and then returns false, null, an empty
 * string or nothing, so an absent SDK class or an SDK error is never thrown to the host.
 * initPAMina must run first; it copies host settings from AnydoorInfo into a PAMiniConfig, starts
 * the SDK and sets isInited, and the methods guarded by canExec do nothing until then. Several
 * setters and senders skip that guard and reach the SDK directly. The share methods convert items
 * and entities between the host's share types and the SDK's same-named types, in both directions.
 */
package com.pingan.anydoor.mina;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.common.config.OpenFlags;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.extramodule.share.listener.IShareActByHostListener;
import com.pingan.anydoor.sdk.extramodule.share.listener.IShareByHostListener;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;
import com.pingan.mini.sdk.module.login.IHostAPPLoginStatusListener;
import com.pingan.mini.sdk.module.login.IHostLoginListener;
import com.pingan.mini.PAMinaListener;
import com.pingan.mini.PAMinaSDK;
import com.pingan.mini.pgmini.interfaces.PAMinaBackgroundAudioListener;
import com.pingan.mini.pgmini.ipc.PAMinaHostAppOpenApiDelegate;
import com.pingan.mini.pgmini.widget.PAMiniNavigationLayout;
import com.pingan.mini.sdk.PAMinaOtherInfo;
import com.pingan.mini.sdk.PAMiniConfig;
import com.pingan.mini.sdk.module.login.IHostUserInfoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class PAMinaProxy {
    private static final String TAG = "PAMinaProxy";
    public static final String RECEIVE_DATA_TYPE_RYM_CLOSE_ZHGJ_MINA = "rymCloseZhgjMina";
    public static final String RECEIVE_DATA_TYPE_RYM_JS_API_CALLBACK = "rymJsApiCallback";


    public static final String MINA_FLOATING_ALWAYS = "always";      //所有小程序
    public static final String MINA_FLOATING_ONLYMINA = "onlyMinaApp"; //仅小程序


    /**
     * Set only after PAMinaSDK.initPAMina returns without throwing; it makes repeat initPAMina
     * calls return at once and gates every canExec-guarded method.
     */
    private static AtomicBoolean isInited = new AtomicBoolean(false);

    /**
     * Holds the SDK's own init result: true only when onInited reports code 0, for example code 1
     * gives false. It is separate from isInited, which is set as soon as the init call returns,
     * whatever code the callback later reports.
     */
    private static boolean isMinaInited = false;

    public static boolean isMinaInited(){
        return isMinaInited;
    }

    /**
     * Checks, in order, that the SDK class is on the classpath, that open flag 18 is not set, and
     * that PAMinaSDK.canUse agrees. The class check comes first so the SDK is never touched when
     * it is absent, and any throwable from the SDK yields false. Nothing is cached, so each call
     * repeats all three checks.
     */
    public static boolean canUse() {
        if (!Tools.isClassExist("com.pingan.mini.PAMinaSDK")){
            Logger.d(TAG, "PAMinaSDK is not existed.");
            return false;
        }

        if (OpenFlags.getInstance().isOpen(18)) {
            Logger.d(TAG, "mina switch is closed.");
            return false;
        }
        Logger.d(TAG, "mina switch is opened.");

        try {

            boolean canUse = PAMinaSDK.canUse();
            return canUse;
        }catch (Throwable e){
            Logger.e(TAG, "canUse error: " + e.getMessage());
        }

        return false;
    }

    /**
     * Returns false before initPAMina has succeeded, and otherwise re-runs canUse, so turning the
     * open flag on after init still blocks guarded calls.
     */
    private static boolean canExec(){

        if (!isInited.get()) {
            Logger.d(TAG, "methods must be execed after inited.");
            return false;
        }
        return canUse();
    }

    public static void initPAMina(final Context context, AnydoorInfo anydoorInfo) {
        initPAMina(context, anydoorInfo, null);
    }

    public static void initPAMina(final Context context, AnydoorInfo anydoorInfo, final PAMinaProxyListener listener){
        initPAMina(context, anydoorInfo, listener, null);
    }

    /**
     * Returns silently if already initialised, or if context is null, canUse fails or anydoorInfo
     * is null, in that order. Because isInited is checked first, a second call with different
     * settings or listeners is ignored.
     */
    public static void initPAMina(final Context context, AnydoorInfo anydoorInfo, final PAMinaProxyListener listener, final PAMinaInitListener initListener) {


        if (isInited.get()) {
            return;
        }
        if (context == null) {
            return;
        }

        if (!canUse()) {
            return;
        }

        if (anydoorInfo == null) {
            return;
        }
        Logger.d(TAG, "initPAMina...");

        final String currentPadVersion = "5.4.10.0416";

        try {
            PAMiniConfig paMiniConfig = new PAMiniConfig();
            // 一账通AppId
            paMiniConfig.appId = anydoorInfo.appId;
            // 一账通SDK appId
            paMiniConfig.yztAppId = anydoorInfo.yztAppId;

            // 保存宿主的wxappid
            paMiniConfig.wxAppId = anydoorInfo.wxAppId;
            // 预初始化过程，用于mina的初始化
            paMiniConfig.preInitProcess = anydoorInfo.preInitProcess;
            // 环境
            paMiniConfig.environment = anydoorInfo.environment;
            // Logging is on only for the exact string "open"; null or any other value, including
            // "OPEN", leaves it off.
            paMiniConfig.openLog = "open".equals(anydoorInfo.logState);

            // PAD SDK全埋点配置（用于小程序内的全埋点的控制）
            // 渠道ID
            // PAD SDK版本
            // PAD SDK全埋点是否开启
            // 全埋点事件对象（用于上传事件）
            paMiniConfig.initPADConfig(anydoorInfo.appId,
                    currentPadVersion,
                    true,
                    TDManager.getGlobalKV());

            //配置浮窗显示模式
            paMiniConfig.floatingViewShowType = MINA_FLOATING_ONLYMINA.equals(anydoorInfo.floatingViewShowType)
                                                                ? PAMiniConfig.FloatingViewShowType.onlyMinaApp
                                                                : PAMiniConfig.FloatingViewShowType.always;

            // The callback records whether init succeeded and forwards the raw code to
            // initListener, which may be null.
            PAMinaSDK.initPAMina(context, paMiniConfig, new PAMinaSDK.InitCallback() {
                @Override
                public void onInited(int code) {
                    isMinaInited = code == 0;
                    if (initListener != null) {
                        initListener.onInited(code);
                    }
                }
            });
            // Reached only when building the config and the init call did not throw; if either
            // throws, isInited stays false and a later initPAMina call can try again.
            isInited.set(true);
        }catch (Throwable e){
            Logger.e(TAG, "initPAMina error: " + e.getMessage());
        }

        // The login-ticket bridge is registered only when a listener was given, and this runs
        // whether or not the init above threw.
        if (listener != null) {
            try {
                PAMinaSDK.setPAMinaListener(new PAMinaListener() {

                    @Override
                    public String getLoginTicket() {
                        if (listener != null) {
                            return listener.getLoginTicket();
                        }
                        return "";
                    }
                });
            }catch (Throwable e){
                Logger.e(TAG, "setPAMinaListener error: " + e.getMessage());
            }
        }
    }

    /**
     * Returns the SDK's own result; false also covers not initialised, feature unavailable, null
     * or empty appId, and any SDK throwable. path is passed through unchecked.
     */
    public static boolean openPAMina(Context context, String appId, String path) {
        if (!canExec()) {
            return false;
        }

        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        Logger.d(TAG, "openPAMina... "+ appId);

        try {
            return PAMinaSDK.openPAMina(context, appId, path);
        }catch (Throwable e){
            Logger.e(TAG, "openPAMina error: " + e.getMessage());
        }

        return false;
    }

    /**
     * Wraps scene in a fresh PAMinaOtherInfo and delegates with a String query, which picks the
     * String-query overload rather than the Map one.
     */
    public static boolean openPAMina(Context context, String appId, String path, String scene) {
        PAMinaOtherInfo otherInfo = new PAMinaOtherInfo();
        otherInfo.scene = scene;
        return openPAMina(context, appId, path, "", otherInfo);
    }


    /**
     * Same guards as the other overloads; qDataMap and otherInfo go to the SDK without null
     * checks.
     */
    public static boolean openPAMina(Context context, String appId, String path, Map<String, String> qDataMap, PAMinaOtherInfo otherInfo) {
        if (!canExec()) {
            return false;
        }

        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        Logger.d(TAG, "openPAMina... "+ appId);



        try {
            return PAMinaSDK.openPAMina(context, appId, path, qDataMap, otherInfo);
        }catch (Throwable e){
            Logger.e(TAG, "openPAMina error: " + e.getMessage());
        }

        return false;
    }

    /**
     * Same guards as the two-argument form; query and otherInfo reach the SDK unchanged.
     */
    public static boolean openPAMina(Context context, String appId, String path, String query, PAMinaOtherInfo otherInfo) {
        if (!canExec()) {
            return false;
        }

        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        Logger.d(TAG, "openPAMina... "+ appId);

        try {
            return PAMinaSDK.openPAMina(context, appId, path, query, otherInfo);
        }catch (Throwable e){
            Logger.e(TAG, "openPAMina error: " + e.getMessage());
        }

        return false;
    }

    /**
     * Forwarded only after a successful init; a logout before that is dropped, not queued.
     */
    public static void hostAppLogOut() {
        if (!canExec()) {
            return;
        }
        Logger.d(TAG, "hostAppLogOut... ");

        try {
            PAMinaSDK.hostAppLogOut();
        }catch (Throwable e){
            Logger.e(TAG, "hostAppLogOut error: " + e.getMessage());
        }
    }

    /**
     * Not guarded by canExec, so it can be called before init; an absent SDK or any throwable
     * yields an empty string.
     */
    public static String getSDKVersion() {

        try {
            return PAMinaSDK.getSDKVersion();
        }catch (Throwable e){
            Logger.e(TAG, "getSDKVersion error: " + e.getMessage());
        }
        return "";
    }


    /**
     * The log line comes before the type filter below, so type 11 is logged but never forwarded to
     * the SDK.
     */
    public static void saveAppLoginType(int loginType, String loginData) {
        if (!canExec()) {
            return;
        }
        Logger.d(TAG, "saveAppLoginType ..." + loginType);

        if(loginType == 11){
            // 登录类型为11时不通知mina
            return;
        }
        try {
            PAMinaSDK.hostAPPLogin(loginType, loginData);
        }catch (Throwable e){
            Logger.e(TAG, "saveAppLoginType error: " + e.getMessage());
        }

    }

    /**
     * Same as the two-argument form with null loginData.
     */
    public static void saveAppLoginType(int loginType){
        saveAppLoginType(loginType, null);
    }


    /**
     * Not guarded by canExec, so share entries can be handed over before init. Null or empty
     * input, or input whose items are all null, ends without calling the SDK; for example [a,
     * null, b] sends a two-item list.
     */
    public static void setShareResData(final List<ShareItem> data) {
        Logger.d(TAG, "setShareResData ...");


        try {
            List<com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem> minaShareList = changeToMinaShareList(data);
            if (minaShareList == null || minaShareList.isEmpty()) {
                return;
            }
            PAMinaSDK.setShareResData(minaShareList);
        }catch (Throwable e){
            Logger.e(TAG, "setShareResData error: " + e.getMessage());
        }
    }

    /**
     * Returns null rather than an empty list for null or empty input; null elements are skipped,
     * so the result can be shorter than the input or empty.
     */
    private static List<com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem> changeToMinaShareList(List<ShareItem> anydoorList) {
        if (anydoorList == null || anydoorList.isEmpty()) {
            return null;
        }
        List<com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem> minaShareList = new ArrayList<>();
        for (ShareItem shareItem : anydoorList) {
            com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem minaShareItem = changeToMinaShareItem(shareItem);
            if (minaShareItem != null) {
                minaShareList.add(minaShareItem);
            }
        }
        return minaShareList;
    }

    private static com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem changeToMinaShareItem(ShareItem anydoorShareItem) {
        if (anydoorShareItem == null) {
            return null;
        }
        // Only des, shareId and drawable are carried over to the SDK's item.
        com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem item = new com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem(anydoorShareItem.des, anydoorShareItem.shareId, anydoorShareItem.drawable);
        return item;
    }

    /**
     * Builds a host entity from the SDK one: title, description, URL and image URL go through the
     * constructor, and the remaining fields listed below are assigned directly, so object-typed
     * ones such as mBitmap refer to the same objects as in the SDK entity.
     */
    private static ShareEntity changeToAnydoorShareEntity(com.pingan.mini.sdk.extramodule.share.shareDB.ShareEntity minaShareEntity){

        if(minaShareEntity == null) {
            return null;
        }
        ShareEntity entity = new ShareEntity(minaShareEntity.mTitle,
                minaShareEntity.mDescription,
                minaShareEntity.mUrl,
                minaShareEntity.mImgUrl
        );

        entity.mBitmap = minaShareEntity.mBitmap;
        entity.mImageData = minaShareEntity.mImageData;
        entity.mLoadingImgUrl = minaShareEntity.mLoadingImgUrl;
        entity.mThumbImageData = minaShareEntity.mThumbImageData;
        entity.mMsgType = minaShareEntity.mMsgType;
        entity.mImagePath = minaShareEntity.mImagePath;
        entity.musicDataUrl = minaShareEntity.musicDataUrl;
        entity.userName = minaShareEntity.userName;
        entity.path = minaShareEntity.path;
        entity.miniProgramType = minaShareEntity.miniProgramType;
        entity.withShareTicket = minaShareEntity.withShareTicket;

        return entity;
    }


    /**
     * Registers an adapter that converts each SDK share entity to the host type before calling
     * listener. With a null listener the adapter is still registered but ignores share requests,
     * and a null entity is dropped. Errors in conversion or in the host listener are logged inside
     * the callback and do not reach the SDK.
     */
    public static void setShareByHostListener(final IShareByHostListener listener) {
        Logger.d(TAG, "setShareByHostListener ...");
        try {
            PAMinaSDK.setShareByHostListener(new com.pingan.mini.sdk.extramodule.share.listener.IShareByHostListener() {
                @Override
                public void shareData(String shareId, com.pingan.mini.sdk.extramodule.share.shareDB.ShareEntity minaShareEntity) {
                    if (listener != null) {
                        try {
                            Logger.d(TAG, "setShareByHostListener shareData..." + shareId);
                            ShareEntity anydoorShareEntity = changeToAnydoorShareEntity(minaShareEntity);
                            if(anydoorShareEntity != null) {
                                listener.shareData(shareId, anydoorShareEntity);
                            }
                        }catch (Throwable e){
                            Logger.e(TAG, "setShareByHostListener shareData error: " + e.getMessage());
                        }
                    }
                }

            });
        }catch (Throwable e){
            Logger.e(TAG, "setShareByHostListener error: " + e.getMessage());
        }
    }

    /**
     * Same adapter pattern as setShareByHostListener, except the host listener also receives the
     * Activity the SDK passes in.
     */
    public static void setShareActByHostListener(final IShareActByHostListener listener) {
        Logger.d(TAG, "setShareActByHostListener ...");

        try {
            PAMinaSDK.setShareActByHostListener(new com.pingan.mini.sdk.extramodule.share.listener.IShareActByHostListener() {

                @Override
                public void shareData(final Activity activity, com.pingan.mini.sdk.extramodule.share.shareDB.ShareEntity minaShareEntity) {
                    if (listener != null) {
                        try {
                            Logger.d(TAG, "setShareActByHostListener shareData...");
                            ShareEntity anydoorShareEntity = changeToAnydoorShareEntity(minaShareEntity);
                            if(anydoorShareEntity != null) {
                                listener.shareData(activity, anydoorShareEntity);
                            }
                        }catch (Throwable e){
                            Logger.e(TAG, "setShareActByHostListener shareData  error: " + e.getMessage());
                        }
                    }
                }
            });
        }catch (Throwable e) {
            Logger.e(TAG, "setShareActByHostListener error: " + e.getMessage());
        }
    }

    /**
     * Unlike canUse, this ignores isInited and the open flag. After the SDK says it can be used,
     * it returns true only if constructing a PAMiniNavigationLayout and a PAMinaTitleBar with this
     * context does not throw; the title bar's constructor also runs its initViews.
     */
    public static boolean isMinaNavCanUse(Context context) {
        Logger.d(TAG, "isMinaNavCanUse ...");

        if (!Tools.isClassExist("com.pingan.mini.PAMinaSDK")){
            Logger.d(TAG, "PAMinaSDK is not existed.");
            return false;
        }
        try {
            boolean minaCanUse = PAMinaSDK.canUse();
            Logger.d(TAG, "PAMinaSDK minaCanUse = " + minaCanUse);

            if (minaCanUse) {
                // 试创建导航控件，确认其可用
                PAMiniNavigationLayout minaLayout = new PAMiniNavigationLayout(context);
                PAMinaTitleBar minaTitleBar = new PAMinaTitleBar(context);
                return true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "isMinaNavCanUse error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Not guarded; returns null when the SDK is absent or throws, so callers must handle null.
     */
    public static JSONObject getGlobalConfig(Context context, String configname) {
        try {
            return PAMinaSDK.getGlobalConfig(context, configname);
        }catch (Throwable e){
            Logger.e(TAG, "getGlobalConfig error: " + e.getMessage());
        }
        return null;
    }

    public static Map<String, String> getLinkPagePars(String url) {
        return null;
    }

    /**
     * Checks only that the class is present, not init or the open flag, so URL handling can reach
     * the SDK before initPAMina; all arguments are forwarded unchecked.
     */
    public static void handleMinaOpenURL(Context context, String url, String openType, String srcAppId, String data) {

        if (!Tools.isClassExist("com.pingan.mini.PAMinaSDK")){
            Logger.d(TAG, "PAMinaSDK is not existed.");
            return;
        }


        Logger.d(TAG, "handleMinaOpenURL... ");

        try {
            PAMinaSDK.handleMinaOpenURL(context, url, openType, srcAppId, data);
        }catch (Throwable e){
            Logger.e(TAG, "handleMinaOpenURL error: " + e.getMessage());
        }
    }

    /**
     * Guarded like openPAMina, so it does nothing before a successful init.
     */
    public static void closeMinaFloatingView(Context context) {
        if (!canExec()) {
            return;
        }
        Logger.d(TAG, "closeMinaFloatingView... ");

        try {
            PAMinaSDK.closeMinaFloatingView(context);
        }catch (Throwable e){
            Logger.e(TAG, "closeMinaFloatingView error: " + e.getMessage());
        }
    }

    /**
     * A null listener returns before anything is registered. Otherwise it is wrapped in an SDK
     * audio listener that forwards only onPlay.
     */
    public static void setMinaBackgroundAudioListener(final PAMinaAudioListener audioListener) {
        Logger.d(TAG, "setMinaBackgroundAudioListener... ");
        if (audioListener == null) {
            return;
        }

        try {
            PAMinaSDK.setMinaBackgroundAudioListener(new PAMinaBackgroundAudioListener() {
                @Override
                public void onPlay() {
                    if (audioListener != null) {
                        audioListener.onPlay();
                    }
                }
            });
        }catch (Throwable e){
            Logger.e(TAG, "setMinaBackgroundAudioListener error: " + e.getMessage());
        }
    }


    /**
     * Wraps the given listener in a new instance of the same SDK interface that forwards the login
     * result code unchanged; null is ignored.
     */
    public static void setHostLoginListener(final IHostLoginListener hostLoginListener) {
        Logger.d(TAG, "setHostLoginListener... ");
        if (hostLoginListener == null) {
            return;
        }

        try {
            PAMinaSDK.setHostLoginListener(new com.pingan.mini.sdk.module.login.IHostLoginListener() {
                @Override
                public void onCallbackLogin(int result) {
                    if (hostLoginListener != null) {
                        hostLoginListener.onCallbackLogin(result);
                    }
                }
            });
        }catch (Throwable e){
            Logger.e(TAG, "setHostLoginListener error: " + e.getMessage());
        }
    }

    /**
     * Wraps the listener so the SDK asks the host for its login status on each call; null is
     * ignored.
     */
    public static void setHostAPPLoginSatusListener(final IHostAPPLoginStatusListener hostAPPLoginStatusListener) {
        Logger.d(TAG, "setHostAPPLoginSatusListener... ");
        if (hostAPPLoginStatusListener == null) {
            return;
        }

        try {
            PAMinaSDK.setHostAPPLoginSatusListener(new com.pingan.mini.sdk.module.login.IHostAPPLoginStatusListener() {
                @Override
                public int getHostAPPLoginStatus() {

                    if (hostAPPLoginStatusListener != null) {
                        return hostAPPLoginStatusListener.getHostAPPLoginStatus();
                    }

                    return 1;
                }
            });
        }catch (Throwable e){
            Logger.e(TAG, "setHostAPPLoginSatusListener error: " + e.getMessage());
        }
    }


    /**
     * Unlike the other setters, the listener goes to the SDK directly, with no wrapper.
     */
    public static void setHostUserInfoListener(IHostUserInfoListener hostUserInfoListener) {
        Logger.d(TAG, "setHostUserInfoListener... ");
        if (hostUserInfoListener == null) {
            return;
        }

        try {
            PAMinaSDK.setHostUserInfoListener(hostUserInfoListener);
        }catch (Throwable e){
            Logger.e(TAG, "setHostUserInfoListener error: " + e.getMessage());
        }
    }


    /**
     * Passed straight to the SDK; null is ignored.
     */
    public static void setPAMinaHostAppOpenApiDelegate(PAMinaHostAppOpenApiDelegate delegate) {
        Logger.d(TAG, "setPAMinaHostAppOpenApiDelegate... ");
        if (delegate == null) {
            return;
        }

        try {
            PAMinaSDK.setPAMinaHostAppOpenApiDelegate(delegate);
        }catch (Throwable e){
            Logger.e(TAG, "setPAMinaHostAppOpenApiDelegate error: " + e.getMessage());
        }

    }



    /**
     * No canExec guard and no argument checks; an SDK failure is only logged.
     */
    public static void sendData2Mina(Context context, String appID, String sysFlag, String sendData) {
        Logger.d(TAG, "sendData2Mina... ");
        try {
            PAMinaSDK.sendData2Mina(context, appID, sysFlag, sendData);
        }catch (Throwable e){
            Logger.e(TAG, "sendData2Mina error: " + e.getMessage());
        }
    }

    /**
     * Forwards inFront to the SDK without an init check.
     */
    public static void setAnydoorInFront(Context context, boolean inFront) {
        Logger.d(TAG, "setAnydoorInFront... ");
        try {
            PAMinaSDK.setAnydoorInFront(context, inFront);
        }catch (Throwable e){
            Logger.e(TAG, "setAnydoorInFront error: " + e.getMessage());
        }
    }

    /**
     * Not guarded by canExec, like sendData2Mina.
     */
    public static void closeHalfScreenMina(Context context) {
        Logger.d(TAG, "closeHalfScreenMina... ");
        try {
            PAMinaSDK.closeHalfScreenMina(context);
        }catch (Throwable e){
            Logger.e(TAG, "closeHalfScreenMina error: " + e.getMessage());
        }
    }


}
