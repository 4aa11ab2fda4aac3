/*
 * Bridges calls from the web page in the browser fragment to native features, and sends each
 * result back through the JsCallJavaCallback it was given as a JSON envelope of returncode,
 * message and result. getMethodTags pairs every protocol name with the public method of the same
 * or mapped name. Those methods check their JSONObject arguments and then act on the hosting
 * CommonBrowserFragment and its activity, or call out to SDKs such as speech recognition, face
 * detection, payment authorisation, location, video and audio recording. Some replies arrive later
 * from listeners, and a few go to the page through the fragment's Java-to-JS protocol instead.
 * Speech recognition keeps its state in the event manager, the init flag, the text buffer and the
 * stored callback, and realtimeRSA, onEvent and the stop methods share it. The host must call
 * onPause, onPageStarted and onDestroy so that recognition, the shake listener, the audio receiver
 * and TTS are released.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.OpenAuthTask;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.location.main.AHLocationClient;
import com.calbedor.location.main.AHLocationConfig;
import com.calbedor.location.main.IAHLocationListener;
import com.calbedor.location.model.AHLatLng;
import com.calbedor.location.model.AHLocation;
import com.calbedor.location.util.AHLocationUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.location.AHLocationClienInit;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.mediarecorder.RecorderService;
import com.calbedor.mainlib.business.samrtvideo.SmartVideoEditCallback;
import com.calbedor.mainlib.business.shake.AHShakeManager;
import com.calbedor.mainlib.business.ttssdk.H5TTSManager;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.couponpage.AHFloatCouponActivity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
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
import com.calbedor.mainlib.common.util.WebLoadProgressHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.core.ActivityWithPopFlag;
import com.calbedor.mainlib.littleVideo.utils.LittleVideoRecordActivityStackMgr;
import com.calbedor.mainlib.littleVideo.utils.upload.ContentDB;
import com.calbedor.mainlib.littleVideo.utils.upload.OnUploadFileListener;
import com.calbedor.mainlib.littleVideo.utils.upload.VideoPublisher;
import com.calbedor.mainlib.pay.AliPayInfoHelper;
import com.calbedor.mainlib.pay.AuthResult;
import com.calbedor.mainlib.servant.GetAliPayAuthInfoServant;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.mainlib.utils.SysUtil;
import com.calbedor.mainlib.utils.facedetector.AHFaceDetector;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechRecognizer;
import com.pingan.spartasdk.SpartaHandler;

import java.io.File;
import java.lang.ref.WeakReference;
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
 * Implements the Baidu speech EventListener so that this object itself receives recognizer events
 * in onEvent. initRSA registers it with a new EventManager, and stopRSA unregisters it. Each
 * protocol method takes the page's JSON arguments and a callback, and replies with a returncode,
 * message and result JSON, where 0 means success in most methods.
 */
public class CommPrivateJsCallJavaProtocolImplV2 extends JSCallJavaProtocol implements EventListener {
    public static final String TAG = "CommPrivateJsCallJavaProtocolImplV2";
    /**
     * Created lazily by initRSA and set back to null by stopRSA, and also by onEvent after a final
     * result when a delayed stop was asked for. A non-null value means this object is still
     * registered as its listener.
     */
    private EventManager mEventManager;  //百度语音识别事件管理

    /**
     * Intent extra key under which pop and setH5Result put the page's result JSON before finishing
     * the activity with RESULT_OK. pop falls back to "{}" when the page sent none.
     */
    public static final String KEY_OF_H5_CALLBACK_DAT = "native_async_dat";
    public static final String CALLINPUTKEYBOARD = "callVoiceInput";//调用输入法接口
    public static final String GETUSERINFO = "getuserinfo";//获取登录状态
    //ah-floating-ball 添加protocol
    public static final String CALLFLOATING = "callfloating"; // 插入浮窗通知,收藏,
    //one-rate 调起福利弹窗
    public static final String CALLONERATEFLOAT = "callOneRateFloat";
    /**
     * 设置自定义导航栏样式
     * 参数类型：字典
     */
    public static final String NAVIGATIONCOLORSTYLE = "navigationcolorstyle";

    /**
     * 关闭当前页面
     */
    public static final String POP = "pop";
    /**
     * 获取当前url scheme
     */
    public static final String CURRENTSCHEME = "currentscheme";
    /**
     * 获取设置h5页面导航栏相关样式
     */
    public static final String NAVIGATIONBARSTYLE = "navigationbarstyle";
    /**
     * 调起人脸检测并获取检测结果
     */
    public static final String GETFACEDETECTSDKINFO = "getfacedetectsdkinfo";
    /**
     * js方法原生异步返回结果
     */
    public static final String NATIVESCHEMEASYNCRESULT = "nativeschemeasyncresult";

    /**
     * Handled by gettouchconflictareainfo, which passes rectangles the page wants kept free of
     * native scroll handling to the fragment.
     */
    public static final String GETTOUCHCONFLICTAREAINFO = "gettouchconflictareainfo";

    public static final String GETSIGNAUTOGRAPH = "getsignautograph";//签名

    /**
     * The protocol name is lower case, but getMethodTags maps it to the camel-case method
     * getTestVersion.
     */
    public static final String GETTESTVERSION = "gettestversion";
    public static final String SHAKE = "shake";

    /**
     * Handled by h5safeinfo, which returns an identifier read from SpartaHandler.
     */
    public static final String H5SAFEINFO = "h5safeinfo";

    public static final String GETLOCATIONINFO = "getlocationinfo"; //获取本地（H5）缓存的城市定位信息

    public static final String ENDBROWSERPROGRESS = "endbrowserprogress";//缩短进度条时间

    public static final String SAVEURLPICTURE = "saveurlpicture";  // 保存链接下的图片 By JS

    public static final String SETBGVISIBILITY = "setbgvisibility"; // 设置H5界面背景View是否显示

    public static final String NAVLUCENCY = "navlucency"; // 设置H5界面导航栏透明度
    /**
     * h5api接口获取本地城市（经纬度，当前定位城市，选择城市）
     */
    public static final String GETSYNCCITY = "getSyncCity";

    /**
     * Handled by updatecity, which only accepts a city id that appears in the province data held
     * by AHLocationClienInit.
     */
    public static final String UPDATECITY = "updatecity";//原生端提供接口给h5修改地址
    public static final String GETMAPLIST = "getmaplist";//获取当前设备地图
    public static final String GOTOMARKET = "gotoMarket";//应用市场跳转
    public static final String AUDIORECORD = "audiorecord";//音频录制接口

    /**
     * Handled by setprovider, which stores a host string on the fragment.
     */
    public static final String SETPROVIDER = "setprovider";//设置host

    /**
     * Start time in epoch milliseconds of the current recording, or -1 when none has started.
     * audiorecord compares it on stop. For example, a start at 10000 and a stop at 10600 differ by
     * 600, below the minimum, so the stop is rejected and this field is reset to -1.
     */
    private long mLastRecordTime = -1;
    /**
     * Lower bound in milliseconds for the gap between "start" and "stop" in audiorecord. A stop
     * sooner than this is answered with a too-short failure and never reaches RecorderService.
     */
    private static final long MIN_RECORDING_TIME = 1 * 1000;//最小录制时间1s

    //录制完成后返回处理结果给H5
    private boolean isRegisterAudioRecord = false;

    //h5地址打开APP地址的权限
    public static final String SETOPENTHIRDOAUTH = "setopenthirdoauth";

    /**
     * js方法-调用支付宝appService
     */
    public static final String ALIAUTH2 = "aliauth2";//授权
    /**
     * Together with the next two constants, these are the only biztype values aliservice accepts.
     * They are compared with case, so "invoice" is rejected, and each one maps to the
     * OpenAuthTask.BizType of the same name.
     */
    public static final String INVOICE = "Invoice";//开发票
    public static final String ACCOUNT_AUTH = "AccountAuth";//会员授权
    public static final String DEDUCT = "deduct";//自动扣款

    public static final String ALISERVICE = "aliservice"; // 支付宝签约服务

    //启用快应用协议
    public static final String ENABLEQUICKAPPROUTER = "enablequickapprouter";

    //  短视频相关
    public static final String SMART_VIDEO_RECORDE = "1"; //录制
    /**
     * The function codes in ahsmartvideo are compared as strings. "1" and "2" do nothing there,
     * and any code not handled in its own branch, "4" included, opens the recording page.
     */
    public static final String SMART_VIDEO_EDIT = "2"; //编辑

    public static final String SMART_VIDEO_UPLOAD = "3"; //上传
    public static final String SMART_VIDEO_RECORD_AND_EDIT = "4"; //录制并编辑
    public static final String SMART_VIDEO_DUALCAPTURE = "5"; //双摄场景录制 参数：function=5 lv_capture_mode=1
    public static final String SMART_VIDEO_THROUGH_PUBLISH = "6";//通过发布页发布
    /**
     * Protocol name of ahsmartvideo, which branches on the function codes above.
     */
    public static final String SMARTVIDEO = "ahsmartvideo";
    public static final String AHSVEDITPREVIEW = "ahsveditpreview"; // 预编辑视频


    public static final String AGREEMENTAUTHORIZED = "agreementauthorized"; // 隐私政策授权结果上报


    //询问系统权限或者拉起系统权限设置界面
    public static final String REALTIMERSA = "realtimersa";
    /**
     * Created on the first TTS start and reused by later starts. Only the first start's text and
     * callback reach the H5TTSManager constructor, and later starts pass only the new text to
     * start. onDestroy releases it and sets it to null.
     */
    private H5TTSManager mVoiceTTS;//TTS处理流程
    public static final String REALTIMETTS = "realtimetts";//TTS实时关闭 (增加语音合成能力)
    public static final String REALTIMELOCATION = "realtimelocation";
    public static final String DOWNLOADAPK = "downloadApk";

    /**
     * callfloating compares the page's "type" with CODE_NOTICE and its "isclear" with CODE_ADD.
     * Type "4" uses the notice list and any other type the favourites, and isclear "0" inserts
     * while any other value removes.
     */
    private static final String CODE_REMOVE = "1", CODE_ADD = "0", CODE_COLLECT = "2", CODE_NOTICE = "4";
    /**
     * Colours used by navigationcolorstyle and the menu and city stylers. Style 0 (CODE_WHITE)
     * picks white and style 1 (CODE_BLACK) picks black, and any other number leaves the view
     * unchanged.
     */
    private static final String COLOR_WHITE = "#ffffff", COLOR_BLACK = "#000000";
    private static final int CODE_BLACK = 1;
    private static final int CODE_WHITE = 0;


    //dualCapture
    public static final int DUALCAPTURE_DOWNLOAD_ORIENTATION_LANDSCAPE = 0;
    /**
     * Values of dualcapture_download_orientaion in ahsmartvideo. Only 0 picks the landscape page,
     * and every other value, including this default of 1, picks portrait.
     */
    public static final int DUALCAPTURE_DOWNLOAD_ORIENTATION_PORTRAIT = 1;

    /**
     * The fragment whose activity, web view and navigation bar most methods work on. Many methods
     * check it for null, but some use it directly.
     */
    CommonBrowserFragment mCommonBrowserFragment;
    /**
     * Companion implementation. In this class only nativeschemeasyncresult uses it, by delegating
     * to its nativeSchemeAsyncResult.
     */
    CommJsCallJavaProtocolImplV2 jsCallJavaProtocolImpl;
    /**
     * Bound to the main looper so that navlucency and navigationcolorstyle can run their view
     * changes on the UI thread after a 50 ms delay, whatever thread the bridge calls from.
     */
    private Handler mHandler;

    //支持的地图应用包名
    private final String[] MAP_LIST = {
            "com.autonavi.minimap",//高德
            "com.baidu.BaiduMap"//百度
    };
    private static final String APP_ID = "YOUR_APP_ID";

    /**
     * Both arguments are kept for the life of this object. The handler is made here so the delayed
     * UI work above always has a main-thread queue.
     */
    public CommPrivateJsCallJavaProtocolImplV2(CommonBrowserFragment fragment, CommJsCallJavaProtocolImplV2 jsCallJavaProtocolImpl) {
        this.mCommonBrowserFragment = fragment;
        this.jsCallJavaProtocolImpl = jsCallJavaProtocolImpl;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public List<JSCallJavaProtocol.JSCallJavaMethodInfo> getMethodTags() {
        List<JSCallJavaProtocol.JSCallJavaMethodInfo> methodTags = new ArrayList<>();
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(POP, POP));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(CURRENTSCHEME, CURRENTSCHEME));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(H5SAFEINFO, H5SAFEINFO));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(NAVIGATIONBARSTYLE, NAVIGATIONBARSTYLE));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(NATIVESCHEMEASYNCRESULT, NATIVESCHEMEASYNCRESULT));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(GETFACEDETECTSDKINFO, GETFACEDETECTSDKINFO));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(GETSIGNAUTOGRAPH, GETSIGNAUTOGRAPH));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(REALTIMERSA, "realtimeRSA"));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(REALTIMETTS, "realtimeTts"));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(SETBGVISIBILITY, SETBGVISIBILITY));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(GETUSERINFO, GETUSERINFO));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(AGREEMENTAUTHORIZED, AGREEMENTAUTHORIZED));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(NAVIGATIONCOLORSTYLE, NAVIGATIONCOLORSTYLE));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(GETTOUCHCONFLICTAREAINFO, GETTOUCHCONFLICTAREAINFO));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(SMARTVIDEO, SMARTVIDEO));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(AHSVEDITPREVIEW, AHSVEDITPREVIEW));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(SAVEURLPICTURE, SAVEURLPICTURE));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(SETPROVIDER, SETPROVIDER));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(REALTIMELOCATION, REALTIMELOCATION));

        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(GETLOCATIONINFO, GETLOCATIONINFO));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(ENDBROWSERPROGRESS, ENDBROWSERPROGRESS));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(GETTESTVERSION, "getTestVersion"));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(SHAKE, SHAKE));//摇一摇
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(UPDATECITY, UPDATECITY));//修改定位城市id
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(GETSYNCCITY, GETSYNCCITY));
        // SETH5RESULT is a static constant declared further down the class, and it names the
        // setH5Result method.
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(SETH5RESULT, SETH5RESULT));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(GETMAPLIST, GETMAPLIST));//H5 地图列表
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(GOTOMARKET, GOTOMARKET));//H5 应用市场
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(AUDIORECORD, AUDIORECORD));//H5 音频录制
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(SETOPENTHIRDOAUTH, SETOPENTHIRDOAUTH));//设置跳第三方链接是否需要弹出登录授权确认
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(ALIAUTH2, ALIAUTH2));//支付宝授权
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(CALLINPUTKEYBOARD, CALLINPUTKEYBOARD));//调用输入法
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(CALLFLOATING, CALLFLOATING));//floating
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(CALLONERATEFLOAT, CALLONERATEFLOAT));//oneRate 福利弹窗
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(ENABLEQUICKAPPROUTER, ENABLEQUICKAPPROUTER));//启用快应用
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(ALISERVICE, ALISERVICE));//支付宝签约服务
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(NAVLUCENCY, NAVLUCENCY));
        methodTags.add(new JSCallJavaProtocol.JSCallJavaMethodInfo(DOWNLOADAPK, DOWNLOADAPK));

        return methodTags;
    }

    /**
     * 获取所有私有协议(JS2与JAVA)
     *
     * @return 返回所有的私有协议
     */
    @Override
    public List<String> getPrivateProtocol() {
        // Extends the inherited list rather than replacing it, and makes a new list when the
        // parent returns null, so the four names below are always present in the result.
        List<String> privateProtocol = super.getPrivateProtocol();
        if (privateProtocol == null) {
            privateProtocol = new ArrayList<>();
        }
        privateProtocol.add(NAVIGATIONBARSTYLE);
        privateProtocol.add(GETUSERINFO);
        privateProtocol.add(ENABLEQUICKAPPROUTER);

        privateProtocol.add(DOWNLOADAPK);

        return privateProtocol;
    }

    @Override
    public String getVersion() {
        // Version tag of this protocol set, returned as the fixed string "v2".
        return "v2";
    }

    /**
     * Set from the page on every realtimeRSA call, close calls included. With 0, final recognition
     * results collect in mLongSpeechSb and are sent when the page closes recognition. Any other
     * value sends each final result at once. startRSA also passes it as the recognizer's
     * endpoint-timeout parameter.
     */
    int supportLongSpeech = 0;
    /**
     * Text collected from final results while supportLongSpeech is 0. Both stop methods set it to
     * null, and realtimeRSA and onEvent create a new one when it is null.
     */
    StringBuilder mLongSpeechSb = null;

    /**
     * Stops recognition and drops the listener whenever the page goes to the background, so the
     * next enable=1 request starts a fresh session.
     */
    public void onPause() {
        stopRSA();
    }

    public void onDestroy() {
        // The shake listener is removed only if shake registered it. The audio receiver checks its
        // own flag inside unregisterAudioRecordReceiver.
        if (isRegisterShake) {
            AHShakeManager.instance().stop(sensorListener);
        }
        unregisterAudioRecordReceiver();

        if (mVoiceTTS != null) {
            mVoiceTTS.onDestroy();
        }
        // Set to null even when it already was, so a later TTS start builds a new manager.
        mVoiceTTS = null;
    }

    public void onPageStarted(){
        // A page load stops recognition that a previous page started, and resets isInitRealTimeRSA
        // so the new page can start its own session.
        stopRSA();
    }

    /**
     * Closes pages in one of two ways. With poptargetpagesign, it scans the flagged activity stack
     * from the top down and closes every page above the first match. For example, a stack of 5
     * with the match at index 2 closes 5-1-2 = 2 pages, which leaves the marked page on top.
     * Without it, it finishes this fragment's activity with RESULT_OK and resultdata. After
     * either, a non-empty url is opened and the callback gets returncode 0, while an empty url
     * gets returncode 1.
     */
    public void pop(JSONObject jsonArgs, JsCallJavaCallback callback) {
        String url = jsonArgs.optString("url");
        LogUtil.w(TAG, "pop protocol url is:" + url);
        // 定向关闭栈中标记页面之上的页面
        String poptargetpagesign = null;
        // has() keeps the sign null when the key is absent, so an absent key and an empty value
        // both take the plain-finish branch below.
        if (jsonArgs.has("poptargetpagesign")) {
            poptargetpagesign = jsonArgs.optString("poptargetpagesign");
        }
        LogUtils.d(TAG, "---->pop# poptargetpagesign: " + poptargetpagesign);
        if (!TextUtils.isEmpty(poptargetpagesign)) {
            try {
                List<ActivityWithPopFlag> activityWithPopFlags1 = ActivityStack.getStackWithFlag();
                if (!CheckUtil.isEmpty(activityWithPopFlags1)) {
                    boolean flagIsContainPop = false;
                    // Walks from the top of the stack, so when several pages share a sign, the one
                    // nearest the top is the target.
                    for (int i = activityWithPopFlags1.size() - 1; i > -1; --i) {
                        ActivityWithPopFlag activityWithPopFlag = activityWithPopFlags1.get(i);
                        if (poptargetpagesign.equals(activityWithPopFlag.getPoptargetpagesign())) {//找到标记的--》直接退掉
                            flagIsContainPop = true;
                            int popCount = activityWithPopFlags1.size() - 1 - i;
                            for (int j = popCount; j > 0; --j) {
                                // Reads the top again on each pass, because every pop removes the
                                // previous top from both stack views.
                                ActivityWithPopFlag top = ActivityStack.getStackTopWithFlag();
                                top.getActivity().finish();
                                ActivityStack.pop(top.getActivity());
                                ActivityStack.popWithPopFlag(top);
                            }
                            break;
                        }
                    }
                    LogUtils.d(TAG, "--->flagIsContainPop:" + flagIsContainPop);
                    // When no page carries the sign, only the topmost flagged page is closed, so
                    // the call never closes nothing.
                    if (!flagIsContainPop) {
                        ActivityWithPopFlag top2 = ActivityStack.getStackTopWithFlag();
                        top2.getActivity().finish();
                        ActivityStack.pop(top2.getActivity());
                        ActivityStack.popWithPopFlag(top2);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "---->poptargetpagesign #e:" + e.getMessage());
            }
        } else {
            // The isFinishing guard keeps a second pop on a closing activity from setting its
            // result again.
            if (!mCommonBrowserFragment.getActivity().isFinishing()) {
                String resultData = jsonArgs.optString("resultdata");
                Intent data = new Intent();
                data.putExtra(KEY_OF_H5_CALLBACK_DAT, TextUtils.isEmpty(resultData) ? "{}" : resultData);
                mCommonBrowserFragment.getActivity().setResult(Activity.RESULT_OK, data);
                mCommonBrowserFragment.getActivity().finish();
                LogUtil.w(TAG, "=====> finished ");
            }
        }
        String resultJsonStr = "";
        // The new page is started from the activity that was just finished, after the close.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            IntentHelper.startActivity(mCommonBrowserFragment.getActivity(), intent);
            resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"no url\",\"result\":{}}";
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "app browser", e);
        }
        if (callback != null) {
            callback.onCallback(jsonObject);
        }
    }


    /*
       获取当前页面的scheme
    */
    public void currentscheme(JSONObject jsonArgs, JsCallJavaCallback callback) {
        // Returns the fragment's scheme as result.scheme with returncode 0, or returncode 1 when
        // it is empty. The scheme is placed between quotes as is, so if the text does not parse,
        // the error is logged and no reply is sent.
        String resultJsonStr = "";
        if (!TextUtils.isEmpty(mCommonBrowserFragment.getScheme())) {
            resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"scheme\": \"" + mCommonBrowserFragment.getScheme() + "\"}}";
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
     * 浏览器支持js调用方法，设定页面导航栏渐变
     *
     * @param jsonArgs
     * @param callback
     */
    public void navlucency(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // The work runs on the main looper 50 ms later. It replies ok first, then, when
        // canChangeNavAlpha is not 1, also sends status 2. On a CommBrowserActivity it registers
        // an IChangeAlpha listener that forwards every later alpha status to both the callback and
        // the JS function named by callBackJSName. The callback can therefore be called several
        // times.
        LogUtils.d(TAG, "-------navlucency-------->");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (jsonArgs == null) {
                    if (callback != null) {
                        callbackError(callback, "请求参数错误");
                    }
                    return;
                }
                if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
                    callbackError(callback, "activity 为空 ");
                    return;
                }
                // The call is rejected only when callBackJSName is given without
                // canChangeNavAlpha. With both keys missing, it goes on with canChangeNavAlpha 0.
                if (!jsonArgs.has("canChangeNavAlpha") && jsonArgs.has("callBackJSName")) {
                    if (callback != null) {
                        callbackError(callback, "请求参数错误");
                    }
                    return;
                }
                JSONObject jsonObject = null;
                String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
                try {
                    jsonObject = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "navlucency", e);
                }
                if (callback != null) {
                    callback.onCallback(jsonObject);
                }
                int canChangeNavAlpha = jsonArgs.optInt("canChangeNavAlpha");
                final String callBackJSName = jsonArgs.optString("callBackJSName");
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "------>navlucency #canChangeNavAlpha:" + canChangeNavAlpha + "----->callBackJSName:" + callBackJSName);
                }
                // Any value other than 1, including 0 from a missing key, is reported at once as
                // status 2.
                if (canChangeNavAlpha != 1) {
                    callBackNavlucency(2, callback, callBackJSName);
                }

                // Only CommBrowserActivity offers setCanAlpha. In other hosts, the page gets the
                // ok reply and, when alpha was not enabled, status 2 only.
                if (mCommonBrowserFragment.getActivity() instanceof CommBrowserActivity) {
                    ((CommBrowserActivity) mCommonBrowserFragment.getActivity()).setCanAlpha(canChangeNavAlpha == 1, new CommBrowserActivity.IChangeAlpha() {
                        @Override
                        public void callAlpha(int obj) {
                            if (LogUtils.isDebug) {
                                LogUtils.d(CommBrowserActivity.TAG, "------>callAlpha obj:" + obj);
                            }
                            callBackNavlucency(obj, callback, callBackJSName);

                        }
                    });
                }
            }
        }, 50);
    }

    /**
     * 下载APk
     *
     * @param jsonArgs
     * @param callback
     */
    public void downloadApk(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        LogUtils.d(TAG, "-------downloadApk-------->");

        if (jsonArgs == null) {
            LogUtils.d(TAG, "-------downloadApk--------> jsonArgs is null");
            return;
        }
        String downloadUrl = jsonArgs.optString("downloadUrl");
        if (TextUtils.isEmpty(downloadUrl)) {
            LogUtils.d(TAG, "-------downloadApk--------> downloadUrl is null");
            return;
        }
        String title = jsonArgs.optString("title");

        //调起下载协议
        Uri uri = Uri.parse("autohome://download/advert").buildUpon()
                .appendQueryParameter("isauto", "1")
                .appendQueryParameter("title", TextUtils.isEmpty(title) ? "示例应用" : title)
                .appendQueryParameter("dnldurl", downloadUrl)
                .appendQueryParameter("newfile", "1")
                .build();
        SysUtil.toDownloadApp(mCommonBrowserFragment.getActivity(), uri, false);
    }


    //回调导航栏透明状态，并通知页面注册的js方法
    private void callBackNavlucency(int status, final JsCallJavaCallback callback, final String callBackJSName) {
        // Sends the same navlucencystatus object twice: once to the bridge callback when there is
        // one, and once by executeMethod to the page function named callBackJSName. That name is
        // "" when the page did not send it.
        JSONObject object = new JSONObject();
        try {
            object.put("navlucencystatus", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onCallback(object);
        }
        mCommonBrowserFragment.getBrowserWebView().getJavaCallJsProtocol().executeMethod(callBackJSName, object, null);
    }


    /**
     * Reads an identifier from a SpartaHandler built on the application context. A non-empty
     * identifier returns returncode 0 with result.identifier. An empty one, or one lost to a
     * thrown error, gives returncode 1, and so does a missing context, each with its own message.
     */
    public void h5safeinfo(JSONObject jsonArgs, JsCallJavaCallback callback) {
        String resultJsonStr = "";
        if (mCommonBrowserFragment.getContext() != null) {
            String identifier = "";
            try {
                SpartaHandler spartaHandler = new SpartaHandler(mCommonBrowserFragment.getContext().getApplicationContext());
                identifier = spartaHandler.getResponsed();
            } catch (Throwable e) {
                LogUtil.e(TAG, "SpartaHandler", e);
            }
            LogUtil.v(H5SAFEINFO, "SpartaHandlerV2：" + identifier);
            if (!TextUtils.isEmpty(identifier)) {
                resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"identifier\": \"" + identifier + "\"}}";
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
     * js协议，设置界面导航栏相关样式
     *
     * @param jsonArgs
     */
    public void navigationbarstyle(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Applies a navigation bar style number and the close button's visibility. Style text that
        // is missing, empty or not numeric becomes 0, so "2" gives 2 and "abc" gives 0. The style
        // is stored at once, while showing or hiding the bar and the close image is posted to the
        // web view's queue. The ok reply is sent before that posted work runs.
        if (jsonArgs == null) {
            return;
        }
        String style = jsonArgs.optString("style");
        if (TextUtils.isEmpty(style)) {
            style = "0";
        }
        jsonArgs.optString("image");
        // A missing image_visible counts as "1", and setCloseImageVisibility shows the button for
        // every value but "0".
        final String imageVisible = jsonArgs.optString("image_visible", "1");
        int intStyle = 0;
        try {
            intStyle = Integer.parseInt(style);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "navigationbarstyle", e);
        }
        mCommonBrowserFragment.setNavigationBarStyle(intStyle);

        // Posting to the web view runs the bar update on the UI thread after the current message,
        // with the style already set above.
        mCommonBrowserFragment.getBrowserWebView().post(new Runnable() {
            @Override
            public void run() {
                mCommonBrowserFragment.setHideShowNavigationBar(mCommonBrowserFragment.getCurrConfig());
                setCloseImageVisibility(imageVisible);
            }
        });

        JSONObject jsonObject = null;
        String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
        try {
            jsonObject = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "setNavigationBarStyle", e);
        }
        // The reply is skipped only when the callback is null. The style changes above still
        // happen.
        if (callback == null) {
            LogUtil.w(TAG, "setNavigationBarStyle callback null");
            return;
        } else {
            callback.onCallback(jsonObject);
        }
    }


    /***
     *  设置原生导航栏样式
     * @param jsonArgs  ：请求参数
     * @param callback
     */
    public void navigationcolorstyle(final JSONObject jsonArgs, final JsCallJavaCallback callback) {


        // Waits 50 ms on the main looper, then applies navigation bar colours in a fixed order of
        // precedence. A masterStyle of 0 or 1 drives the search view, title colour, share and
        // close styles, status bar, menu and city colours. A titleImageUrl wins over any title
        // colour, and a titleBgImageUrl wins over gradient colours, which win over bgcolor. An
        // invalid colour replies returncode 1 and stops, but changes made before that point stay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (jsonArgs == null) {
                    return;
                }
                // With no callback, nothing is applied at all, not even the styling.
                if (callback == null) {
                    return;
                }
                if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
                    writeJSCallcall(false, "mCommonBrowserFragment 为空或mCommonBrowserFragment.getActivity() 为空", callback);
                    return;
                }
                // Every style value below defaults to -1, meaning "leave unchanged", except
                // shareImageStyle, which defaults to 1.
                final int masterStyle = jsonArgs.optInt("masterStyle", -1);//设置全局样式，-1是不设置
                String titleImageUrl = jsonArgs.optString("titleImageUrl");
                String titleBgImageUrl = jsonArgs.optString("titleBgImageUrl");
                int shareImageStyle = jsonArgs.optInt("shareImageStyle", 1);
                int closeImageStyle = jsonArgs.optInt("closeImageStyle", -1);
                final int statusBarStyle = jsonArgs.optInt("statusBarStyle", -1);

                final int cityBtnStyle = jsonArgs.optInt("cityBtnStyle", -1);
                final int menuBtnStyle = jsonArgs.optInt("addmenulistBtnStyle", -1);
                final int searchBtnStyle = jsonArgs.optInt("centerSearchStyle", -1);

                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "----->cityBtnStyle :" + cityBtnStyle + ",,,,dynamicBtnStyle:" + menuBtnStyle + "---->seachBtnStyle:" + searchBtnStyle);
                }
                // Runs before the masterStyle check, so masterStyle wins when both are set. For
                // example, centerSearchStyle 1 with masterStyle 0 calls changeSearchView(1) and
                // then changeSearchView(0), ending at 0.
                if (searchBtnStyle != -1) {
                    if (searchBtnStyle == 0) {
                        mCommonBrowserFragment.changeSearchView(0);
                    } else if (searchBtnStyle == 1) {
                        mCommonBrowserFragment.changeSearchView(1);
                    }
                }
                if (masterStyle >= 0) {
                    if (masterStyle == 0) {
                        mCommonBrowserFragment.changeSearchView(0);
                    } else if (masterStyle == 1) {
                        mCommonBrowserFragment.changeSearchView(1);
                    }
                }
                if (!TextUtils.isEmpty(titleImageUrl)) {
                    mCommonBrowserFragment.setNavigationBarTitleImageUrl(titleImageUrl);
                } else {
                    // masterStyle 0 gives a white title and 1 gives a black one. Larger values
                    // such as 2 pass the >= 0 check but change neither the title colour nor the
                    // image.
                    if (masterStyle >= 0) {
                        if (masterStyle == 0 || masterStyle == 1) {
                            mCommonBrowserFragment.setNavigationBarTitleImageUrl(null);
                            mCommonBrowserFragment.setNavigationBarTitleColor(masterStyle == 0 ? COLOR_WHITE : COLOR_BLACK);
                        }
                    } else {
                        // titlecolor is read only when masterStyle is -1 or below. An empty value
                        // leaves the title untouched, and an invalid one stops the whole call with
                        // an error.
                        String titlecolor = getTitleColor(jsonArgs);
                        if (!TextUtils.isEmpty(titlecolor)) {
                            String colorParseErrorMsg = getColorParseErrorMsg(titlecolor);
                            if (!TextUtils.isEmpty(colorParseErrorMsg)) {
                                writeJSCallcall(false, "Unknown titleColor color", callback);
                                return;
                            }
                            // The title image is cleared first so that the plain colour shows in
                            // its place.
                            mCommonBrowserFragment.setNavigationBarTitleImageUrl(null);
                            mCommonBrowserFragment.setNavigationBarTitleColor(titlecolor);
                        }
                    }
                }

                // 处理渐变色
                if (!TextUtils.isEmpty(titleBgImageUrl)) {
                    mCommonBrowserFragment.setNavigationBarTitleBgImageUrl(titleBgImageUrl);
                } else {
                    // A gradient needs at least two colours. Otherwise getGradientColors returns
                    // null and the single bgcolor path below is used.
                    int[] gradientColors = getGradientColors(jsonArgs);
                    if (gradientColors != null) {
                        mCommonBrowserFragment.setNavigationBarBgGradientColor(gradientColors);

                        // 设置渐变色位置权重
                        float[] gradientPositions = getGradientColorPosition(jsonArgs, gradientColors.length);
                        if (gradientPositions != null) {
                            mCommonBrowserFragment.setNavigationBarBgGradientColorPosition(gradientPositions);
                        }

                        // 设置渐变色方向orientation
                        int gradientDirection = jsonArgs.optInt("gradientdirection", 0);
                        mCommonBrowserFragment.setNavigationBarBgGradientColorOrientation(gradientDirection);

                    } else {

                        String bgColor = getNavigationBarBgColor(jsonArgs);
                        if (!TextUtils.isEmpty(bgColor)) {
                            String colorParseErrorMsg = getColorParseErrorMsg(bgColor);
                            if (!TextUtils.isEmpty(colorParseErrorMsg)) {
                                writeJSCallcall(false, "Unknown bgColor color", callback);
                                return;
                            }
                            // 把渐变色清空，使用背景色默认纯色
                            //设置之前必须把颜色的渐变数组等清空，防止渐变色与纯色一起出现
                            mCommonBrowserFragment.setNavigationBarBgGradientColor(null);
                            mCommonBrowserFragment.setNavigationBarBgGradientColorPosition(null);
                            mCommonBrowserFragment.setNavigationBarBgGradientColorOrientation(0);
                            LogUtils.d(TAG, "------>navigationcolorstyle bgColor:" + bgColor);
                            mCommonBrowserFragment.setNavigationBarColor(bgColor);
                        }
                    }
                    // 把背景图置空，使用背景色默认纯色
                    mCommonBrowserFragment.setNavigationBarTitleBgImageUrl(null);
                }
                //分享按钮和关闭按钮的样式跟随masterStyle变化
                mCommonBrowserFragment.setNavigationBarShareStyle(masterStyle >= 0 ? masterStyle : shareImageStyle);
                mCommonBrowserFragment.setNavigationBarCloseStyle(masterStyle >= 0 ? masterStyle : closeImageStyle);

                // Posted after all the setters above, so changeNavigationBar draws the final
                // state. The status bar follows masterStyle when it is 0 or more, and otherwise
                // statusBarStyle when that is 0 or more.
                mCommonBrowserFragment.getBrowserWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        mCommonBrowserFragment.changeNavigationBar();
                        if (masterStyle >= 0) {
                            setStatusBarStyle(masterStyle);
                        } else if (statusBarStyle >= 0) {
                            setStatusBarStyle(statusBarStyle);
                        }
                    }
                });

                //改变城市和动态按钮颜色
                if (mCommonBrowserFragment.getActivity() instanceof CommBrowserActivity) {
                    if (masterStyle >= 0) {
                        setMenuListStyle(masterStyle);
                        setCityStyle(masterStyle);
                    } else {
                        if (menuBtnStyle > -1) {
                            setMenuListStyle(menuBtnStyle);
                        }
                        if (cityBtnStyle > -1) {
                            setCityStyle(cityBtnStyle);
                        }
                    }
                }
                // Reached only when no colour failed to parse. The success result is an empty
                // object.
                writeJSCallcall(true, "", callback);
            }
        }, 50);
    }


    /***
     * 设置原生状态栏样式
     * @param statusBarStyle
     */
    private void setStatusBarStyle(int statusBarStyle) {
        // 0 selects the dark status bar mode and 1 the light mode through AppBarThemeHelper. Any
        // other value does nothing.
        if (statusBarStyle == 0) {
            AppBarThemeHelper.setStatusBarDarkMode(mCommonBrowserFragment.getActivity());
        } else if (statusBarStyle == 1) {
            AppBarThemeHelper.setStatusBarLightMode(mCommonBrowserFragment.getActivity());
        }
    }

    /***
     * 设置动态按钮颜色
     * @param dynamicBtnStyle
     */
    private void setMenuListStyle(final int dynamicBtnStyle) {
        // Only 0 (white) and 1 (black) are applied. The text colour is set on the UI thread, and a
        // failed cast or a missing menu view there is logged and ignored.
        if (dynamicBtnStyle == CODE_WHITE || dynamicBtnStyle == CODE_BLACK) {
            mCommonBrowserFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((CommBrowserActivity) mCommonBrowserFragment.getActivity()).getAddMenuView().setTextColor(Color.parseColor(dynamicBtnStyle == CODE_WHITE ? COLOR_WHITE : COLOR_BLACK));
                    } catch (Exception e) {
                        LogUtils.e(TAG, "--->dynamicBtnStyle   e:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /***
     * 设置城市颜色
     * @param cityBtnStyle
     */
    private void setCityStyle(final int cityBtnStyle) {
        // The city TextView is fetched on the calling thread, and only its colour change goes to
        // the UI thread. A null view or a style other than 0 or 1 is skipped.
        if (cityBtnStyle == CODE_WHITE || cityBtnStyle == CODE_BLACK) {
            final TextView tv = ((CommBrowserActivity) mCommonBrowserFragment.getActivity()).getCityTextView();
            if (tv != null) {
                try {
                    mCommonBrowserFragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv.setTextColor(Color.parseColor(cityBtnStyle == CODE_WHITE ? COLOR_WHITE : COLOR_BLACK));
                        }
                    });
                } catch (Exception e) {
                    LogUtils.d(TAG, "----->cityBtnStyle E:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * JS渐变色设置协议-获取渐变色数组
     */
    private int[] getGradientColors(@NonNull JSONObject jsonArgs) {
        // Turns the gradientcolors array into colour ints, adding a leading '#' where it is
        // missing. For example, ["ff0000","#00ff00"] gives two parsed colours. An entry that is
        // not a string or does not parse is logged and stays 0, which is fully transparent. Fewer
        // than two entries, or no array, returns null.
        JSONArray colors = jsonArgs.optJSONArray("gradientcolors");
        if (colors != null) {
            int[] color = new int[colors.length()];
            if (color.length >= 2) {
                for (int i = 0; i < color.length; i++) {
                    try {
                        String co = (String) colors.opt(i);
                        if (!co.startsWith("#")) {
                            co = "#" + co;
                        }
                        color[i] = Color.parseColor(co);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "渐变色设置错误");
                    }
                }
                return color;
            } else {
                LogUtil.e(TAG, "渐变色设置个数至少需要2个");
            }
        }
        return null;
    }

    /**
     * Reads gradientlocations into floats only when its length equals the number of colours. For
     * example, 3 colours with [0,0.5,1] give {0f,0.5f,1f}, while 2 positions for 3 colours give
     * null. A non-numeric entry gives NaN through optDouble.
     */
    private float[] getGradientColorPosition(@NonNull JSONObject jsonArgs, int gradientColorNums) {
        JSONArray gradientColorPositions = jsonArgs.optJSONArray("gradientlocations");
        if (gradientColorPositions != null) {
            float[] gradientColorPosition = new float[gradientColorPositions.length()];
            if (gradientColorPosition.length == gradientColorNums) {
                for (int i = 0; i < gradientColorPosition.length; i++) {
                    try {
                        gradientColorPosition[i] = (float) gradientColorPositions.optDouble(i);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "获取渐变色颜色分段权重失败");
                    }
                }
                return gradientColorPosition;
            } else {
                LogUtil.w(TAG, "获取渐变色颜色分段权重与渐变色个数不一致使用null参数");
                return null;
            }
        }
        return null;
    }

    /**
     * Adds a missing '#' to titlecolor. For example, "333333" becomes "#333333", and an empty or
     * absent value stays "".
     */
    private String getTitleColor(@NonNull JSONObject jsonArgs) {
        String titleColor = jsonArgs.optString("titlecolor", "");
        if (!TextUtils.isEmpty(titleColor) && !titleColor.startsWith("#")) {
            titleColor = "#" + titleColor;
        }
        return titleColor;
    }

    /**
     * Same normalisation for bgcolor. An empty result tells navigationcolorstyle to leave the
     * background alone.
     */
    private String getNavigationBarBgColor(@NonNull JSONObject jsonArgs) {
        String bgColor = jsonArgs.optString("bgcolor", "");
        if (!TextUtils.isEmpty(bgColor) && !bgColor.startsWith("#")) {
            bgColor = "#" + bgColor;
        }
        return bgColor;
    }

    /**
     * Returns null when Color.parseColor accepts the text and "Unknown color" when it throws.
     * Callers only test whether the result is empty.
     */
    private String getColorParseErrorMsg(String parseColor) {
        String errorMsg = null;
        try {
            Color.parseColor(parseColor);
        } catch (Exception e) {
            errorMsg = "Unknown color";
        }
        return errorMsg;
    }

    @Deprecated
    private void setCloseViewImage(String imgBase) {
        // Decodes a Base64 image into a Drawable for the close button. It does nothing when
        // decoding gives null, the activity is gone, or the host is not a CommBrowserActivity.
        Drawable drawable = Base64Util.stringToDrawable(imgBase);
        if (drawable == null) {
            return;
        }
        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            return;
        }
        FragmentActivity fragmentActivity = mCommonBrowserFragment.getActivity();
        if (fragmentActivity instanceof CommBrowserActivity) {
            CommBrowserActivity activity = (CommBrowserActivity) fragmentActivity;
            activity.setCloseViewImage(drawable);
        }
    }

    /**
     * Only "0" hides the close image. "1" and every other value, including "", show it. Failures,
     * including a missing activity, are swallowed.
     */
    private void setCloseImageVisibility(String visibility) {
        try {
            boolean vis;
            if ("1".equals(visibility)) {
                vis = true;
            } else if ("0".equals(visibility)) {
                vis = false;
            } else {
                vis = true;
            }
            FragmentActivity fragmentActivity = mCommonBrowserFragment.getActivity();
            if (fragmentActivity == null) return;
            if (fragmentActivity instanceof CommBrowserActivity) {
                CommBrowserActivity activity = (CommBrowserActivity) fragmentActivity;
                activity.setCloseImageVisibility(vis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * H5 控制 背景View 显示隐藏
     *
     * @param jsonArgs
     * @param callback
     */
    public void setbgvisibility(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // bg_visible "1" shows the fragment's background view, and any other value or a missing
        // key hides it. The change is posted to the web view, and this method sends no reply.
        if (jsonArgs == null) {
            return;
        }
        try {
            mCommonBrowserFragment.getBrowserWebView().post(new Runnable() {
                @Override
                public void run() {
                    boolean isShow = "1".equals(jsonArgs.optString("bg_visible"));
                    if (mCommonBrowserFragment != null) {
                        mCommonBrowserFragment.showBgView(isShow);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the request to the companion implementation and passes whatever JSON it produces to
     * this callback unchanged.
     */
    public void nativeschemeasyncresult(JSONObject jsonArgs, final JsCallJavaCallback callback) {
        jsCallJavaProtocolImpl.nativeSchemeAsyncResult(jsonArgs, new JSCallJavaProtocol.JsCallJavaCallback() {
            @Override
            public void onCallback(JSONObject jsonObject) {
                callback.onCallback(jsonObject);
            }
        });
    }

    /**
     * Starts face detection for sceneType, default 1. On success, the frame's image, face
     * rectangle, pose angles, quality and liveness scores go into result, with a fixed version
     * string. A failure with code -999 becomes returncode 401, and any other code becomes
     * returncode 1 with a message for 302 or 303. Progress states are ignored.
     */
    public void getfacedetectsdkinfo(JSONObject jsonArgs, final JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            return;
        }
        int sceneType = jsonArgs.optInt("sceneType", 1);
        AHFaceDetector.executeDetector(sceneType, mCommonBrowserFragment.getActivity(), new AHFaceDetector.AHPaFaceDetectListener() {
            @Override
            public void detectSuccess(AHFaceDetector.AHPAFaceDetectorFrame frame) {
                JSONObject jsonObject;
                String resultJsonStr;
                if (frame != null) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("imageBase64", frame.imageBase64);
                        json.put("rectWidth", frame.rectW);
                        json.put("rectHeight", frame.rectH);
                        json.put("rectY", frame.rectY);
                        json.put("rectX", frame.rectX);
                        json.put("frameHeight", frame.frameHeight);
                        json.put("frameWidth", frame.frameWidth);
                        json.put("yaw", frame.yaw);
                        json.put("pitch", frame.pitch);
                        json.put("roll", frame.roll);
                        json.put("blurness", frame.blurness);
                        json.put("brightness", frame.brightness);
                        json.put("liveScore", frame.liveScore);
                        json.put("lightLiveScore", frame.lightLiveScore);
                        json.put("faceNum", frame.faceNum);
                        json.put("imageDigest", frame.imageDigest);
                        json.put("version", "4.9.1");
                        resultJsonStr = json.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultJsonStr = "";
                    }
                } else {
                    resultJsonStr = "";
                }
                resultJsonStr = "{\"returncode\":0,\"message\":\"获取成功\",\"result\":" + resultJsonStr + "}";
                jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "getcallrecordlist", e);
                }
                if (LogUtils.isDebug) {
                    LogUtils.d("getfacedetectsdkinfo", resultJsonStr);
                }
                callback.onCallback(jsonObject);
            }

            /**
             * -999 按系统权限拒绝返回
             * 302 人脸移动太快或间歇性检测不到人脸
             * 303 检测中断
             *
             * @param errorCode
             */
            @Override
            public void detectFailed(int errorCode) {
                JSONObject jsonObject;
                if (errorCode == -999) {
                    jsonObject = null;
                    try {
                        jsonObject = new JSONObject("{\"returncode\":" + 401 + ",\"message\":\"系统权限拒绝\",\"result\":" + "{}" + "}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "getcallrecordlist", e);
                    }
                    callback.onCallback(jsonObject);
                } else {
                    String error = "";
                    // Codes other than 302 and 303 keep an empty message, with returncode still 1.
                    switch (errorCode) {
                        case 302:
                            error = "人脸移动太快或间歇性检测不到人脸";
                            break;
                        case 303:
                            error = "检测中断";
                            break;

                    }
                    String resultJsonStr = "{\"returncode\":" + 1 + ",\"message\":\"" + error + "\",\"result\":" + "{}" + "}";
                    jsonObject = null;
                    try {
                        jsonObject = new JSONObject(resultJsonStr);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "getcallrecordlist", e);
                    }
                    if (LogUtils.isDebug) {
                        LogUtils.d("getfacedetectsdkinfo", resultJsonStr);
                    }
                    callback.onCallback(jsonObject);
                }
            }

            @Override
            public void detecting(int state) {
            }
        });
    }


    /**
     * js方法-调用支付宝服务
     *
     * @param jsonArgs
     * @param callback
     */
    public void aliservice(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Starts an OpenAuthTask for one of the three business types with the page's sign_params,
        // passing the app's own return scheme URL. The SDK result code 9000 maps to returncode 0
        // and every other code to -1. info becomes the message, and the result Bundle is turned
        // into result by bundleToJsonObject.
        if (jsonArgs == null) {
            //参数为空
            callbackError(callback, "请求参数错误");
            return;
        }
        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            callbackError(callback, "activity 为空 ");
            return;
        }
        // Rejects only sign_params without biztype. A call missing both falls through to the type
        // check below, which rejects the empty type.
        if (!jsonArgs.has("biztype") && jsonArgs.has("sign_params")) {
            callbackError(callback, "请求参数错误");
            return;
        }
        FragmentActivity mActivity = mCommonBrowserFragment.getActivity();

        Map<String, String> bizParams = new HashMap<>();
        // Holds the activity weakly so that the pending SDK callback does not keep it alive. If it
        // has been collected when the result comes, no reply is sent.
        final WeakReference<Context> ctxRef = new WeakReference<>(mActivity);
        final OpenAuthTask.BizType bizType;

        String type = jsonArgs.optString("biztype");
        String sign_params = jsonArgs.optString("sign_params");
        bizParams.put("sign_params", sign_params);

        // Any type outside the three constants is rejected here, so the switch below always sets a
        // non-null bizType.
        if (TextUtils.isEmpty(type) || (!INVOICE.equals(type) && !ACCOUNT_AUTH.equals(type) && !DEDUCT.equals(type))) {
            callbackError(callback, "请求参数type错误");
            return;
        }
        switch (type) {
            case INVOICE:
                bizType = OpenAuthTask.BizType.Invoice;
                break;
            case ACCOUNT_AUTH:
                bizType = OpenAuthTask.BizType.AccountAuth;
                break;
            case DEDUCT:
                bizType = OpenAuthTask.BizType.Deduct;
                break;
            default:
                bizType = null;
                break;
        }

        new OpenAuthTask(mActivity).execute(
                "autohome://alipay/sign", bizType,
                bizParams, new OpenAuthTask.Callback() {
                    @Override
                    public void onResult(int resultCode, String info, Bundle bundle) {
                        Context ctx = ctxRef.get();
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, "--onResult 结果码：" + resultCode + "---->info:" + info
                                    + "--->other：" + bundleToJsonObject(bundle) + ",,context:" + ctx);
                        }
                        if (ctx != null) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("returncode", resultCode == 9000 ? 0 : -1);
                                jsonObject.put("message", info);
                                jsonObject.put("result", bundleToJsonObject(bundle));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LogUtils.d(TAG, "--onResult (完整的)：" + jsonObject);
                            callback.onCallback(jsonObject);
                        }
                    }
                }, true);
    }

    /**
     * Copies every Bundle entry into JSON, first trying to read the value as JSON object text and
     * otherwise storing it as it is. For example, a value "{\"x\":1}" becomes a nested object,
     * while "plain" stays a string. A null bundle gives an empty object.
     */
    private static JSONObject bundleToJsonObject(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                json.put(key, new JSONObject((String) bundle.get(key)));
            } catch (Exception e) {//字段json异常处理
                try {
                    LogUtils.e(TAG, "--->json :" + json);
                    e.printStackTrace();
                    json.put(key, bundle.get(key));
                } catch (Exception e2) {
                    LogUtils.e(TAG, "--->bundleToJsonObject e:" + e2.getMessage());
                    e2.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * 调起浮窗功能（插入浮窗,收藏,消除）
     *
     * @param jsonArgs 请求参数
     * @param callback 回调
     */
    public void callfloating(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Adds or removes a floating-ball card. icon, text and schema are required. type defaults
        // to "2" and isclear to "0". Type "4" works on the notice list and any other type on the
        // favourites. isclear "0" inserts the card, and any other value removes the card with the
        // same schema. No reply is sent on success, and the catch here covers only scheduling on
        // the UI thread, not errors raised inside the runnable.
        if (jsonArgs == null) {
            //参数为空
            callbackError(callback, "请求参数错误");
            return;
        }
        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            callbackError(callback, "activity 为空 ");
            return;
        }

        final Activity mActivity = mCommonBrowserFragment.getActivity();
        //icon，text(卡片标题),descript(卡片副标题),isclear(否清除),type(是收藏还是通知),isHasEntrance,data
        if (!jsonArgs.has("icon") || !jsonArgs.has("text") || !jsonArgs.has("schema")) {
            callbackError(callback, "请求参数错误");
            return;
        }
        String icon = jsonArgs.optString("icon");
        String text = jsonArgs.optString("text");
        final String schema = jsonArgs.optString("schema");
        String descript = jsonArgs.optString("descript");
        String pvData = jsonArgs.optString("data");
        String tips = jsonArgs.optString("tips");
        String type = jsonArgs.optString("type");
        if (TextUtils.isEmpty(type)) {
            type = "2";
        }
        //清除
        String isclear = jsonArgs.optString("isclear");
        if (TextUtils.isEmpty(isclear)) {
            isclear = "0";
        }
        //是否有入口,默认给入口
        final boolean isHasEntrance = jsonArgs.optBoolean("isHasEntrance", true);
        final FloatWindowInfo entity = new FloatWindowInfo();
        entity.setIcon(icon);
        entity.setText(text);
        entity.setSchema(schema);
        entity.setSubText(descript);
        entity.setPvData(pvData);
        // Guide tips are saved only when non-empty, so earlier tips stay when the page sends none.
        if (!TextUtils.isEmpty(tips)) {
            SpUtil.setGuideTips(tips);
        }
        if (CODE_NOTICE.equals(type)) {
            try {
                final String finalIsclear = isclear;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CODE_ADD.equals(finalIsclear)) {
                            if (LogUtils.isDebug) {
                                LogUtil.d("------------>插入通知");
                            }
                            AHFloatingBall.instance().setNoticeList(mActivity, entity, isHasEntrance);
                        } else {
                            if (LogUtils.isDebug) {
                                LogUtil.d("------------>移除通知");
                            }
                            AHFloatingBall.instance().removeNoticeList(mActivity, schema, isHasEntrance);
                        }
                    }
                });
            } catch (Exception e) {
                callbackError(callback, "未知错误");
                LogUtils.e(TAG, ",,,AHFloatingBall.instance().setNoticeList(E):" + e.getMessage());
            }
        } else {
            try {
                final String finalIsclear = isclear;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CODE_ADD.equals(finalIsclear)) {
                            if (LogUtils.isDebug) {
                                LogUtil.d("------------>插入收藏");
                            }
                            AHFloatingBall.instance().favorite(mActivity, entity, isHasEntrance);
                        } else {
                            if (LogUtils.isDebug) {
                                LogUtil.d("------------>移除收藏");
                            }
                            AHFloatingBall.instance().dislikes(mActivity, schema, isHasEntrance);
                        }
                    }
                });
            } catch (Exception e) {
                callbackError(callback, "未知错误");
                LogUtils.e(TAG, ",,,AHFloatingBall.instance().favorite(E):" + e.getMessage());
            }
        }
    }


    /**
     * Parses keymap (JSON object text) with Gson into a string map, signs it with
     * SignHelper.getInterfaceSign and returns result.sign. An empty keymap, or a failure while
     * parsing or signing, replies through callbackError.
     */
    public void getsignautograph(JSONObject jsonArgs, JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            return;
        }
        String keymap = jsonArgs.optString("keymap", "");
        if (!TextUtils.isEmpty(keymap)) {
            try {
                String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"sign\": \"" + SignHelper.getInterfaceSign((Map) new Gson().fromJson(keymap, new TypeToken<Map<String, String>>() {
                }.getType())) + "\"}}";
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "setNavigationBarStyle", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "setNavigationBarStyle callback null");
                    return;
                } else {
                    callback.onCallback(jsonObject);
                }
            } catch (Exception e) {
                callbackError(callback, e.getMessage());
            }
        } else {
            callbackError(callback, "keymap is empty");
        }
    }

    /**
     * js协议--->调起 自定义输入法
     *
     * @param jsonObject
     * @param callback
     */
    public void callVoiceInput(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // Opens the custom voice input keyboard and passes its (error, content) result to
        // callbackResult.
        if (callback == null) {
            callbackError(callback, "调用参数错误");
            return;
        }
        boolean interactwithkeyboard = true;
        int from = -1;
        if (jsonObject != null) {
            try {
                // Both values are read in one try. A missing interactwithkeyboard skips reading
                // from, leaving true and -1. A missing from keeps the boolean just read and leaves
                // from at -1.
                interactwithkeyboard = jsonObject.getBoolean("interactwithkeyboard");
                from = jsonObject.getInt("from");
            } catch (JSONException e) {
            }
        }
        VoiceInputTool.getInstance().callInputKeyBoard(interactwithkeyboard, from, new IVoiceCallBack() {
            @Override
            public void callBack(boolean err, String content) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,callInputKeyBoard:" + err + ",,,content:" + content);
                }
                callbackResult(callback, err, content);
            }
        });
    }

    /**
     * js协议---->设置交易浮窗
     * jsonOBject 请求参数
     * callback js回调
     */
    public void callOneRateFloat(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // Opens AHFloatCouponActivity from the current activity and passes jsonData as text. An
        // object value is serialised by toString. A missing jsonData makes opt return null,
        // toString then throws, and the call ends with a jsonData-empty error. No reply is sent on
        // success.
        if (callback == null) {
            callbackError(callback, "调用参数错误");
            return;
        }

        String jsonData = null;
        if (jsonObject != null) {
            try {
                jsonData = jsonObject.opt("jsonData").toString();
            } catch (Exception e) {
                //json解析异常处理
            }
        }

        if (TextUtils.isEmpty(jsonData)) {
            callbackError(callback, "jsonData 为空");
            return;
        }

        //启动
        try {
            Intent intent;
            intent = new Intent(UserHelper.getCurrentActivity(), AHFloatCouponActivity.class);
            intent.putExtra("key_from_out_set_data", jsonData);
            UserHelper.getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            //相关Exception 异常处理
            callbackError(callback, "调起浮窗卡片出错");
            LogUtils.e(TAG, "--callOneRateFloat E:" + e.getMessage());
            e.printStackTrace();
        }
    }

    // 实时语音识别
    boolean isErrorStartRSA = false;//rsa启动过程中 是否有错误
    /**
     * Callback from the realtimeRSA call that started the current session, set in initRSA. onEvent
     * uses it for the ready and error replies, and netErrorRSA always replies through it.
     */
    JsCallJavaCallback mRSAJsCallJavaCallback;
    /**
     * Read only from close requests (enable 0) and kept until the next close. When it is 1, the
     * stop is delayed, and onEvent drops the listener after the next final result.
     */
    int delayStopFlag = 0;//延迟关闭标志

    String vad_bos = "5000";//没说话算超时的时长 单位：ms
    String vad_eos = "2000";//静音超过达到时长就回调识别完成 单位：ms

    /**
     * Starts or stops Baidu real-time recognition. enable defaults to 1, and values other than 0
     * and 1 are rejected. A start runs only while no session is active, so a repeated start is
     * ignored without a reply. A close with supportLongSpeech 0 first sends the collected text to
     * the page, for example "ab" then "cd" sent as "abcd". It then stops now or delayed, and
     * replies success.
     */
    public void realtimeRSA(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            return;
        }

        //enable: 1开启, 0关闭
        int enable = jsonArgs.optInt("enable", 1);
        if (enable != 1 && enable != 0) {
            callbackError(callback, "enable parameter setting error");
            return;
        }

        int bos = jsonArgs.optInt("bos", 5000);
        int eos = jsonArgs.optInt("eos", 2000);

        // Updated before the enable branch, so the close request's own value decides whether
        // collected text is sent.
        supportLongSpeech = jsonArgs.optInt("supportLongSpeech", 0);

        if (enable == 0) {
            delayStopFlag = jsonArgs.optInt("delayStop", 0);
            LogUtil.i(TAG, "delayStopFlag:" + delayStopFlag);
        }
        if (enable == 1) {
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,isInitRealTimeRSA:" + isInitRealTimeRSA);
            }
            //是否初始化RSA(用于多次调用RSA )
            if (!isInitRealTimeRSA) {
                startRealTimeRSA(callback, bos, eos);
            }
        } else {
            //不支持长语音输入时，关闭时返回累积的识别内容
            if (supportLongSpeech == 0) {
                // Creates an empty buffer when there is none, so a close with nothing recognised
                // still sends "" to the page.
                if (mLongSpeechSb == null) {
                    mLongSpeechSb = new StringBuilder();
                }
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,(业务线调用关闭协议)-->mLongSpeechSb:" + mLongSpeechSb.toString());
                }
                mCommonBrowserFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2().sendRSAcontent("0", "ok", mLongSpeechSb.toString());
            }
            //关闭RSA 接口
            LogUtil.i(TAG, "RSA关闭");
            if (delayStopFlag == 0) {
                stopRSA();
            } else {
                stopRSADelay();
            }
            //回调成功
            callbackSuccess(callback, "关闭成功");
        }
    }

    /**
     * Asks for the microphone permission group before starting recognition. The rationale dialog
     * lets the user go on or cancel. On grant, recognition starts. On a permanent denial, a second
     * dialog offers the settings screen and calls initRSA when the user comes back. Cancelling
     * that dialog, or an ordinary denial, replies returncode 103.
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
                        AHCustomDialog.showOKAndCancelDialog(context, "提示", PermissionTextUtils.join("语音识别"), "同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                executor.execute();
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                executor.cancel();
                            }
                        });
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,onGranted  BAIDU  RSA 开启");
                        }
                        // bos and eos are stored after the session has already been started.
                        initRSA(callback);
                        vad_bos = String.valueOf(bos);
                        vad_eos = String.valueOf(eos);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,,onDenied");
                        }
                        if (AHPermission.hasAlwaysDeniedPermission(mCommonBrowserFragment.getActivity(), permissions)) {
                            AHCustomDialog.showOKAndCancelDialog(mCommonBrowserFragment.getActivity(), "提示", PermissionTextUtils.join("语音识别"), "同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AHPermission.with(mCommonBrowserFragment.getActivity()).runtime().setting().onComeback(new Setting.Action() {
                                        @Override
                                        public void onAction() {
                                            LogUtil.i(TAG + "RSA", "开启");
                                            initRSA(callback);
                                            vad_bos = String.valueOf(bos);
                                            vad_eos = String.valueOf(eos);
                                        }
                                    }).start();
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject("{\"returncode\":" + 103 + ",\"message\":\"系统权限拒绝\",\"result\":" + "{}" + "}");
                                    } catch (JSONException e) {
                                        LogUtil.e(TAG, "startRealTimeRSA", e);
                                    }
                                    callback.onCallback(jsonObject);
                                }
                            });
                        } else {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject("{\"returncode\":" + 103 + ",\"message\":\"系统权限拒绝\",\"result\":" + "{}" + "}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "startRealTimeRSA", e);
                            }
                            callback.onCallback(jsonObject);
                        }
                    }
                }).start();
    }

    /**
     * Matches "[0-9]*" against the whole string, so "" and "007" give true while "-1" and "1.5"
     * give false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 初始化百度语音识别
     */
    private void initRSA(final JsCallJavaCallback callback) {
        // stopRSA first ends any earlier session, clears the init flag and the text buffer, and
        // sets the manager to null. A new "asr" manager is then created with this object as its
        // listener. The callback is stored after the start command is sent.
        stopRSA();
        if (mEventManager == null) {
            mEventManager = EventManagerFactory.create(AHBaseApplication.getContext(), "asr");
            mEventManager.registerListener(this);
        }
        startRSA();
        mRSAJsCallJavaCallback = callback;
    }


    /**
     * 开启识别
     */
    private void startRSA() {
        // Marks the session active before sending, so realtimeRSA ignores further starts. The
        // parameters ask for volume events and use supportLongSpeech as the endpoint timeout. This
        // needs mEventManager to be non-null, which initRSA ensures.
        isInitRealTimeRSA = true;

        Map<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("accept-audio-volume", true);
        paramsMap.put("vad.endpoint-timeout", supportLongSpeech);
        JSONObject json = new JSONObject(paramsMap);
        String jsonStr = json.toString();
        mEventManager.send("asr.start", jsonStr, null, 0, 0);
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,start send:" + jsonStr);
        }
    }


    /**
     * 暂停实时语音识别
     */
    private void stopRSA() {
        // Clears the init flag first, then sends asr.stop, unregisters this listener and sets the
        // manager to null, so no further events arrive. Clearing mLongSpeechSb discards text that
        // has not been sent. Exceptions are logged so that lifecycle callers are not interrupted.
        try {
            if (LogUtils.isDebug) {
                LogUtil.d(TAG + "RSA-baidu", "stopRSA");
            }
            isInitRealTimeRSA = false;
            if (mEventManager != null) {
                mEventManager.send("asr.stop", null, null, 0, 0);
                mEventManager.unregisterListener(this);
                mEventManager = null;
            }
            mLongSpeechSb = null;
        } catch (Exception e) {
            LogUtil.e(TAG + "RSA-baidu", "stopRSA error:" + e.getMessage());
        }
    }

    /**
     * 延迟暂停实时语音识别
     */
    private void stopRSADelay() {
        // Sends asr.stop but keeps the manager and this listener, so a final result that comes
        // after the stop still reaches onEvent. onEvent then sets the manager to null when
        // delayStopFlag is 1. The init flag is cleared only when a manager exists.
        try {
            LogUtil.i(TAG + "RSA-baidu", "stopRSA");
            if (mEventManager != null) {
                mEventManager.send("asr.stop", null, null, 0, 0);
                isInitRealTimeRSA = false;
            }
            mLongSpeechSb = null;
        } catch (Exception e) {
            LogUtil.i(TAG + "RSA-baidu", "stopRSA error");
        }
    }


    /**
     * 语音识别一般错误回调
     *
     * @param callback
     * @param errorMessage
     */
    private void normalErrorRSA(JsCallJavaCallback callback, String errorMessage) {

        // Replies returncode 103 with the recognizer's description as the message, to whichever
        // callback it is given.
        String resultJsonStr = "{\"returncode\":" + 103 + ",\"message\":\"" + errorMessage + "\",\"result\":{}}";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        callback.onCallback(jsonObject);
    }

    /**
     * 语音识别网络错误回调
     */
    private void netErrorRSA(String errorMessage) {
        // Replies returncode 100 for network failures, always to the stored session callback.
        String resultJsonStr = "{\"returncode\":" + 100 + ",\"message\":\"" + errorMessage + "\",\"result\":{}}";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        mRSAJsCallJavaCallback.onCallback(jsonObject);
    }

    /**
     * 实时TTS
     *  "action":"start", "stop", "pause", "resume"
     *  @param jsonArgs
     * @param callback
     */

    public void realtimeTts(JSONObject jsonArgs, JsCallJavaCallback callback) {
        // action is matched after lower-casing, so "START" works. start needs a non-empty text,
        // and a missing text key throws and is answered with the generic wrong-parameter error.
        // stop, pause and resume do nothing before the first start and send no reply. An unknown
        // action lists the allowed values.
        if (jsonArgs == null) {
            return;
        }
        try {
            if (!jsonArgs.has("action")) {
                callbackError(callback, "action is not allow empty");
                return;
            }
            String action = jsonArgs.getString("action");
            action = action.toLowerCase();
            if ("start".equals(action)) {
                String text = jsonArgs.getString("text");
                if (TextUtils.isEmpty(text)) {
                    callbackError(callback, "text is not allow empty");
                    return;
                }
                initTTS(text, callback);
            } else if ("stop".equals(action)) {
                stopTts();
            } else if ("pause".equals(action)) {
                pauseTts();
            } else if ("resume".equals(action)) {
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
     * 开始播报TTS
     */
    private void initTTS(String text, final JsCallJavaCallback callback) {
        // Only the first call builds the H5TTSManager, with this call's text, callback, fragment
        // and protocol. Later calls reuse it and pass only the new text to start. Exceptions are
        // printed and swallowed without a reply.
        try {
            if (mVoiceTTS == null) {
                mVoiceTTS = new H5TTSManager(text, callback, mCommonBrowserFragment, this);
            }
            mVoiceTTS.start(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停TTS
     */
    private void pauseTts() {
        LogUtil.i(TAG + "Tts", "pauseTts");
        if (mVoiceTTS != null) {
            mVoiceTTS.pause();
        }
    }

    /**
     * 恢复Tts播报
     */
    private void resumeTts() {
        LogUtil.i(TAG + "Tts", "resumeTts ");
        if (mVoiceTTS != null) {
            mVoiceTTS.resume();
        }
    }

    /**
     * 停止Tts播报
     */
    private void stopTts() {
        LogUtil.i(TAG + "Tts", "stopTts ");
        if (mVoiceTTS != null) {
            mVoiceTTS.stop();
        }
    }

    /**
     * 获取登录状态
     * 获取用户信息
     *
     * @param jsonArgs
     * @param callback
     */
    public void getuserinfo(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Reports the request before reading the user. A logged-in user gives returncode 0 with
        // userid and the URL-encoded token as pcpopclub, where UTF-8 encoding turns "a b+c" into
        // "a+b%2Bc". Otherwise it replies 100 for not logged in. Each outcome is also reported,
        // with the user id or error text but never the token.
        if (jsonArgs == null) {
            return;
        }

        if (callback == null) {
            LogUtil.w(TAG, "getuserinfo callback null");
            return;
        }

        String url = "";
        if (mCommonBrowserFragment != null) {
            url = mCommonBrowserFragment.getLoadUrl();
        }
        uploadJsBridgeUserInfo(url);

        try {
            String resultJsonStr;
            User user = UserHelper.getUser();
            //returncode为0时获取成功，result中返回“userid”和“pcpopclub”；100为用户未登录
            if (user != null && UserHelper.isLogin()) {
                resultJsonStr = "{\"returncode\":0,\"message\":\"获取成功\",\"result\":{\"userid\": \"" + user.getUserId() + "\",\"pcpopclub\": \"" + URLEncoder.encode(user.getUserToken(), "utf-8") + "\"}}";
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "getuserinfo", e);
                }
                callback.onCallback(jsonObject);
                // 上报内容不携带用户token
                uploadJsBridgeCallBackUserInfo(url, "获取成功 userid:" + user.getUserId());
            } else {
                callbackNormal(callback, 100, "用户未登录");
                uploadJsBridgeCallBackUserInfo(url, "用户未登录");
            }

        } catch (Exception e) {
            callbackError(callback, e.getMessage());
            uploadJsBridgeCallBackUserInfo(url, e.getMessage());
        }
    }

    /**
     * 上传JSBridge获取用户信息协议
     *
     * @param url
     */
    private void uploadJsBridgeUserInfo(String url) {
        // Sends the same request record to two places: a template report with codes 294000/294001,
        // and a UMS event named js_bridge_get_user_info. Both carry the page url.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            TemplateReport.generalTempReportLog(294000, 294001, "JSBridge获取用户信息协议", jsonObject.toString());

            UmsParams params = new UmsParams();
            params.put("url", url);
            UmsAnalytics.postEventWithParams("js_bridge_get_user_info", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传返回JSBridge的用户信息协议
     *
     * @param url
     */
    private void uploadJsBridgeCallBackUserInfo(String url, Object detail) {
        // Reports the outcome under codes 294000/294002 and as a UMS callback event. detail is
        // turned into a string for UMS by concatenating it with "".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("detail", detail);
            TemplateReport.generalTempReportLog(294000, 294002, "返回JSBridge的用户信息协议", jsonObject.toString());

            UmsParams params = new UmsParams();
            params.put("url", url);
            params.put("detail", detail + "");
            UmsAnalytics.postEventWithParams("js_bridge_get_user_info_callback", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a short-video failure reply whose returncode is always the string "1". A non-null
     * dataMap is copied into result. Without a map, only codes 5, 6 and 7 get a result of urltype
     * "0", errorcode and message. For example, code 6 gives errorcode "6", while code 3 gives no
     * result key. Any JSON error returns null.
     */
    public static JSONObject packShortVideoResponseJson(int code, String message, Map<String, String> dataMap) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("returncode", "1");
            obj.put("message", message);
            if (dataMap != null) {
                JSONObject resultObj = new JSONObject();
                Set<String> set = dataMap.keySet();
                for (String key : set) {
                    resultObj.put(key, dataMap.get(key));
                }
                obj.put("result", resultObj);
            } else {
                if (code == 7 || code == 5 || code == 6) {
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("urltype", "0");
                    resultObj.put("errorcode", String.valueOf(code));
                    resultObj.put("message", message);
                    obj.put("result", resultObj);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return obj;
    }

    /**
     * 获取原生页面触摸冲突区域信息
     *
     * @param jsonArgs
     * @param callback
     */
    public void gettouchconflictareainfo(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Collects rectangles from the array argument as four numbers each and passes them to
        // onScrollConflict. Integers are copied, and doubles are cut down, so [0,100,360,300.7]
        // becomes {0,100,360,300}. Entries not of length 4 are skipped, and other number types
        // leave that slot null. An exception stops parsing, but the areas read so far are still
        // passed. No reply is sent.
        List<Integer[]> array = new ArrayList<>();
        try {
            JSONArray dataJsonArray = jsonArgs.optJSONArray("array");
            if (dataJsonArray != null && dataJsonArray.length() > 0) {
                int size = dataJsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONArray areaJsonArray = (JSONArray) dataJsonArray.get(i);
                    if (areaJsonArray != null && areaJsonArray.length() == 4) {
                        Integer[] ints = new Integer[4];
                        for (int j = 0; j <= 3; j++) {
                            if (areaJsonArray.get(j) instanceof Integer) {
                                ints[j] = (Integer) areaJsonArray.get(j);
                            } else if (areaJsonArray.get(j) instanceof Double) {
                                Double dd = (Double) areaJsonArray.get(j);
                                ints[j] = dd.intValue();
                            }
                        }
                        array.add(ints);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCommonBrowserFragment != null) {
            mCommonBrowserFragment.onScrollConflict(array);
        }
    }

    /**
     * 隐私政策授权结果上报
     *
     * @param jsonArgs
     * @param callback
     */
    public void agreementauthorized(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // enable 1 records that the privacy statement was accepted, and any other integer records
        // that it was refused. A missing or non-numeric enable is caught and printed without a
        // reply.
        if (jsonArgs == null) {
            return;
        }
        if (callback == null) {
            LogUtil.w(TAG, "agreementauthorized callback null");
            return;
        }
        try {
            int enable = jsonArgs.getInt("enable");
            boolean isAgree = enable == 1 ? true : false;
            PermissionApplyUtils.getInstance().setPrivacyStatement(isAgree);
            callbackSuccess(callback, "ok");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * js方法-保存网络图片
     *
     * @param jsonArgs
     * @param callback
     */
    public void saveurlpicture(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Saves the image at imgUrl through ImageUtils on the calling thread and returns
        // result.path. A missing imgUrl or a thrown error puts the error text in a returncode 1
        // reply. An empty path gives the fixed "imgUrl is null" message, and a null fragment gives
        // an empty message.
        if (jsonArgs == null) {
            LogUtil.e(TAG, "saveurlpicture jsonArgs is null");
            return;
        }
        if (callback == null) {
            LogUtil.e(TAG, "saveurlpicture callback is null");
            return;
        }
        String resultMsg = "";
        try {
            String url = jsonArgs.getString("imgUrl");

            if (mCommonBrowserFragment != null) {
                String path = ImageUtils.saveUrlPicture(mCommonBrowserFragment.getActivity(), url);
                if (!TextUtils.isEmpty(path)) {
                    LogUtil.i(TAG, "saveUrlPicture success path:" + path);
                    try {
                        String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"path\":\"" + path + "\"}}";
                        callback.onCallback(new JSONObject(resultJsonStr));
                        return;
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "CompressListener onError e");
                        resultMsg = e.getMessage();
                    }
                } else {
                    resultMsg = "imgUrl is null";
                }
            }
        } catch (Exception e) {
            resultMsg = e.getMessage();
        }
        String resultJsonStr = "{\"returncode\":1,\"message\":\"" + resultMsg + "\",\"result\":{}}";
        try {
            callback.onCallback(new JSONObject(resultJsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * js方法-设置当前页面的host
     *
     * @param jsonArgs
     * @param callback
     */
    public void setprovider(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Stores a non-empty host on the fragment and replies success. A missing or empty host, or
        // any thrown error, replies through callbackError and stores nothing.
        if (jsonArgs == null) {
            LogUtil.e(TAG, "ahsmartvideo jsonArgs is null");
            return;
        }
        String host = "";
        try {
            host = jsonArgs.getString("host");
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


    /*****
     *  视频协议：短视频的录制、编辑、上传功能
     *  function：1录制 2编辑 3上传 4录制并编辑 5双摄录制 6通过发布页发布
     * @param mH5Context
     * @param callback
     */
    public void ahsmartvideo(JSONObject mH5Context, final JsCallJavaCallback callback) {
        // Dispatches on function. "1" and "2" do nothing here. "3" uploads videopath and imagepath
        // for a logged-in user. "5" opens the dual-capture page. "6" opens the page's
        // publishUrlScheme. Every other code opens the recording page. Functions 1, 2 and 6 send
        // no reply here, and exceptions are logged without one.
        if (mH5Context == null) {
            LogUtil.e(TAG, "ahsmartvideo jsonArgs is null");
            return;
        }
        if (callback == null) {
            LogUtil.e(TAG, "ahsmartvideo callback is null");
            return;
        }
        try {
            if (!mH5Context.has("function")) {
                callbackError(callback, "function not allowed null");
                return;
            }
            String function = mH5Context.getString("function");
            String title = null;
            if (mH5Context.has("title")) {
                title = mH5Context.getString("title");
            }
            String videoPath = null;
            if (mH5Context.has("videopath")) {
                videoPath = mH5Context.getString("videopath");
            }
            String imagePath = null;
            if (mH5Context.has("imagepath")) {
                imagePath = mH5Context.getString("imagepath");
            }
            // Parsed before the branches, but only the dual-capture and recording branches use it,
            // where it is added to the page URI as query parameters.
            HashMap<String, String> hashMap = parseJsRequestVideoshotArgs(mH5Context);
            if (SMART_VIDEO_RECORDE.equals(function) || SMART_VIDEO_EDIT.equals(function)) {
                // 录制、编辑在此不做处理
            } else if (SMART_VIDEO_UPLOAD.equals(function)) {
                String errorTips = "";
                if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(imagePath)) {
                    errorTips = "videoPath or imagePath not allowed to be empty";
                } else {
                    if (UserHelper.isLogin()) {
                        User user = UserHelper.getUser();
                        if (user != null) {
                            uploadSmartVideo(videoPath, imagePath, title, String.valueOf(user.getUserId()), user.getUserToken(), callback);
                        } else {
                            errorTips = "UserHelper getUser error";
                        }
                    } else {
                        errorTips = "smart video must login";
                    }
                }
                if (!TextUtils.isEmpty(errorTips)) {
                    callbackError(callback, errorTips);
                }
            } else if (SMART_VIDEO_DUALCAPTURE.equals(function)) {
                // 双摄场景，最终要转换成像这样的值：autohome://littlevideodownload?source=5&from=1001&lv_capture_mode=1
                int mode = 1;
                // Portrait is the default, and mode is fixed at 1 for every dual-capture launch.
                int orientation = 1;
                if (mH5Context.has("dualcapture_download_orientaion")) {
                    orientation = mH5Context.getInt("dualcapture_download_orientaion");
                }
                //0为横屏，其他情况一律竖屏
                String url = "autohome://littlevideodownloadportrait";
                if (orientation == DUALCAPTURE_DOWNLOAD_ORIENTATION_LANDSCAPE) {
                    url = "autohome://littlevideodownload";
                }
                Uri uri = Uri.parse(url).buildUpon()
                        .appendQueryParameter("source", "5")
                        .appendQueryParameter("from", "1001")
                        .appendQueryParameter("lv_capture_mode", String.valueOf(mode))
                        .build();
                callLittleVideoShotPage(uri, hashMap, callback);
            } else if (SMART_VIDEO_THROUGH_PUBLISH.equals(function)) {
                // The fixed source=5 and from=1001 parameters are added to the page's scheme. A
                // missing or empty scheme does nothing.
                if (mH5Context.has("publishUrlScheme")) {
                    String publishUrlScheme = mH5Context.optString("publishUrlScheme");
                    if (!TextUtils.isEmpty(publishUrlScheme)) {
                        Uri uri = Uri.parse(publishUrlScheme).buildUpon()
                                .appendQueryParameter("source", "5")
                                .appendQueryParameter("from", "1001").build();
                        Intent intent = new Intent();
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
                        // needed to start an activity from it.
                        IntentHelper.startActivity(AHBaseApplication.getContext(), intent);
                    }

                }
            } else {//录制+编辑
                // 视频录制（视频预览），最终要转换成像这样的值：autohome://littlevideorecord?source=5&from=1001
                Uri uri = Uri.parse("autohome://littlevideorecord").buildUpon()
                        .appendQueryParameter("source", "5")
                        .appendQueryParameter("from", "1001")
                        .build();
                callLittleVideoShotPage(uri, hashMap, callback);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "ahsmartvideo", e);
        }
    }

    /**
     * Adds the extras to the URI and registers an edit-complete callback on the fragment before
     * starting the page, so the result can come back. videoResult is placed in result as raw JSON,
     * so "{\"a\":1}" gives result {"a":1}. The record and edit activities are then finished,
     * whether or not parsing worked.
     */
    private void callLittleVideoShotPage(Uri uri, HashMap<String, String> hashMap, final JsCallJavaCallback callback) {
        if (uri == null) {
            return;
        }
        if (hashMap != null) {
            uri = UriUtils.addParameters(uri, hashMap);
        }
        if (mCommonBrowserFragment != null) {
            mCommonBrowserFragment.registerSmartVideoEditReceiver(new SmartVideoEditCallback() {
                @Override
                public void onVideoEditComplete(String videoResult) {
                    String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":" + videoResult + "}";
                    LogUtil.d(TAG, "ahsmartvideo, onVideoEditComplete = " + resultJsonStr);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(resultJsonStr);
                        callback.onCallback(jsonObject);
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
     * Copies only the keys the page sent. Integer keys go through optInt, so "12" gives "12" and
     * "abc" gives "0". Boolean keys go through optBoolean, so "true" gives "true" and any other
     * text gives "false". String keys are copied as they are. A thrown error returns the keys
     * copied so far.
     */
    private HashMap<String, String> parseJsRequestVideoshotArgs(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        HashMap<String, String> configMap = new HashMap<>();
        try {
            /*********   视频录制控制参数   ***********/

            //canChangeDuration 是否可选时长
            if (jsonObject.has("canChangeDuration")) {
                configMap.put("canChangeDuration", String.valueOf(jsonObject.optInt("canChangeDuration")));
            }
            //channel 视频来源
            if (jsonObject.has("channel")) {
                configMap.put("channel", String.valueOf(jsonObject.optInt("channel")));
            }
            //show_guide 是否展示蒙版引导
            if (jsonObject.has("show_guide")) {
                configMap.put("show_guide", String.valueOf(jsonObject.optInt("show_guide")));
            }

            //businessId 业务线Id
            if (jsonObject.has("businessId")) {
                configMap.put("businessId", String.valueOf(jsonObject.optInt("businessId")));
            }
            //defaultTab 默认选中的功能
            if (jsonObject.has("defaultTab")) {
                configMap.put("defaultTab", String.valueOf(jsonObject.optInt("defaultTab")));
            }
            //animationEnable 是否开启动画效果
            if (jsonObject.has("animationEnable")) {
                configMap.put("animationEnable", String.valueOf(jsonObject.optInt("animationEnable")));
            }
            //isCloseFilterGesture 滤镜手势
            if (jsonObject.has("isCloseFilterGesture")) {
                configMap.put("isCloseFilterGesture", String.valueOf(jsonObject.optBoolean("isCloseFilterGesture")));
            }


            //uninstall_rec_Speed 录制-速度入口
            if (jsonObject.has("uninstall_rec_Speed")) {
                configMap.put("uninstall_rec_Speed", String.valueOf(jsonObject.optBoolean("uninstall_rec_Speed")));
            }
            //uninstall_rec_Camera 录制-前后摄像头
            if (jsonObject.has("uninstall_rec_Camera")) {
                configMap.put("uninstall_rec_Camera", String.valueOf(jsonObject.optBoolean("uninstall_rec_Camera")));
            }
            //uninstall_rec_More 录制-更多按钮
            if (jsonObject.has("uninstall_rec_More")) {
                configMap.put("uninstall_rec_More", String.valueOf(jsonObject.optBoolean("uninstall_rec_More")));
            }
            //uninstall_rec_Beauty 录制-美颜按钮
            if (jsonObject.has("uninstall_rec_Beauty")) {
                configMap.put("uninstall_rec_Beauty", String.valueOf(jsonObject.optBoolean("uninstall_rec_Beauty")));
            }
            //uninstall_rec_Flash 录制-闪光灯
            if (jsonObject.has("uninstall_rec_Flash")) {
                configMap.put("uninstall_rec_Flash", String.valueOf(jsonObject.optBoolean("uninstall_rec_Flash")));
            }
            //uninstall_rec_Count 录制-倒计时
            if (jsonObject.has("uninstall_rec_Count")) {
                configMap.put("uninstall_rec_Count", String.valueOf(jsonObject.optBoolean("uninstall_rec_Count")));
            }
            //uninstall_rec_Music 录制-音乐
            if (jsonObject.has("uninstall_rec_Music")) {
                configMap.put("uninstall_rec_Music", String.valueOf(jsonObject.optBoolean("uninstall_rec_Music")));
            }

            //uninstall_rec_CarNumberMask 录制-车牌遮罩
            if (jsonObject.has("uninstall_rec_CarNumberMask")) {
                configMap.put("uninstall_rec_CarNumberMask", String.valueOf(jsonObject.optBoolean("uninstall_rec_CarNumberMask")));
            }
            //uninstall_rec_CarRecognize 录制-车辆识别
            if (jsonObject.has("uninstall_rec_CarRecognize")) {
                configMap.put("uninstall_rec_CarRecognize", String.valueOf(jsonObject.optBoolean("uninstall_rec_CarRecognize")));
            }
            //uninstall_rec_DurationChange 录制-录制时长选择
            if (jsonObject.has("uninstall_rec_DurationChange")) {
                configMap.put("uninstall_rec_DurationChange", String.valueOf(jsonObject.optBoolean("uninstall_rec_DurationChange")));
            }
            //uninstall_rec_Mute 录制-快捷静音
            if (jsonObject.has("uninstall_rec_Mute")) {
                configMap.put("uninstall_rec_Mute", String.valueOf(jsonObject.optBoolean("uninstall_rec_Mute")));
            }
            //uninstall_rec_prop 录制-道具入口
            if (jsonObject.has("uninstall_rec_prop")) {
                configMap.put("uninstall_rec_prop", String.valueOf(jsonObject.optBoolean("uninstall_rec_prop")));
            }


            //uninstall_edit_paster 编辑-贴纸
            if (jsonObject.has("uninstall_edit_paster")) {
                configMap.put("uninstall_edit_paster", String.valueOf(jsonObject.optBoolean("uninstall_edit_paster")));
            }
            //uninstall_edit_Beauty 编辑-美颜
            if (jsonObject.has("uninstall_edit_Beauty")) {
                configMap.put("uninstall_edit_Beauty", String.valueOf(jsonObject.optBoolean("uninstall_edit_Beauty")));
            }
            //uninstall_edit_Music 编辑-音乐
            if (jsonObject.has("uninstall_edit_Music")) {
                configMap.put("uninstall_edit_Music", String.valueOf(jsonObject.optBoolean("uninstall_edit_Music")));
            }
            //uninstall_edit_Cut 编辑-裁剪
            if (jsonObject.has("uninstall_edit_Cut")) {
                configMap.put("uninstall_edit_Cut", String.valueOf(jsonObject.optBoolean("uninstall_edit_Cut")));
            }
            //uninstall_edit_Cover 编辑-封面
            if (jsonObject.has("uninstall_edit_Cover")) {
                configMap.put("uninstall_edit_Cover", String.valueOf(jsonObject.optBoolean("uninstall_edit_Cover")));
            }
            //uninstall_edit_Space 编辑-空镜
            if (jsonObject.has("uninstall_edit_Space")) {
                configMap.put("uninstall_edit_Space", String.valueOf(jsonObject.optBoolean("uninstall_edit_Space")));
            }
            //uninstall_edit_CarRecognize 编辑-车辆识别
            if (jsonObject.has("uninstall_edit_CarRecognize")) {
                configMap.put("uninstall_edit_CarRecognize", String.valueOf(jsonObject.optBoolean("uninstall_edit_CarRecognize")));
            }
            //uninstall_edit_CarNumberMask 编辑-车牌遮罩
            if (jsonObject.has("uninstall_edit_CarNumberMask")) {
                configMap.put("uninstall_edit_CarNumberMask", String.valueOf(jsonObject.optBoolean("uninstall_edit_CarNumberMask")));
            }
            //uninstall_edit_special 编辑-特效
            if (jsonObject.has("uninstall_edit_special")) {
                configMap.put("uninstall_edit_special", String.valueOf(jsonObject.optBoolean("uninstall_edit_special")));
            }

            //musictitle 传递音乐标题
            if (jsonObject.has("musictitle")) {
                configMap.put("musictitle", jsonObject.optString("musictitle"));
            }
            //musicid 传递音乐ID
            if (jsonObject.has("musicid")) {
                configMap.put("musicid", jsonObject.optString("musicid"));
            }
            //musicimg 传递音乐图片url
            if (jsonObject.has("musicimg")) {
                configMap.put("musicimg", jsonObject.optString("musicimg"));
            }
            //musicdownloadurl 传递音乐下载url
            if (jsonObject.has("musicdownloadurl")) {
                configMap.put("musicdownloadurl", jsonObject.optString("musicdownloadurl"));
            }

            //uninstall_collect 导入-是否展示收藏按钮
            if (jsonObject.has("uninstall_collect")) {
                configMap.put("uninstall_collect", String.valueOf(jsonObject.optInt("uninstall_collect")));
            }

            //videoUrl 视频地址
            if (jsonObject.has("videoUrl")) {
                configMap.put("videoUrl", String.valueOf(jsonObject.optString("videoUrl")));
            }
            //pipusemusic 是否使用音乐
            if (jsonObject.has("pipusemusic")) {
                configMap.put("pipusemusic", String.valueOf(jsonObject.optString("pipusemusic")));
            }

            //dualcapture_download_orientaion 下载屏幕方向
            if (jsonObject.has("dualcapture_download_orientaion")) {
                configMap.put("dualcapture_download_orientaion", String.valueOf(jsonObject.optInt("dualcapture_download_orientaion")));
            }

            //相机拍摄界面下的引导文案
            if (jsonObject.has("lv_record_guide_content")) {
                configMap.put("lv_record_guide_content", String.valueOf(jsonObject.optString("lv_record_guide_content")));
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG + " parse param error!");
        }
        return configMap;
    }

    /**
     * Replies success before launching, then opens the video preview page with resourcebundle
     * URL-encoded as videoPath. For example, "/sdcard/a b.mp4" becomes "%2Fsdcard%2Fa+b.mp4". An
     * empty resourcebundle gives an error reply, and a failure after the reply is only logged.
     */
    public void ahsveditpreview(JSONObject jsonArgs, final JsCallJavaCallback callback) {
        if (jsonArgs == null) {
            LogUtil.e(TAG, "ahsveditpreview jsonArgs is null");
            return;
        }
        if (callback == null) {
            LogUtil.e(TAG, "ahsveditpreview callback is null");
            return;
        }
        try {
            // 本地视频存放地址
            String videoPath = jsonArgs.optString("resourcebundle");
            if (TextUtils.isEmpty(videoPath)) {
                callbackError(callback, "缺少参数resourcebundle");
                return;
            }
            callbackSuccess(callback, "调用成功");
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
     * @param videoPath
     * @return
     */
    private String getVideoDuration(String videoPath) {
        // Reads the duration in milliseconds and formats it as seconds with three decimals in the
        // default locale. For example, 15320 gives "15.320", or "15,320" where a comma is the
        // decimal separator. An unreadable value gives "". The retriever is released in finally on
        // both paths.
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String second = "";
        try {
            double duration = Double.parseDouble(durationStr); // 毫秒
            second = String.format(Locale.getDefault(), "%.3f", duration / 1000.0d);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return second;
    }


    /**
     * Uploads on a new thread through VideoPublisher, using the file name as the title when none
     * is given, so "/x/v.mp4" gives "v.mp4". Success returns the remote video and image URLs, the
     * media id and the local file's duration. A cancel replies returncode 1. A failure replies
     * with packShortVideoResponseJson. Upload progress is ignored.
     */
    private void uploadSmartVideo(final String videoPath, String imgurl, String titleTxt,
                                  String userId, String userToken, final JsCallJavaCallback callback) {
        File vPath = new File(videoPath);

        ContentDB.CEntity entity = new ContentDB.CEntity();
        entity.title = TextUtils.isEmpty(titleTxt) ? vPath.getName() : titleTxt;
        entity.filepath = videoPath;
        entity.imgfilepath = imgurl;

        VideoPublisher fl = new VideoPublisher(entity, userId, userToken);
        fl.setOnUploadListener(new OnUploadFileListener() {
            @Override
            public void onUploadSuccess(String id, String videoUrl, String imgUrl) {
                String resultFields = "\"videopath\":\"" + videoUrl + "\",\"imagepath\":\"" + imgUrl + "\",\"mediaid\":\"" + id + "\",\"duration\":\"" + getVideoDuration(videoPath) + "\"";
                LogUtil.d("VideoUpload", "上传成功 id:" + id + " url:" + videoUrl);
                writeJSCallcall(true, resultFields, callback);
            }

            @Override
            public void onUploadCancel() {
                LogUtil.d("VideoUpload", "取消上传");
                writeJSCallcall(false, "取消上传", callback);
            }

            @Override
            public boolean onUploadFail(int errCode, String errorMessage, Map<String, String> exParams) {
                LogUtil.e("VideoUpload", "上传失败" + errCode);
                try {
                    callback.onCallback(packShortVideoResponseJson(errCode, errorMessage, exParams));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onUploading(float percent) {
            }

        });
        new Thread(fl).start();
    }

    /**
     * js方法-获取缓存的定位信息
     *
     * @param jsonArgs
     * @param callback
     */
    public void getlocationinfo(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Returns the cached location only when a current city id is cached, and otherwise
        // returncode 1. The cached coordinates are BD09 and are converted to GCJ02 and then WGS84
        // for the other two pairs. Missing region ids become "0", and the chosen city fields are
        // added. An empty cached latitude makes parseDouble throw, which replies through
        // callbackError.
        LocationHelper locationHelper = LocationHelper.getInstance();
        String cityId = locationHelper.getCurrentCityId();
        // 这里返回的是百度定位的坐标体系
        try {
            JSONObject jsonObject = new JSONObject();
            if (TextUtils.isEmpty(cityId)) {
                jsonObject.put("returncode", 1);
                jsonObject.put("message", "获取缓存失败");
            } else {
                jsonObject.put("returncode", 0);
                jsonObject.put("message", "ok");
                JSONObject resultObj = new JSONObject();

                AHLatLng latLng = new AHLatLng(Double.parseDouble(locationHelper.getCurrentLatitude()), Double.parseDouble(locationHelper.getCurrentLongitude()));
                resultObj.put("BDLongitude", locationHelper.getCurrentLongitude());//同时返回GCJ02与WGS84经纬度
                resultObj.put("BDLatitude", locationHelper.getCurrentLatitude());

                AHLatLng latlng = AHLocationUtil.BD09LL_2_GCJ02(latLng);
                resultObj.put("GCJLatitude", String.valueOf(latlng.getLatitude()));
                resultObj.put("GCJLongitude", String.valueOf(latlng.getLongitude()));
                latlng = AHLocationUtil.gcj2wgs(latlng);
                resultObj.put("WGSLongitude", String.valueOf(latlng.getLongitude()));
                resultObj.put("WGSLatitude", String.valueOf(latlng.getLatitude()));

                String provinceId = locationHelper.getCurrentProvinceId(false);
                resultObj.put("provinceid", TextUtils.isEmpty(provinceId) ? "0" : provinceId);
                resultObj.put("provincename", locationHelper.getCurrentProvinceName(false));
                String currentCityId = locationHelper.getCurrentCityId(false);
                resultObj.put("cityid", TextUtils.isEmpty(currentCityId) ? "0" : currentCityId);
                resultObj.put("cityname", locationHelper.getCurrentCityName(false));
                String currentDistrictId = locationHelper.getCurrentDistrictId(false);
                resultObj.put("districtid", TextUtils.isEmpty(currentDistrictId) ? "0" : currentDistrictId);
                resultObj.put("districtname", locationHelper.getCurrentDistrictName(false));
                resultObj.put("selectprovinceid", locationHelper.getChoseProvinceId());
                resultObj.put("selectprovincename", locationHelper.getChoseProvinceName());
                resultObj.put("selectcityid", locationHelper.getChoseCityId());
                resultObj.put("selectcityname", locationHelper.getChoseCityName());
                jsonObject.put("result", resultObj);
            }

            callback.onCallback(jsonObject);
        } catch (Exception e) {
            callbackError(callback, e.getMessage());
        }
    }

    /**
     * 实时定位
     *
     * @param jsonArgs
     * @param callback
     */
    public void realtimelocation(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Asks PermissionApplyUtils for fine location on behalf of the current page's host and
        // url. RealtimeLocationPermissionListener then does the request, or sends the denial
        // reply.
        if (callback == null || mCommonBrowserFragment == null) {
            LogUtil.w(TAG, "realtimelocation callback null");
            return;
        }

        final FragmentActivity activity = mCommonBrowserFragment.getActivity();

        String url = mCommonBrowserFragment.getLoadUrl();
        String host = getHost(url);

        PermissionApplyUtils.getInstance().tryHandlePermission(activity, host, url, "android.permission.ACCESS_FINE_LOCATION", new RealtimeLocationPermissionListener(callback), getJsCallJavaPermissionCallback());
    }

    private String getHost(String url) {
        String host = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                host = new URI(url).getHost();
            } catch (Exception e) {
            }
        }
        return host;
    }

    /**
     * Static, so it keeps only the callback and no reference to the protocol or fragment. A grant
     * makes one location request with the default AHLocationConfig. A system denial replies 401
     * with the cached position converted to WGS84 and the chosen province and city. A user denial
     * replies 402.
     */
    public static class RealtimeLocationPermissionListener implements PermissionApplyActivity.PermissionListener {

        private JsCallJavaCallback callback;

        public RealtimeLocationPermissionListener(JsCallJavaCallback callback) {
            this.callback = callback;
        }

        @Override
        public void permissionGranted(String permission) {
            LogUtil.i(TAG, "realtimelocation ======>>> permissionGranted");

            new AHLocationClient(new AHLocationConfig.Builder().build())
                    .locationRequest(new RealtimeLocationListener(callback));
        }

        @Override
        public void permissionDenied(@NonNull String permission) {
            final JSONObject data = new JSONObject();
            try {
                String lat = LocationHelper.getInstance().getCurrentLatitude();
                String lon = LocationHelper.getInstance().getCurrentLongitude();
                // When either cached coordinate is empty, both go out as empty strings instead of
                // being converted.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                    AHLatLng latLng = AHLocationUtil.BD09LL_2_GCJ02(new AHLatLng(Double.valueOf(lat), Double.valueOf(lon)));
                    latLng = AHLocationUtil.gcj2wgs(latLng);
                    data.put("longitude", latLng.getLongitude() + "");
                    data.put("latitude", latLng.getLatitude() + "");
                } else {
                    data.put("longitude", "");
                    data.put("latitude", "");
                }
                data.put("currentProvinceId", LocationHelper.getInstance().getChoseProvinceId());
                data.put("currentProvinceName", LocationHelper.getInstance().getChoseProvinceName());
                data.put("currentCityName", LocationHelper.getInstance().getChoseCityName());
                data.put("currentCityId", LocationHelper.getInstance().getChoseCityId());
            } catch (JSONException e) {
                callbackError(callback, e.getMessage());
            }
            callbackNoSystemAuthorization(callback, data);
        }

        @Override
        public void userPermissionDenied(@NonNull String permission) {
            callbackNoUserAuthorization(callback);
        }
    }

    /**
     * Sends one fresh fix with its type, the BD09, GCJ02 and WGS84 coordinate pairs as strings,
     * and the province, city and district names and ids. A location error, or an exception while
     * building, goes to callbackError with the message.
     */
    public static class RealtimeLocationListener implements IAHLocationListener {

        private JsCallJavaCallback callback;

        public RealtimeLocationListener(JsCallJavaCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationSuccess(AHLocation location) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returncode", 0);
                jsonObject.put("message", "ok");
                JSONObject resultObj = new JSONObject();

                resultObj.put("type", String.valueOf(location.getType()));

                resultObj.put("BDLongitude", String.valueOf(location.getBd09llLatLng().getLongitude()));
                resultObj.put("BDLatitude", String.valueOf(location.getBd09llLatLng().getLatitude()));
                resultObj.put("GCJLatitude", String.valueOf(location.getGcj02LatLng().getLatitude()));
                resultObj.put("GCJLongitude", String.valueOf(location.getGcj02LatLng().getLongitude()));
                resultObj.put("WGSLongitude", String.valueOf(location.getWgs84LatLng().getLongitude()));
                resultObj.put("WGSLatitude", String.valueOf(location.getWgs84LatLng().getLatitude()));

                resultObj.put("provincename", location.getProvinceName());
                resultObj.put("provinceid", location.getProvinceCode());
                resultObj.put("cityname", location.getCityName());
                resultObj.put("cityid", location.getCityCode());
                resultObj.put("districtid", location.getDistrictId());
                resultObj.put("districtname", location.getDistrictName());

                jsonObject.put("result", resultObj);

                callback.onCallback(jsonObject);
            } catch (Exception e) {
                callbackError(callback, e.getMessage());
            }
        }

        @Override
        public void onLocationError(int errorCode, String errorMessage) {
            callbackError(callback, errorMessage);
        }
    }

    /**
     * js方法-缩短进度条时间
     * 1、单位秒
     * 2、越短系统处理进度越快。0为直接完成置100%
     * 3、默认0.2秒结束
     *
     * @param jsonArgs
     * @param callback
     */
    public void endbrowserprogress(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Makes the progress helper finish the remaining progress over duration seconds, default
        // 0.2. The value is turned into whole milliseconds, so 0.2 gives 200 and 1.2345 gives
        // 1234. The reply "ok" is sent when the helper calls back, whatever success flag it
        // passes. A missing helper returns without a reply.
        if (jsonArgs == null || callback == null) {
            LogUtil.e(TAG, "endbrowserprogress jsonArgs or callback is null");
            return;
        }
        try {
            if (mCommonBrowserFragment == null
                    || mCommonBrowserFragment.getBrowserWebView() == null
                    || mCommonBrowserFragment.getBrowserWebView().getWebLoadProgressHelper() == null) {
                LogUtil.e(TAG, "#### getWebLoadProgressHelper is null ####");
                return;
            }
            double duration = 0.2;
            if (jsonArgs.has("duration")) {
                duration = jsonArgs.getDouble("duration");
            }
            mCommonBrowserFragment.getBrowserWebView().getWebLoadProgressHelper()
                    .endRemainingProcess((int) (duration * 1000), new WebLoadProgressHelper.Callback() {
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
     * 获取AhAbTesting 配置的值
     *
     * @param jsonArgs
     * @param callback
     */
    public void getTestVersion(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Looks up the A/B test version for variable and puts it in result.version. The value is
        // placed without quotes, so "3" reaches the page as the number 3. A missing variable key
        // replies through callbackError, while an empty one returns without a reply.
        if (jsonArgs == null) {
            return;
        }
        try {
            String variable = jsonArgs.getString("variable");
            if (TextUtils.isEmpty(variable)) {
                return;
            }
            String version = AHABTesting.get().getTestVersionWithVariable(variable);
            String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"version\":" + version + "}}";
            if (callback == null) {
                return;
            } else {
                callback.onCallback(new JSONObject(resultJsonStr));
            }
        } catch (Exception e) {
            callbackError(callback, e.getMessage());
        }
    }

    /**
     * 启用H5摇一摇功能
     *
     * @param jsonArgs
     * @param callback
     */
    public void shake(JSONObject jsonArgs, JsCallJavaCallback callback) {
        // "start" registers the shared sensorListener with AHShakeManager, and "stop" removes it.
        // The flag set here lets onDestroy remove it too. Any other action still replies 0 with
        // just "ok". Shake events then reach the page through sensorListener, not through this
        // callback.
        if (jsonArgs == null || callback == null) {
            return;
        }
        try {
            String action = jsonArgs.getString("action");
            FragmentActivity fragmentActivity = mCommonBrowserFragment.getActivity();
            String resultMsg = "";
            if ("start".equals(action)) {
                AHShakeManager.instance().start(fragmentActivity, sensorListener);
                isRegisterShake = true;
                resultMsg = "start shake sensor ";
            } else if ("stop".equals(action)) {
                AHShakeManager.instance().stop(sensorListener);
                isRegisterShake = false;
                resultMsg = "stop shake sensor ";
            }
            writeJSCallback(0, resultMsg + "ok", callback);
        } catch (Exception e) {
            e.printStackTrace();
            writeJSCallback(-1, e.getMessage(), callback);
        }
    }

    /**
     * js协议 -- updateCity 修改当前使用的城市
     *
     * @param jsonArgs
     * @param callback
     */
    public void updatecity(JSONObject jsonArgs, JsCallJavaCallback callback) {
        // Looks up cityid across all provinces, and when several match, the last match wins. The
        // chosen city id, name and province are written to LocationHelper, and a UMS event is sent
        // with the page URL. An id that is not found replies returncode 0 with an invalid-id
        // message, and missing province data returns without a reply.
        if (jsonArgs == null || callback == null) {
            return;
        }
        String cityId = "", provinceId = null, provinceName = null, cityName = null;
        try {
            // getInt accepts a numeric string too, so "110100" and 110100 both become "110100"
            // before they are compared with the city ids.
            cityId = String.valueOf(jsonArgs.getInt("cityid"));
            if (TextUtils.isEmpty(cityId)) {
                writeJSCallback(0, "未设置要更新的cityid", callback);
                return;
            }
            //查询城市，获取城市名字
            List<ProvinceEntity> provinceEntities = AHLocationClienInit.getInstance().getProvinceData();
            if (provinceEntities == null || provinceEntities.isEmpty()) {
                return;
            }
            for (ProvinceEntity provinceEntity : provinceEntities) {
                List<CityEntity> cityEntities = provinceEntity.getCityList();
                for (CityEntity cityEntity : cityEntities) {
                    if (cityId.equals(cityEntity.getId())) {
                        provinceId = provinceEntity.getId();
                        provinceName = provinceEntity.getName();
                        cityName = cityEntity.getName();
                    }
                }
            }
            if (TextUtils.isEmpty(cityName)) {
                writeJSCallback(0, "cityid 不合法", callback);
                return;
            }
            LocationHelper.getInstance().setChoseCityId(cityId);
            LocationHelper.getInstance().setChoseCityName(cityName);
            LocationHelper.getInstance().setChoseProvinceId(provinceId);
            LocationHelper.getInstance().setChoseProvinceName(provinceName);
            writeJSCallback(0, "设置成功, 对应城市名" + cityName, callback);
        } catch (Exception e) {
            e.printStackTrace();
            writeJSCallback(-1, e.getMessage(), callback);
            return;
        }

        // The analytics event runs only after a successful update, since every other path has
        // already returned. Its failures are ignored.
        try {
            UmsParams umsParams = new UmsParams();
            umsParams.put("type", "h5");
            umsParams.put("url", mCommonBrowserFragment.getCurrentPageUrl());
            umsParams.put("cityId", cityId);
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), "external_city_update_spec", "external_city_update_spec", umsParams.getHashMap());
        } catch (Exception e) {

        }
    }

    /**
     * Replies when LocationHelper delivers the synced city, with cityId, cityName, provinceId and
     * provinceName placed between quotes as result fields.
     */
    public void getSyncCity(JSONObject jsonArgs, final JsCallJavaCallback callback) {
        if (jsonArgs == null || callback == null) {
            return;
        }

        LocationHelper.getInstance().getSyncCity(new LocationCallBack() {
            @Override
            public void onCallback(String cityId, String cityName, String provinceId, String provinceName) {
                LogUtil.d(TAG, "onCallback cityName:" + cityName + " provinceName:" + provinceName);
                String resultFields = "\"cityId\":\"" + cityId + "\"," +
                        "\"cityName\":\"" + cityName + "\"," +
                        "\"provinceId\":\"" + provinceId + "\"," +
                        "\"provinceName\":\"" + provinceName + "\"";
                writeJSCallcall(true, resultFields, callback);
            }
        });
    }


    /**
     * h5api协议，h5与原生交互设置返回h5的数据
     */
    public static final String SETH5RESULT = "setH5Result";

    /**
     * h5api协议，h5与原生交互设置返回h5的数据
     *
     * @param jsonArgs
     * @param callback
     */
    public void setH5Result(JSONObject jsonArgs, JsCallJavaCallback callback) {
        // Requires jsonText, which must parse as a JSON object. It is stored as the activity
        // result with RESULT_OK and the page is told before the activity closes. Text that does
        // not parse replies returncode -1, but the activity is still finished in finally.
        if (jsonArgs == null || callback == null) {
            return;
        }
        if (!jsonArgs.has("jsonText")) {
            writeJSCallback(-1, "未设置jsonText数据", callback);
            return;
        }
        if (mCommonBrowserFragment != null && mCommonBrowserFragment.getActivity() != null) {
            Activity activity = mCommonBrowserFragment.getActivity();
            String jsonText = jsonArgs.optString("jsonText");
            LogUtil.e(TAG, "setH5Result jsonText:" + jsonText);
            Intent data = new Intent();
            try {
                data.putExtra(KEY_OF_H5_CALLBACK_DAT, new JSONObject(jsonText).toString());
                activity.setResult(Activity.RESULT_OK, data);
                writeJSCallback(0, "jsonText数据写入成功", callback);
            } catch (JSONException e) {
                e.printStackTrace();
                writeJSCallback(-1, "jsonText数据有误", callback);
            } finally {
                activity.finish();
            }

        }
    }

    /**
     * Registers once. The flag makes repeated calls return, and the receiver object is built only
     * the first time. The callback is stored before the activity check, so the newest caller gets
     * the replies. Upload results (state 4) go to the page through audiorecordcomplete and end the
     * registration. Other states reply to the stored callback.
     */
    private void registerAudioRecordReceiver(final JsCallJavaCallback callback) {
        if (isRegisterAudioRecord) {
            return;
        }
        if (callback == null) {
            return;
        }
        audioJsCallJavaCallback = callback;
        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            return;
        }
        FragmentActivity activity = mCommonBrowserFragment.getActivity();
        if (activity != null) {
            if (audioRecordReceiver == null) {
                audioRecordReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        int state = intent.getIntExtra("state", -1);
                        String extra = intent.getStringExtra("extra");
                        boolean result = intent.getBooleanExtra("result", false);
                        LogUtil.d("SR/AudioRecordReceiver", "onReceive state:" + state + " extra:" + extra);
                        if (state == 4) {//上传
                            writeUploadResult(result, extra);
                            unregisterAudioRecordReceiver();
                        } else if (state == 1 && result) {//开始录音
                            String resultFields = "\"fileName\":\"" + extra + "\",\"returnCode\":\"0\",\"returnMsg\":\"开始录音\"";
                            writeJSCallcall(true, resultFields, audioJsCallJavaCallback);
                        } else if (state == 3 && result) {//停止录音
                            writeJSCallcall(true, extra, audioJsCallJavaCallback);
                        } else if (state == 5) {
                            writeJSCallcall(true, extra, audioJsCallJavaCallback);
                        } else {
                            writeJSCallcall(false, extra, audioJsCallJavaCallback);
                        }
                    }
                };
            }
            LocalBroadcastManager.getInstance(activity).registerReceiver(audioRecordReceiver,
                    new IntentFilter("com.calbedor.sound.recorder"));
            isRegisterAudioRecord = true;
        }
    }

    /**
     * Built once and reused across registrations, so unregistering with this same object removes
     * exactly what was registered.
     */
    private BroadcastReceiver audioRecordReceiver;
    /**
     * Overwritten by every audiorecord call, so broadcast replies always go to the most recent
     * caller.
     */
    private JsCallJavaCallback audioJsCallJavaCallback;

    /**
     * Does nothing unless registered and the activity is still there. The flag stays set when the
     * activity is gone.
     */
    private void unregisterAudioRecordReceiver() {
        if (!isRegisterAudioRecord) {
            return;
        }
        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            return;
        }
        FragmentActivity activity = mCommonBrowserFragment.getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(audioRecordReceiver);
            isRegisterAudioRecord = false;
        }
    }

    /**
     * Sends the upload outcome to the page through the Java-to-JS protocol instead of a bridge
     * callback, and does nothing when the web view or protocol is missing.
     */
    private void writeUploadResult(boolean result, String msg) {
        if (mCommonBrowserFragment != null && mCommonBrowserFragment.getBrowserWebView() != null) {
            CommPrivateJavaCallJsProtocolImplV2 commPrivateJavaCallJsProtocolImplV2 = mCommonBrowserFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2();
            if (commPrivateJavaCallJsProtocolImplV2 != null) {
                LogUtil.d("SR/" + "writeUploadResult", "------> writeUploadResult msg:" + msg);
                commPrivateJavaCallJsProtocolImplV2.audiorecordcomplete(result, msg, null);
            }
        }
    }

    /**
     * 音频录制接口
     *
     * @param jsonArgs
     * @param callback
     */
    public void audiorecord(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // "start" stores the start time and starts RecorderService, where -1 leaves each audio
        // setting unset. "stop" needs at least a second of recording plus uploadURLStr and
        // postDict, and then stops and uploads. "cancel" cancels. The broadcast receiver is
        // registered after every action that reaches the end, including unknown ones, and results
        // come back through it.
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
            writeJSCallcall(false, "未指定录音操作类型", audioJsCallJavaCallback);
            return;
        }
        long currTime = System.currentTimeMillis();
        if ("start".equals(action)) {
            mLastRecordTime = currTime;
            RecorderService.startRecording(activity,
                    jsonArgs.optInt("numberOfChannels", -1),
                    jsonArgs.optInt("bitRate", -1),
                    jsonArgs.optInt("sampleRate", -1),
                    jsonArgs.optInt("audioQuality", -1), -1L);
        } else if ("stop".equals(action)) {
            if ((currTime - mLastRecordTime) < MIN_RECORDING_TIME) {
                writeJSCallcall(false, "录音时间太短", audioJsCallJavaCallback);
                mLastRecordTime = -1;
                return;
            }
            String uploadUrl = jsonArgs.optString("uploadURLStr");
            String paramsJson = jsonArgs.optString("postDict");
            if (TextUtils.isEmpty(uploadUrl) || TextUtils.isEmpty(paramsJson)) {
                writeJSCallcall(false, "上传录音url或上传参数为空", audioJsCallJavaCallback);
                return;
            }
            RecorderService.stopRecording(activity, uploadUrl, paramsJson);
        } else if ("cancel".equals(action)) {
            RecorderService.cancleRecord(activity);
        }
        registerAudioRecordReceiver(callback);
    }

    /**
     * js方法-调起应用市场
     *
     * @param jsonArgs
     * @param callback
     */
    public void gotoMarket(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Shows the market chooser and replies 0 with the chosen class name and package name
        // joined by a space. Replies come only when the chooser reports a choice or the call
        // throws.
        if (jsonArgs == null || callback == null) {
            return;
        }
        try {
            MarketUtil.showMarketDialog(new MarketUtil.AppMarketListener() {
                @Override
                public void onAppMarket(String clazzName, String packageName) {
                    writeJSCallback(0, clazzName + " " + packageName, callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            writeJSCallback(-1, "调用应用更新提示框失败", callback);
        }
    }

    /**
     * js协议方法-获取当前设备是否安装地图的信息
     * getMapList
     */
    public void getmaplist(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Builds one result field for each package in MAP_LIST, in order, and joins them into one
        // result object. With neither app installed, each key maps to {"install":false}.
        if (jsonArgs == null || callback == null) {
            return;
        }

        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            return;
        }
        FragmentActivity activity = mCommonBrowserFragment.getActivity();

        StringBuffer resultFields = new StringBuffer();
        for (int i = 0; i < MAP_LIST.length; i++) {
            resultFields.append(getMapInfo(i, SysUtil.getAppPackageInfo(activity, MAP_LIST[i])));
        }

        writeJSCallcall(true, resultFields.toString(), callback);
    }

    /**
     * Chooses the JSON key by comparing the package with MAP_LIST's first and second entries. An
     * installed app adds its label, versionCode and versionName. Every entry except the last one
     * ends with a comma, so the joined fields form valid members.
     */
    private String getMapInfo(int index, PackageInfo packageInfo) {
        if (index < MAP_LIST.length) {
            StringBuffer resultFields = new StringBuffer();
            if (MAP_LIST[0].equals(MAP_LIST[index])) {
                resultFields.append("\"autonavi\":");
            } else if (MAP_LIST[1].equals(MAP_LIST[index])) {
                resultFields.append("\"baidu\":");
            }
            if (packageInfo == null) {
                resultFields.append("{");
                resultFields.append("\"install\":").append(false);
                resultFields.append("}");
            } else {
                resultFields.append("{");
                resultFields.append("\"install\":").append(true).append(",");
                //应用名称
                resultFields.append("\"name\":\"").append(packageInfo.applicationInfo.loadLabel(
                        AHBaseApplication.getInstance().getApplicationContext().getPackageManager())).append("\",");

                resultFields.append("\"versionCode\":").append(packageInfo.versionCode).append(",");
                resultFields.append("\"versionName\":\"").append(packageInfo.versionName).append("\"");
                resultFields.append("}");
            }
            if (index < MAP_LIST.length - 1) {//分隔符判断
                resultFields.append(",");
            }
            return resultFields.toString();
        } else {
            return null;
        }
    }

    /**
     * H5--设置当前页面打开第三方链接时，是否需要弹登录授权确认
     * setopenthirdoauth
     */
    public void setopenthirdoauth(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // oauth defaults to false when it is missing or not a boolean, and it is stored on the
        // fragment before the ok reply with an empty result.
        if (jsonArgs == null || callback == null) {
            return;
        }
        boolean isOauth = jsonArgs.optBoolean("oauth", false);
        mCommonBrowserFragment.setAllow3rJump(isOauth);
        writeJSCallcall(true, "", callback);
    }


    /**
     * 支付宝授权
     *
     * @param jsonArgs
     * @param callback
     */
    public void aliauth2(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Fetches auth info from the server and passes it to AliPayInfoHelper.authAliSDK. An empty
        // string, a fetch failure or a missing activity replies returncode 1. The auth result's
        // code, status, auth code, open id, result and memo go back as fields, with the memo under
        // the key "meno".
        if (jsonArgs == null || callback == null) {
            return;
        }

        new GetAliPayAuthInfoServant().getAuthInfo(new ResponseListener<String>() {
            @Override
            public void onReceiveData(String autoInfo, EDataFrom from, Object extra) {
                LogUtil.d(ALIAUTH2, "------> onReceiveData autoInfo:" + autoInfo);
                if (TextUtils.isEmpty(autoInfo)) {
                    writeJSCallback(1, "get authInfo is null", callback);
                } else {
                    if (mCommonBrowserFragment != null && mCommonBrowserFragment.getActivity() != null) {
                        FragmentActivity mActivity = mCommonBrowserFragment.getActivity();
                        new AliPayInfoHelper(mActivity, null).authAliSDK(autoInfo, true, new AliPayInfoHelper.AliAuthListener() {
                            @Override
                            public void onAuthResult(AuthResult authResult) {

                                String resultFields = "\"resultCode\":\"" + authResult.getResultCode() + "\"," +
                                        "\"resultStatus\":\"" + authResult.getResultStatus() + "\"," +
                                        "\"authCode\":\"" + authResult.getAuthCode() + "\"," +
                                        "\"alipayOpenId\":\"" + authResult.getAlipayOpenId() + "\"," +
                                        "\"result\":\"" + authResult.getResult() + "\"," +
                                        "\"meno\":\"" + authResult.getMemo() + "\"";

                                writeJSCallcall(true, resultFields, callback);
                            }
                        });
                    } else {
                        writeJSCallback(1, "app context error", callback);
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object extra) {
                LogUtil.e(ALIAUTH2, "------> onFailure");
                writeJSCallback(1, "get authInfo error " + ahError.errorMsg, callback);
            }
        });

    }

    /**
     * 启用快应用
     *
     * @param jsonArgs
     * @param callback
     */
    public void enablequickapprouter(final JSONObject jsonArgs, final JsCallJavaCallback callback) {
        // Turns on the fragment's quick-app routing, then replies ok when a callback was given.
        mCommonBrowserFragment.enableQuickAppRouter();
        if (callback != null) {
            try {
                callback.onCallback(new JSONObject("{\"returncode\":0,\"message\":\"ok\",\"result\":{}}"));
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }
        }
    }


    /**
     * Builds a reply with the given code and msg and an empty result. msg is placed between quotes
     * as is, so it must hold no double quote or backslash for the text to parse. On a parse
     * failure the error is printed and no reply is sent.
     */
    private void writeJSCallback(int code, String msg, final JsCallJavaCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            String resultJsonStr = "{\"returncode\":" + code + ",\"message\":\"" + msg + "\",\"result\":{}}";
            callback.onCallback(new JSONObject(resultJsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * With result true, fields are raw JSON members placed inside result's braces, so
     * "\"a\":\"b\"" gives result {"a":"b"} and "" gives {}. With false, fields becomes the message
     * of a returncode 1 reply. A null callback makes it return at once.
     */
    public void writeJSCallcall(boolean result, String fields, final JsCallJavaCallback callback) {
        if (callback == null) {
            return;
        }
        String resultJsonStr;
        if (result) {
            resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{" + fields + "}}";
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"" + fields + "\",\"result\":{}}";
        }
        try {
            callback.onCallback(new JSONObject(resultJsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户授权拒绝回调
     */
    protected static void callbackNoUserAuthorization(JsCallJavaCallback callback) {
        // Replies returncode 402 for a user refusal.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject("{\"returncode\":402,\"message\":\"用户授权拒绝\",\"result\":{}}");
        } catch (JSONException e) {
            LogUtil.e(TAG, "getcallrecordlist", e);
        }
        callback.onCallback(jsonObject);
    }

    /**
     * 系统权限拒绝回调
     */
    protected static void callbackNoSystemAuthorization(JsCallJavaCallback callback) {
        // Same as the two-argument form with no result, which sends an empty object.
        callbackNoSystemAuthorization(callback, null);
    }

    /**
     * Replies returncode 401 for a system refusal, with result set to the given object or to {}
     * when it is null.
     */
    protected static void callbackNoSystemAuthorization(JsCallJavaCallback callback, JSONObject result) {
        String resultJsonStr = "{\"returncode\":401,\"message\":\"系统权限拒绝\",\"result\":"
                + (result == null ? new JSONObject() : result) + "}";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getcallrecordlist", e);
        }
        callback.onCallback(jsonObject);
    }


    /**
     * One shared instance, so stop and onDestroy remove exactly the listener that shake
     * registered. Each shake value goes to the page through onSensorStatusChanged with "ok".
     */
    private AHShakeManager.OnSensorListener sensorListener = new AHShakeManager.OnSensorListener() {
        @Override
        public void onShakeReceive(int value) {
            LogUtil.e(TAG, "------->JS onShakeReceive status:" + value);
            mCommonBrowserFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2().onSensorStatusChanged(value, "ok");
        }
    };
    //摇一摇
    private boolean isRegisterShake = false;
    private boolean isInitRealTimeTTS = false;

    /**
     * True from startRSA until a stop clears it. realtimeRSA uses it to ignore a start while a
     * session is running.
     */
    private boolean isInitRealTimeRSA;

    private SpeechRecognizer mIat;

    /**
     * Receives every recognizer event. asr.ready replies that recognition opened. asr.end is only
     * logged. asr.error replies 100 for error 1 or 2 and 103 otherwise, then stops. asr.partial
     * either reports a 103 error or handles a final result, which is collected or sent according
     * to supportLongSpeech. After a final result with delayStopFlag 1, the listener is dropped to
     * complete a delayed stop.
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {

        if (LogUtils.isDebug) {
            String logTxt = "name: " + name;
            LogUtils.d(TAG, ",,BAIDU VOICE onEvent:" + (!CheckUtil.isEmpty(logTxt) ? (logTxt + " ;params :" + params) : logTxt));
        }
        // Parsed before the name is checked, so every event, including ready and end, goes through
        // RecogResult.parseJson.
        RecogResult recogResult = RecogResult.parseJson(params);
        if (name.equals("asr.ready")) {
            // 引擎准备就绪，可以开始说话
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_READY");
            }
            if (mRSAJsCallJavaCallback != null) {
                callbackSuccess(mRSAJsCallJavaCallback, "开启成功");
            }
        } else if (name.equals("asr.end")) {
            // 识别结束
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_END");
            }
        } else if (name.equals("asr.error")) {
            // 识别错误
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_ERROR:" + recogResult.getError() + ",,subErroCode:" + recogResult.getSubError());
            }
            if (mRSAJsCallJavaCallback != null) {
                if (recogResult.getError() == 1 || recogResult.getError() == 2) {//网络错误
                    netErrorRSA(recogResult.getDesc());
                } else {//其他错误
                    normalErrorRSA(mRSAJsCallJavaCallback, recogResult.getDesc());
                }
                // Stopping after an error clears the init flag, so the page's next enable=1 call
                // starts a new session instead of being ignored.
                stopRSA();
            }
        } else if (name.equals("asr.partial")) {//有可能识别异常
            if (recogResult.hasError()) {
                int errorCode = recogResult.getError();
                int subcode = recogResult.getSubError();
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,BAIDU VOICE onEvent: error!::" + errorCode+",,,subcode:"+subcode);
                }
                normalErrorRSA(mRSAJsCallJavaCallback, recogResult.getDesc());
            } else {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,BAIDU VOICE onEvent: success————》(isFinalResult)：" + recogResult.isFinalResult());
                    if(!CheckUtil.isEmpty(recogResult.getResultsRecognition())){
                        LogUtils.d(TAG, ",,BAIDU VOICE onEvent: success--->::" + recogResult.getResultsRecognition()[0]);
                    }
                }
                if (recogResult.isFinalResult()) {//最后回调
                    //不支持长语音时累积识别内容，否则直接返回识别内容
                    if (!CheckUtil.isEmpty(recogResult.getResultsRecognition())) {
                        if (supportLongSpeech == 0) {
                            if (null == mLongSpeechSb) {
                                mLongSpeechSb = new StringBuilder();
                            }
                            // Only the first candidate of each final result is kept. For example,
                            // "ab" and then "cd" collect as "abcd", which realtimeRSA sends on
                            // close.
                            mLongSpeechSb.append(recogResult.getResultsRecognition()[0]);
                        } else {
                            mCommonBrowserFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2().sendRSAcontent("0", "ok", recogResult.getResultsRecognition()[0]);
                        }
                        // The delayed stop ends here. Dropping the listener and the manager after
                        // the last final result means no further events arrive.
                        if (delayStopFlag == 1) {
                            try {
                                if (null != mEventManager) {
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
    }
}
