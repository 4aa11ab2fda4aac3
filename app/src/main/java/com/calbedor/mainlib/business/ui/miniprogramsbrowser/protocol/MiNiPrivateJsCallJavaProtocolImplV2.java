/*
 * Connects JavaScript calls from a mini-program web page to native features of the hosting
 * MiniProgramsBrowserFragment. These cover closing or opening browser pages, styling the header
 * and navigation bar, user and security data, location, speech recognition and synthesis, face
 * detection, request signing and short-video recording and upload. getMethodTags pairs each name a
 * page may call with the public method here that serves it; each handler takes the page's JSON
 * arguments and a JsCallJavaCallback and, where it replies, sends an object shaped {returncode,
 * message, result}. Speech recognition keeps its session in fields shared by realtimeRSA, initRSA,
 * the stop methods and onEvent, so start, results and close must flow through them in that order.
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.protocol;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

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
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.location.main.AHLocationClient;
import com.calbedor.location.main.AHLocationConfig;
import com.calbedor.location.main.IAHLocationListener;
import com.calbedor.location.model.AHLatLng;
import com.calbedor.location.model.AHLocation;
import com.calbedor.location.util.AHLocationUtil;
import com.calbedor.mainlib.business.location.AHLocationClienInit;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.samrtvideo.SmartVideoEditListener;
import com.calbedor.mainlib.business.ttssdk.H5TTSManager;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.FunctionInfo;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.activity.MiniProgramsBrowserActivity;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.fragment.MiniProgramsBrowserFragment;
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
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.littleVideo.utils.LittleVideoRecordActivityStackMgr;
import com.calbedor.mainlib.littleVideo.utils.upload.ContentDB;
import com.calbedor.mainlib.littleVideo.utils.upload.OnUploadFileListener;
import com.calbedor.mainlib.littleVideo.utils.upload.VideoPublisher;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.ImageUtils;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comm 内部协议
 */

public class MiNiPrivateJsCallJavaProtocolImplV2 extends JSCallJavaProtocol implements EventListener {

    /**
     * Log tag for most messages in this class; several recognition logs use their own literal tags
     * instead.
     */
    public static final String TAG = "CommPrivateJsCallJavaProtocolImplV2";
    /**
     * Intent extra key under which pop hands the page's resultdata JSON text back to the activity
     * that started this browser.
     */
    public static final String KEY_OF_H5_CALLBACK_DAT = "native_async_dat";
    private static final String APP_ID = "YOUR_APP_ID";

    /**
     * 关闭当前activity
     */
    public static final String POP = "pop";

    /**
     * 小程序浏览器协议
     */
    public static final String APPMINIPROGRAMSBROWSER = "appminiprogramsbrowser";

    /**
     * 宿主动态设置导航栏样式（背景色，主题，状态栏颜色，关闭按钮类型）
     */
    public static final String MINIPROGRAMNAV = "miniprogramNav";

    /**
     * 宿主动态设置小程序头部信息（浮层车名，车图，功能列表）
     */
    public static final String MINIPROGRAMSELECT = "miniprogramselect";

    /**
     * 获取当前scheme，用于区分-端内，h5，微信小程序等进入-
     */
    public static final String CURRENTSCHEME = "currentscheme";
    /**
     * 端外进入端内- 异步回传 schemeAsyncResult
     */
    public static final String NATIVESCHEMEASYNCRESULT = "nativeschemeasyncresult";

    /**
     * h5安全校验信息
     */
    public static final String H5SAFEINFO = "h5safeinfo";

    /**
     * 获取人脸检测SDK采集的信息
     */
    public static final String GETFACEDETECTSDKINFO = "getfacedetectsdkinfo";

    /**
     * h5加签信息获取，用于后续接口签名
     */
    public static final String GETSIGNAUTOGRAPH = "getsignautograph";

    /**
     * 开启语音识别
     */
    public static final String REALTIMERSA = "realtimersa";

    /**
     * 端内实时tts语音播放
     */
    public static final String REALTIMETTS = "realtimetts";

    /**
     * 获取app用户信息
     */
    public static final String GETUSERINFO = "getuserinfo";

    /**
     * 网页的协议(定位等）同意的状态
     */
    public static final String AGREEMENTAUTHORIZED = "agreementauthorized";

    /**
     * 获取触摸冲突区域信息
     */
    public static final String GETTOUCHCONFLICTAREAINFO = "gettouchconflictareainfo";

    /**
     * 图片保存本地
     */
    public static final String SAVEURLPICTURE = "saveurlpicture";

    /**
     * 实时定位
     */
    public static final String REALTIMELOCATION = "realtimelocation";

    /**
     * 获取缓存定位信息
     */
    public static final String GETLOCATIONINFO = "getlocationinfo";

    /**
     * 获取ABTest参数
     */
    public static final String GETTESTVERSION = "gettestversion";

    /**
     * 更新选择城市
     */
    public static final String UPDATECITY = "updatecity";

    /**
     * 获取同步城市
     */
    public static final String GETSYNCCITY = "getSyncCity";

    /**
     * Name of the setprovider handler further down, whose body is empty.
     */
    public static final String SETPROVIDER = "setprovider";

    /**
     * 设置背景的 显示或隐藏
     */
    public static final String SETBGVISIBILITY = "setbgvisibility";

    /**
     * 导航栏样式
     */
    public static final String NAVIGATIONBARSTYLE = "navigationbarstyle";

    /**
     * 设置导航栏颜色
     */
    public static final String NAVIGATIONCOLORSTYLE = "navigationcolorstyle";

    /**
     * 结束进度条的显示
     */
    public static final String ENDBROWSERPROGRESS = "endbrowserprogress";

    /**
     * 语音输入键盘回调js
     */
    public static final String CALLINPUTKEYBOARD = "callVoiceInput";

    /**
     * 设置悬浮球
     */
    public static final String CALLFLOATING = "callfloating";

    /**
     * 编辑/录制/上传
     */
    public static final String SMART_VIDEO_EDIT = "2";
    /**
     * Function codes for ahsmartvideo are compared as strings; getString turns a numeric 3 in the
     * page's JSON into "3", so numbers and strings match alike.
     */
    public static final String SMART_VIDEO_RECORDE = "1";
    public static final String SMART_VIDEO_UPLOAD = "3";

    /***
     * 小视频
     */
    public static final String SMARTVIDEO = "ahsmartvideo";

    /***
     * 小视频预览
     */
    public static final String AHSVEDITPREVIEW = "ahsveditpreview";

    /**
     * Host fragment; handlers read its activity, context, scheme, loaded URL, UI handler and
     * browser content callback from it.
     */
    MiniProgramsBrowserFragment mCommonBrowserFragment;

    /**
     * 公有方法处理类
     */
    MiNiJsCallJavaProtocolImplV2 jsCallJavaProtocolImpl;


    /**
     * Both references are kept as given; nothing is started until a handler is called.
     */
    public MiNiPrivateJsCallJavaProtocolImplV2(MiniProgramsBrowserFragment fragment, MiNiJsCallJavaProtocolImplV2 mImplV2) {
        mCommonBrowserFragment = fragment;
        this.jsCallJavaProtocolImpl = mImplV2;
    }

    @Override
    public String getVersion() {
        return "v2";
    }

    @Override
    public List<JSCallJavaMethodInfo> getMethodTags() {
        // Each entry pairs the name a page calls with the exact name of the Java method here that
        // serves it. Most pairs are identical, but realtimersa, realtimetts and gettestversion map
        // to the camel-case methods realtimeRSA, realtimeTts and getTestVersion, so renaming one
        // of those methods must be mirrored here.
        List<JSCallJavaMethodInfo> methodInfoList = new ArrayList<>();
        methodInfoList.add(new JSCallJavaMethodInfo(POP, POP));
        methodInfoList.add(new JSCallJavaMethodInfo(CURRENTSCHEME, CURRENTSCHEME));
        methodInfoList.add(new JSCallJavaMethodInfo(H5SAFEINFO, H5SAFEINFO));
        methodInfoList.add(new JSCallJavaMethodInfo(NATIVESCHEMEASYNCRESULT, NATIVESCHEMEASYNCRESULT));
        methodInfoList.add(new JSCallJavaMethodInfo(GETFACEDETECTSDKINFO, GETFACEDETECTSDKINFO));
        methodInfoList.add(new JSCallJavaMethodInfo(GETSIGNAUTOGRAPH, GETSIGNAUTOGRAPH));
        methodInfoList.add(new JSCallJavaMethodInfo(REALTIMERSA, "realtimeRSA"));
        methodInfoList.add(new JSCallJavaMethodInfo(REALTIMETTS, "realtimeTts"));
        methodInfoList.add(new JSCallJavaMethodInfo(GETUSERINFO, GETUSERINFO));
        methodInfoList.add(new JSCallJavaMethodInfo(AGREEMENTAUTHORIZED, AGREEMENTAUTHORIZED));
        methodInfoList.add(new JSCallJavaMethodInfo(GETTOUCHCONFLICTAREAINFO, GETTOUCHCONFLICTAREAINFO));
        methodInfoList.add(new JSCallJavaMethodInfo(SMARTVIDEO, SMARTVIDEO));
        methodInfoList.add(new JSCallJavaMethodInfo(AHSVEDITPREVIEW, AHSVEDITPREVIEW));
        methodInfoList.add(new JSCallJavaMethodInfo(SAVEURLPICTURE, SAVEURLPICTURE));
        methodInfoList.add(new JSCallJavaMethodInfo(REALTIMELOCATION, REALTIMELOCATION));
        methodInfoList.add(new JSCallJavaMethodInfo(GETLOCATIONINFO, GETLOCATIONINFO));
        methodInfoList.add(new JSCallJavaMethodInfo(GETTESTVERSION, "getTestVersion"));
        methodInfoList.add(new JSCallJavaMethodInfo(MINIPROGRAMNAV, MINIPROGRAMNAV));
        methodInfoList.add(new JSCallJavaMethodInfo(UPDATECITY, UPDATECITY));
        methodInfoList.add(new JSCallJavaMethodInfo(GETSYNCCITY, GETSYNCCITY));
        methodInfoList.add(new JSCallJavaMethodInfo(MINIPROGRAMSELECT, MINIPROGRAMSELECT));
        methodInfoList.add(new JSCallJavaMethodInfo(APPMINIPROGRAMSBROWSER, APPMINIPROGRAMSBROWSER));
        methodInfoList.add(new JSCallJavaMethodInfo(CALLINPUTKEYBOARD, CALLINPUTKEYBOARD));
        methodInfoList.add(new JSCallJavaMethodInfo(CALLFLOATING, CALLFLOATING));
        return methodInfoList;
    }

    @Override
    public List<String> getPrivateProtocol() {
        // Starts from the parent's list and appends navigationbarstyle and getuserinfo; a null
        // parent list is replaced by a new empty one so the two additions never hit null.
        List<String> privateProtocol = super.getPrivateProtocol();
        if (privateProtocol == null) {
            privateProtocol = new ArrayList<>();
        }
        privateProtocol.add(NAVIGATIONBARSTYLE);
        privateProtocol.add(GETUSERINFO);
        return privateProtocol;
    }

    /***
     * 语音转文字
     * @param jsonObject
     * @param callback
     */
    public void callVoiceInput(JSONObject jsonObject, final JsCallJavaCallback callback) {
        if (callback == null) {
            callbackError(callback, "调用参数错误");
            return;
        }
        // Defaults used when the argument object is null or a key is missing: keyboard interaction
        // on and from = -1. Both keys are read in one try block, so a missing interactwithkeyboard
        // key also leaves from at -1, because getBoolean throws before getInt runs.
        boolean interactwithkeyboard = true;
        int from = -1;
        if (jsonObject != null) {
            try {
                interactwithkeyboard = jsonObject.getBoolean("interactwithkeyboard");
                from = jsonObject.getInt("from");
            } catch (JSONException e) {
            }
        }

        // The voice tool singleton reports a start flag and a text code, which are passed
        // unchanged to the page through callbackResult.
        VoiceInputTool voiceInputTool = VoiceInputTool.getInstance();
        voiceInputTool.callInputKeyBoard(interactwithkeyboard, from, new IVoiceCallBack() {
            @Override
            public void callBack(boolean isStart, String code) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,callInputKeyBoard:" + isStart + ",,,content:" + code);
                }
                callbackResult(callback, isStart, code);
            }
        });
    }


    /**
     * Ends any recognition session when the host pauses: the engine gets asr.stop, its listener is
     * released and the long-speech buffer is cleared.
     */
    public void onPause() {
        stopRSA();
    }


    /**
     * A new page load also ends recognition, so once the listener is released no further engine
     * results reach the callback of the previous page.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        stopRSA();
    }


    /**
     * 浏览器页面 推倒 上一级页面
     *
     * @param jsonObject {"url": "...", "resultdata" : { ...... }}
     * @param callback   {"returncode":0, "message":"", "result":{}}
     */
    public void pop(final JSONObject jsonObject, final JsCallJavaCallback callback) {
        // The argument object must be non-null. url is optional, and an empty resultdata is
        // replaced by the text {} so the starting activity still receives parseable JSON in the
        // KEY_OF_H5_CALLBACK_DAT extra.
        final String url = jsonObject.optString("url");
        LogUtil.w(TAG, "pop protocol url is:" + url);
        // The result is set and the activity finished only when it is not already finishing; in
        // that case the url below is still opened.
        if (!mCommonBrowserFragment.getActivity().isFinishing()) {
            String resultData = jsonObject.optString("resultdata");
            Intent intent = new Intent();
            if (TextUtils.isEmpty(resultData)) {
                resultData = "{}";
            }
            intent.putExtra(KEY_OF_H5_CALLBACK_DAT, resultData);
            mCommonBrowserFragment.getActivity().setResult(Activity.RESULT_OK, intent);
            mCommonBrowserFragment.getActivity().finish();
            LogUtil.w(TAG, "=====> finished ");
        }
        String resultJsonStr;
        // With a url, it is opened as a plain data Intent through IntentHelper and the page gets
        // returncode 0; without one it gets returncode 1 "no url". Example: {"url":""} finishes
        // the page and replies returncode 1.
        if (!TextUtils.isEmpty(url)) {
            Intent uriIntent = new Intent();
            uriIntent.setData(Uri.parse(url));
            IntentHelper.startActivity(mCommonBrowserFragment.getActivity(), uriIntent);
            resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"no url\",\"result\":{}}";
        }

        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "app browser", e);
        }

        // The reply goes out after the activity was asked to finish; a null callback is accepted
        // here and simply gets nothing.
        if (callback != null) {
            callback.onCallback(resultJson);
        }
    }


    /**
     * 获取当前scheme，用于区分-端内，h5，微信小程序等进入-
     *
     * @param jsonObject
     * @param callback
     */
    public void currentscheme(JSONObject jsonObject, JsCallJavaCallback callback) {
        String resultJsonStr;
        // The scheme recorded by the fragment is inserted as-is into result.scheme; an empty
        // scheme gives returncode 1. The callback runs inside the try, so a parse error or a null
        // callback is logged instead of thrown.
        if (!TextUtils.isEmpty(mCommonBrowserFragment.getScheme())) {
            resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"scheme\": \"" + mCommonBrowserFragment.getScheme() + "\"}}";
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"current scheme empty\",\"result\":{}}";
        }
        LogUtil.w(TAG, "resultJsonStr: " + resultJsonStr);
        JSONObject resultJson;
        if (!TextUtils.isEmpty(resultJsonStr)) {
            try {
                resultJson = new JSONObject(resultJsonStr);
                callback.onCallback(resultJson);
            } catch (Throwable e) {
                LogUtil.e(TAG, "currentscheme", e);
            }
        }
    }

    /***
     * 当前是否有activity需要显示 自定义 悬浮球
     * @param jsonObject
     * @param callback
     */
    public void callfloating(JSONObject jsonObject, JsCallJavaCallback callback) {
        // A null argument object, a detached fragment or a request lacking any of icon, text and
        // schema gets an error reply; the values themselves may be empty strings, and
        // isHasEntrance defaults to true.
        if (jsonObject == null) {
            callbackError(callback, "请求参数错误");
            return;
        }

        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            callbackError(callback, "activity 为空 ");
            return;
        }


        // The fragment's activity is captured first, so the ball is attached to it even though the
        // Runnable runs on the UI thread of the stack-top activity.
        final Activity activity = mCommonBrowserFragment.getActivity();

        if (!jsonObject.has("icon") || !jsonObject.has("text") || !jsonObject.has("schema")) {
            callbackError(callback, "请求参数错误");
            return;
        }

        String icon = jsonObject.optString("icon");
        String text = jsonObject.optString("text");
        String schema = jsonObject.optString("schema");
        boolean isHasEntrance = jsonObject.optBoolean("isHasEntrance", true);
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,isHasEntrance:" + isHasEntrance);
        }


        final FloatWindowInfo entity = new FloatWindowInfo();
        entity.setIcon(icon);
        entity.setText(text);
        entity.setSchema(schema);
        try {
            // Only the posting step is guarded: an exception from getStackTop or runOnUiThread
            // replies "未知错误", while a successful post sends no reply.
            ActivityStack.getStackTop().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AHFloatingBall.instance().favorite(activity, entity, isHasEntrance);
                }
            });
        } catch (Exception e) {
            callbackError(callback, "未知错误");
            LogUtils.e(TAG, ",,,AHFloatingBall.instance().favorite(E):" + e.getMessage());
        }
    }


    /**
     * h5进行安全校验
     *
     * @param jsonObject
     * @param callback
     */
    public void h5safeinfo(JSONObject jsonObject, JsCallJavaCallback callback) {
        String resultJsonStr;

        // String.format templates: the success one places the handler response into
        // result.identifier, the failure one puts the reason into message.
        String resultSucess = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"identifier\": \"%s\"}}";
        String resultFailMessage = "{\"returncode\":1,\"message\":\"%s\",\"result\":{}}";
        if (mCommonBrowserFragment.getContext() == null) {
            resultJsonStr = String.format(resultFailMessage, "context empty");
        } else {
            String spartaResultStr = "";
            try {
                // A new SpartaHandler is built on the application context for each call; any
                // throwable leaves the response empty, which turns into the "content empty"
                // failure.
                SpartaHandler spartaHandler = new SpartaHandler(mCommonBrowserFragment.getContext().getApplicationContext());
                spartaResultStr = spartaHandler.getResponsed();
            } catch (Throwable throwable) {
                LogUtil.e(TAG, "SpartaHandler", throwable);
            }
            LogUtil.v("h5safeinfo", "SpartaHandlerV2：" + spartaResultStr);
            if (!TextUtils.isEmpty(spartaResultStr)) {
                resultJsonStr = String.format(resultSucess, spartaResultStr);
            } else {
                resultJsonStr = String.format(resultFailMessage, "content empty");
            }
        }
        JSONObject resultJson;
        // A parse error or a null callback is caught and logged here instead of reaching the
        // bridge.
        if (!TextUtils.isEmpty(resultJsonStr)) {
            try {
                resultJson = new JSONObject(resultJsonStr);
                callback.onCallback(resultJson);
            } catch (Throwable e) {
                LogUtil.e(TAG, "h5safeinfo", e);
            }
        }
    }

    public void nativeschemeasyncresult(final JSONObject jsonObject, final JsCallJavaCallback callback) {

        // Delegates to the shared public protocol implementation and relays its reply object
        // unchanged to this call's callback.
        jsCallJavaProtocolImpl.nativeSchemeAsyncResult(jsonObject, new JsCallJavaCallback() {
            @Override
            public void onCallback(JSONObject result) {
                callback.onCallback(result);
            }
        });
    }

    /**
     * 人脸SDK，采集接口
     *
     * @param jsonObject
     * @param callback
     */
    public void getfacedetectsdkinfo(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // A null argument object returns with no reply. sceneType defaults to 2 and is passed to
        // the detector together with the host activity.
        if (jsonObject == null) {
            return;
        }
        int sceneType = jsonObject.optInt("sceneType", 2);
        AHFaceDetector.executeDetector(sceneType, mCommonBrowserFragment.getActivity(), new AHFaceDetector.AHPaFaceDetectListener() {
                    @Override
                    public void detectSuccess(AHFaceDetector.AHPAFaceDetectorFrame frame) {
                        // On success the frame's base64 image, face rectangle, frame size, yaw,
                        // pitch and roll angles, blur and brightness scores, liveness scores, face
                        // count and image digest are copied into one result object.
                        String result = "";
                        if (frame != null) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("imageBase64", frame.imageBase64);
                                jsonObject.put("rectWidth", frame.rectW);
                                jsonObject.put("rectHeight", frame.rectH);
                                jsonObject.put("rectY", frame.rectY);
                                jsonObject.put("rectX", frame.rectX);
                                jsonObject.put("frameHeight", frame.frameHeight);
                                jsonObject.put("frameWidth", frame.frameWidth);
                                jsonObject.put("yaw", frame.yaw);
                                jsonObject.put("pitch", frame.pitch);
                                jsonObject.put("roll", frame.roll);
                                jsonObject.put("blurness", frame.blurness);
                                jsonObject.put("brightness", frame.brightness);
                                jsonObject.put("liveScore", frame.liveScore);
                                jsonObject.put("lightLiveScore", frame.lightLiveScore);
                                jsonObject.put("faceNum", frame.faceNum);
                                jsonObject.put("imageDigest", frame.imageDigest);
                                jsonObject.put("version", "4.9.1");
                                result = jsonObject.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The frame's JSON text is spliced in as the value of result and the whole
                        // reply is parsed once more; a parse failure is logged and a null reply
                        // object is passed on.
                        String resultJsonStr = "{\"returncode\":0,\"message\":\"获取成功\",\"result\":" + result + "}";
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(resultJsonStr);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "getcallrecordlist", e);
                        }
                        callback.onCallback(resultJson);

                    }

                    @Override
                    public void detectFailed(int errorType) {
                        String message = "";
                        JSONObject resultJson = null;
                        // -999 means no system permission and replies returncode 401 at once; 302
                        // and 303 get a Chinese message under returncode 1, and any other code
                        // falls through with an empty message.
                        if (errorType == -999) {
                            //无权限
                            String resultJsonStr = "{\"returncode\":401,\"message\":\"系统权限拒绝\",\"result\":{}}";

                            try {
                                resultJson = new JSONObject(resultJsonStr);
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "getcallrecordlist", e);
                            }
                            callback.onCallback(resultJson);
                            return;
                        } else if (errorType == 302) {
                            message = "人脸移动太快或间歇性检测不到人脸";
                        } else if (errorType == 303) {
                            message = "检测中断";
                        }
                        String resultJsonStr = "{\"returncode\":1,\"message\":\"" + message + "\",\"result\":{}}";

                        try {
                            resultJson = new JSONObject(resultJsonStr);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "getcallrecordlist", e);
                        }
                        callback.onCallback(resultJson);
                    }

                    @Override
                    public void detecting(int code) {

                    }
                }

        );

    }


    /**
     * 获取接口签名
     *
     * @param jsonObject
     * @param callback
     */
    public void getsignautograph(JSONObject jsonObject, final JsCallJavaCallback callback) {
        if (jsonObject == null) {
            return;
        }
        // keymap is itself a JSON string holding a flat string-to-string map, e.g.
        // {"keymap":"{\"a\":\"1\",\"b\":\"2\"}"}. Gson turns it into a Map, SignHelper computes
        // the signature and it is returned as result.sign. A malformed keymap throws inside the
        // try, and the exception message is sent through callbackError.
        String keymap = jsonObject.optString("keymap", "");
        if (!TextUtils.isEmpty(keymap)) {
            try {
                Gson gson = new Gson();
                Map<String, String> mapObject = gson.fromJson(keymap, new TypeToken<Map<String, String>>() {
                }.getType());
                String sign = SignHelper.getInterfaceSign(mapObject);
                String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"sign\": \"" + sign + "\"}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "setNavigationBarStyle", e);
                }
                // A null callback is logged and skipped on this path, while the error paths below
                // call callbackError directly.
                if (callback == null) {
                    LogUtil.w(TAG, "setNavigationBarStyle callback null");
                } else {
                    callback.onCallback(resultJson);
                }
            } catch (Exception e) {
                callbackError(callback, e.getMessage());
            }
        } else {
            callbackError(callback, "keymap is empty");
        }

    }

    /**
     * 访问百度 语音识别后台
     *
     * @param jsonObject
     * @param callback
     */
    public void realtimeRSA(JSONObject jsonObject, JsCallJavaCallback callback) {
        // A null argument object returns with no reply. enable defaults to 1 (start), 0 means
        // close, and any other value is rejected with an error reply.
        if (jsonObject == null) {
            return;
        }
        int enable = jsonObject.optInt("enable", 1);
        if (1 != enable && 0 != enable) {

            callbackError(callback, "enable parameter setting error");
            return;
        }
        // bos and eos default to 5000 and 2000; they are only stored, as text in vad_bos and
        // vad_eos, once a start has been granted.
        int bos = jsonObject.optInt("bos", 5000);
        int eos = jsonObject.optInt("eos", 2000);

        // supportLongSpeech is overwritten on every call, start or close; it feeds the start
        // parameters and decides how onEvent treats final results.
        supportLongSpeech = jsonObject.optInt("supportLongSpeech", 0); //1:单句，0:长句

        // delayStopFlag is written only on close calls, so the value from the last close stays in
        // effect for the next session too.
        if (0 == enable) {
            //只有关闭RSA的时候才处理这个参数
            delayStopFlag = jsonObject.optInt("delayStop", 0); //0:未设置，立刻关闭，1:延后关闭
            LogUtil.i(TAG, "delayStopFlag:" + delayStopFlag);
        }

        if (1 == enable) {
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,isInitRealTimeRSA:" + isInitRealTimeRSA);
            }
            // A start while a session is marked running is ignored: no reply is sent and the first
            // session's callback stays registered.
            if (!isInitRealTimeRSA) {
                startRealTimeRSA(callback, bos, eos);
            }
        } else {
            //长句模式下关闭时返回整段结果
            if (supportLongSpeech == 0) {
                if (mLongSpeechSb == null) {
                    mLongSpeechSb = new StringBuilder();
                }
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,(业务线调用关闭协议)-->mLongSpeechSb:" + mLongSpeechSb.toString());
                }
                // In long-speech mode (supportLongSpeech 0) the close call first sends the
                // buffered text as result.content with returncode 0, e.g. final results "hello "
                // and "world" give "hello world"; with nothing buffered it sends an empty string.
                // Single-sentence mode sends nothing here, since each sentence went out as it
                // arrived.
                sendRSAcontent(callback, "0", "ok", mLongSpeechSb.toString());
            }
            LogUtil.i(TAG, "RSA关闭");
            // delayStop 0 tears the engine down now; 1 only sends asr.stop and keeps the listener
            // so a last final result can still reach onEvent. Either way the close call then
            // replies "关闭成功", so in long mode the caller receives two callbacks.
            if (delayStopFlag == 0) {
                stopRSA();
            } else {
                stopRSADelay();
            }
            callbackSuccess(callback, "关闭成功");
        }
    }

    /**
     * 开始实时RSA
     *
     * @param callback 回调
     * @param bos      静音前超时
     * @param eos      静音后超时
     */
    private void startRealTimeRSA(final JsCallJavaCallback callback, final int bos, final int eos) {

        // Returns with no reply when the fragment is detached. Otherwise it requests the
        // microphone permission group, and the rationale dialog lets the user continue or cancel
        // the request.
        if (mCommonBrowserFragment == null || mCommonBrowserFragment.getActivity() == null) {
            return;
        }

        AHPermission.with(mCommonBrowserFragment.getActivity())
                .runtime()
                .permission(Permission.Group.MICROPHONE)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,,showRationale");
                        }
                        AHCustomDialog.showOKAndCancelDialog(context, "提示", PermissionTextUtils.join("语音识别"), "同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                executor.execute();
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                        // On grant the engine is recreated and started with this call's callback,
                        // which then receives the ready, result and error replies from onEvent.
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

                        // If the permission is permanently denied, a dialog offers the system
                        // settings screen; on return from settings recognition is started through
                        // initRSA, and choosing cancel replies returncode 103.
                        if (AHPermission.hasAlwaysDeniedPermission(mCommonBrowserFragment.getActivity(), permissions)) {
                            AHCustomDialog.showOKAndCancelDialog(mCommonBrowserFragment.getActivity(), "提示", PermissionTextUtils.join("语音识别"), "同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AHPermission.with(mCommonBrowserFragment.getActivity()).runtime().setting().onComeback(new Setting.Action() {
                                        @Override
                                        public void onAction() {

                                            LogUtil.i("CommPrivateJsCallJavaProtocolImplV2RSA", "开启");
                                            initRSA(callback);
                                            vad_bos = String.valueOf(bos);
                                            vad_eos = String.valueOf(eos);
                                        }
                                    }).start();
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    JSONObject resultJson = null;
                                    try {
                                        resultJson = new JSONObject("{\"returncode\":103,\"message\":\"系统权限拒绝\",\"result\":{}}");
                                    } catch (JSONException e1) {
                                        LogUtil.e(TAG, "startRealTimeRSA", e1);
                                    }
                                    callback.onCallback(resultJson);
                                }
                            });
                        } else {
                            // An ordinary denial replies returncode 103 "系统权限拒绝" right away.
                            JSONObject resultJson = null;
                            try {
                                resultJson = new JSONObject("{\"returncode\":103,\"message\":\"系统权限拒绝\",\"result\":{}}");
                            } catch (JSONException e1) {
                                LogUtil.e(TAG, "startRealTimeRSA", e1);
                            }
                            callback.onCallback(resultJson);
                        }

                    }
                })
                .start();
    }


    boolean isErrorStartRSA;

    /**
     * returncode is placed into the JSON unquoted, so callers pass numeric text such as "0";
     * message and content are placed inside quotes as given. A null callback drops the reply.
     */
    private void sendRSAcontent(JsCallJavaCallback callback, String returncode, String mesage, String result) {
        String json = "{\"returncode\":" + returncode + ",\"message\":\"" + mesage
                + "\",\"result\":{ \"content\":\"" + result + "\"}}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(json);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }
        if (null != callback) {
            callback.onCallback(resultJson);
        }
    }

    /**
     * 判断字符是否是数字
     *
     * @param str
     * @return
     */
    public boolean isNumeric(String str) {
        // The pattern allows zero or more digits and matches() needs the whole string to fit, so
        // "" and "007" count as numeric while "-1" and "1.5" do not. A null argument throws from
        // Pattern.matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Set by startRSA and cleared by the stop methods; realtimeRSA checks it to skip duplicate
     * start requests.
     */
    private boolean isInitRealTimeRSA;
    /**
     * EventManager of the current recognition session; created in initRSA with this object as
     * listener and released by stopRSA or, in delayed-stop mode, by onEvent.
     */
    private EventManager mEventManager;
    private SpeechRecognizer mIat;

    /**
     * 开启语音识别
     */
    private void initRSA(JsCallJavaCallback callback) {
        // stopRSA runs first, so any earlier engine, including one left alive by a delayed stop,
        // is stopped and unregistered and the long-speech buffer is cleared before a new manager
        // is created.
        stopRSA();
        if (mEventManager == null) {
            mEventManager = EventManagerFactory.create(AHBaseApplication.getContext(), "asr");
            mEventManager.registerListener(this);
        }
        startRSA();
        // The callback is stored after asr.start is sent; onEvent delivers ready, result and error
        // replies to whatever callback is stored here.
        mRSAJsCallJavaCallback = callback;
    }


    /**
     * Needs mEventManager to be set, as initRSA ensures. vad.endpoint-timeout gets the
     * supportLongSpeech value, 0 for long speech or 1 for single sentence, and the LinkedHashMap
     * keeps the keys in insertion order in the JSON text.
     */
    private void startRSA() {
        isInitRealTimeRSA = true;
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accept-audio-volume", true);
        //音频流的静音时长设置
        params.put("vad.endpoint-timeout", supportLongSpeech);
        String json = null;
        json = new JSONObject(params).toString();
        mEventManager.send("asr.start", json, null,0,0);
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,start send:" + json);
        }
    }


    /**
     * Can be called with no session: the running flag and buffer are reset either way, and the
     * manager is stopped and unregistered only when present. Engine exceptions are logged, not
     * rethrown.
     */
    private void stopRSA() {
        try {
            if (LogUtils.isDebug) {
                LogUtil.d("CommPrivateJsCallJavaProtocolImplV2RSA-baidu", "stopRSA");
            }

            isInitRealTimeRSA = false;
            if (null != mEventManager) {
                mEventManager.send("asr.stop", null, null, 0, 0);
                mEventManager.unregisterListener(this); //  必须与registerListener成对出现，否则可能造成内存泄露
                mEventManager = null;
            }
            mLongSpeechSb = null;
        } catch (Exception e) {
            LogUtil.e("CommPrivateJsCallJavaProtocolImplV2RSA-baidu", "stopRSA error:" + e.getMessage());
        }
    }

    /**
     * Sends asr.stop but keeps the manager and listener, so onEvent can still receive a final
     * result; the running flag is cleared only when a manager existed. The buffer is cleared
     * because realtimeRSA has already sent its text.
     */
    private void stopRSADelay() {
        try {
            LogUtil.i("CommPrivateJsCallJavaProtocolImplV2RSA-baidu", "stopRSA");
            if (mEventManager != null) {
                mEventManager.send("asr.stop", null, null, 0, 0);
                isInitRealTimeRSA = false;
            }
            mLongSpeechSb = null;
        } catch (Exception e) {
            LogUtil.i("CommPrivateJsCallJavaProtocolImplV2RSA-baidu", "stopRSA error");
        }

    }

    /**
     * Error reply with returncode 103 and the engine's description as message, sent to the given
     * callback, which must not be null.
     */
    private void normalErrorRSA(JsCallJavaCallback callback, String errorMsg) {
        String json = "{\"returncode\":103,\"message\":\"" + errorMsg + "\",\"result\":{}}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(json);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        callback.onCallback(resultJson);
    }

    /**
     * Reply for engine error codes 1 and 2 with returncode 100; it always goes to the stored
     * recognition callback and is dropped when none is stored.
     */
    private void netErrorRSA(String errorMsg) {
        String json = "{\"returncode\":100,\"message\":\"" + errorMsg + "\",\"result\":{}}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(json);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        if (mRSAJsCallJavaCallback != null) {
            mRSAJsCallJavaCallback.onCallback(resultJson);
        }
    }

    //语音合成
    private H5TTSManager mVoiceTTS;
    private JsCallJavaCallback mTtsJsCallJavaCallback;

    /**
     * 开启实时TTS语音合成
     *
     * @param jsonArgs Json请求参数
     * @param callback 返回参数
     */
    public void realtimeTts(JSONObject jsonArgs, JsCallJavaCallback callback) {
        // A null argument object returns with no reply. action is lower-cased before comparing, so
        // "Start" and "START" both start playback; text is required only for start.
        if (jsonArgs == null)
            return;
        try {
            if (!jsonArgs.has("action")) {
                callbackError(callback, "action is not allow empty");
                return;
            }
            String action = jsonArgs.getString("action").toLowerCase();
            if ("start".equals(action)) {
                String text = jsonArgs.getString("text");
                if (TextUtils.isEmpty(text)) {
                    callbackError(callback, "text is not allow empty");
                    return;
                }
                // Playback replies come from the manager, not from this switch; stop, pause and
                // resume send nothing here.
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
     * The manager is created once, bound to the first start call's text and callback, and reused
     * afterwards; later starts only hand new text to start. Exceptions are printed and no reply is
     * sent.
     */
    private void initTTS(String text, JsCallJavaCallback callback) {
        try {
            if (mVoiceTTS == null)
                mVoiceTTS = new H5TTSManager(text, callback, mCommonBrowserFragment, this);
            mVoiceTTS.start(text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void pauseTts() {
        mVoiceTTS.pause();

    }

    private void resumeTts() {
        mVoiceTTS.resume();
    }

    private void stopTts() {
        mVoiceTTS.stop();
    }

    private boolean isInitRealTimeTTS = false;


    /**
     * 获取用户信息（userId、Cookie）
     *
     * @param jsonObject
     * @param callback
     */
    public void getuserinfo(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // A null argument object or a null callback ends the call with no reply; the callback case
        // is only logged.
        if (jsonObject == null) {
            return;
        }
        if (callback == null) {
            LogUtil.w(TAG, "getuserinfo callback null");
            return;
        }
        try {
            User user = UserHelper.getUser();
            // No user object or not logged in gives returncode 100. Otherwise userid is sent as
            // text and the token is URL-encoded as UTF-8 under pcpopclub, e.g. a token "a b/c"
            // becomes "a+b%2Fc".
            if (user == null || !UserHelper.isLogin()) {
                callbackNormal(callback, 100, "用户未登录");
            } else {
                long userId = user.getUserId();
                String pcpopclubId = user.getUserToken();
                String resultJsonStr = "{\"returncode\":0,\"message\":\"获取成功\",\"result\":{\"userid\": \"" + userId + "\",\"pcpopclub\": \"" + URLEncoder.encode(pcpopclubId, "utf-8") + "\"}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "getuserinfo", e);
                }
                callback.onCallback(resultJson);
            }
        } catch (Exception e) {
            callbackError(callback, e.getMessage());
        }
    }


    /**
     * 同意协议了
     *
     * @param jsonObject
     * @param callback
     */
    public void agreementauthorized(JSONObject jsonObject, final JsCallJavaCallback callback) {
        if (jsonObject == null) {
            return;
        }
        if (callback == null) {
            LogUtil.w(TAG, "agreementauthorized callback null");
            return;
        }
        try {
            // enable 1 records the privacy statement as accepted and any other integer as not
            // accepted, e.g. 2 counts as false. A missing or non-integer enable throws, is
            // printed, and no reply is sent.
            int enable = jsonObject.getInt("enable");
            boolean state = enable == 1;
            PermissionApplyUtils.getInstance().setPrivacyStatement(state);
            callbackSuccess(callback, "ok");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Accepted from the page but has no effect and sends no reply.
     */
    public void endbrowserprogress(JSONObject jsonObject, JsCallJavaCallback callback) {
    }

    /**
     * Accepted from the page but has no effect and sends no reply.
     */
    public void gettouchconflictareainfo(JSONObject jsonObject, JsCallJavaCallback callback) {
    }

    /**
     * 图片保存到本地
     *
     * @param jsonObject
     * @param callback
     */
    public void saveurlpicture(JSONObject jsonObject, JsCallJavaCallback callback) {
        // A null argument object or callback is logged and ends the call with no reply.
        if (jsonObject == null) {
            LogUtil.e(TAG, "saveurlpicture jsonArgs is null");
            return;
        }
        if (callback == null) {
            LogUtil.e(TAG, "saveurlpicture callback is null");
            return;
        }
        String url;
        String errorMsg = "";
        JSONObject resultJson = null;
        try {
            // A missing imgUrl throws here and its message becomes the failure reply. The picture
            // is saved through ImageUtils with the host activity, and a non-empty returned path is
            // sent as result.path.
            String imgUrl = jsonObject.getString("imgUrl");//保存图片的URL
            if (mCommonBrowserFragment != null) {
                String imgUrlPath = ImageUtils.saveUrlPicture(mCommonBrowserFragment.getActivity(), imgUrl);
                if (!TextUtils.isEmpty(imgUrlPath)) {
                    LogUtil.i(TAG, "saveUrlPicture success path:" + imgUrlPath);
                    try {
                        String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"path\":\"" + imgUrlPath + "\"}}";
                        resultJson = new JSONObject(resultJsonStr);
                        callback.onCallback(resultJson);
                        return;
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "CompressListener onError e");
                        errorMsg = e.getMessage();
                    }
                } else {
                    errorMsg = "imgUrl is null";
                }
            }
        } catch (Exception e) {
            errorMsg = e.getMessage();
        }
        // Every path that did not return above ends here with returncode 1; with a null fragment
        // errorMsg stays empty, so the message is blank.
        try {
            url = "{\"returncode\":1,\"message\":\"" + errorMsg + "\",\"result\":{}}";
            resultJson = new JSONObject(url);
            callback.onCallback(resultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 智能视频
     * @param jsonObject
     * @param callback
     */
    public void ahsmartvideo(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // A null argument object or callback is logged and ends the call with no reply; a missing
        // function key gets an error reply.
        if (jsonObject == null) {
            LogUtil.e(TAG, "ahsmartvideo jsonArgs is null");
            return;
        }
        if (callback == null) {
            LogUtil.e(TAG, "ahsmartvideo callback is null");
            return;
        }

        try {
            if (!jsonObject.has("function")) {
                callbackError(callback, "function not allowed null");
                return;
            }
            String function = jsonObject.getString("function");
            // title, videopath and imagepath are optional and null when absent; the recording
            // options are parsed up front although only the recording branch uses them.
            String title = jsonObject.has("title") ? jsonObject.getString("title") : null;
            String videoPath = jsonObject.has("videopath") ? jsonObject.getString("videopath") : null;
            String imagePath = jsonObject.has("imagepath") ? jsonObject.getString("imagepath") : null;
            HashMap<String,String> videoshotArgs = parseJsRequestVideoshotArgs(jsonObject);

            // Code "3" uploads; a function value matching none of the three codes reaches the
            // recording page branch below.
            if (!SMART_VIDEO_EDIT.equals(function) && !SMART_VIDEO_RECORDE.equals(function)) {
                if (SMART_VIDEO_UPLOAD.equals(function)) {
                    String errorMsg = "";
                    // Upload needs both local paths and a logged-in user with a user object. When
                    // all hold, the reply comes later from the publisher's listener; otherwise the
                    // first failing check's message goes out through callbackError.
                    if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(imagePath)) {
                        errorMsg = "videoPath or imagePath not allowed to be empty";
                    } else {
                        if (UserHelper.isLogin()) {
                            User liveUser = UserHelper.getUser();
                            if (liveUser != null) {
                                uploadSmartVideo(videoPath, imagePath, title, String.valueOf(liveUser.getUserId()), liveUser.getUserToken(), callback);
                                return;//结果由上传回调返回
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
                } else {
                    //跳转短视频录制页面

                    Uri uri = Uri.parse("autohome://littlevideorecord").buildUpon()
                            .appendQueryParameter("source", "5")
                            .appendQueryParameter("from", "1001")
                            .build();
                    if (videoshotArgs != null) {
                        // The recording page URI carries fixed source and from parameters plus
                        // every option copied by parseJsRequestVideoshotArgs.
                        uri = UriUtils.addParameters(uri,videoshotArgs);
                    }
                    if (mCommonBrowserFragment != null) {
                        // The edit listener is registered on the fragment before the page starts;
                        // when editing completes, the page gets result.videopath and
                        // result.imagepath and the record and edit activities are finished. With
                        // no fragment the page still opens but no result comes back.
                        mCommonBrowserFragment.registerSmartVideoEditReceiver(new SmartVideoEditListener() {
                            @Override
                            public void onEditComplete(String videoPath, String imagePath) {
                                LogUtil.e(TAG,"onEditComplete videoPath:" + videoPath + " imagePath:" + imagePath);
                                String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"videopath\":\"" + videoPath + "\",\"imagepath\":\"" + imagePath + "\"}}";
                                try {
                                    callback.onCallback(new JSONObject(resultJsonStr));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                LittleVideoRecordActivityStackMgr.finishRecordAndEditActivityStack();
                            }
                        });
                    }
                    Intent intent = new Intent();
                    intent.setData(uri);
                    // The activity is started from the application context, which Android allows
                    // only with FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    IntentHelper.startActivity(AHBaseApplication.getContext(), intent);
                }
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "ahsmartvideo", ex);
        }
    }

    /**
     * Copies only the keys present in the request, as text, for the recording URI. Integer options
     * go through optInt, so "channel":"7" gives "7" and a non-numeric value gives "0"; boolean
     * options go through optBoolean, so true or "true" gives "true" and anything else "false".
     * Example: {"channel":3,"uninstall_rec_Flash":true} yields channel=3 and
     * uninstall_rec_Flash=true. Returns null only for a null argument.
     */
    private HashMap<String,String> parseJsRequestVideoshotArgs(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        HashMap<String,String> args = new HashMap<>();
        try {
            //是否可切换录制时长
            if (jsonObject.has("canChangeDuration")) {
                args.put("canChangeDuration", String.valueOf(jsonObject.optInt("canChangeDuration")));
            }
            if (jsonObject.has("channel")) {
                args.put("channel", String.valueOf(jsonObject.optInt("channel")));
            }
            //是否显示引导
            if (jsonObject.has("show_guide")) {
                args.put("show_guide", String.valueOf(jsonObject.optInt("show_guide")));
            }
            if (jsonObject.has("businessId")) {
                args.put("businessId", String.valueOf(jsonObject.optInt("businessId")));
            }
            //默认选中的tab
            if (jsonObject.has("defaultTab")) {
                args.put("defaultTab", String.valueOf(jsonObject.optInt("defaultTab")));
            }
            //是否开启转场动画
            if (jsonObject.has("animationEnable")) {
                args.put("animationEnable", String.valueOf(jsonObject.optInt("animationEnable")));
            }
            //是否关闭滤镜选择手势
            if (jsonObject.has("isCloseFilterGesture")) {
                args.put("isCloseFilterGesture", String.valueOf(jsonObject.optBoolean("isCloseFilterGesture")));
            }

            //是否卸载视频快慢
            if (jsonObject.has("uninstall_rec_Speed")) {
                args.put("uninstall_rec_Speed", String.valueOf(jsonObject.optBoolean("uninstall_rec_Speed")));
            }
            //是否卸载录制相机
            if (jsonObject.has("uninstall_rec_Camera")) {
                args.put("uninstall_rec_Camera", String.valueOf(jsonObject.optBoolean("uninstall_rec_Camera")));
            }
            //是否卸载更多功能入口
            if (jsonObject.has("uninstall_rec_More")) {
                args.put("uninstall_rec_More", String.valueOf(jsonObject.optBoolean("uninstall_rec_More")));
            }
            //是否卸载 美化 功能
            if (jsonObject.has("uninstall_rec_Beauty")) {
                args.put("uninstall_rec_Beauty", String.valueOf(jsonObject.optBoolean("uninstall_rec_Beauty")));
            }
            //是否卸载闪光灯控制
            if (jsonObject.has("uninstall_rec_Flash")) {
                args.put("uninstall_rec_Flash", String.valueOf(jsonObject.optBoolean("uninstall_rec_Flash")));
            }
            //是否卸载倒计时控制
            if (jsonObject.has("uninstall_rec_Count")) {
                args.put("uninstall_rec_Count", String.valueOf(jsonObject.optBoolean("uninstall_rec_Count")));
            }
            //是否卸载录制前选择配乐功能
            if (jsonObject.has("uninstall_rec_Music")) {
                args.put("uninstall_rec_Music", String.valueOf(jsonObject.optBoolean("uninstall_rec_Music")));
            }
            //是否卸载车牌打码功能
            if (jsonObject.has("uninstall_rec_CarNumberMas")) {
                args.put("uninstall_rec_CarNumberMas", String.valueOf(jsonObject.optBoolean("uninstall_rec_CarNumberMas")));
            }
            //是否卸载 车标识别 功能
            if (jsonObject.has("uninstall_rec_CarRecognize")) {
                args.put("uninstall_rec_CarRecognize", String.valueOf(jsonObject.optBoolean("uninstall_rec_CarRecognize")));
            }
            //是否卸载时长变换
            if (jsonObject.has("uninstall_rec_DurationChange")) {
                args.put("uninstall_rec_DurationChange", String.valueOf(jsonObject.optBoolean("uninstall_rec_DurationChange")));
            }
            //是否卸载录制页配乐的开关
            if (jsonObject.has("uninstall_rec_Mute")) {
                args.put("uninstall_rec_Mute", String.valueOf(jsonObject.optBoolean("uninstall_rec_Mute")));
            }
            //是否卸载录制页特效道具功能
            if (jsonObject.has("uninstall_rec_prop")) {
                args.put("uninstall_rec_prop", String.valueOf(jsonObject.optBoolean("uninstall_rec_prop")));
            }
            //是否卸载编辑页贴纸功能
            if (jsonObject.has("uninstall_edit_paster")) {
                args.put("uninstall_edit_paster", String.valueOf(jsonObject.optBoolean("uninstall_edit_paster")));
            }
            //是否卸载编辑页美颜功能
            if (jsonObject.has("uninstall_edit_Beauty")) {
                args.put("uninstall_edit_Beauty", String.valueOf(jsonObject.optBoolean("uninstall_edit_Beauty")));
            }
            //是否卸载编辑页音乐功能
            if (jsonObject.has("uninstall_edit_Music")) {
                args.put("uninstall_edit_Music", String.valueOf(jsonObject.optBoolean("uninstall_edit_Music")));
            }
            //是否卸载编辑页裁剪功能
            if (jsonObject.has("uninstall_edit_Cut")) {
                args.put("uninstall_edit_Cut", String.valueOf(jsonObject.optBoolean("uninstall_edit_Cut")));
            }
            //是否卸载编辑页封面选择功能
            if (jsonObject.has("uninstall_edit_Cover")) {
                args.put("uninstall_edit_Cover", String.valueOf(jsonObject.optBoolean("uninstall_edit_Cover")));
            }
            //是否卸载编辑页空间功能
            if (jsonObject.has("uninstall_edit_Space")) {
                args.put("uninstall_edit_Space", String.valueOf(jsonObject.optBoolean("uninstall_edit_Space")));
            }
            //是否卸载编辑页车型标识别功能
            if (jsonObject.has("uninstall_edit_CarRecognize")) {
                args.put("uninstall_edit_CarRecognize", String.valueOf(jsonObject.optBoolean("uninstall_edit_CarRecognize")));
            }
            //是否卸载编辑页车牌打码功能
            if (jsonObject.has("uninstall_edit_CarNumberMask")) {
                args.put("uninstall_edit_CarNumberMask", String.valueOf(jsonObject.optBoolean("uninstall_edit_CarNumberMask")));
            }
            //录制页 配乐 id\imageUrl\downloadUrl\title
            if (jsonObject.has("musictitle")) {
                // Preset music fields are copied with optString, so a numeric id arrives as its
                // text form.
                args.put("musictitle", jsonObject.optString("musictitle"));
            }
            if (jsonObject.has("musicid")) {
                args.put("musicid", jsonObject.optString("musicid"));
            }
            if (jsonObject.has("musicimg")) {
                args.put("musicimg", jsonObject.optString("musicimg"));
            }
            if (jsonObject.has("musicdownloadurl")) {
                args.put("musicdownloadurl", jsonObject.optString("musicdownloadurl"));
            }
            if (jsonObject.has("uninstall_collect")) {
                args.put("uninstall_collect", String.valueOf(jsonObject.optInt("uninstall_collect")));
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("CommPrivateJsCallJavaProtocolImplV2 parse param error!");
        }
        return args;
    }


    /**
     * 小视频-预览
     * @param jsonObject
     * @param callback
     */
    public void ahsveditpreview(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // Requires a non-empty resourcebundle, which is URL-encoded into the videoPath query of
        // the preview page. The success reply is sent before the preview launches, so a launch
        // failure afterwards is only logged.
        if (jsonObject == null) {
            LogUtil.e(TAG, "ahsveditpreview jsonArgs is null");
            return;
        }
        if (callback == null) {
            LogUtil.e(TAG, "ahsveditpreview callback is null");
            return;
        }
        try {
            String resourcebundle = jsonObject.optString("resourcebundle");
            if (TextUtils.isEmpty(resourcebundle)) {
                callbackError(callback, "缺少参数resourcebundle");
                return;
            }

            callbackSuccess(callback, "调用成功");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("autohome://littlevideopreview?videoPath=" + URLEncoder.encode(resourcebundle));
            intent.setData(uri);
            IntentHelper.invokeActivity(mCommonBrowserFragment.getActivity(), intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "ahsveditpreview", e);
        }
    }

    /**
     * Reads the duration metadata in milliseconds and returns seconds with three decimals in the
     * default locale, e.g. 15230 gives "15.230", or "15,230" where the locale uses a decimal
     * comma. An empty path or unreadable duration gives an empty string; setDataSource sits
     * outside the try, so its exceptions reach the caller.
     */
    private String getVideoDuration(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(videoPath);
        String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            double time = Double.parseDouble(duration) / 1000;
            return String.format(Locale.getDefault(), "%.3f", time);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    /**
     * 上传小视频
     *
     * @param videoPath
     * @param imgfilepath
     * @param title
     * @param userId
     * @param userToken
     * @param callback
     */
    private void uploadSmartVideo(final String videoPath, final String imgfilepath, String title, String userId,
                                  String userToken, final JsCallJavaCallback callback) {
        // The title falls back to the video file's name, e.g. a path ending in clip.mp4 gives
        // clip.mp4. The publisher runs on a new thread, and its listener methods send the reply.
        File file = new File(videoPath);
        ContentDB.CEntity entity = new ContentDB.CEntity();
        entity.title = TextUtils.isEmpty(title) ? file.getName() : title;
        entity.filepath = videoPath;
        entity.imgfilepath = imgfilepath;
        VideoPublisher publisher = new VideoPublisher(entity, userId, userToken);
        publisher.setOnUploadListener(new OnUploadFileListener() {
            @Override
            public void onUploadSuccess(String mediaId, String videoUrl, String imgUrl) {

                // Success fields are built as bare key-value text for writeJSCallcall, which wraps
                // them in the result object; the duration is read from the local video file.
                String message = "\"videopath\":\"" + videoUrl + "\"";
                message += ",\"imagepath\":\"" + imgUrl + "\"";
                message += ",\"mediaid\":\"" + mediaId + "\"";
                message += ",\"duration\":\"" + getVideoDuration(videoPath) + "\"";
                LogUtil.d("VideoUpload", "上传成功 id:" + mediaId + " url:" + videoUrl);
                writeJSCallcall(true, message, callback);
            }

            @Override
            public void onUploadCancel() {
                LogUtil.d("VideoUpload", "取消上传");
                // A cancelled upload replies returncode 1 with the cancel text as message.
                writeJSCallcall(false, "取消上传", callback);
            }

            @Override
            public void onUploading(float progress) {


            }

            @Override
            public boolean onUploadFail(int code, String message, Map<String,String> errorJson) {

                LogUtil.e("VideoUpload", "上传失败" + code);
                try {
                    // Failures are packed by packShortVideoResponseJson; the listener then returns
                    // false.
                    callback.onCallback(packShortVideoResponseJson(code,message,errorJson));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        Thread thread = new Thread(publisher);
        thread.start();
    }


    /**
     * 获取定位信息，公有的无法满足业务要求
     *
     * @param jsonObject
     * @param callback
     */
    public void getlocationinfo(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // Answers from the cached location only. An empty cached city id gives returncode 1 with
        // no result; otherwise coordinates and region data go into result.
        LocationHelper locationHelper = LocationHelper.getInstance();
        String currentCityId = locationHelper.getCurrentCityId();
        final JSONObject resultJson;
        try {
            resultJson = new JSONObject();
            if (TextUtils.isEmpty(currentCityId)) {
                resultJson.put("returncode", 1);
                resultJson.put("message", "获取缓存失败");
            } else {
                resultJson.put("returncode", 0);
                resultJson.put("message", "ok");
                JSONObject tempResuJson = new JSONObject();

                // The cached latitude and longitude are BD-09 text; they are parsed, converted to
                // GCJ-02 and then to WGS-84, and all three pairs are sent as strings. Non-numeric
                // cached values throw and are reported through callbackError.
                AHLatLng bd09LatLng = new AHLatLng(Double.parseDouble(locationHelper.getCurrentLatitude()),
                        Double.parseDouble(locationHelper.getCurrentLongitude()));
                //百度坐标
                tempResuJson.put("BDLongitude", locationHelper.getCurrentLongitude());
                tempResuJson.put("BDLatitude", locationHelper.getCurrentLatitude());
                // 高德坐标
                AHLatLng gcjLatLng = AHLocationUtil.BD09LL_2_GCJ02(bd09LatLng);
                tempResuJson.put("GCJLatitude", String.valueOf(gcjLatLng.getLatitude()));
                tempResuJson.put("GCJLongitude", String.valueOf(gcjLatLng.getLongitude()));
                // 地球坐标
                AHLatLng wgsLatLng = AHLocationUtil.gcj2wgs(gcjLatLng);
                tempResuJson.put("WGSLongitude", String.valueOf(wgsLatLng.getLongitude()));
                tempResuJson.put("WGSLatitude", String.valueOf(wgsLatLng.getLatitude()));


                // Empty region ids are sent as "0" while names pass through as returned; the
                // select fields add the user's chosen province and city.
                String provinceId = locationHelper.getCurrentProvinceId(false);
                tempResuJson.put("provinceid", TextUtils.isEmpty(provinceId) ? "0" : provinceId);
                tempResuJson.put("provincename", locationHelper.getCurrentProvinceName(false));
                String cityId = locationHelper.getCurrentCityId(false);
                tempResuJson.put("cityid", TextUtils.isEmpty(cityId) ? "0" : cityId);
                tempResuJson.put("cityname", locationHelper.getCurrentCityName(false));
                String districtId = locationHelper.getCurrentDistrictId(false);
                tempResuJson.put("districtid", TextUtils.isEmpty(districtId) ? "0" : districtId);
                tempResuJson.put("districtname", locationHelper.getCurrentDistrictName(false));

                // 选择城市的信息
                tempResuJson.put("selectprovinceid", locationHelper.getChoseProvinceId());
                tempResuJson.put("selectprovincename", locationHelper.getChoseProvinceName());
                tempResuJson.put("selectcityid", locationHelper.getChoseCityId());
                tempResuJson.put("selectcityname", locationHelper.getChoseCityName());

                resultJson.put("result", tempResuJson);
            }
            callback.onCallback(resultJson);
        } catch (Exception e) {
            callbackError(callback, e.getMessage());
        }
    }


    /**
     * 实时定位，需要定位权限；无系统权限时返回缓存的城市和经纬度
     *
     * @param jsonObject
     * @param callback
     */
    public void realtimelocation(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // Returns with no reply when the callback or fragment is null; the fragment's activity and
        // loaded URL are read before the permission check.
        if (callback == null || mCommonBrowserFragment == null) {
            LogUtil.w(TAG, "realtimelocation callback null");
            return;
        }

        FragmentActivity activity = mCommonBrowserFragment.getActivity();
        String url = mCommonBrowserFragment.getLoadUrl();


        // PermissionApplyUtils decides, from the page host, its URL and the fine-location
        // permission, which of the three listener methods to call: permission granted, system
        // permission denied, or refusal by the user.
        PermissionApplyUtils.getInstance().handlePermission(activity, getHost(url), url, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionApplyActivity.PermissionListener() {
            @Override
            public void permissionGranted(String permission) {

                LogUtil.i(TAG, "realtimelocation ======>>> permissionGranted");

                // A new client requests one fresh fix; the reply carries the fix type, BD-09,
                // GCJ-02 and WGS-84 coordinates as strings, and province, city and district codes
                // and names. A location error goes out with its message through callbackError.
                AHLocationClient mLocationClient = new AHLocationClient(new AHLocationConfig.Builder().build());

                mLocationClient.locationRequest(new IAHLocationListener() {
                    @Override
                    public void onLocationSuccess(AHLocation ahLocation) {
                        try {
                            JSONObject resultJsonObj = new JSONObject();
                            resultJsonObj.put("returncode", 0);
                            resultJsonObj.put("message", "ok");
                            JSONObject resultDataJson = new JSONObject();
                            resultDataJson.put("type", String.valueOf(ahLocation.getType()));
                            resultDataJson.put("BDLongitude", String.valueOf(ahLocation.getBd09llLatLng().getLongitude()));
                            resultDataJson.put("BDLatitude", String.valueOf(ahLocation.getBd09llLatLng().getLatitude()));
                            resultDataJson.put("GCJLatitude", String.valueOf(ahLocation.getGcj02LatLng().getLatitude()));
                            resultDataJson.put("GCJLongitude", String.valueOf(ahLocation.getGcj02LatLng().getLongitude()));
                            resultDataJson.put("WGSLongitude", String.valueOf(ahLocation.getWgs84LatLng().getLongitude()));
                            resultDataJson.put("WGSLatitude", String.valueOf(ahLocation.getWgs84LatLng().getLatitude()));
                            resultDataJson.put("provincename", ahLocation.getProvinceName());
                            resultDataJson.put("provinceid", ahLocation.getProvinceCode());
                            resultDataJson.put("cityname", ahLocation.getCityName());
                            resultDataJson.put("cityid", ahLocation.getCityCode());
                            resultDataJson.put("districtid", ahLocation.getDistrictId());
                            resultDataJson.put("districtname", ahLocation.getDistrictName());
                            resultJsonObj.put("result", resultDataJson);
                            callback.onCallback(resultJsonObj);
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

                // 没有系统定位授权，返回城市名称和经纬度
                JSONObject resultDataJson = new JSONObject();
                try {
                    String lat = LocationHelper.getInstance().getCurrentLatitude();
                    String lng = LocationHelper.getInstance().getCurrentLongitude();
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                        //百度经纬度处理成地球经纬度
                        AHLatLng bd09LatLng = new AHLatLng(Double.valueOf(lat), Double.valueOf(lng));
                        AHLatLng gcjLatLng = AHLocationUtil.BD09LL_2_GCJ02(bd09LatLng);
                        AHLatLng wgsLatLng = AHLocationUtil.gcj2wgs(gcjLatLng);
                        resultDataJson.put("longitude", "" + wgsLatLng.getLongitude());
                        resultDataJson.put("latitude", "" + wgsLatLng.getLatitude());
                    } else {
                        resultDataJson.put("longitude", "");
                        resultDataJson.put("latitude", "");
                    }

                    // 选择城市的信息
                    resultDataJson.put("currentProvinceId", LocationHelper.getInstance().getChoseProvinceId());
                    resultDataJson.put("currentProvinceName", LocationHelper.getInstance().getChoseProvinceName());
                    resultDataJson.put("currentCityName", LocationHelper.getInstance().getChoseCityName());
                    resultDataJson.put("currentCityId", LocationHelper.getInstance().getChoseCityId());
                } catch (JSONException e) {
                    callbackError(callback, e.getMessage());
                }
                callbackNoSystemAuthorization(callback, resultDataJson);
            }

            @Override
            public void userPermissionDenied(@NonNull String permission) {
                // Refusal in the app's own prompt replies returncode 402.
                callbackNoUserAuthorization(callback);
            }
        });

    }

    /**
     * 获取AB测试版本
     * @param jsonObject
     * @param callback
     */
    public void getTestVersion(JSONObject jsonObject, JsCallJavaCallback callback) {
        // A null argument, an empty variable name or a null callback ends with no reply. The
        // version for the variable is placed unquoted as result.version, so a number parses as is;
        // text that is not a JSON value makes the parse throw and its message goes out through
        // callbackError.
        if (jsonObject == null) {
            return;
        }
        try {
            final String variable = jsonObject.getString("variable");
            if (TextUtils.isEmpty(variable)) {
                return;
            }
            String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"version\":" + AHABTesting.get().getTestVersionWithVariable(variable) + "}}";
            if (callback == null) {
                return;
            }
            JSONObject resultJson = new JSONObject(resultJsonStr);
            callback.onCallback(resultJson);
        } catch (Exception e) {
            callbackError(callback, e.getMessage());
        }
    }

    /**
     * closeStyle, navColor and navStyle default to 0 and statusBarColor to empty, which leaves the
     * status bar colour unchanged. Without a browser content callback nothing is applied and no
     * reply is sent.
     */
    public void miniprogramNav(JSONObject jsonObject, JsCallJavaCallback callback) {
        if (jsonObject == null) {
            LogUtil.w(TAG, "sendevent args null");
            return;
        }

        if (jsonObject instanceof JSONObject) {

            final int closeStyle = jsonObject.optInt("closeStyle", 0);
            final int navColor = jsonObject.optInt("navColor", 0);
            final int navStyle = jsonObject.optInt("navStyle", 0);
            final String statusBackgroundColor = jsonObject.optString("statusBarColor", "");

            if (mCommonBrowserFragment.getBrowserContentCallback() != null) {

                // Styling and the reply both run on the fragment's handler, so the page is
                // answered only after the styles are applied.
                mCommonBrowserFragment.getHander().post(new Runnable() {
                    @Override
                    public void run() {
                        mCommonBrowserFragment.getBrowserContentCallback().setCloseActivityType(closeStyle);//设置关闭类型
                        mCommonBrowserFragment.getBrowserContentCallback().changeTopBarColorStyle(navColor);//设置背景色样式
                        mCommonBrowserFragment.getBrowserContentCallback().changeTopBarStyle(navStyle);//设置顶栏样式
                        if (!TextUtils.isEmpty(statusBackgroundColor)) {
                            try {
                                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB; an
                                // invalid string throws, is printed, and the other styles stay
                                // applied.
                                mCommonBrowserFragment.getBrowserContentCallback().setStatusBarColor(Color.parseColor(statusBackgroundColor));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("returncode", 0);
                            resultJson.put("message", "ok");
                            JSONObject resultDataJson = new JSONObject();


                            // The capsule's height and top offset start at 32dp and 6dp and are
                            // returned in pixels. Example: at density 3 they become 96 and 18; in
                            // portrait on API 19 or later the status bar height is added, so a
                            // 72px status bar gives a top of 90.
                            int jiaoNengH = 32;
                            int jiaoNengTop = 6;
                            // 设置胶囊高度
                            // 设置胶囊距离顶部高度
                            jiaoNengH = ScreenUtils.dpToPxInt(mCommonBrowserFragment.getContext(), jiaoNengH);
                            jiaoNengTop = ScreenUtils.dpToPxInt(mCommonBrowserFragment.getContext(), jiaoNengTop);
                            // 竖屏则多增加一个状态条的高度
                            if (Build.VERSION.SDK_INT >= 19 && ScreenUtils.isPortrait(mCommonBrowserFragment.getActivity())) {
                                jiaoNengTop = jiaoNengTop + ScreenUtils.getStatusBarHeight(mCommonBrowserFragment.getContext());
                            }

                            resultDataJson.put("jiaoNengH", jiaoNengH);
                            resultDataJson.put("jiaoNengTop", jiaoNengTop);


                            resultJson.put("result", resultDataJson);
                            callback.onCallback(resultJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            callbackError(callback, "设置失败");
        }
    }

    /**
     * 更新选择城市
     *
     * @param jsonObject
     * @param callback   命令/返回数据
     */
    public void updatecity(JSONObject jsonObject, JsCallJavaCallback callback) {
        // Both the argument object and the callback are required, otherwise nothing happens.
        // cityid must be an integer and is compared as text against every city id in the cached
        // province data.
        if (jsonObject != null && callback != null) {
            try {
                String updatecityid = String.valueOf(jsonObject.getInt("cityid"));
                if (TextUtils.isEmpty(updatecityid)) {
                    writeJSCallback(0, "未设置要更新的cityid", callback);
                    return;
                }

                // 更新城市id为 选定城市
                List<ProvinceEntity> provinceEntities = AHLocationClienInit.getInstance().getProvinceData();
                if (provinceEntities != null && !provinceEntities.isEmpty()) {
                    String proviceName = null;
                    String provinceId = null;
                    String cityName = null;
                    // The scan goes through all provinces without stopping at a match, so if an id
                    // appeared twice the last match would supply the names.
                    for (ProvinceEntity provinceEntity : provinceEntities) {

                        for (CityEntity cityEntity : provinceEntity.getCityList()) {
                            if (updatecityid.equals(cityEntity.getId())) {
                                proviceName = provinceEntity.getName();
                                provinceId = provinceEntity.getId();
                                cityName = cityEntity.getName();
                            }
                        }
                    }

                    // A match overwrites the chosen city id, city name, province id and province
                    // name together; an unknown id still replies returncode 0 with message "cityid
                    // 不合法". With no province data, no reply is sent.
                    if (!TextUtils.isEmpty(cityName)) {
                        LocationHelper.getInstance().setChoseCityId(updatecityid);
                        LocationHelper.getInstance().setChoseCityName(cityName);
                        LocationHelper.getInstance().setChoseProvinceId(provinceId);
                        LocationHelper.getInstance().setChoseProvinceName(proviceName);
                        writeJSCallback(0, "设置成功, 对应城市名" + cityName, callback);
                    } else {
                        writeJSCallback(0, "cityid 不合法", callback);
                    }

                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // A missing or non-integer cityid and any lookup error reply returncode -1 with
                // the exception message.
                writeJSCallback(-1, ex.getMessage(), callback);
            }
        }
    }

    /**
     * 获取同步的城市信息
     *
     * @param jsonObject
     * @param callback   命令/返回数据
     */
    public void getSyncCity(JSONObject jsonObject, JsCallJavaCallback callback) {
        // Replies later, from LocationHelper's callback, with the four values as strings in
        // result; nothing happens when the argument object or callback is null.
        if (jsonObject != null && callback != null) {
            LocationHelper.getInstance().getSyncCity(new LocationCallBack() {
                @Override
                public void onCallback(String cityId, String cityName, String provinceId, String provinceName) {
                    LogUtil.d(TAG, "onCallback cityName:" + cityName + " provinceName:" + provinceName);
                    String result = "\"cityId\":\"" + cityId + "\"" + ",\"cityName\":\"" + cityName + "\"" + ",\"provinceId\":\"" + provinceId + "\"" + ",\"provinceName\":\"" + provinceName + "\"";
                    writeJSCallcall(true, result, callback);
                }
            });
        }
    }


    /**
     * Builds a reply with an empty result; msg is placed between quotes as given, and a
     * JSONException is printed instead of replying. A null callback ends the call.
     */
    private void writeJSCallback(int returncode, String msg, JsCallJavaCallback callback) {
        if (callback == null) {
            return;
        }

        try {
            String json = "{\"returncode\":" + returncode + ",\"message\":\"" + msg
                    + "\",\"result\":{}}";
            JSONObject resultJson = new JSONObject(json);
            callback.onCallback(resultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * On success content becomes the body of the result object and must already be comma-separated
     * "key":value pairs, e.g. "a":"1" gives {"returncode":0,"message":"ok","result":{"a":"1"}}. On
     * failure content becomes the message and result is empty.
     */
    public void writeJSCallcall(boolean isSuccess, String content, JsCallJavaCallback jsCallJavaCallback) {

        if (jsCallJavaCallback == null) {
            return;
        }

        String json;
        if (isSuccess) {
            json = "{\"returncode\":0,\"message\":\"ok\",\"result\":{" + content + "}}";
        } else {
            json = "{\"returncode\":1,\"message\":\"" + content + "\",\"result\":{}}";
        }

        try {
            jsCallJavaCallback.onCallback(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * returncode is the string "1" here. An error map is copied key by key into result; without
     * one, codes 5, 6 and 7 get a result with urltype "0", errorcode and message, and any other
     * code gets no result key. Returns null if building the object throws.
     */
    public static JSONObject packShortVideoResponseJson(int code, String msg, Map<String,String> errorJson) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("returncode", "1");
            jsonObject.put("message", msg);
            if (errorJson != null) {
                JSONObject result = new JSONObject();
                for (String key : errorJson.keySet()) {
                    result.put(key, errorJson.get(key));
                }
                jsonObject.put("result", result);
            } else if (code == 7 || code == 5 || code == 6) {
                JSONObject result = new JSONObject();
                result.put("urltype", "0");
                result.put("errorcode", String.valueOf(code));
                result.put("message", msg);
                jsonObject.put("result", result);
            }
            return jsonObject;
        } catch (Exception ex) {
            return null;
        }

    }

    public void navigationbarstyle(JSONObject jsonObject, JsCallJavaCallback callback) {
        // 小程序浏览器中不处理
    }

    public void navigationcolorstyle(JSONObject jsonObject, JsCallJavaCallback callback) {
        // 小程序浏览器中不处理
    }


    /**
     * 设置车型名称、车图及功能入口
     *
     * @param jsonObject
     * @param callback
     */
    public void miniprogramselect(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // A null argument object is logged with no reply. selectlist must be a non-empty array,
        // else no reply; only its first four entries are used, each giving a FunctionInfo of name
        // (default empty) and scheme.
        if (jsonObject == null) {
            LogUtil.w(TAG, "sendevent args null");
            return;
        }

        if (jsonObject instanceof JSONObject) {

            final String carName = jsonObject.optString("carName", "");
            final String carImage = jsonObject.optString("carImage", "");

            JSONArray jsonArray = jsonObject.optJSONArray("selectlist");
            if (jsonArray == null || jsonArray.length() == 0) {
                return;
            }

            final List<FunctionInfo> functionInfos = new ArrayList<>();

            for (int index = 0, size = jsonArray.length(); index < size; index++) {
                if (index == 4) {
                    break;
                }
                try {
                    // An entry that throws a JSONException is logged and skipped, so fewer than
                    // four functions may be set.
                    JSONObject functionObj = (JSONObject) jsonArray.get(index);
                    final FunctionInfo functionInfo = new FunctionInfo(
                            functionObj.optString("name", ""), functionObj.optString("scheme"));
                    functionInfos.add(functionInfo);
                } catch (JSONException e) {
                    LogUtil.e(TAG, null, e);
                }
            }

            // The success reply is sent right after posting, before the header is updated on the
            // handler; with no browser content callback, no reply is sent.
            if (mCommonBrowserFragment.getBrowserContentCallback() != null) {

                mCommonBrowserFragment.getHander().post(new Runnable() {
                    @Override
                    public void run() {
                        mCommonBrowserFragment.getBrowserContentCallback().setCarFunction(carName, carImage, functionInfos);
                    }
                });
                callbackSuccess(callback, "设置成功");
            }
        } else {
            callbackError(callback, "设置失败");
        }

    }

    /**
     * 打开新的小程序浏览器页面
     *
     * @param jsonObject
     * @param callback
     */
    public void appminiprogramsbrowser(JSONObject jsonObject, final JsCallJavaCallback callback) {

        // The argument object must be non-null; a missing or empty url replies returncode 1 "no
        // url" and opens nothing.
        final String url = jsonObject.optString("url");

        String resultJsonStr;
        if (TextUtils.isEmpty(url)) {
            resultJsonStr = "{\"returncode\":1,\"message\":\"no url\",\"result\":{}}";
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(resultJsonStr);
            } catch (JSONException e) {
                LogUtil.e(TAG, "app browser", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "app browser callback null");
                return;
            }
            callback.onCallback(resultJson);
            return;
        }

        // Display options are forwarded as strings, empty when absent, except _ahrotate and
        // activityAnimationStyle, which default to "0".
        final String closeStyle = jsonObject.optString("closeStyle");
        final String navColor = jsonObject.optString("navColor");
        final String navStyle = jsonObject.optString("navStyle");
        final String introduceUrl = jsonObject.optString("introduceUrl");
        final String carName = jsonObject.optString("carName");
        final String carImage = jsonObject.optString("carImage");

        final String orientation = jsonObject.optString("_ahrotate", "0");
        final String mTransitionStyle = jsonObject.optString("activityAnimationStyle", "0");

        // The new browser is opened from the current activity, which stays open; the reply only
        // reports that the launch was requested.
        MiniProgramsBrowserActivity.invoke(mCommonBrowserFragment.getActivity(), url, closeStyle, navColor, navStyle, introduceUrl, carName, carImage, orientation, mTransitionStyle);

        resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";

        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "app browser", e);
        }
        if (callback == null) {
            LogUtil.w(TAG, "app browser callback null");
            return;
        }

        callback.onCallback(resultJson);
    }


    /**
     * Has no effect and sends no reply; setprovider below behaves the same.
     */
    public void setbgvisibility(JSONObject jsonObject, JsCallJavaCallback callback) {
    }

    public void setprovider(JSONObject jsonObject, JsCallJavaCallback callback) {
    }

    /**
     * 用户未同意授权
     *
     * @param callback
     */
    protected void callbackNoUserAuthorization(JsCallJavaCallback callback) {
        // Fixed returncode 402 reply; the callback must not be null.
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject("{\"returncode\":402,\"message\":\"用户授权拒绝\",\"result\":{}}");
        } catch (JSONException e1) {
            LogUtil.e(TAG, "getcallrecordlist", e1);
        }
        callback.onCallback(resultJson);
    }

    /**
     * Overload that sends an empty result object.
     */
    protected void callbackNoSystemAuthorization(JsCallJavaCallback callback) {
        callbackNoSystemAuthorization(callback, null);
    }

    /**
     * Puts the given data, or {} when null, into a returncode 401 reply through its JSON text,
     * e.g. {"a":1} gives {"returncode":401,"message":"系统权限拒绝","result":{"a":1}}.
     */
    protected void callbackNoSystemAuthorization(JsCallJavaCallback callback, JSONObject resultDat) {
        JSONObject resultJson = null;
        if (resultDat == null) {
            resultDat = new JSONObject();
        }

        try {
            resultJson = new JSONObject("{\"returncode\":401,\"message\":\"系统权限拒绝\",\"result\":" + resultDat + "}");
        } catch (JSONException e1) {
            LogUtil.e(TAG, "getcallrecordlist", e1);
        }
        callback.onCallback(resultJson);
    }

    //根据url获取host字段
    private String getHost(String url) {
        // Returns "" for an empty URL or one java.net.URI cannot parse; an absolute http URL
        // yields its host name, while a URI without an authority yields null from getHost.
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            String host = "";
            try {
                URI uri = new URI(url);
                host = uri.getHost();
            } catch (Exception e) {
            }
            return host;
        }
    }


    /**
     * Recognition mode set by each realtimeRSA call: 0 buffers final sentences in mLongSpeechSb
     * until close, 1 sends each final sentence at once.
     */
    int supportLongSpeech = 0;//0:长句，1:单句


    /**
     * Long-speech text collected by onEvent; null until the first final result and reset by both
     * stop methods.
     */
    StringBuilder mLongSpeechSb = null;

    /**
     * Pause limits from the last granted start, kept as text; 5000 and 2000 until a start replaces
     * them.
     */
    String vad_bos = "5000";
    String vad_eos = "2000";
    /**
     * 0 makes a close stop everything at once, 1 defers releasing the listener until the next
     * final result reaches onEvent.
     */
    int delayStopFlag = 0;

    /**
     * RSA结果信息
     */
    JsCallJavaCallback mRSAJsCallJavaCallback;


    /**
     * Listener for the speech EventManager; params is parsed into a RecogResult for every event
     * before the name is checked.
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
        // asr.ready confirms a successful start with "开启成功" to the stored callback; asr.end is
        // only logged.
        if (name.equals("asr.ready")) {
            // 引擎准备就绪，可以开始说话
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_READY");
            }
            if (mRSAJsCallJavaCallback != null) {
                callbackSuccess(mRSAJsCallJavaCallback, "开启成功");
            }

        } else if (name.equals("asr.end")) {
            // 一句话结束回调
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_END");
            }
        } else if (name.equals("asr.error")) {
            // 识别错误回调
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_ERROR:" + recogResult.getError() + ",,subErroCode:" + recogResult.getSubError());
            }
            if (mRSAJsCallJavaCallback != null) {
                // Engine error codes 1 and 2 reply returncode 100 through netErrorRSA, any other
                // code returncode 103, and the session is then fully stopped.
                if (recogResult.getError() == 1 || recogResult.getError() == 2) {
                    netErrorRSA(recogResult.getDesc());
                } else {
                    normalErrorRSA(mRSAJsCallJavaCallback, recogResult.getDesc());
                }
                stopRSA();
            }
        } else if (name.equals("asr.partial")) {
            // 识别过程中的实时输入的回调
            if (recogResult.hasError()) {
                // An error inside a partial result replies 103 but keeps the session running.
                int errorValue = recogResult.getError();
                int subcode = recogResult.getSubError();
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,BAIDU VOICE onEvent: error!::" + errorValue + ",,,subcode:" + subcode);
                }
                normalErrorRSA(mRSAJsCallJavaCallback, recogResult.getDesc());
            } else {

                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,BAIDU VOICE onEvent: success————————》" + "(isFinalResult)：" + recogResult.isFinalResult());
                    if (!CheckUtil.isEmpty(recogResult.getResultsRecognition())) {
                        LogUtils.d(TAG, ",,BAIDU VOICE onEvent: success--->::" + recogResult.getResultsRecognition()[0]);
                    }
                }

                // Interim partials and empty candidate lists are skipped; only the first candidate
                // of a final result is used.
                if (!recogResult.isFinalResult() || CheckUtil.isEmpty(recogResult.getResultsRecognition())) {
                    return;
                }

                //暂存长句
                if (supportLongSpeech == 0) {//0:长句，1:单句
                    if (mLongSpeechSb == null) {
                        mLongSpeechSb = new StringBuilder();
                    }
                    mLongSpeechSb.append(recogResult.getResultsRecognition()[0]);
                } else {
                    //单句直接回传识别结果
                    sendRSAcontent(mRSAJsCallJavaCallback, "0", "ok", recogResult.getResultsRecognition()[0]);
                }

                // In delayed-stop mode the first final result releases the listener and manager,
                // completing the deferred stop begun by stopRSADelay.
                if (delayStopFlag == 1) {
                    try {
                        if (mEventManager != null) {
                            mEventManager.unregisterListener(this); //  必须与registerListener成对出现，否则可能造成内存泄露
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
