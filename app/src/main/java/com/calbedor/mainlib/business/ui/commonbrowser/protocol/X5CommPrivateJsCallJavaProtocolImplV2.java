/*
 * Bridges named calls from web pages in the X5 browser fragment to native features: navigation bar
 * styling, activity results, request signing, speech recognition and text-to-speech, location,
 * face detection, short-video capture and upload, audio recording, shake sensing and installed-map
 * lookup. Each handler takes a JSONObject of arguments and answers through a JsCallJavaCallback
 * with an object holding returncode, message and result. Some results are pushed to the page later
 * through the web view's X5CommPrivateJavaCallJsProtocolImplV2 instead of the callback. Fields
 * shared across calls hold the speech EventManager and its callback, the TTS manager, the shake
 * flag, the audio-record receiver and the last recording start time. The host must call onPause,
 * onPageStarted and onDestroy so recognition stops and these listeners and resources are released.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.location.main.AHLocationClient;
import com.calbedor.location.main.AHLocationConfig;
import com.calbedor.location.main.IAHLocationListener;
import com.calbedor.location.model.AHLatLng;
import com.calbedor.location.model.AHLocation;
import com.calbedor.location.util.AHLocationUtil;
import com.calbedor.mainlib.business.location.AHLocationClienInit;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.mediarecorder.RecorderService;
import com.calbedor.mainlib.business.samrtvideo.SmartVideoEditCallback;
import com.calbedor.mainlib.business.shake.AHShakeManager;
import com.calbedor.mainlib.business.ttssdk.H5TTSManager;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.X5CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.X5JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission.PermissionApplyActivity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission.PermissionApplyUtils;
import com.calbedor.mainlib.business.voicesdk.baiduvoice.RecogResult;
import com.calbedor.mainlib.business.voicesdk.input.callback.IVoiceCallBack;
import com.calbedor.mainlib.business.voicesdk.input.tools.VoiceInputTool;
import com.calbedor.mainlib.common.location.LocationCallBack;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.Base64Util;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.MarketUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.X5WebLoadProgressHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.littleVideo.utils.LittleVideoRecordActivityStackMgr;
import com.calbedor.mainlib.littleVideo.utils.upload.ContentDB;
import com.calbedor.mainlib.littleVideo.utils.upload.OnUploadFileListener;
import com.calbedor.mainlib.littleVideo.utils.upload.VideoPublisher;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.mainlib.utils.SysUtil;
import com.calbedor.mainlib.utils.facedetector.AHFaceDetector;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechRecognizer;
import com.pingan.spartasdk.SpartaHandler;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventListener so the EventManager created in initRSA can deliver recognition events
 * to onEvent on this same object.
 */
public class X5CommPrivateJsCallJavaProtocolImplV2 extends X5JSCallJavaProtocol implements EventListener {

    public static final String TAG = "CommPrivateJsCallJavaProtocolImplV2";
    /**
     * Call names exposed to the page. A few differ from their handler method names only in letter
     * case, so getMethodTags gives the handler name separately for those.
     */
    public static final String CURRENTSCHEME = "currentscheme";
    public static final String H5SAFEINFO = "h5safeinfo";
    public static final String NAVIGATIONBARSTYLE = "navigationbarstyle";//设置导航栏样式
    public static final String POP = "pop";
    public static final String NATIVESCHEMEASYNCRESULT = "nativeschemeasyncresult";
    public static final String GETFACEDETECTSDKINFO = "getfacedetectsdkinfo";
    public static final String GETSIGNAUTOGRAPH = "getsignautograph";//获取签名
    public static final String REALTIMERSA = "realtimersa";//实时rsa
    public static final String REALTIMETTS = "realtimetts";//实时tts
    public static final String SETBGVISIBILITY = "setbgvisibility";
    public static final String GETUSERINFO = "getuserinfo";
    public static final String AGREEMENTAUTHORIZED = "agreementauthorized";//代理小程序授权
    public static final String NAVIGATIONCOLORSTYLE = "navigationcolorstyle";//设置导航栏和关闭按钮颜色
    public static final String GETTOUCHCONFLICTAREAINFO = "gettouchconflictareainfo";//获取触摸冲突区域
    public static final String SMARTVIDEO = "ahsmartvideo"; //智能视频
    public static final String AHSVEDITPREVIEW = "ahsveditpreview"; //智能视频编辑预览
    public static final String SAVEURLPICTURE = "saveurlpicture"; //小程序保存图片到本地
    public static final String SETPROVIDER = "setprovider";
    public static final String REALTIMELOCATION = "realtimelocation";//获取当前经纬度，城市名称、城市cityid
    public static final String GETLOCATIONINFO = "getlocationinfo";//获取本地缓存中的城市信息
    public static final String ENDBROWSERPROGRESS = "endbrowserprogress";
    public static final String GETTESTVERSION = "gettestversion";
    public static final String SHAKE = "shake";
    public static final String UPDATECITY = "updatecity";
    public static final String GETSYNCCITY = "getSyncCity";
    public static final String SETH5RESULT = "setH5Result";
    public static final String GETMAPLIST = "getmaplist";
    public static final String GOTOMARKET = "gotoMarket";//跳转应用市场
    public static final String AUDIORECORD = "audiorecord";
    public static final String CALLINPUTKEYBOARD = "callVoiceInput";//输入法
    /**
     * Intent extra key under which pop and setH5Result store JSON text when they set the host
     * activity's result to RESULT_OK.
     */
    public static final String KEY_OF_H5_CALLBACK_DAT = "native_async_dat";

    /**
     * Values of the dualcapture_download_orientaion argument in ahsmartvideo function "5": 0
     * selects the landscape download page, and 1 or a missing value selects the portrait page.
     */
    public static final int DUALCAPTURE_DOWNLOAD_ORIENTATION_LANDSCAPE = 0;
    public static final int DUALCAPTURE_DOWNLOAD_ORIENTATION_PORTRAIT = 1;

    /**
     * Function codes compared as strings with the "function" argument of ahsmartvideo. Codes "1"
     * and "2" are accepted there but do nothing; "4" and any unknown code fall through to the
     * record page.
     */
    public static final String SMART_VIDEO_RECORDE = "1";  // 只做视频高清录制
    public static final String SMART_VIDEO_EDIT = "2";  // 只做视频编辑
    public static final String SMART_VIDEO_UPLOAD = "3";  // 只做视频上传
    public static final String SMART_VIDEO_RECORD_AND_EDIT = "4";  // 录制和编辑
    public static final String SMART_VIDEO_DUALCAPTURE = "5";  // 拍同款
    public static final String SMART_VIDEO_THROUGH_PUBLISH = "6";  // openurl

    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * 3000 ms. audiorecord rejects a stop request that arrives sooner than this after the last
     * start request.
     */
    private static final long MIN_RECORDING_TIME = 3 * 1000;

    /**
     * Shared delegate that handles nativeschemeasyncresult; it is stored without a null check.
     */
    X5CommJsCallJavaProtocolImplV2 jsCallJavaProtocolImpl;

    /**
     * Host fragment that supplies the activity, web view, scheme, load URL and the navigation bar
     * setters. Most handlers dereference it without checking it first.
     */
    X5CommonBrowserFragment mCommonBrowserFragment;

    /**
     * Copied from the supportLongSpeech argument on every realtimeRSA call, both start and stop.
     * startRSA sends it as vad.endpoint-timeout. While it is 0, final results are also gathered in
     * mLongSpeechSb.
     */
    int supportLongSpeech = 0;
    // 非长语音模式下累积的识别结果
    StringBuilder mLongSpeechSb = null;

    /**
     * Package names probed by getmaplist. getMapInfo assigns a fixed JSON key by position, so
     * index 0 and index 1 must keep their order.
     */
    private final String[] MAP_LIST = {"com.autonavi.minimap", "com.baidu.BaiduMap"};

    /**
     * String copies of the bos and eos values passed to realtimeRSA. They are stored only after
     * the microphone permission is granted.
     */
    String vad_bos = "5000";
    String vad_eos = "2000";
    /**
     * Set to true by startRSA and cleared by stopRSA and stopRSADelay. realtimeRSA checks it so
     * repeated start requests open only one recognition session.
     */
    public boolean isInitRealTimeRSA;
    boolean isErrorStartRSA;
    /**
     * Read from the delayStop argument only on a stop request (enable 0). A value of 0 means
     * stopRSA runs at once. Any other value means stopRSADelay keeps the listener, and onEvent
     * drops the manager after a final result only when the value is exactly 1.
     */
    int delayStopFlag = 0;
    private SpeechRecognizer mIat;
    /**
     * Callback from the start request of the current recognition session. onEvent answers it with
     * begin and error results, and netErrorRSA uses it directly.
     */
    JsCallJavaCallback mRSAJsCallJavaCallback;
    /**
     * Callback of the latest audiorecord call. The broadcast receiver reads this field when a
     * broadcast arrives, so answers go to the most recent caller.
     */
    private X5JSCallJavaProtocol.JsCallJavaCallback audioJsCallJavaCallback;

    private boolean isInitRealTimeTTS = false;

    /**
     * Both references are stored as given. The handlers rely on the fragment being set.
     */
    public X5CommPrivateJsCallJavaProtocolImplV2(X5CommonBrowserFragment x5CommonBrowserFragment, X5CommJsCallJavaProtocolImplV2 jsCallJavaProtocolImpl) {
        mCommonBrowserFragment = x5CommonBrowserFragment;
        this.jsCallJavaProtocolImpl = jsCallJavaProtocolImpl;
    }

    @Override
    public String getVersion() {
        return "v2";
    }

    @Override
    public List<JSCallJavaMethodInfo> getMethodTags() {
        List<JSCallJavaMethodInfo> methodTags = new ArrayList<>();
        methodTags.add(new JSCallJavaMethodInfo(POP, POP));
        methodTags.add(new JSCallJavaMethodInfo(CURRENTSCHEME, CURRENTSCHEME));
        methodTags.add(new JSCallJavaMethodInfo(H5SAFEINFO, H5SAFEINFO));
        methodTags.add(new JSCallJavaMethodInfo(NAVIGATIONBARSTYLE, NAVIGATIONBARSTYLE));
        methodTags.add(new JSCallJavaMethodInfo(NATIVESCHEMEASYNCRESULT, NATIVESCHEMEASYNCRESULT));
        methodTags.add(new JSCallJavaMethodInfo(GETFACEDETECTSDKINFO, GETFACEDETECTSDKINFO));
        methodTags.add(new JSCallJavaMethodInfo(GETSIGNAUTOGRAPH, GETSIGNAUTOGRAPH));
        methodTags.add(new JSCallJavaMethodInfo(REALTIMERSA, "realtimeRSA"));
        methodTags.add(new JSCallJavaMethodInfo(REALTIMETTS, "realtimeTts"));
        methodTags.add(new JSCallJavaMethodInfo(SETBGVISIBILITY, SETBGVISIBILITY));
        methodTags.add(new JSCallJavaMethodInfo(GETUSERINFO, GETUSERINFO));
        methodTags.add(new JSCallJavaMethodInfo(AGREEMENTAUTHORIZED, AGREEMENTAUTHORIZED));
        methodTags.add(new JSCallJavaMethodInfo(NAVIGATIONCOLORSTYLE, NAVIGATIONCOLORSTYLE));
        methodTags.add(new JSCallJavaMethodInfo(GETTOUCHCONFLICTAREAINFO, GETTOUCHCONFLICTAREAINFO));
        methodTags.add(new JSCallJavaMethodInfo(SMARTVIDEO, SMARTVIDEO));//智能视频
        methodTags.add(new JSCallJavaMethodInfo(AHSVEDITPREVIEW, AHSVEDITPREVIEW));//智能视频(轮播)
        methodTags.add(new JSCallJavaMethodInfo(SAVEURLPICTURE, SAVEURLPICTURE));//小程序保存图片到本地
        methodTags.add(new JSCallJavaMethodInfo(SETPROVIDER, SETPROVIDER));
        methodTags.add(new JSCallJavaMethodInfo(REALTIMELOCATION, REALTIMELOCATION));
        methodTags.add(new JSCallJavaMethodInfo(GETLOCATIONINFO, GETLOCATIONINFO));
        methodTags.add(new JSCallJavaMethodInfo(ENDBROWSERPROGRESS, ENDBROWSERPROGRESS));
        methodTags.add(new JSCallJavaMethodInfo(GETTESTVERSION, "getTestVersion"));
        methodTags.add(new JSCallJavaMethodInfo(SHAKE, SHAKE));
        methodTags.add(new JSCallJavaMethodInfo(UPDATECITY, UPDATECITY));
        methodTags.add(new JSCallJavaMethodInfo(GETSYNCCITY, GETSYNCCITY));
        methodTags.add(new JSCallJavaMethodInfo(SETH5RESULT, SETH5RESULT));
        methodTags.add(new JSCallJavaMethodInfo(GETMAPLIST, GETMAPLIST));

        methodTags.add(new JSCallJavaMethodInfo(GOTOMARKET, GOTOMARKET));
        methodTags.add(new JSCallJavaMethodInfo(AUDIORECORD, AUDIORECORD));
        methodTags.add(new JSCallJavaMethodInfo(CALLINPUTKEYBOARD, CALLINPUTKEYBOARD)); //调用系统语音输入法
        return methodTags;
    }

    @Override
    public List<String> getPrivateProtocol() {
        List<String> privateProtocolList = super.getPrivateProtocol();
        if (privateProtocolList == null) {
            privateProtocolList = new ArrayList<>();
        }
        privateProtocolList.add(NAVIGATIONBARSTYLE);
        privateProtocolList.add(GETUSERINFO);
        return privateProtocolList;
    }

    /**
     * Stops any running recognition session. stopRSA also discards the text gathered in
     * mLongSpeechSb.
     */
    public void onPause() {
        stopRSA();
    }

    /**
     * Releases the listeners and resources this object holds. The shake listener is stopped only
     * if shake registered it. The audio receiver call does nothing when no receiver is registered.
     * The TTS manager is destroyed and then nulled, so a later start creates a new one.
     */
    public void onDestroy() {

        if (isRegisterShake) {
            AHShakeManager.instance().stop(sensorListener);
        }

        unregisterAudioRecordReceiver();

        // 释放TTS资源
        if (null != mVoiceTTS) {
            mVoiceTTS.onDestroy();
        }

        mVoiceTTS = null;
    }

    /**
     * 开启新网页时，停止RSA录音
     */
    public void onPageStarted() {
        stopRSA();
    }

    /**
     * Closes the host activity with RESULT_OK and the resultdata text (or "{}"), then, if a url is
     * given, starts an activity for it from the same activity reference. The returncode reports
     * only whether a url was present. The page is closed in either case.
     */
    public void pop(JSONObject jsonArgs, JsCallJavaCallback callback) {

        String jumpUrl = jsonArgs.optString("url");
        LogUtil.w(TAG, "pop protocol url is:" + jumpUrl);

        // 关闭界面
        if (!mCommonBrowserFragment.getActivity().isFinishing()) {

            String resultDatStr = jsonArgs.optString("resultdata");

            Intent intent = new Intent();
            // An empty or missing resultdata becomes "{}", so the receiver of the result always
            // gets JSON object text.
            intent.putExtra(KEY_OF_H5_CALLBACK_DAT, TextUtils.isEmpty(resultDatStr) ? "{}" : resultDatStr);

            mCommonBrowserFragment.getActivity().setResult(Activity.RESULT_OK, intent);
            mCommonBrowserFragment.getActivity().finish();
            LogUtil.w(TAG, "=====> finished ");

        }

        String resultJsonStr = "";
        if (!TextUtils.isEmpty(jumpUrl)) {
            Uri jumpUri = Uri.parse(jumpUrl);
            Intent intent = new Intent();
            intent.setData(jumpUri);
            IntentHelper.startActivity(mCommonBrowserFragment.getActivity(), intent);
            resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"no url\",\"result\":{}}";
        }

        JSONObject resultInfoJsonObject = null;
        // The response strings are fixed literals. The finally block still answers the callback,
        // with null, if parsing were ever to fail; a null callback is skipped.
        try {
            resultInfoJsonObject = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "app browser", e);
        } finally {
            if (callback != null) {
                callback.onCallback(resultInfoJsonObject);
            }
        }

    }

    /**
     * Returns the fragment's scheme in result.scheme, for example "{...\"result\":{\"scheme\":
     * \"abc\"}}". The scheme is spliced into JSON text as is, so a double quote in it makes the
     * JSONObject constructor throw; the Throwable catch then logs it and the page gets no answer.
     * A null callback is caught and logged the same way.
     */
    public void currentscheme(JSONObject jsonArgs, JsCallJavaCallback callback) {

        String resultJsonStr = "";
        if (!TextUtils.isEmpty(mCommonBrowserFragment.getScheme())) {
            resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"scheme\": \"" +
                    mCommonBrowserFragment.getScheme() +
                    "\"}}";
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"current scheme empty\",\"result\":{}}";
        }
        LogUtil.w(TAG, "resultJsonStr: " + resultJsonStr);
        if (!TextUtils.isEmpty(resultJsonStr)) {
            try {
                callback.onCallback(new JSONObject(resultJsonStr));
            } catch (Throwable e) {
                LogUtil.e(TAG, "currentscheme", e);
            }
        }

    }

    /**
     * Creates a new SpartaHandler from the application context on each call and returns its
     * getResponsed value as result.identifier. Any Throwable there leaves the identifier empty,
     * which yields returncode 1 "content empty". With no fragment context the answer is "context
     * empty".
     */
    public void h5safeinfo(JSONObject jsonArgs, JsCallJavaCallback callback) {

        String resultJsonStr = "";
        if (mCommonBrowserFragment.getContext() != null) {
            String spartaIdentifier = "";
            try {
                SpartaHandler spartaHandler = new SpartaHandler(mCommonBrowserFragment.getContext().getApplicationContext());
                spartaIdentifier = spartaHandler.getResponsed();
            } catch (Throwable e) {
                LogUtil.e(TAG, "SpartaHandler", e);
            }
            LogUtil.v(H5SAFEINFO, "SpartaHandlerV2：" + spartaIdentifier);
            if (!TextUtils.isEmpty(spartaIdentifier)) {
                resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"identifier\": \"" +
                        spartaIdentifier +
                        "\"}}";
            } else {
                resultJsonStr = "{\"returncode\":1,\"message\":\"content empty\",\"result\":{}}";
            }
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"context empty\",\"result\":{}}";
        }
        if (!TextUtils.isEmpty(resultJsonStr)) {
            try {
                callback.onCallback(new JSONObject(resultJsonStr));
            } catch (Throwable e) {
                LogUtil.e(TAG, "h5safeinfo", e);
            }
        }

    }

    /**
     * 参数                        属性   含义
     * returncode                  int    返回状态码，0：成功，1：失败
     * message                     string 消息内容
     * result                      object 返回内容对象
     * style                       int    页面顶栏方式控制参数，0，没有设置顶栏方式，具体assets包中有详细介绍。
     * image                       string 不设置直接给null
     * image_visible               string 后退/关闭图片显隐切换
     */
    public void navigationbarstyle(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            return;
        }
        String style = jsonArgs.optString("style");
        final String finalStyle = TextUtils.isEmpty(style) ? "0" : style;
        String image = jsonArgs.optString("image");

        // Despite its name, this holds image_visible, defaulting to "1"; setCloseImageVisibility
        // hides the button only for "0".
        final String finalImage = jsonArgs.optString("image_visible", "1");
        int intStyle = 0;
        try {
            intStyle = Integer.parseInt(finalStyle);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "navigationbarstyle", e);
        }
        mCommonBrowserFragment.setNavigationBarStyle(intStyle);
        // Posting defers the work to the web view's message queue, which runs on its UI thread.
        // The posted code reads getCurrConfig when it runs, after setNavigationBarStyle above has
        // taken effect.
        mCommonBrowserFragment.getBrowserWebView().post(new Runnable() {
            @Override
            public void run() {

                mCommonBrowserFragment.setHideShowNavigationBar(mCommonBrowserFragment.getCurrConfig());
                setCloseImageVisibility(finalImage);

            }
        });
        JSONObject resultInfoJsonObject = null;
        try {
            resultInfoJsonObject = new JSONObject("{\"returncode\":0,\"message\":\"ok\",\"result\":{}}");
        } catch (JSONException e) {
            LogUtil.e(TAG, "setNavigationBarStyle", e);
        } finally {
            if (callback == null) {
                LogUtil.w(TAG, "setNavigationBarStyle callback null");
                return;
            }
            callback.onCallback(resultInfoJsonObject);
        }
    }

    /**
     * 参数        类型      是否必须        含义
     * titlecolor  string         否       js传如颜色字符串 （如ff0000）
     * titleImageUrl string       否       url，设置标题图片
     * titleBgImageUrl string     否       url，设置标题栏背景图片
     * bgcolor     string         否       纯色背景，可不传
     * gradientcolors array       否       渐变色至少2个，不传null
     * gradientdirection  int     否       渐变色渐变方向（0->1 ：由左至右  1 -> 0：由右至左）
     * gradientlocations array    否       渐变色分段权重可不传
     * shareImageStyle int        否       分享按钮样式
     * closeImageStyle int        否       关闭按钮样式
     *
     * @param jsonArgs
     * @param callback
     */
    public void navigationcolorstyle(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null || callback == null) {
            return;
        }

        String titleImageUrl = jsonArgs.optString("titleImageUrl");
        String titleBgImageUrl = jsonArgs.optString("titleBgImageUrl");

        // Defaults when the page omits these are share style 1 and close style -1. Both styles are
        // applied on every successful call.
        int finalShareImageStyle = jsonArgs.optInt("shareImageStyle", 1);
        int finalCloseImageStyle = jsonArgs.optInt("closeImageStyle", -1);

        // 先设置标题颜色
        if (!TextUtils.isEmpty(titleImageUrl)) {
            mCommonBrowserFragment.setNavigationBarTitleImageUrl(titleImageUrl);
        } else {
            String titleColor = getTitleColor(jsonArgs);
            if (!TextUtils.isEmpty(titleColor)) {
                // A non-null result means Color.parseColor rejected the text. For example,
                // "ff0000" becomes "#ff0000" and passes, while "zz" becomes "#zz" and is answered
                // with "Unknown titleColor color".
                String errorStr = getColorParseErrorMsg(titleColor);
                if (!TextUtils.isEmpty(errorStr)) {
                    writeJSCallcall(false, "Unknown titleColor color", callback);
                    return;
                }
                // Clears any earlier title image so the new color is the one the bar shows.
                mCommonBrowserFragment.setNavigationBarTitleImageUrl(null);
                mCommonBrowserFragment.setNavigationBarTitleColor(titleColor);
            }
        }

        // 再设置背景颜色
        // 有背景图片 -》 渐变颜色 -》 单一背景颜色
        if (!TextUtils.isEmpty(titleBgImageUrl)) {
            mCommonBrowserFragment.setNavigationBarTitleBgImageUrl(titleBgImageUrl);
        } else {
            int[] gradientColors = getGradientColors(jsonArgs);
            // Null when gradientcolors is missing or has fewer than two entries; the solid bgcolor
            // branch is then tried.
            if (gradientColors != null) {
                mCommonBrowserFragment.setNavigationBarBgGradientColor(gradientColors);

                // Positions are applied only when their count matches the color count. Otherwise
                // the fragment keeps whatever positions it had before.
                float[] locationColor = getGradientColorPosition(jsonArgs, gradientColors.length);

                if (locationColor != null) {
                    mCommonBrowserFragment.setNavigationBarBgGradientColorPosition(locationColor);
                }

                // Passed through unchanged. The handler does not range-check it, and it defaults
                // to 0.
                int orientation = jsonArgs.optInt("gradientdirection", 0);
                mCommonBrowserFragment.setNavigationBarBgGradientColorOrientation(orientation);
            } else {
                String bdColor = getNavigationBarBgColor(jsonArgs);
                if (!TextUtils.isEmpty(bdColor)) {
                    String errorStr = getColorParseErrorMsg(bdColor);
                    if (!TextUtils.isEmpty(errorStr)) {
                        writeJSCallcall(false, "Unknown bgColor color", callback);
                        return;
                    }
                    // Resets the gradient colors, positions and orientation so the earlier
                    // gradient does not take precedence over the new solid color.
                    mCommonBrowserFragment.setNavigationBarBgGradientColor(null);
                    mCommonBrowserFragment.setNavigationBarBgGradientColorPosition(null);
                    mCommonBrowserFragment.setNavigationBarBgGradientColorOrientation(0);
                    mCommonBrowserFragment.setNavigationBarColor(bdColor);

                }

            }
            // The background image is cleared in both the gradient and the solid branch, and also
            // when neither is given. A call without background arguments therefore removes an
            // earlier image but keeps the earlier color or gradient.
            mCommonBrowserFragment.setNavigationBarTitleBgImageUrl(null);
        }

        mCommonBrowserFragment.setNavigationBarShareStyle(finalShareImageStyle);
        mCommonBrowserFragment.setNavigationBarCloseStyle(finalCloseImageStyle);
        // All setters above only store values; posting changeNavigationBar redraws the bar on the
        // web view's UI thread once they are in place.
        mCommonBrowserFragment.getBrowserWebView().post(new Runnable() {
            @Override
            public void run() {
                mCommonBrowserFragment.changeNavigationBar();
            }
        });

        // writeJSCallcall with an empty value produces result {}, that is
        // {"returncode":0,"message":"ok","result":{}}.
        writeJSCallcall(true, "", callback);
    }

    /**
     * 渐变色
     *
     * @param jsonArgs
     * @return
     */
    private int[] getGradientColors(@NonNull JSONObject jsonArgs) {
        JSONArray gradientColorsStringJsonArray = jsonArgs.optJSONArray("gradientcolors");

        if (gradientColorsStringJsonArray == null) {
            return null;
        }

        int gradientColorLength = gradientColorsStringJsonArray.length();

        if (gradientColorLength < 2) {
            LogUtil.e(TAG, "渐变色设置个数至少需要2个");
            return null;
        }

        int[] gradientColor = new int[gradientColorLength];

        for (int i = 0; i < gradientColorLength; i++) {
            try {
                String color = (String) gradientColorsStringJsonArray.opt(i);
                if (!color.startsWith("#")) {
                    color = "#" + color;
                }
                gradientColor[i] = Color.parseColor(color);
            } catch (Exception e) {
                LogUtil.e(TAG, "渐变色设置错误");
            }
        }

        return gradientColor;
    }

    /**
     * gradientlocations   array    渐变色分段权重，可为null，有值时，个数必须与颜色个数对应
     *
     * @param jsonArgs
     * @param gradientColorsLength
     */
    private float[] getGradientColorPosition(@NonNull JSONObject jsonArgs, int gradientColorsLength) {

        JSONArray gradientLocationsStringArray = jsonArgs.optJSONArray("gradientlocations");

        if (gradientLocationsStringArray == null) {
            return null;
        }

        int gradientPositionLength = gradientLocationsStringArray.length();

        float[] gradientPosition = new float[gradientPositionLength];

        // 个数相等才设置
        if (gradientPositionLength == gradientColorsLength) {

            for (int i = 0; i < gradientPositionLength; i++) {
                try {
                    gradientPosition[i] = (float) gradientLocationsStringArray.optDouble(i);
                } catch (Exception e) {
                    LogUtil.e(TAG, "获取渐变色颜色分段权重失败");
                }
            }

            return gradientPosition;
        }

        LogUtil.w(TAG, "获取渐变色颜色分段权重与渐变色个数不一致使用null参数");

        return null;
    }

    /**
     * 1）js传如颜色字符串 （如ff0000）
     * 2）可为空，缺少#时自动补上
     *
     * @param jsonArgs
     * @return
     */
    private String getTitleColor(@NonNull JSONObject jsonArgs) {
        // titlecolor
        String titleColor = jsonArgs.optString("titlecolor", "");
        if (!TextUtils.isEmpty(titleColor)) {
            if (!titleColor.startsWith("#")) {
                titleColor = "#" + titleColor;
            }
        }
        return titleColor;
    }

    /**
     * 1）js传如颜色字符串 （如ff0000）
     * 2）可为空，缺少#时自动补上
     *
     * @param jsonArgs
     * @return
     */
    private String getNavigationBarBgColor(@NonNull JSONObject jsonArgs) {
        // bgcolor
        String bgColor = jsonArgs.optString("bgcolor", "");
        if (!TextUtils.isEmpty(bgColor)) {
            if (!bgColor.startsWith("#")) {
                bgColor = "#" + bgColor;
            }
        }
        return bgColor;
    }

    /**
     * Returns null when Color.parseColor accepts the text and "Unknown color" when it throws.
     * Callers test only whether the result is empty.
     */
    private String getColorParseErrorMsg(String color) {

        String errStr = "Unknown color";

        try {
            Color.parseColor(color);
            errStr = null;
        } catch (Exception e) {
        }
        return errStr;
    }


    @Deprecated
    private void setCloseViewImage(String imageContent) {

        Drawable closeViewDrawable = Base64Util.stringToDrawable(imageContent);

        if (closeViewDrawable == null) {
            return;
        }

        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            return;
        }

        FragmentActivity fragmentActivity = mCommonBrowserFragment.getActivity();

        if (fragmentActivity instanceof CommBrowserActivity) {
            ((CommBrowserActivity) fragmentActivity).setCloseViewImage(closeViewDrawable);
        }
    }

    /**
     * Visibility turns false only for the exact text "0". "1", empty text, null and every other
     * value keep the close button visible. Any exception is printed rather than passed on.
     */
    private void setCloseImageVisibility(String visibilityStr) {
        try {
            boolean visibility = true;
            if (!"1".equals(visibilityStr) && "0".equals(visibilityStr)) {
                visibility = false;
            }

            FragmentActivity fragmentActivity = mCommonBrowserFragment.getActivity();

            if (fragmentActivity != null && fragmentActivity instanceof CommBrowserActivity) {
                ((CommBrowserActivity) fragmentActivity).setCloseImageVisibility(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 1.1 Js入参说明（Native回调Js）
     * 参数          属性                                  含义
     * returncode   int                         返回码 0 成功 1！=0 异常
     * message      String                      提示信息说明（如网络异常或报错）
     * result       object                      可以为空的对象
     * <p>
     * bg_visible   String                    0 隐藏 1显示
     *
     * @param jsonArgs
     * @param callback
     */
    public void setbgvisibility(final JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            return;
        }

        try {
            mCommonBrowserFragment.getBrowserWebView().post(new Runnable() {
                @Override
                public void run() {

                    boolean visible = "1".equals(jsonArgs.optString("bg_visible"));

                    if (mCommonBrowserFragment != null) {
                        mCommonBrowserFragment.showBgView(visible);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取Native回调结果
     *
     * @param jsonArgs
     * @param callback
     */
    public void nativeschemeasyncresult(JSONObject jsonArgs, final JsCallJavaCallback callback) {
        jsCallJavaProtocolImpl.nativeSchemeAsyncResult(jsonArgs, new JsCallJavaCallback() {
            @Override
            public void onCallback(JSONObject jsonObject) {
                callback.onCallback(jsonObject);
            }
        });
    }

    /**
     * 获取人脸检测SDK信息
     *
     * @param jsonArgs
     * @param callback
     */
    public void getfacedetectsdkinfo(JSONObject jsonArgs, final JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            return;
        }
        String type = jsonArgs.optString("type");
        if (type != null) {
            type = type.replace("[", "").replace("]", "");
        }
        AHFaceDetector.executeDetector(
                type,
                mCommonBrowserFragment.getActivity(),
                new AHFaceDetector.AHPaFaceDetectListener() {
                    @Override
                    public void detecting(int detectState) {
                    }

                    @Override
                    public void detectSuccess(AHFaceDetector.AHPAFaceDetectorFrame frame) {
                        String json = "";
                        if (frame != null) {
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("version", frame.version);
                                jo.put("frameWidth", frame.frameWidth);
                                jo.put("frameHeight", frame.frameHeight);
                                jo.put("rectX", frame.rectX);
                                jo.put("rectY", frame.rectY);
                                jo.put("rectWidth", frame.rectWidth);
                                jo.put("rectHeight", frame.rectHeight);
                                jo.put("yaw", frame.yaw);
                                jo.put("pitch", frame.pitch);
                                jo.put("motionBlurness", frame.motionBlurness);
                                jo.put("brightness", frame.brightness);
                                jo.put("mouthMotion", frame.mouthMotion);
                                jo.put("headMotion", frame.headMotion);
                                jo.put("yuvData", frame.yuvData);
                                jo.put("roll", frame.roll);
                                jo.put("faceRatio", frame.faceRatio);
                                jo.put("liveScore", frame.liveScore);
                                jo.put("compareScore", frame.compareScore);
                                jo.put("confidence", frame.confidence);
                                jo.put("livnessBitmapBase64", frame.livnessBitmapBase64);
                                jo.put("livnessHeadBitmapBase64", frame.livnessHeadBitmapBase64);
                                json = new JSONObject().put("all", jo).toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        String strJson = "{\"returncode\":0,\"message\":\"获取成功\",\"result\":" +
                                json +
                                "}";
                        JSONObject infoJsonObject = null;
                        try {
                            infoJsonObject = new JSONObject(strJson);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "getcallrecordlist", e);
                        } finally {
                            callback.onCallback(infoJsonObject);
                        }
                    }

                    @Override
                    public void detectFailed(int errorCode) {
                        // Error code -999 is answered as returncode 401 (system permission
                        // denied). Codes 302 and 303 get fixed messages, and every other code gets
                        // an empty message with returncode 1.
                        JSONObject infoJsonObject = null;
                        if (errorCode == -999) {
                            JSONObject systemAuthorizationJsonObject = null;
                            try {
                                systemAuthorizationJsonObject = new JSONObject("{\"returncode\":401,\"message\":\"系统权限拒绝\",\"result\":{}}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "getcallrecordlist", e);
                            } finally {
                                callback.onCallback(systemAuthorizationJsonObject);
                            }
                            return;
                        }

                        String message = "";
                        switch (errorCode) {
                            case 302:
                                message = "人脸移动太快或间歇性检测不到人脸";
                                break;
                            case 303:
                                message = "检测中断";
                                break;
                            default:
                                break;
                        }
                        String strJson = "{\"returncode\":1,\"message\":\"" +
                                message +
                                "\",\"result\":{}}";
                        try {
                            infoJsonObject = new JSONObject(strJson);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "getcallrecordlist", e);
                        } finally {
                            callback.onCallback(infoJsonObject);
                        }
                    }
                }
        );
    }

    /**
     * 获取签名
     *
     * @param jsonArgs
     * @param callback
     */
    public void getsignautograph(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            return;
        }

        String inputkeymapStr = jsonArgs.optString("keymap", "");

        if (TextUtils.isEmpty(inputkeymapStr)) {
            callbackError(callback, "keymap is empty");
            return;
        }

        try {
            Gson gson = new Gson();
            Map<String, String> keyMap = gson.fromJson(inputkeymapStr, new TypeToken<Map<String, String>>() {
            }.getType());//json串 -> map
            String sign = SignHelper.getInterfaceSign(keyMap);

            String successJson = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"sign\": \"" +
                    sign +
                    "\"}}";

            JSONObject resultInfoJsonObject = null;
            try {
                resultInfoJsonObject = new JSONObject(successJson);
            } catch (JSONException e) {
                LogUtil.e(TAG, "setNavigationBarStyle", e);
            } finally {
                if (callback == null) {
                    LogUtil.w(TAG, "setNavigationBarStyle callback null");
                    return;
                }
                callback.onCallback(resultInfoJsonObject);
            }
        } catch (Exception e) {
            callbackError(callback, e.getMessage());
        }
    }


    /**
     * 调用系统语音输入法
     *
     * @param jsonArgs
     * @param callback
     */
    public void callVoiceInput(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        if (callback == null) {
            callbackError(callback, "调用参数错误");
            return;
        }

        boolean interactWithKeyboard = true;
        int from = -1;
        if (jsonArgs != null) {
            try {
                interactWithKeyboard = jsonArgs.getBoolean("interactwithkeyboard");
                from = jsonArgs.getInt("from");
            } catch (JSONException e) {
            }
        }

        VoiceInputTool.getInstance().callInputKeyBoard(interactWithKeyboard, from, new IVoiceCallBack() {
            @Override
            public void callBack(boolean isSuccess, String content) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,callInputKeyBoard:" + isSuccess + ",,,content:" + content);
                }
                callbackResult(callback, isSuccess, content);
            }
        });
    }

    /**
     * 实时RSA录音
     *
     * @param jsonArgs
     * @param callback
     */
    public void realtimeRSA(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            return;
        }

        int enable = jsonArgs.optInt("enable", 1);
        if (enable != 1 && enable != 0) {
            callbackError(callback, "enable parameter setting error");
            return;
        }

        // These locals shadow the String fields of the same names. Their defaults are 5000 and
        // 2000, and they are passed to startRealTimeRSA as ints.
        int vad_bos = jsonArgs.optInt("bos", 5000);

        int vad_eos = jsonArgs.optInt("eos", 2000);

        // 是否支持长语音模式
        supportLongSpeech = jsonArgs.optInt("supportLongSpeech", 0);

        // 是否是业务线自己的模式
        if (enable == 0) {
            delayStopFlag = jsonArgs.optInt("delayStop", 0);
            LogUtil.i(TAG, "delayStopFlag:" + delayStopFlag);
        }

        if (enable == 1) {

            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,isInitRealTimeRSA:" + isInitRealTimeRSA);
            }
            if (!isInitRealTimeRSA) {// 为了点击多次只启动一次录音
                startRealTimeRSA(callback, vad_bos, vad_eos);
            }
        } else {
            // This tests the supportLongSpeech value sent with this stop request, not the one from
            // the start request. The gathered text, possibly empty, is pushed to the page before
            // stopping.
            if (0 == supportLongSpeech) {

                if (null == mLongSpeechSb) {
                    mLongSpeechSb = new StringBuilder();
                }
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,(业务线调用关闭协议)-->mLongSpeechSb:" + mLongSpeechSb.toString());
                }
                mCommonBrowserFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2().
                        sendRSAcontent("0", "ok", mLongSpeechSb.toString());
            }
            LogUtil.i(TAG + "RSA", "关闭");

            // This uses the delayStop value just read from this stop request.
            if (delayStopFlag == 0) {
                stopRSA();
            } else {
                stopRSADelay();
            }

            callbackSuccess(callback, "关闭成功");
        }

    }

    /**
     * Requests the microphone group. The rationale dialog lets the user continue or cancel the
     * request. When access is granted, initRSA starts recognition. A permanent denial shows a
     * dialog that leads to the settings screen, and a plain denial or a cancel there is answered
     * with returncode 103.
     */
    private void startRealTimeRSA(final JsCallJavaCallback callback, final int bos, final int eos) {

        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            return;
        }

        AHPermission.with(mCommonBrowserFragment.getActivity())

                .runtime()
                .permission(Permission.Group.MICROPHONE)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, final RequestExecutor executor) {


                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,,showRationale");
                        }
                        AHCustomDialog.showOKAndCancelDialog(context, "提示",
                                PermissionTextUtils.join("语音识别"),
                                "同意",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        executor.execute();
                                    }
                                },
                                "取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        executor.cancel();

                                    }
                                });

                    }
                }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // 开启RSA
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,,onGranted BAIDU RSA 开启");
                }
                // Recognition starts before the vad strings are stored.
                initRSA(callback);
                vad_bos = String.valueOf(bos);
                vad_eos = String.valueOf(eos);


            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {

                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,,onDenied ");
                }

                // When the user has permanently refused, the only way forward is the system
                // settings screen, so the dialog offers it instead of asking again.
                if (AHPermission.hasAlwaysDeniedPermission
                        (mCommonBrowserFragment.getActivity(), data)) {

                    AHCustomDialog.showOKAndCancelDialog(
                            mCommonBrowserFragment.getActivity(),
                            "提示",
                            PermissionTextUtils.join("语音识别"),
                            "同意",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    AHPermission.with(mCommonBrowserFragment.getActivity())
                                            .runtime()
                                            .setting()
                                            .onComeback(new Setting.Action() {
                                                // Starts recognition when the user comes back from
                                                // the settings screen. The permission is not checked
                                                // again at this point.
                                                @Override
                                                public void onAction() {
                                                    // 开启RSA
                                                    LogUtil.i(TAG + "RSA", "开启");
                                                    initRSA(callback);
                                                    vad_bos = String.valueOf(bos);
                                                    vad_eos = String.valueOf(eos);
                                                }
                                            })
                                            .start();
                                }
                            },
                            "取消",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    String systemAuthorizationJsonObjectStr = "{\"returncode\":103,\"message\":\"系统权限拒绝\",\"result\":{}}";
                                    JSONObject systemAuthorizationJsonObject = null;
                                    try {
                                        systemAuthorizationJsonObject = new JSONObject(systemAuthorizationJsonObjectStr);
                                    } catch (JSONException e) {
                                        LogUtil.e(TAG, "startRealTimeRSA", e);
                                    } finally {
                                        callback.onCallback(systemAuthorizationJsonObject);
                                    }
                                }
                            });
                } else {
                    // A denial that can still be asked again is answered with returncode 103 at
                    // once, without showing a dialog.
                    String systemAuthorizationJsonObjectStr = "{\"returncode\":103,\"message\":\"系统权限拒绝\",\"result\":{}}";
                    JSONObject systemAuthorizationJsonObject = null;
                    try {
                        systemAuthorizationJsonObject = new JSONObject(systemAuthorizationJsonObjectStr);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "startRealTimeRSA", e);
                    } finally {
                        callback.onCallback(systemAuthorizationJsonObject);
                    }
                }
            }
        }).start();

    }

    /**
     * Compiles the pattern on each call and requires the whole string to be ASCII digits, for
     * example "123" gives true and "12a" gives false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Created in initRSA and set back to null by stopRSA, or by onEvent after a final result when
     * delayStopFlag is 1.
     */
    private EventManager mEventManager;

    /**
     * @param callback
     * @desc：初始化RSA
     */
    private void initRSA(JsCallJavaCallback callback) {

        // 停止语音识别
        stopRSA();

        if (mEventManager == null) {
            mEventManager = EventManagerFactory.create(AHBaseApplication.getContext(), "asr");
            mEventManager.registerListener(this);
        }

        startRSA();

        mRSAJsCallJavaCallback = callback;
    }

    /**
     * 开启语音识别
     */
    private void startRSA() {
        isInitRealTimeRSA = true;

        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("accept-audio-volume", true);
        params.put("vad.endpoint-timeout", supportLongSpeech); // 长语音
        JSONObject json = new JSONObject(params);
        String jsonStr = json.toString();
        mEventManager.send("asr.start", jsonStr, null, 0, 0);

        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,start send:" + jsonStr);
        }
    }

    /**
     * 停止语音识别
     */
    private void stopRSA() {
        try {
            if (LogUtils.isDebug) {
                LogUtil.d(TAG + "RSA-baidu", "stopRSA");
            }
            if (mEventManager != null) {
                mEventManager.send("asr.stop", null, null, 0, 0);
                mEventManager.unregisterListener(this);
                mEventManager = null;
                isInitRealTimeRSA = false;
            }
            mLongSpeechSb = null;
        } catch (Exception e) {
            LogUtil.e(TAG + "RSA-baidu", "stopRSA error:" + e.getMessage());
        }
    }


    /**
     * Sends asr.stop but keeps the manager and this listener, so a final result produced after the
     * stop still reaches onEvent. onEvent then drops the manager when delayStopFlag is 1. The
     * gathered text is cleared here as well.
     */
    private void stopRSADelay() {
        try {
            LogUtil.i(TAG + "RSA-baidu", "stopRSA");
            if (mEventManager != null) {
                mEventManager.send("asr.stop", null, null, 0, 0);
                // 监听保留，收到最终识别结果后再注销
                isInitRealTimeRSA = false;
            }
            mLongSpeechSb = null;
        } catch (Exception e) {
            LogUtil.i(TAG + "RSA-baidu", "stopRSA error");
        }
    }

    /**
     * @param jsonArgs
     * @param callback
     * @desc=：实时TTS播放语音
     */
    public void realtimeTts(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            return;
        }

        try {
            if (!jsonArgs.has("action")) {
                callbackError(callback, "action is not allow empty");
                return;
            }


            String ttsAction = jsonArgs.getString("action").toLowerCase();

            if ("start".equals(ttsAction)) {//播放语音
                String ttsText = jsonArgs.getString("text");
                if (TextUtils.isEmpty(ttsText)) {
                    callbackError(callback, "text is not allow empty");
                    return;
                }
                initTTS(ttsText, callback);

            } else if ("stop".equals(ttsAction)) {//停止语音
                stopTts();
            } else if ("pause".equals(ttsAction)) {//暂停语音播放
                pauseTts();
            } else if ("resume".equals(ttsAction)) {//重新开始播放语音
                resumeTts();
            } else {
                callbackError(callback, "Wrong parameter,please refer:'start','pause','resume','stop'");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackError(callback, "Wrong parameter,please check");
        }
    }

    /**
     * Created on the first start with that call's text, callback, fragment and this object, then
     * reused for later starts. onDestroy destroys it and sets it to null.
     */
    private H5TTSManager mVoiceTTS;
    private JsCallJavaCallback mTtsJsCallJavaCallback;

    /**
     * 初始化TTS
     */
    private void initTTS(String ttsContent, JsCallJavaCallback callback) {
        try {
            if (null == mVoiceTTS) {
                mVoiceTTS = new H5TTSManager(ttsContent, callback, mCommonBrowserFragment, this);
            }
            mVoiceTTS.start(ttsContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停TTS播放
     */
    private void pauseTts() {
        mVoiceTTS.pause();
    }

    /**
     * 重新开始播放TTS
     */
    private void resumeTts() {
        mVoiceTTS.resume();
    }

    /**
     * 停止TTS播放
     */
    private void stopTts() {
        mVoiceTTS.stop();
    }

    /**
     * 获取用户信息
     *
     * @param jsonArgs
     * @param callback
     */
    public void getuserinfo(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            return;
        }

        if (callback == null) {
            LogUtil.w(TAG, "getuserinfo callback null");
            return;
        }

        try {
            User user = UserHelper.getUser();
            if (null != user && UserHelper.isLogin()) {
                String successJson = "{\"returncode\":0,\"message\":\"获取成功\",\"result\":{\"userid\": \"" +
                        user.getUserId() +
                        "\",\"pcpopclub\": \"" +
                        URLEncoder.encode(user.getUserToken(), "utf-8") +
                        "\"}}";

                JSONObject resultInfoJsonObject = null;
                try {
                    resultInfoJsonObject = new JSONObject(successJson);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "getuserinfo", e);
                } finally {
                    callback.onCallback(resultInfoJsonObject);
                }
            } else {
                callbackNormal(callback, 100, "用户未登录");
            }
        } catch (Exception e) {
            callbackError(callback, e.getMessage());
        }
    }

    /**
     * 获取冲突区域
     *
     * @param jsonObject
     */
    public void gettouchconflictareainfo(JSONObject jsonObject, JsCallJavaCallback jsonObjectJsCallJavaCallback) {
        ArrayList<Integer[]> rects = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("array");
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    int num = jsonArray.length();
                    for (int i = 0; i < num; i++) {
                        // An entry that is not an array makes this cast throw. Parsing then stops,
                        // but the rectangles collected so far are still passed on. A null
                        // jsonObject likewise leads to an empty list being passed.
                        JSONArray subArray = (JSONArray) jsonArray.get(i);
                        if (subArray != null) {
                            if (subArray.length() == 4) {
                                Integer[] rect = new Integer[4];
                                for (int k = 0; k <= 3; k++) {
                                    Object o = subArray.get(k);
                                    if (o instanceof Integer) {
                                        rect[k] = (Integer) subArray.get(k);
                                    } else if (o instanceof Double) {
                                        rect[k] = (int) ((double) ((Double) o));
                                    }
                                }
                                rects.add(rect);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mCommonBrowserFragment != null) {
            mCommonBrowserFragment.onScrollConflict(rects);
        }
    }

    /**
     * 代理小程序授权
     *
     * @param jsonArgs
     * @param callback
     */
    public void agreementauthorized(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            return;
        }

        if (callback == null) {
            LogUtil.w(TAG, "agreementauthorized callback null");
            return;
        }

        try {
            boolean enable = jsonArgs.getInt("enable") == 1;
            PermissionApplyUtils.getInstance().setPrivacyStatement(enable);
            callbackSuccess(callback, "ok");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 参数
     * <p>
     * imgUrl   String  必传
     * 后台APP 保存图片
     *
     * @param jsonArgs
     * @param callback
     */
    public void saveurlpicture(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            LogUtil.e(TAG, "saveurlpicture jsonArgs is null");
            return;
        }

        if (callback == null) {
            LogUtil.e(TAG, "saveurlpicture callback is null");
            return;
        }

        String errorMsg = "";

        try {
            String imgUrl = jsonArgs.getString("imgUrl");

            if (mCommonBrowserFragment != null) {
                String filePath = ImageUtils.saveUrlPicture(mCommonBrowserFragment.getActivity(), imgUrl);
                if (TextUtils.isEmpty(filePath)) {
                    errorMsg = "imgUrl is null";
                } else {
                    LogUtil.i(TAG, "saveUrlPicture success path:" + filePath);
                    try {
                        String jsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"path\":\"" + filePath + "\"}}";
                        callback.onCallback(new JSONObject(jsonStr));
                        return;
                    } catch (JSONException e) {
                        errorMsg = e.getMessage();
                        LogUtil.e(TAG, "CompressListener onError e");
                    }
                }
            }

        } catch (Exception e) {
            errorMsg = e.getMessage();
        }

        try {
            String jsonstr = "{\"returncode\":1,\"message\":\"" + errorMsg + "\",\"result\":{}}";
            callback.onCallback(new JSONObject(jsonstr));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置H5 Host
     */
    public void setprovider(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            LogUtil.e(TAG, "ahsmartvideo jsonArgs is null");
            return;
        }


        try {
            String host = jsonArgs.getString("host");
            if (TextUtils.isEmpty(host)) {
                callbackError(callback, "host is empty");
                return;
            } else {
                if (mCommonBrowserFragment != null) {
                    mCommonBrowserFragment.setHost(host);
                }
            }
        } catch (Exception e) {
            callbackError(callback, e.getMessage());
            return;
        }
        callbackSuccess(callback, "set host success");

    }

    /**
     * 智能视频
     * <p>
     * "{\"function\":\"3\",\"title\":\"视频标题\",\"videopath\":\"磁盘视频文件路径\",\"imagepath\":\"磁盘封面文件路径\"}"
     * function=1、2 不做处理
     * function=3 直接上传视频，videopath、imagepath必填，返回上传成功后数据。
     * function=5 打开拍同款页面
     * function=6 打开publishUrlScheme指定的页面
     * 其他       打开拍摄界面
     *
     * @param jsonArgs
     * @param callback
     */
    public void ahsmartvideo(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            LogUtil.e(TAG, "ahsmartvideo jsonArgs is null");
            return;
        }

        if (callback == null) {
            LogUtil.e(TAG, "ahsmartvideo callback is null");
            return;
        }

        try {
            if (!jsonArgs.has("function")) {
                callbackError(callback, "function not allowed null");
                return;
            }
            String jsfunction = jsonArgs.getString("function");
            String title = jsonArgs.has("title") ? jsonArgs.getString("title") : null;
            String videopath = jsonArgs.has("videopath") ? jsonArgs.getString("videopath") : null;
            String imagepath = jsonArgs.has("imagepath") ? jsonArgs.getString("imagepath") : null;
            // Parsed before the dispatch; only the "5" branch and the default branch pass these
            // extra parameters on.
            HashMap<String, String> params = parseJsRequestVideoshotArgs(jsonArgs);

            if (SMART_VIDEO_RECORDE.equals(jsfunction)
                    || SMART_VIDEO_EDIT.equals(jsfunction)) {
                // 录制、编辑模式在此不做处理
            } else if (SMART_VIDEO_UPLOAD.equals(jsfunction)) {
                String errorMsg = "";
                if (TextUtils.isEmpty(videopath) || TextUtils.isEmpty(imagepath)) {
                    errorMsg = "videoPath or imagePath not allowed to be empty";
                } else {
                    // Uploading needs a logged-in user. The user id and token become the
                    // publisher's credentials.
                    if (UserHelper.isLogin()) {
                        User user = UserHelper.getUser();
                        if (user != null) {
                            uploadSmartVideo(videopath, imagepath, title, String.valueOf(user.getUserId()), user.getUserToken(), callback);
                            return;
                        } else {
                            errorMsg = "UserHelper getUser error";
                        }
                    } else {
                        errorMsg = "smart video must login";
                    }
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    callbackError(callback, errorMsg);
                }
            } else if (SMART_VIDEO_DUALCAPTURE.equals(jsfunction)) {
                // A missing value or 1 keeps the portrait page, 0 switches to the landscape page,
                // and any other number also stays portrait.
                int dualcapturedownloadorientaion = DUALCAPTURE_DOWNLOAD_ORIENTATION_PORTRAIT;
                if (jsonArgs.has("dualcapture_download_orientaion")) {
                    dualcapturedownloadorientaion = jsonArgs.getInt("dualcapture_download_orientaion");
                }

                String uri = "autohome://littlevideodownloadportrait";

                if (dualcapturedownloadorientaion != DUALCAPTURE_DOWNLOAD_ORIENTATION_PORTRAIT) {
                    if (dualcapturedownloadorientaion == DUALCAPTURE_DOWNLOAD_ORIENTATION_LANDSCAPE) {
                        uri = "autohome://littlevideodownload";
                    }
                }


                // Adds source "5" (the SMART_VIDEO_DUALCAPTURE code), from "1001" and
                // lv_capture_mode "1" ahead of the extra parameters.
                Uri littleVideoShotUri = Uri.parse(uri).buildUpon()
                        .appendQueryParameter("source", SMART_VIDEO_DUALCAPTURE)
                        .appendQueryParameter("from", "1001")
                        .appendQueryParameter("lv_capture_mode", "1")
                        .build();
                callLittleVideoShotPage(littleVideoShotUri, params, callback);
            } else if (SMART_VIDEO_THROUGH_PUBLISH.equals(jsfunction)) {
                // Requires a non-empty publishUrlScheme. The URI gets source "5" and from "1001"
                // appended, and it is started with the application context, so
                // FLAG_ACTIVITY_NEW_TASK is needed.
                if (jsonArgs.has("publishUrlScheme")) {
                    String urlScheme = jsonArgs.optString("publishUrlScheme");
                    if (!TextUtils.isEmpty(urlScheme)) {
                        Uri postUri = Uri.parse(urlScheme).buildUpon()
                                .appendQueryParameter("source", "5")
                                .appendQueryParameter("from", "1001")
                                .build();
                        Intent intent = new Intent();
                        intent.setData(postUri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        IntentHelper.startActivity(AHBaseApplication.getContext(), intent);
                    }
                }
            } else {
                Uri littleVideoShotUri = Uri.parse("autohome://littlevideorecord").buildUpon()
                        .appendQueryParameter("source", "5")
                        .appendQueryParameter("from", "1001")
                        .build();
                callLittleVideoShotPage(littleVideoShotUri, params, callback);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "ahsmartvideo", e);
        }
    }

    /**
     * 调用拍摄页面
     *
     * @param uri
     * @param callback
     */
    private void callLittleVideoShotPage(Uri uri, HashMap<String, String> params, final JsCallJavaCallback callback) {
        if (uri == null) {
            return;
        }

        if (params != null) {
            uri = UriUtils.addParameters(uri, params);
        }

        if (mCommonBrowserFragment != null) {

            mCommonBrowserFragment.registerSmartVideoEditReceiver(new SmartVideoEditCallback() {
                @Override
                public void onVideoEditComplete(String result) {
                    // The edit result must be JSON object or array text, because it is spliced in
                    // as result. Otherwise the JSONException is printed and the page gets no
                    // answer. The record and edit activities are still finished afterwards.
                    String successJson = "{\"returncode\":0,\"message\":\"ok\",\"result\":" +
                            result +
                            "}";
                    LogUtil.d(TAG, "ahsmartvideo, onVideoEditComplete = " + successJson);
                    try {
                        callback.onCallback(new JSONObject(successJson));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LittleVideoRecordActivityStackMgr.finishRecordAndEditActivityStack();
                }
            });

        }

        Intent intent = new Intent();
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(AHBaseApplication.getContext(), intent);
    }

    /**
     * 封装小视频拍摄页面 二期参数
     * <p>
     * String videoUrl
     * String pipusemusic
     * <p>
     * canChangeDuration 是否可以选择拍摄时长
     * show_guide,    是否显示提示动画
     * defaultTab,   默认模式
     * animationEnable, 是否需要页面切换动画
     * isCloseFilterGesture, 是否关闭滤镜手势滑动
     * uninstall_rec_Speed,      是否卸载摄像头变速功能
     * uninstall_rec_Count,    是否卸载功能：顶部功能区计时功能
     * uninstall_rec_CarRecognize,        否卸载车辆识别（banner区域车辆识别提示）
     * uninstall_rec_CarNumberMask,     否卸载车牌矫正功能（车牌区域的矫正区域）
     * uninstall_rec_Beauty,                   是否卸载功能：顶部功能区美颜功能
     * uninstall_rec_Flash,                         是否卸载功能：拍摄底部功能区闪光灯功能
     * uninstall_rec_Camera,     是否卸载摄像头翻转功能
     * uninstall_rec_More,       卸载更多菜单功能（隐藏点击更多按钮）
     * uninstall_rec_Music,        是否卸载功能：顶部功能区音乐功能
     * uninstall_rec_DurationChange,是否卸载摄像头里内嵌选择时长的互动
     * uninstall_rec_Mute                            否卸载静音功能
     * uninstall_rec_prop                         是否卸载摄像头里内嵌选择道具的互动
     * uninstall_edit_paster         是否卸载功能：编辑页面的贴纸的菜单功能
     * uninstall_edit_CarRecognize          是否卸载车辆识别（banner区域车辆识别提示）
     * uninstall_edit_CarNumberMask        是否卸载车牌矫正功能（车牌区域的矫正区域）
     * uninstall_edit_Beauty                       是否卸载功能：编辑页面的美颜菜单功能
     * uninstall_edit_Music                        是否卸载功能：编辑页面的音乐菜单功能
     * uninstall_edit_Cut                              是否卸载功能：编辑页面的裁剪菜单功能
     * uninstall_edit_Cover                         是否卸载功能：编辑页面的封面菜单功能
     * uninstall_edit_Space                       是否卸载功能：编辑页面的（空白）是否去掉后面空白出
     * defaultTab   int    是  默认模式 1-视频，2-图片  @"1"
     * uninstall_collect 参数：做一个参数，传0表示每次都卸载，不需要收藏功能，传1就正常。
     *
     * @param params
     * @return
     */
    private HashMap<String, String> parseJsRequestVideoshotArgs(JSONObject params) {
        if (params == null) {
            return null;
        }
        HashMap<String, String> reqParams = new HashMap<String, String>();
        try {
            if (params.has("canChangeDuration"))
                reqParams.put("canChangeDuration", String.valueOf(params.optInt("canChangeDuration")));

            if (params.has("channel"))
                reqParams.put("channel", String.valueOf(params.optInt("channel")));

            if (params.has("show_guide"))
                reqParams.put("show_guide", String.valueOf(params.optInt("show_guide")));

            if (params.has("businessId"))
                reqParams.put("businessId", String.valueOf(params.optInt("businessId")));

            if (params.has("defaultTab"))
                reqParams.put("defaultTab", String.valueOf(params.optInt("defaultTab")));

            if (params.has("animationEnable"))
                reqParams.put("animationEnable", String.valueOf(params.optInt("animationEnable")));

            if (params.has("isCloseFilterGesture"))
                reqParams.put("isCloseFilterGesture", String.valueOf(params.optBoolean("isCloseFilterGesture")));

            if (params.has("uninstall_rec_Speed"))
                reqParams.put("uninstall_rec_Speed", String.valueOf(params.optBoolean("uninstall_rec_Speed")));

            if (params.has("uninstall_rec_Camera"))
                reqParams.put("uninstall_rec_Camera", String.valueOf(params.optBoolean("uninstall_rec_Camera")));

            if (params.has("uninstall_rec_More"))
                reqParams.put("uninstall_rec_More", String.valueOf(params.optBoolean("uninstall_rec_More")));

            if (params.has("uninstall_rec_Beauty"))
                reqParams.put("uninstall_rec_Beauty", String.valueOf(params.optBoolean("uninstall_rec_Beauty")));

            if (params.has("uninstall_rec_Flash"))
                reqParams.put("uninstall_rec_Flash", String.valueOf(params.optBoolean("uninstall_rec_Flash")));

            if (params.has("uninstall_rec_Count"))
                reqParams.put("uninstall_rec_Count", String.valueOf(params.optBoolean("uninstall_rec_Count")));

            if (params.has("uninstall_rec_Music"))
                reqParams.put("uninstall_rec_Music", String.valueOf(params.optBoolean("uninstall_rec_Music")));

            if (params.has("uninstall_rec_CarNumberMask"))
                reqParams.put("uninstall_rec_CarNumberMask", String.valueOf(params.optBoolean("uninstall_rec_CarNumberMask")));

            if (params.has("uninstall_rec_CarRecognize"))
                reqParams.put("uninstall_rec_CarRecognize", String.valueOf(params.optBoolean("uninstall_rec_CarRecognize")));

            if (params.has("uninstall_rec_DurationChange"))
                reqParams.put("uninstall_rec_DurationChange", String.valueOf(params.optBoolean("uninstall_rec_DurationChange")));

            if (params.has("uninstall_rec_Mute"))
                reqParams.put("uninstall_rec_Mute", String.valueOf(params.optBoolean("uninstall_rec_Mute")));

            if (params.has("uninstall_rec_prop"))
                reqParams.put("uninstall_rec_prop", String.valueOf(params.optBoolean("uninstall_rec_prop")));

            if (params.has("uninstall_edit_paster"))
                reqParams.put("uninstall_edit_paster", String.valueOf(params.optBoolean("uninstall_edit_paster")));

            if (params.has("uninstall_edit_Beauty"))
                reqParams.put("uninstall_edit_Beauty", String.valueOf(params.optBoolean("uninstall_edit_Beauty")));

            if (params.has("uninstall_edit_Music"))
                reqParams.put("uninstall_edit_Music", String.valueOf(params.optBoolean("uninstall_edit_Music")));

            if (params.has("uninstall_edit_Cut"))
                reqParams.put("uninstall_edit_Cut", String.valueOf(params.optBoolean("uninstall_edit_Cut")));

            if (params.has("uninstall_edit_Cover"))
                reqParams.put("uninstall_edit_Cover", String.valueOf(params.optBoolean("uninstall_edit_Cover")));

            if (params.has("uninstall_edit_Space"))
                reqParams.put("uninstall_edit_Space", String.valueOf(params.optBoolean("uninstall_edit_Space")));

            if (params.has("uninstall_edit_CarRecognize"))
                reqParams.put("uninstall_edit_CarRecognize", String.valueOf(params.optBoolean("uninstall_edit_CarRecognize")));

            if (params.has("uninstall_edit_CarNumberMask"))
                reqParams.put("uninstall_edit_CarNumberMask", String.valueOf(params.optBoolean("uninstall_edit_CarNumberMask")));

            if (params.has("musictitle"))
                reqParams.put("musictitle", params.optString("musictitle"));

            if (params.has("musicid"))
                reqParams.put("musicid", params.optString("musicid"));

            if (params.has("musicimg"))
                reqParams.put("musicimg", params.optString("musicimg"));

            if (params.has("musicdownloadurl"))
                reqParams.put("musicdownloadurl", params.optString("musicdownloadurl"));

            if (params.has("uninstall_collect"))
                reqParams.put("uninstall_collect", String.valueOf(params.optInt("uninstall_collect")));

            if (params.has("videoUrl"))
                reqParams.put("videoUrl", String.valueOf(params.optString("videoUrl")));

            if (params.has("pipusemusic"))
                reqParams.put("pipusemusic", String.valueOf(params.optString("pipusemusic")));

            if (params.has("dualcapture_download_orientaion"))
                reqParams.put("dualcapture_download_orientaion", String.valueOf(params.optInt("dualcapture_download_orientaion")));

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("CommPrivateJsCallJavaProtocolImplV2 parse param error!");
        }

        return reqParams;
    }

    /**
     * 智能视频 视频编辑页面预览功能
     *
     * @param jsonObject
     * @param jsCallJavaCallback
     */
    public void ahsveditpreview(JSONObject jsonObject, JsCallJavaCallback jsCallJavaCallback) {
        if (jsonObject == null) {
            LogUtil.e(TAG, "ahsveditpreview jsonArgs is null");
            return;
        }

        if (jsCallJavaCallback == null) {
            LogUtil.e(TAG, "ahsveditpreview callback is null");
            return;
        }
        try {
            String videoPath = jsonObject.optString("resourcebundle");
            if (TextUtils.isEmpty(videoPath)) {
                callbackError(jsCallJavaCallback, "缺少参数resourcebundle");
                return;
            }

            callbackSuccess(jsCallJavaCallback, "调用成功");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("autohome://littlevideopreview?videoPath=" + URLEncoder.encode(videoPath)));
            IntentHelper.invokeActivity(mCommonBrowserFragment.getActivity(), intent);

        } catch (Exception e) {
            LogUtil.e(TAG, "ahsveditpreview", e);
        }
    }

    /**
     * 获取视频时长
     *
     * @param videoPath 视频路径
     * @return 返回以秒为单位的时间的字符串，保留小数点后3位
     */
    private String getVideoDuration(String videoPath) {
        if (TextUtils.isEmpty(videoPath))
            return "";
        MediaMetadataRetriever mMetaRetriever = new MediaMetadataRetriever();
        mMetaRetriever.setDataSource(videoPath);
        String duration = mMetaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            duration = String.format(Locale.getDefault(), "%.3f", Double.parseDouble(duration) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            duration = "";
        } finally {
            try {
                mMetaRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * 上传视频
     *
     * @param videoPath  视频路径
     * @param imagepath  封面路径
     * @param title      视频标题
     * @param userId
     * @param updateUUID
     * @param callback
     */
    private void uploadSmartVideo(final String videoPath,
                                  String imagepath,
                                  String title,
                                  String userId,
                                  String updateUUID,
                                  final JsCallJavaCallback callback) {
        File mfile = new File(videoPath);
        ContentDB.CEntity cEntity = new ContentDB.CEntity();
        cEntity.title = (TextUtils.isEmpty(title) ? mfile.getName() : title);
        cEntity.filepath = videoPath;
        cEntity.imgfilepath = imagepath;

        VideoPublisher publisher = new VideoPublisher(cEntity, userId, updateUUID);
        publisher.setOnUploadListener(new OnUploadFileListener() {

            // 取消上传
            @Override
            public void onUploadCancel() {
                LogUtil.d("VideoUpload", "取消上传");
                writeJSCallcall(false, "取消上传", callback);
            }

            @Override
            public void onUploadSuccess(String id, String url, String imgUrl) {
                // The fields are the inner body of result, which writeJSCallcall wraps in braces.
                // The duration is read from the local video file at the moment the upload
                // succeeds.
                String msg = "\"videopath\":\"" + url + "\",\"imagepath\":\"" + imgUrl + "\",\"mediaid\":\""
                        + id + "\",\"duration\":\"" + getVideoDuration(videoPath) + "\"";
                LogUtil.d("VideoUpload", "上传成功 id:" + id + " url:" + url);
                writeJSCallcall(true, msg, callback);
            }

            @Override
            public boolean onUploadFail(int errorCode, String errorMsg, Map<String, String> resultMap) {
                LogUtil.e("VideoUpload", "上传失败" + errorCode);
                try {
                    callback.onCallback(packShortVideoResponseJson(errorCode, errorMsg, resultMap));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }

            @Override
            public void onUploading(float percent) {
            }

        });

        new Thread(publisher).start();
    }

    /**
     * 获取当前经纬度，城市名称、城市cityid
     *
     * @param jsonObject
     * @param callback
     */
    public void getlocationinfo(JSONObject jsonObject, JsCallJavaCallback callback) {
        LocationHelper locationHelper = LocationHelper.getInstance();
        String cityId = locationHelper.getCurrentCityId();

        try {

            JSONObject jsonObjectCallback = new JSONObject();
            if (TextUtils.isEmpty(cityId)) {
                jsonObjectCallback.put("returncode", 1);
                jsonObjectCallback.put("message", "获取缓存失败");
            } else {
                jsonObjectCallback.put("returncode", 0);
                jsonObjectCallback.put("message", "ok");
                JSONObject jsonObjectResult = new JSONObject();

                AHLatLng latLng = new AHLatLng(Double.parseDouble(locationHelper.getCurrentLatitude()), Double.parseDouble(locationHelper.getCurrentLongitude()));

                jsonObjectResult.put("BDLongitude", locationHelper.getCurrentLongitude());
                jsonObjectResult.put("BDLatitude", locationHelper.getCurrentLatitude());
                // The order matters: the GCJ values come from the cached BD values, and the WGS
                // values are then derived from the GCJ result, not from the BD values directly.
                latLng = AHLocationUtil.BD09LL_2_GCJ02(latLng);
                jsonObjectResult.put("GCJLatitude", String.valueOf(latLng.getLatitude()));
                jsonObjectResult.put("GCJLongitude", String.valueOf(latLng.getLongitude()));
                latLng = AHLocationUtil.gcj2wgs(latLng);
                jsonObjectResult.put("WGSLongitude", String.valueOf(latLng.getLongitude()));
                jsonObjectResult.put("WGSLatitude", String.valueOf(latLng.getLatitude()));
                String provinceId = locationHelper.getCurrentProvinceId(false);
                // Empty ids for the current province, city and district are sent as "0"; names are
                // sent as returned.
                jsonObjectResult.put("provinceid", TextUtils.isEmpty(provinceId) ? "0" : provinceId);
                jsonObjectResult.put("provincename", locationHelper.getCurrentProvinceName(false));
                String cityId2 = locationHelper.getCurrentCityId(false);
                jsonObjectResult.put("cityid", TextUtils.isEmpty(cityId2) ? "0" : cityId2);
                jsonObjectResult.put("cityname", locationHelper.getCurrentCityName(false));
                String districtid = locationHelper.getCurrentDistrictId(false);
                jsonObjectResult.put("districtid", TextUtils.isEmpty(districtid) ? "0" : districtid);
                jsonObjectResult.put("districtname", locationHelper.getCurrentDistrictName(false));

                // The select* fields carry the city and province chosen by the user, kept
                // separately from the current ones above.
                jsonObjectResult.put("selectprovinceid", locationHelper.getChoseProvinceId());
                jsonObjectResult.put("selectprovincename", locationHelper.getChoseProvinceName());
                jsonObjectResult.put("selectcityid", locationHelper.getChoseCityId());
                jsonObjectResult.put("selectcityname", locationHelper.getChoseCityName());

                jsonObjectCallback.put("result", jsonObjectResult);
            }

            callback.onCallback(jsonObjectCallback);
        } catch (Exception e) {
            callbackError(callback, e.getMessage());
        }
    }

    /**
     * 获取当前经纬度，城市名称、城市cityid
     *
     * @param jsonObject
     * @param callback
     */
    public void realtimelocation(JSONObject jsonObject, final JsCallJavaCallback callback) {
        if (callback == null || mCommonBrowserFragment == null) {
            LogUtil.w(TAG, "realtimelocation callback null");
        } else {
            FragmentActivity fa = mCommonBrowserFragment.getActivity();
            String url = mCommonBrowserFragment.getLoadUrl();
            // getHost returns "" for an empty or unparsable load URL, and null when the URL has no
            // host part.
            PermissionApplyUtils.getInstance().tryHandlePermission(fa, getHost(url), url,
                    Manifest.permission.ACCESS_FINE_LOCATION, new PermissionApplyActivity.PermissionListener() {

                        @Override
                        public void permissionGranted(String permission) {
                            LogUtil.i(TAG, "realtimelocation ======>>> permissionGranted");
                            AHLocationClient locationClient = new AHLocationClient(new AHLocationConfig.Builder().build());
                            locationClient.locationRequest(new IAHLocationListener() {
                                @Override
                                public void onLocationSuccess(AHLocation location) {

                                    try {
                                        JSONObject jsonObjectCallback = new JSONObject();

                                        jsonObjectCallback.put("returncode", 0);
                                        jsonObjectCallback.put("message", "ok");
                                        JSONObject jsonObjectResult = new JSONObject();

                                        jsonObjectResult.put("type", String.valueOf(location.getType()));
                                        jsonObjectResult.put("BDLongitude", String.valueOf(location.getBd09llLatLng().getLongitude()));
                                        jsonObjectResult.put("BDLatitude", String.valueOf(location.getBd09llLatLng().getLatitude()));
                                        jsonObjectResult.put("GCJLatitude", String.valueOf(location.getGcj02LatLng().getLatitude()));
                                        jsonObjectResult.put("GCJLongitude", String.valueOf(location.getGcj02LatLng().getLongitude()));
                                        jsonObjectResult.put("WGSLongitude", String.valueOf(location.getWgs84LatLng().getLongitude()));
                                        jsonObjectResult.put("WGSLatitude", String.valueOf(location.getWgs84LatLng().getLatitude()));
                                        jsonObjectResult.put("provincename", location.getProvinceName());
                                        jsonObjectResult.put("provinceid", location.getProvinceCode());
                                        jsonObjectResult.put("cityname", location.getCityName());
                                        jsonObjectResult.put("cityid", location.getCityCode());
                                        jsonObjectResult.put("districtid", location.getDistrictId());
                                        jsonObjectResult.put("districtname", location.getDistrictName());
                                        jsonObjectCallback.put("result", jsonObjectResult);

                                        callback.onCallback(jsonObjectCallback);
                                    } catch (Exception e) {

                                        callbackError(callback, e.getMessage());
                                    }

                                }

                                @Override
                                public void onLocationError(int code, String msg) {
                                    callbackError(callback, msg);
                                }
                            });
                        }

                        @Override
                        public void permissionDenied(@NonNull String permission) {
                            JSONObject jsonObjectResult = new JSONObject();
                            try {
                                String latitude = LocationHelper.getInstance().getCurrentLatitude();
                                String longitude = LocationHelper.getInstance().getCurrentLongitude();
                                // Both cached values are needed. Otherwise longitude and latitude
                                // go out as empty strings, while the chosen province and city are
                                // still filled in.
                                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                                    jsonObjectResult.put("longitude", "");
                                    jsonObjectResult.put("latitude", "");
                                } else {
                                    // The cached values are BD coordinates and are converted
                                    // through GCJ to WGS, so the denial answer's longitude and
                                    // latitude are WGS values.
                                    AHLatLng lng = new AHLatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                                    lng = AHLocationUtil.BD09LL_2_GCJ02(lng);
                                    lng = AHLocationUtil.gcj2wgs(lng);
                                    jsonObjectResult.put("longitude", "" + lng.getLongitude());
                                    jsonObjectResult.put("latitude", "" + lng.getLatitude());
                                }
                                jsonObjectResult.put("currentProvinceId", LocationHelper.getInstance().getChoseProvinceId());
                                jsonObjectResult.put("currentProvinceName", LocationHelper.getInstance().getChoseProvinceName());
                                jsonObjectResult.put("currentCityName", LocationHelper.getInstance().getChoseCityName());
                                jsonObjectResult.put("currentCityId", LocationHelper.getInstance().getChoseCityId());
                            } catch (JSONException e) {
                                callbackError(callback, e.getMessage());
                            }
                            callbackNoSystemAuthorization(callback, jsonObjectResult);
                        }

                        @Override
                        public void userPermissionDenied(@NonNull String permission) {
                            callbackNoUserAuthorization(callback);
                        }
                    }, getJsCallJavaPermissionCallback());
        }
    }

    /**
     * 控制进度条加载完成
     *
     * @param callback
     */
    public void endbrowserprogress(JSONObject param, final JsCallJavaCallback callback) {
        if (param == null || callback == null) {
            LogUtil.e(TAG, "endbrowserprogress jsonArgs or callback is null");
            return;
        }
        try {
            if (mCommonBrowserFragment == null ||
                    mCommonBrowserFragment.getBrowserWebView() == null ||
                    mCommonBrowserFragment.getBrowserWebView().getWebLoadProgressHelper() == null) {
                LogUtil.e(TAG, "#### getWebLoadProgressHelper is null ####");
                return;
            }

            int duration = 200;
            if (null != param && param.has("duration")) {
                double value = param.getDouble("duration");
                duration = (int) (value * 1000);
            }

            mCommonBrowserFragment.getBrowserWebView().getWebLoadProgressHelper().endRemainingProcess(duration, new X5WebLoadProgressHelper.Callback() {
                @Override
                public void onCallback(boolean success) {
                    callbackSuccess(callback, "ok");
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "endbrowserprogress exception", e.getCause());
        }
    }

    /**
     * 获取测试号
     *
     * @param jsonArgs
     * @param callback
     */
    public void getTestVersion(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            return;
        }
        try {
            String testKey = jsonArgs.getString("variable");
            if (TextUtils.isEmpty(testKey)) {
                return;
            }
            String resultJsonStr = "{\"returncode\":0," +
                    "\"message\":\"ok\"," +
                    "\"result\":{\"version\":" +
                    AHABTesting.get().getTestVersionWithVariable(testKey) +
                    "}}";
            if (callback == null) {
                return;
            }
            callback.onCallback(new JSONObject(resultJsonStr));

        } catch (Exception e) {
            callbackError(callback, e.getMessage());
        }
    }

    /**
     * 摇一摇传感
     */

    private boolean isRegisterShake = false;

    /**
     * start registers sensorListener with the shake manager, and stop removes it. Any other action
     * changes nothing and still answers returncode 0 with message "ok". A missing action throws
     * and is answered with returncode -1.
     */
    public void shake(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null || callback == null) {
            return;
        }
        try {
            String action = jsonArgs.getString("action");
            FragmentActivity activity = mCommonBrowserFragment.getActivity();
            String resultStr = "";
            if ("start".equals(action)) {
                AHShakeManager.instance().start(activity, sensorListener);
                isRegisterShake = true;
                resultStr = "start shake sensor ";
            } else if ("stop".equals(action)) {
                AHShakeManager.instance().stop(sensorListener);
                isRegisterShake = false;
                resultStr = "stop shake sensor ";
            }
            writeJSCallback(0, resultStr + "ok", callback);
        } catch (Exception e) {
            e.printStackTrace();
            writeJSCallback(-1, e.getMessage(), callback);
        }
    }

    /**
     * A single listener instance, so stop and onDestroy pass the same object that start
     * registered. Each shake status is pushed to the page through onSensorStatusChanged, not
     * through a callback.
     */
    private AHShakeManager.OnSensorListener sensorListener = new AHShakeManager.OnSensorListener() {
        @Override
        public void onShakeReceive(int status) {
            LogUtil.e(TAG, "------->JS onShakeReceive status:" + status);
            mCommonBrowserFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2().onSensorStatusChanged(status, "ok");
        }
    };

    /**
     * 更新城市接口
     */
    public void updatecity(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null || callback == null) {
            return;
        }
        try {
            String cityid = String.valueOf(jsonArgs.getInt("cityid"));
            if (TextUtils.isEmpty(cityid)) {
                writeJSCallback(0, "未设置要更新的cityid", callback);
                return;
            }
            List<ProvinceEntity> provinceDataList = AHLocationClienInit.getInstance().getProvinceData();
            String cityName = null;
            String provinceName = null;
            String provinceId = null;
            if (provinceDataList != null && !provinceDataList.isEmpty()) {
                for (ProvinceEntity provinceEntity : provinceDataList) {
                    List<CityEntity> cityEntityList = provinceEntity.getCityList();
                    for (CityEntity cityEntity : cityEntityList) {
                        if (cityid.equals(cityEntity.getId())) {
                            provinceName = provinceEntity.getName();
                            provinceId = provinceEntity.getId();
                            cityName = cityEntity.getName();
                        }
                    }
                }
                if (!TextUtils.isEmpty(cityName)) {
                    LocationHelper.getInstance().setChoseCityId(cityid);
                    LocationHelper.getInstance().setChoseCityName(cityName);
                    LocationHelper.getInstance().setChoseProvinceId(provinceId);
                    LocationHelper.getInstance().setChoseProvinceName(provinceName);
                    writeJSCallback(0, "设置成功, 对应城市名" + cityName, callback);
                } else {
                    writeJSCallback(0, "cityid 不合法", callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeJSCallback(-1, e.getMessage(), callback);
        }
    }

    /**
     * 获取城市接口
     */
    public void getSyncCity(JSONObject jsonArgs, JsCallJavaCallback jsCallJavaCallback) {
        if (jsonArgs == null || jsCallJavaCallback == null) {
            return;
        }

        LocationHelper.getInstance().getSyncCity(new LocationCallBack() {
            @Override
            public void onCallback(String cityId, String cityName, String provinceId, String provinceName) {
                LogUtil.d(TAG, "onCallback cityName:" + cityName + " provinceName:" + provinceName);
                String writeStr = "\"cityId\":\"" + cityId + "\"," +
                        "\"cityName\":\"" + cityName + "\"," +
                        "\"provinceId\":\"" + provinceId + "\"," +
                        "\"provinceName\":\"" + provinceName + "\"";
                writeJSCallcall(true, writeStr, jsCallJavaCallback);
            }
        });
    }

    /**
     * 设置H5本地页面返回值 jsonText
     *
     * @param jsonArgs
     * @param callback
     */
    public void setH5Result(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null || callback == null) {
            return;
        }

        if (!jsonArgs.has("jsonText")) {
            writeJSCallback(-1, "未设置jsonText数据", callback);
            return;
        }
        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            return;
        }
        FragmentActivity activity = mCommonBrowserFragment.getActivity();
        final String jsonTextStr = jsonArgs.optString("jsonText");

        LogUtil.e(TAG, "setH5Result jsonText:" + jsonTextStr);
        Intent intent = new Intent();
        try {
            intent.putExtra(KEY_OF_H5_CALLBACK_DAT, new JSONObject(jsonTextStr).toString());
            activity.setResult(Activity.RESULT_OK, intent);
            writeJSCallback(0, "jsonText数据写入成功", callback);
        } catch (JSONException e) {
            e.printStackTrace();
            writeJSCallback(-1, "jsonText数据有误", callback);
        } finally {
            activity.finish();
        }
    }

    /**
     * Created once and reused for later registrations. It is registered with LocalBroadcastManager
     * for the recorder action, so only broadcasts from within the app reach it.
     */
    private BroadcastReceiver audioRecordReceiver;
    /**
     * Prevents a second registerReceiver of the same receiver and skips unregistering when nothing
     * is registered.
     */
    private boolean isRegisterAudioRecord = false;

    /**
     * Stores the callback even when registration is then skipped. Broadcast states map as follows:
     * 4 ends the upload, so the result is pushed to the page and the receiver removed. 1 with
     * result true answers the file name, 3 with result true answers extra as the result body, and
     * anything else answers extra as a failure message.
     */
    private void registerAudioRecordReceiver(JsCallJavaCallback callback) {
        if (isRegisterAudioRecord || callback == null) {
            return;
        }
        this.audioJsCallJavaCallback = callback;
        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            return;
        }

        FragmentActivity activity = mCommonBrowserFragment.getActivity();
        if (activity == null) {
            return;
        }

        if (audioRecordReceiver == null) {
            audioRecordReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String extra = null;
                    int state = intent.getIntExtra("state", -1);
                    extra = intent.getStringExtra("extra");
                    boolean result = intent.getBooleanExtra("result", false);
                    LogUtil.d("SR/AudioRecordReceiver", "onReceive state:" + state + " extra:" + extra);
                    if (state == 4) {
                        writeUploadResult(result, extra);
                        unregisterAudioRecordReceiver();//监听上传回调 结束录音后在移除监听
                    } else if (state == 1 && result) {
                        //开始录制成功
                        String writjsstr = "\"fileName\":\"" + extra + "\","
                                + "\"returnCode\":\"0\","
                                + "\"returnMsg\":\"开始录音\"";
                        // Reads the field at receive time, so a newer audiorecord call redirects
                        // these answers to its own callback.
                        writeJSCallcall(true, writjsstr, audioJsCallJavaCallback);
                    } else if (state == 3 && result) {
                        //停止录制
                        writeJSCallcall(true, extra, audioJsCallJavaCallback);
                    } else {
                        //错误
                        writeJSCallcall(false, extra, audioJsCallJavaCallback);
                    }
                }
            };
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calbedor.sound.recorder");
        localBroadcastManager.registerReceiver(audioRecordReceiver, filter);
        isRegisterAudioRecord = true;
    }

    /**
     * Does nothing when no receiver is registered or no activity is available; in the second case
     * the registered flag stays true.
     */
    private void unregisterAudioRecordReceiver() {
        if (!isRegisterAudioRecord || mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            return;
        }
        FragmentActivity activity = mCommonBrowserFragment.getActivity();
        if (activity == null)
            return;

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.unregisterReceiver(audioRecordReceiver);
        isRegisterAudioRecord = false;
    }

    /**
     * Pushes the upload outcome to the page through the javascript protocol with a null third
     * argument, instead of answering audioJsCallJavaCallback.
     */
    private void writeUploadResult(boolean result, String extra) {
        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getBrowserWebView() == null) {
            return;
        }
        X5CommPrivateJavaCallJsProtocolImplV2 protocolImplV2 =
                mCommonBrowserFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2();
        if (protocolImplV2 != null) {
            LogUtil.d("SR/writeUploadResult", "------> writeUploadResult msg:" + extra);
            protocolImplV2.audiorecordcomplete(result, extra, null);
        }
    }

    /**
     * 音频录制
     */
    public void audiorecord(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null || callback == null) {
            return;
        }
        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            return;
        }
        FragmentActivity activity = mCommonBrowserFragment.getActivity();
        this.audioJsCallJavaCallback = callback;
        String action = jsonArgs.optString("action");
        if (TextUtils.isEmpty(action)) {
            writeJSCallcall(false, "未指定录音操作类型", callback);
            return;
        }
        long recordTime = System.currentTimeMillis();
        if ("start".equals(action)) {
            int numberOfChannels = jsonArgs.optInt("numberOfChannels", -1);
            int bitRate = jsonArgs.optInt("bitRate", -1);
            int sampleRate = jsonArgs.optInt("sampleRate", -1);
            int audioQuality = jsonArgs.optInt("audioQuality", -1);
            long format = -1L;
            mLastRecordTime = recordTime;
            RecorderService.startRecording(activity, numberOfChannels, bitRate, sampleRate, audioQuality, format);
        } else if ("stop".equals(action)) {
            // Measured against the last start time. The check resets it to -1 on a too-short stop.
            long t = recordTime - mLastRecordTime;
            if (t < MIN_RECORDING_TIME) {
                writeJSCallcall(false, "录音时间太短", callback);
                mLastRecordTime = -1L;
                return;
            }
            String uploadURLStr = jsonArgs.optString("uploadURLStr");
            String postDict = jsonArgs.optString("postDict");
            if (TextUtils.isEmpty(uploadURLStr)
                    || TextUtils.isEmpty(postDict)) {
                writeJSCallcall(false, "上传录音url或上传参数为空", callback);
                return;
            }
            RecorderService.stopRecording(activity, uploadURLStr, postDict);
        }
        registerAudioRecordReceiver(callback);
    }

    /**
     * -1 until the first start request. A too-short stop resets it to -1.
     */
    private long mLastRecordTime = -1L;

    /**
     * 提示应用更新弹框
     *
     * @param jsonArgs
     * @param callback
     */
    public void gotoMarket(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null || callback == null) {
            return;
        }
        try {
            MarketUtil.showMarketDialog(new MarketUtil.AppMarketListener() {
                @Override
                public void onAppMarket(String packageName, String marketName) {
                    String msg = packageName + " " + marketName;
                    writeJSCallback(0, msg, callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            writeJSCallback(-1, "调用应用更新提示框失败", callback);
        }
    }

    /**
     * 获取地图信息
     *
     * @param jsonArgs
     * @param callback
     */
    public void getmaplist(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null || callback == null) {
            return;
        }
        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            return;
        }
        FragmentActivity activity = mCommonBrowserFragment.getActivity();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < MAP_LIST.length; i++) {
            PackageInfo packageInfo = SysUtil.getAppPackageInfo(activity, MAP_LIST[i]);
            buffer.append(getMapInfo(i, packageInfo));
        }
        writeJSCallcall(true, buffer.toString(), callback);
    }

    /**
     * Chooses the JSON key by comparing the entry with positions 0 and 1 of MAP_LIST. A comma
     * follows every entry except the last, so the concatenated fragments form one object body. An
     * index out of range returns null, which the caller's StringBuffer appends as "null".
     */
    private String getMapInfo(int index, PackageInfo packageInfo) {
        StringBuffer buffer = null;
        if (index < MAP_LIST.length) {
            buffer = new StringBuffer();
            if (MAP_LIST[0].equals(MAP_LIST[index])) {
                buffer.append("\"autonavi\":");
            } else if (MAP_LIST[1].equals(MAP_LIST[index])) {
                buffer.append("\"baidu\":");
            }
            if (packageInfo != null) {
                String appName = SysUtil.getApplicationName(packageInfo.packageName);
                buffer.append("{");
                buffer.append("\"install\":");
                buffer.append(true);
                buffer.append(",");
                buffer.append("\"name\":");
                buffer.append("\"" + appName + "\"");
                buffer.append(",");
                buffer.append("\"versionCode\":");
                buffer.append(packageInfo.versionCode);
                buffer.append(",");
                buffer.append("\"versionName\":");
                buffer.append("\"" + packageInfo.versionName + "\"");
                buffer.append("}");
            } else {
                buffer.append("{");
                buffer.append("\"install\":");
                buffer.append(false);
                buffer.append("}");
            }
            if (index < MAP_LIST.length - 1) {
                buffer.append(",");
            }
            return buffer.toString();
        }
        return null;
    }

    /**
     * Builds {"returncode":n,"message":"…","result":{}}, for example (0,"ok") gives
     * {"returncode":0,"message":"ok","result":{}}. The message is spliced without escaping, so a
     * double quote in it makes parsing fail, which is printed, and no answer is sent.
     */
    private void writeJSCallback(int returncode, String message, JsCallJavaCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            String resultJsonStr = "{\"returncode\":" +
                    returncode +
                    ",\"message\":\"" +
                    message +
                    "\",\"result\":{}}";
            callback.onCallback(new JSONObject(resultJsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, value is the inner body of result, for example "\"a\":\"1\"" gives result
     * {"a":"1"} and "" gives result {}. On failure, value becomes the message with returncode 1. A
     * null callback returns without doing anything.
     */
    public void writeJSCallcall(boolean isSuccess, String value, JsCallJavaCallback jsCallJavaCallback) {
        if (jsCallJavaCallback == null) {
            return;
        }
        // 成功值返回时，需要拼接{}
        String successJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{" + value + "}}";
        String errorJsonStr = "{\"returncode\":1,\"message\":" + "\"" + value + "\",\"result\":{}}";
        String resultJsonStr = isSuccess ? successJsonStr : errorJsonStr;

        try {
            jsCallJavaCallback.onCallback(new JSONObject(resultJsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always sets returncode to the string "1". When an upload result map exists, its entries
     * become result. Otherwise codes 5, 6 and 7 get a result with urltype "0", errorcode and
     * message, and other codes get no result. Any exception returns null, which the caller passes
     * to the page as is.
     */
    public static JSONObject packShortVideoResponseJson(int code, String message, Map<String, String> uploadResultMap) {
        JSONObject response = new JSONObject();
        try {
            response.put("returncode", "1");
            response.put("message", message);
            if (uploadResultMap != null) {
                JSONObject error = new JSONObject();
                Set<String> keySet = uploadResultMap.keySet();
                for (String key : keySet) {
                    error.put(key, uploadResultMap.get(key));
                }
                response.put("result", error);
            } else if (code == 7 || code == 5 || code == 6) {
                JSONObject error = new JSONObject();
                error.put("urltype", "0");
                error.put("errorcode", String.valueOf(code));
                error.put("message", message);
                response.put("result", error);
            }
        } catch (Exception e) {
            return null;
        }
        return response;
    }

    /**
     * 用户授权拒绝-协议返回信息
     * 用户授权拒绝 code：402
     */
    protected void callbackNoUserAuthorization(JsCallJavaCallback callback) {
        String contentStr = "{\"returncode\":402,\"message\":\"用户授权拒绝\",\"result\":{}}";
        JSONObject systemAuthorizationJsonObject = null;
        try {
            systemAuthorizationJsonObject = new JSONObject(contentStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getcallrecordlist", e);
        } finally {
            callback.onCallback(systemAuthorizationJsonObject);
        }
    }

    /**
     * 系统权限拒绝-协议返回信息
     * 系统授权拒绝 code：401
     */
    protected void callbackNoSystemAuthorization(JsCallJavaCallback callback) {
        callbackNoSystemAuthorization(callback, null);
    }

    /**
     * customJS is spliced in through its toString, so {"longitude":"1.0"} yields result
     * {"longitude":"1.0"}. Null gives result {}. The callback is invoked without a null check.
     */
    protected void callbackNoSystemAuthorization(JsCallJavaCallback callback, JSONObject customJS) {
        String contentStr = "{\"returncode\":401,\"message\":\"系统权限拒绝\",\"result\":" +
                (null == customJS ? new JSONObject() : customJS) + "}";
        JSONObject systemAuthorizationJsonObject = null;
        try {
            systemAuthorizationJsonObject = new JSONObject(contentStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getcallrecordlist", e);
        } finally {
            callback.onCallback(systemAuthorizationJsonObject);
        }
    }

    /**
     * Returns "" for an empty URL or one that java.net.URI cannot parse. URI.getHost returns null
     * for URLs without an authority, such as a bare relative path.
     */
    private String getHost(String url) {
        String host = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                URI uri = new URI(url);
                host = uri.getHost();
            } catch (Exception e) {

            }
        }
        return host;
    }

    /**
     * Parses each event's params into a RecogResult. asr.begin answers the start callback with
     * success. asr.error answers code 100 for errors 1 and 2 and code 103 otherwise, then ends the
     * session. asr.partial with an error answers 103. A final result with text is pushed to the
     * page and, while supportLongSpeech is 0, also gathered for the stop request.
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        if (LogUtils.isDebug) {
            String logTxt = "name: " + name;
            if (!CheckUtil.isEmpty(logTxt)) {
                logTxt += " ;params :" + params;
            }
            LogUtils.d(TAG, ",,BAIDU VOICE onEvent:" + logTxt);
        }

        RecogResult recogResult = RecogResult.parseJson(params);

        if (name.equals("asr.begin")) { //录音开始后首次回调
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_BEGIN");
            }
            if (mRSAJsCallJavaCallback != null) {
                callbackSuccess(mRSAJsCallJavaCallback, "开启成功");
            }
        } else if (name.equals("asr.end")) {//录音结束
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_END");
            }
        } else if (name.equals("asr.error")) { // 错误事件

            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_ERROR:" + recogResult.getError() + ",,subErroCode:" + recogResult.getSubError());
            }
            if (mRSAJsCallJavaCallback != null) {
                // 错误码1、2按网络错误处理
                if (recogResult.getError() == 1 || recogResult.getError() == 2) {
                    netErrorRSA(recogResult.getDesc());
                } else {
                    normalErrorRSA(mRSAJsCallJavaCallback, recogResult.getDesc());
                }
                stopRSA();
            }
        } else if (name.equals("asr.partial")) //临时识别结果， 长语音模型需要从此消息中取出结果
        {

            if (recogResult.hasError()) {
                int errorCode = recogResult.getError();
                int subErrorCode = recogResult.getSubError();
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,BAIDU VOICE onEvent: error!::" + errorCode + ",,,subcode:" + subErrorCode);
                }
                normalErrorRSA(mRSAJsCallJavaCallback, recogResult.getDesc());
            } else {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,BAIDU VOICE onEvent: success————》(isFinalResult)：" + recogResult.isFinalResult());
                    if (!CheckUtil.isEmpty(recogResult.getResultsRecognition())) {
                        LogUtils.d(TAG, ",,BAIDU VOICE onEvent: success--->::" + recogResult.getResultsRecognition()[0]);
                    }
                }
                // Only final results with at least one candidate are used, and only the first
                // candidate is sent.
                if (recogResult.isFinalResult() && !CheckUtil.isEmpty(recogResult.getResultsRecognition())) {
                    mCommonBrowserFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2().
                            sendRSAcontent("0", "ok", recogResult.getResultsRecognition()[0]);

                    if (0 == supportLongSpeech) {
                        if (null == mLongSpeechSb) {
                            mLongSpeechSb = new StringBuilder();
                        }
                        mLongSpeechSb.append(recogResult.getResultsRecognition()[0]);
                    } else {// 是否是业务线自己循环update识别
                        mCommonBrowserFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2().
                                sendRSAcontent("0", "ok", recogResult.getResultsRecognition()[0]);
                    }

                    // 是否延时销毁
                    if (delayStopFlag == 1) {

                        // With a delayed stop, asr.stop was already sent by stopRSADelay, so this
                        // only detaches the listener and drops the manager once the final text has
                        // arrived. The next start then creates a fresh manager.
                        try {

                            if (mEventManager != null) {
                                mEventManager.unregisterListener(this);
                                mEventManager = null;
                            }

                        } catch (Exception e) {
                            LogUtil.e(TAG, "destory iat error");
                        }
                    }
                }
            }

        }
    }

    /**
     * 普通错误
     *
     * @param callback
     * @param errorInfo
     */
    private void normalErrorRSA(JsCallJavaCallback callback,
                                String errorInfo) {
        String errorTmpStr = "{\"returncode\":103,\"message\":\"" + errorInfo + "\",\"result\":{}}";
        JSONObject errorCallbackJsonObject = null;
        try {
            errorCallbackJsonObject = new JSONObject(errorTmpStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        callback.onCallback(errorCallbackJsonObject);
    }

    /**
     * 网络错误
     *
     * @param errorInfo
     */
    private void netErrorRSA(String errorInfo) {
        String errorTmpStr = "{\"returncode\":100,\"message\":\"" + errorInfo + "\",\"result\":{}}";
        JSONObject errorCallbackJsonObject = null;
        try {
            errorCallbackJsonObject = new JSONObject(errorTmpStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        mRSAJsCallJavaCallback.onCallback(errorCallbackJsonObject);
    }
}
