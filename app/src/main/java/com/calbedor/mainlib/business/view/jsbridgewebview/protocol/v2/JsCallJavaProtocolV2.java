/*
 * Bridges JavaScript calls from a hosted web page to native Android work for protocol version
 * "v2". getMethodTags pairs each JavaScript action name with a public handler here that takes the
 * request JSONObject and a JsCallJavaCallback. Every handler answers by passing an envelope of
 * returncode, message and result to that callback, with 0 for success and other codes (1, 2, 401,
 * 402) for failure cases. Image picking, camera and login screens go through the
 * BaseJsCallJavaProtocolV1ImplCallback given to the constructor. Location, device info and image
 * re-encoding are done in this class. The location path stores its area servant, location manager
 * and listener in fields so that onDestroy can cancel them.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.AntiHicker;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.location.model.AHLatLng;
import com.calbedor.location.util.AHLocationUtil;
import com.calbedor.mainlib.business.camera.AHCameraConstant;
import com.calbedor.mainlib.business.camera.CameraEntity;
import com.calbedor.mainlib.business.compliance.ComplianceStateManager;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.location.request.AreaServant;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.ShowBigImgActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BigImgEntity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission.PermissionApplyActivity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission.PermissionApplyUtils;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.JsCallJavaProtocolV1;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.map.AHLocation;
import com.calbedor.mainlib.common.map.AHMapLocationFactory;
import com.calbedor.mainlib.common.map.IAHMapLocation;
import com.calbedor.mainlib.common.map.ILocationOKListener;
import com.calbedor.mainlib.common.util.ARUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.CallTelUtils;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mainlib.utils.contact.CallBean;
import com.calbedor.mainlib.utils.contact.ContactBean;
import com.calbedor.mainlib.utils.contact.ContactReader;
import com.calbedor.mainlib.utils.contact.MobileCallsReader;
import com.calbedor.mainlib.utils.settinginfo.AHSettingInfoUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uikit.toast.AHUIToast;
import com.calbedor.ums.UmsAgent;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.pingan.carowner.carplugin.CarPlugin;
import com.pingan.carowner.carplugin.Messenger;
import com.pingan.carowner.carplugin.message.MessageHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract because page navigation, sharing, payment and action-bar handlers are left to
 * subclasses. The concrete handlers here read the host Activity and delegate held in fields. They
 * reply through the callback of the call that started them, sometimes synchronously and sometimes
 * from a later system or delegate callback.
 */
public abstract class JsCallJavaProtocolV2 extends JSCallJavaProtocol {

    private static final String TAG = "JsCallJavaImpl";

    /**
     * Action names as the page sends them. Each one is paired with a handler method name in
     * getMethodTags. Some names differ from their handler: "nativelocationv2" goes to
     * nativelocation, "uploadimgv2" goes to uploadimg, and "haochezhu" goes to carPlugin.
     */
    public static final String NATIVELOCATION = "nativelocationv2";
    public static final String TEL = "tel";
    public static final String SHARE = "share";
    public static final String APPBROWSER = "appbrowser";//主要响应跳转内部页
    public static final String H5SHARE = "h5share";//分享H5
    public static final String NATIVEPAGE = "nativepage";//打开原生页面用
    public static final String SELECTCONTACT = "selectcontact";//选择联系人
    public static final String NATIVEPAGEASYNCRESULT = "nativepageasyncresult";//打开原生页面用
    public static final String GETCONTACTLIST = "getcontactlist";//获取通讯录
    public static final String GETCALLRECORDLIST = "getcallrecordlist";//获取通话记录
    public static final String GETDEVICEINFO = "getdeviceinfo";//获取设备信息
    public static final String CHOOSEIMG = "chooseimg";//选择图片
    public static final String OPENCAMERA = "openCamera";//打开相机
    public static final String UPLOADIMG = "uploadimgv2";//上传图片
    public static final String SAVEIMGTOSYSTEMALBUM = "saveImgToSystemAlbum";//保存图片到系统相册

    public static final String SETACTIONBARINFO = "setActionBarInfo";//设置导航栏信息
    public static final String ACTIONBARINFO = "actionbarinfo";//设置导航栏信息
    public static final String LOGIN = "login";//登陆
    public static final String BIGIMG = "bigimg";//查看大图
    public static final String WEIXINPAY = "weixinpay";//唤起微信支付
    public static final String ZHIFUBAOPAY = "zhifubaopay";//唤起支付宝支付
    public static final String UPLOADVIDEO = "uploadvideo";//上传视频
    public static final String RECORDVIDEO = "recordvideo";//录制视频
    public static final String GETGLOBALVALUE = "getGlobalValue";//获取全局值

    public static final String VISITINFO = "visitinfo";
    public static final String CARPLUGIN = "haochezhu";//好车主/车模块

    /**
     * Returned by getVersion so the framework and the page can tell which protocol set is active.
     */
    public static final String JS_CALL_JAVA_PROTOCOL_VERSION = "v2";//定义版本号

    public static final int REQUEST_CODE_SINGLE_CONTACT = 101;
    /**
     * Holds the same value that bd2gcj computes locally as X_PI, Math.PI * 3000.0 / 180.0.
     */
    public static final double x_pi = 52.35987755982988;

    /**
     * Host activity. It is used to reach system services, start activities, post UI work to its
     * decor view, and key the map location instance by its hashCode. uploadimg and
     * getBatteryStatus bail out when it is null.
     */
    private Activity mActivity;
    /**
     * Standard success envelope with an empty result. It is parsed into a new JSONObject at each
     * use, so callbacks never share one mutable object.
     */
    private static final String JS_RESULT_OK = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
    /**
     * Static, so every instance in the process shares one map. Entries stay until code removes
     * them, even after the page that added them is gone. It is protected so that subclasses can
     * park a JsCallJavaCallback under an integer key across calls.
     */
    protected static HashMap<Integer, JsCallJavaCallback> sNativePageAsyncCallbacks = new HashMap<>();

    /**
     * Host-side delegate for screens this class cannot show itself: image choosers, the
     * configurable camera, the login-result hook and the current page URL.
     */
    BaseJsCallJavaProtocolV1ImplCallback mBaseJsCallJavaProtocolV1ImplCallback;

    @Override
    public List<String> getPrivateProtocol() {
        // Starts from the superclass list and creates a new one only if that returns null. It then
        // appends the action names for location, device info, call records, contacts, image upload
        // and video upload. "getsinglecontact" is added as a literal with no constant and no entry
        // in getMethodTags.
        List<String> mPrivateProtocolList = super.getPrivateProtocol();
        if (mPrivateProtocolList == null) {
            mPrivateProtocolList = new ArrayList<>();
        }
        mPrivateProtocolList.add(NATIVELOCATION);
        mPrivateProtocolList.add(GETDEVICEINFO);
        mPrivateProtocolList.add(GETCALLRECORDLIST);
        mPrivateProtocolList.add(GETCONTACTLIST);
        mPrivateProtocolList.add("getsinglecontact");
        mPrivateProtocolList.add(UPLOADIMG);
        mPrivateProtocolList.add(UPLOADVIDEO);
        return mPrivateProtocolList;
    }

    @Override
    public List<JSCallJavaMethodInfo> getMethodTags() {
        // Builds a new list on every call. The first argument is the action name the page sends
        // and the second is the Java method name serving it. A new action needs both an entry here
        // and a public method with the (JSONObject, JsCallJavaCallback) signature.
        List<JSCallJavaMethodInfo> mMethodInfos = new ArrayList<>();
        mMethodInfos.add(new JSCallJavaMethodInfo(APPBROWSER, "appBrowser"));
        mMethodInfos.add(new JSCallJavaMethodInfo(TEL, "tel"));
        mMethodInfos.add(new JSCallJavaMethodInfo(LOGIN, "login"));
        mMethodInfos.add(new JSCallJavaMethodInfo(CHOOSEIMG, "chooseImg"));
        mMethodInfos.add(new JSCallJavaMethodInfo(OPENCAMERA, "openCamera"));

        mMethodInfos.add(new JSCallJavaMethodInfo(UPLOADIMG, "uploadimg"));
        mMethodInfos.add(new JSCallJavaMethodInfo(BIGIMG, "bigImg"));
        mMethodInfos.add(new JSCallJavaMethodInfo(WEIXINPAY, "weixinPay"));
        mMethodInfos.add(new JSCallJavaMethodInfo(ZHIFUBAOPAY, "zhifubaoPay"));
        mMethodInfos.add(new JSCallJavaMethodInfo(SHARE, "setSingleShareInfo"));
        mMethodInfos.add(new JSCallJavaMethodInfo(H5SHARE, "h5Share"));

        mMethodInfos.add(new JSCallJavaMethodInfo(SAVEIMGTOSYSTEMALBUM, "saveImgToSystemAlbum"));
        mMethodInfos.add(new JSCallJavaMethodInfo(NATIVEPAGE, "nativePage"));

        mMethodInfos.add(new JSCallJavaMethodInfo(SETACTIONBARINFO, "setActionBarInfo"));

        mMethodInfos.add(new JSCallJavaMethodInfo(ACTIONBARINFO, "actionBarInfo"));

        mMethodInfos.add(new JSCallJavaMethodInfo(NATIVELOCATION, "nativelocation"));
        mMethodInfos.add(new JSCallJavaMethodInfo(GETDEVICEINFO, "getDeviceInfo"));

        mMethodInfos.add(new JSCallJavaMethodInfo(NATIVEPAGEASYNCRESULT, "nativePageAsyncResult"));

        mMethodInfos.add(new JSCallJavaMethodInfo(GETCALLRECORDLIST, "getcallrecordlist"));
        mMethodInfos.add(new JSCallJavaMethodInfo(GETCONTACTLIST, "getcontactlist"));
        mMethodInfos.add(new JSCallJavaMethodInfo(SELECTCONTACT, "selectcontact"));


        mMethodInfos.add(new JSCallJavaMethodInfo(RECORDVIDEO, "recordVideo"));
        mMethodInfos.add(new JSCallJavaMethodInfo(UPLOADVIDEO, "uploadVideo"));

        mMethodInfos.add(new JSCallJavaMethodInfo(GETGLOBALVALUE, "getGlobalValue"));

        mMethodInfos.add(new JSCallJavaMethodInfo(VISITINFO, "visitinfo"));

        //车插件
        mMethodInfos.add(new JSCallJavaMethodInfo(CARPLUGIN, "carPlugin"));

        return mMethodInfos;
    }

    @Override
    public void onJsBridgeFrameworkReady() {
        // Calls the superclass first, then clears the cached permission state held by the
        // PermissionApplyUtils singleton. Each time the bridge reports ready, location permission
        // handling starts from an empty cache.
        super.onJsBridgeFrameworkReady();

        //重置缓存
        PermissionApplyUtils.getInstance().resetCache();
    }

    public JsCallJavaProtocolV2(Activity mActivity, BaseJsCallJavaProtocolV1ImplCallback
            mBaseJsCallJavaProtocolV1ImplCallback) {
        // Both references are kept for the life of this object. Nearly every handler dereferences
        // the delegate without a null check, so a null delegate fails at the first call that uses
        // it.
        this.mActivity = mActivity;
        this.mBaseJsCallJavaProtocolV1ImplCallback = mBaseJsCallJavaProtocolV1ImplCallback;
        //重置缓存
        PermissionApplyUtils.getInstance().resetCache();
        LogUtil.i(TAG, "JsCallJavaImpl start");
    }

    /**
     * 保存图片到系统相册
     *
     * @param jsonObject
     * @param callback
     */
    public void saveImgToSystemAlbum(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // optString yields "" for a missing key, so one isEmpty test covers both a missing and a
        // blank imgUrl. On that path the "no imgUrl" error is returned at once. Otherwise
        // ImageUtils.saveToPhotoAlbum runs, and the reply is sent later from its success or fail
        // callback.
        String imgUrl = jsonObject.optString("imgUrl");
        JSONObject result = null;

        if (TextUtils.isEmpty(imgUrl)) {
            try {
                result = new JSONObject("{\"returncode\":1,\"message\":\"no imgUrl\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "saveImgToSystemAlbum", e);
            }

            // The error JSON is built before the null check, so a null callback only adds a
            // warning log and no reply is sent.
            if (callback == null) {
                LogUtil.w(TAG, "saveImgToSystemAlbum callback null");
                return;
            }

            callback.onCallback(result);
        } else {
            //保存
            ImageUtils.saveToPhotoAlbum(mActivity, imgUrl, new ImageUtils.SaveImageCallBack() {
                @Override
                public void success(String Msg) {
                    JSONObject result = null;
                    try {
                        result = new JSONObject(JS_RESULT_OK);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "login", e);
                    }
                    if (callback == null) {
                        LogUtil.w(TAG, "login callback null");
                        return;
                    }
                    callback.onCallback(result);
                }

                @Override
                public void fail(String Msg, String errorMsg) {

                    // errorMsg is inserted into the JSON text as is. If it contains a double
                    // quote, backslash or newline, the string is not valid JSON. The JSONException
                    // is then logged and the callback receives null.
                    String msg = "{\"returncode\":1,\"message\":\""
                            + errorMsg + "\","
                            + "\"result\":{}}";

                    JSONObject result = null;
                    try {
                        result = new JSONObject(msg);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "saveImgToSystemAlbum", e);
                    }

                    if (callback == null) {
                        LogUtil.w(TAG, "saveImgToSystemAlbum callback null");
                        return;
                    }

                    callback.onCallback(result);
                }
            });
        }
    }

    /**
     * 拨打电话
     *
     * @param jsonObject
     * @param callback
     */
    public void tel(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // Missing or blank "tel" gets returncode 1 "no tel". Otherwise CallTelUtils.callTel is
        // called and success is returned right after it comes back. A 0 reply therefore means the
        // dial request was issued, not that a call went through.
        String telNum = jsonObject.optString("tel");
        JSONObject result = null;
        if (TextUtils.isEmpty(telNum)) {
            try {
                result = new JSONObject("{\"returncode\":1,\"message\":\"no tel\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "tel", e);
            }

            if (callback == null) {
                LogUtil.w(TAG, "tel callback null");
                return;
            }

            callback.onCallback(result);
        } else {
            CallTelUtils.callTel(telNum);

            try {
                result = new JSONObject(JS_RESULT_OK);
            } catch (JSONException e) {
                LogUtil.e(TAG, "tel", e);
            }

            if (callback == null) {
                LogUtil.w(TAG, "tel callback null");
                return;
            }

            callback.onCallback(result);
        }
    }

    /**
     * 登陆
     *
     * @param jsonObject
     * @param callback
     */
    public void login(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // The listener is registered with the delegate before the login screen is started, so it
        // already exists when the result comes back. It is set even on the plugin-not-ready path
        // below, where no login screen opens.
        mBaseJsCallJavaProtocolV1ImplCallback.setLoginSuccessCallback(new LoginResultCallback() {
            @Override
            public void onLoginSuccess(String SESSIONIDClub, int userId) {
                // The session value and user id are inserted as JSON strings. For userId 42 and
                // session "abc" the result becomes {"pcpopclub":"abc","userid":"42"}. The page
                // receives the id as text, not as a number.
                String result = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"pcpopclub\": \""
                        + SESSIONIDClub + "\","
                        + "\"userid\": \"" + userId + "\"}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(result);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "login", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "login callback null");
                    return;
                }
                callback.onCallback(resultJson);
            }

            @Override
            public void onLoginFailure() {
                // Fired when the user backs out or the login fails; the page receives returncode 1
                // with an empty result in either case.
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject("{\"returncode\":1,\"message\":\"user cancel or "
                            + "login fail\",\"result\":{}}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "login", e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "login callback null");
                    return;
                }
                callback.onCallback(resultJson);
            }
        });

        // When the app runs in plugin mode and PluginsInfo is not yet initialised, the page gets
        // returncode 1 "plugins not inited" right away. Otherwise the login deep link is started
        // for a result with request code 1239. The outcome reaches the page only through the
        // LoginResultCallback registered above.
        if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {
            LogUtil.w(TAG, "plugins not inited");
            JSONObject jsonRet = null;
            try {
                jsonRet = new JSONObject(
                        "{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "login", e);
            }

            if (callback == null) {
                LogUtil.w(TAG, "login callback null");
                return;
            }

            callback.onCallback(jsonRet);
        }
        else {
            IntentHelper.startActivityForResult(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/login")),
                    1239);
        }
    }

    /**
     * Opens the default camera and writes its own parameters back to it. Any exception from open,
     * getParameters or setParameters counts as "cannot use". The camera is released whenever one
     * was obtained, and a failure during release still returns the result already computed.
     */
    private boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    /**
     * 打开照相机
     *
     * @param jsonObject
     * @param callback
     */
    public void openCamera(JSONObject jsonObject, final JsCallJavaCallback callback) {
        LogUtil.d(TAG, "openCamera ");
        // Any exception in the try, including a JSONException from getInt, getBoolean, getDouble
        // or getString on a wrongly typed field, ends in returncode 1 "error openCamera".
        CameraEntity mCameraEntity = null;
        try {
            LogUtil.d(TAG, "openCamera ");

            //先设置默认值
            int maxWidth = 1920;
            // Defaults used when the request is null or leaves a key out: width bounds 800 to
            // 1920, cropping on, torch button shown, preview ratio 0, and empty crop tip, save
            // directory and file name.
            int minWidth = 800;
            boolean isCut = true;
            boolean isShowOpenLight = true;
            float previewRatio = 0;
            String cropTipText = "";
            String imageSaveDir = "";
            String imageFileName = "";

            if (jsonObject != null) {
                if (jsonObject.has(AHCameraConstant.PHOTO_IMAGE_MAXWIDTH)) {
                    maxWidth = jsonObject.getInt(AHCameraConstant.PHOTO_IMAGE_MAXWIDTH);
                }

                if (jsonObject.has(AHCameraConstant.PHOTO_IMAGE_MINWIDTH)) {
                    minWidth = jsonObject.getInt(AHCameraConstant.PHOTO_IMAGE_MINWIDTH);
                }

                // An explicit PHOTO_IMAGE_FULLSCREEN value sets isCut directly, and the preview
                // type and ratio keys are then ignored. Otherwise previewType defaults to 1. With
                // {previewType:3, previewRatio:1.33} the default branch keeps ratio 1.33 and sets
                // isCut false.
                if (jsonObject.has(AHCameraConstant.PHOTO_IMAGE_FULLSCREEN)) {
                    isCut = jsonObject.getBoolean(AHCameraConstant.PHOTO_IMAGE_FULLSCREEN);
                } else {
                    int previewType = 1;
                    if (jsonObject.has(AHCameraConstant.PRVIEW_TYPE)) {
                        previewType = jsonObject.getInt(AHCameraConstant.PRVIEW_TYPE);
                    }

                    if (jsonObject.has(AHCameraConstant.PRVIEW_RATIO)) {
                        previewRatio = (float) jsonObject.getDouble(AHCameraConstant.PRVIEW_RATIO);
                    }

                    // Type 0 keeps any ratio the page sent, or 0, and turns cropping on. Types 1
                    // and 2 replace any page-supplied ratio with 1.58 or 1.0 and turn cropping
                    // off.
                    switch (previewType) {
                        case 0:
                            isCut = true;
                            break;
                        case 1:
                            previewRatio = 1.58f;
                            isCut = false;
                            break;
                        case 2:
                            previewRatio = 1.0f;
                            isCut = false;
                            break;
                        default:
                            isCut = false;
                            break;
                    }
                }

                if (jsonObject.has(AHCameraConstant.SHOWOPENLIGHT)) {
                    isShowOpenLight = jsonObject.getBoolean(AHCameraConstant.SHOWOPENLIGHT);
                }

                if (jsonObject.has(AHCameraConstant.CROPTIPTEXT)) {
                    cropTipText = jsonObject.getString(AHCameraConstant.CROPTIPTEXT);
                }

                if (jsonObject.has(AHCameraConstant.IMAGESAVEDIR)) {
                    imageSaveDir = jsonObject.getString(AHCameraConstant.IMAGESAVEDIR);
                }

                if (jsonObject.has(AHCameraConstant.IMAGEFILENAME)) {
                    imageFileName = jsonObject.getString(AHCameraConstant.IMAGEFILENAME);
                }
            }

            mCameraEntity = new CameraEntity();
            //设置拍照参数
            mCameraEntity.setMaxWidth(maxWidth);
            mCameraEntity.setMinWidth(minWidth);
            mCameraEntity.setFullScreenPic(isCut);
            // The album shortcut is always hidden on this path, so the user can only take a photo.
            mCameraEntity.setShowAlbum(false);
            mCameraEntity.setShowOpenLight(isShowOpenLight);
            mCameraEntity.setPreviewRatio(previewRatio);
            mCameraEntity.setCropTipText(cropTipText);
            mCameraEntity.setImageDir(imageSaveDir);
            mCameraEntity.setImageFileName(imageFileName);

            // The delegate shows the camera screen. The reply is sent from SelectImageCallback
            // once the user finishes, and on success it carries the returned id as "imgid".
            mBaseJsCallJavaProtocolV1ImplCallback.selectImageFromOpenCamera(mCameraEntity, new SelectImageCallback() {
                @Override
                public void onSelectImageSuccess(String ImgId) {
                    String result = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"imgid\":\"" + ImgId + "\"}}";
                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject(result);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "openCamera choose img", e);
                    }

                    if (callback == null) {
                        LogUtil.w(TAG, "openCamera choose img callback null");
                        return;
                    }

                    callback.onCallback(resultJson);
                }

                @Override
                public void onSelectImageFailure(String message) {
                    JSONObject result = null;
                    try {
                        // message is inserted unescaped. A quote or backslash inside it causes a
                        // parse failure that is only logged, and the callback then receives null.
                        result = new JSONObject("{\"returncode\":1,\"message\":\""
                                + message
                                + "\","
                                + "\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "openCamera choose img", e);
                    }
                    if (callback == null) {
                        LogUtil.w(TAG, "openCamera choose img callback null");
                        return;
                    }
                    callback.onCallback(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            JSONObject result = null;
            try {
                result = new JSONObject("{\"returncode\":1,\"message\":\""
                        + "error openCamera"
                        + "\",\"result\":{}}");
            } catch (JSONException e1) {
                LogUtil.e(TAG, "openCamera img", e1);
            }
            if (callback == null) {
                LogUtil.w(TAG, "openCamera img callback null");
                return;
            }
            callback.onCallback(result);

            return;
        }
    }

    /**
     * 车模块/车插件
     *
     * @param jsonObject
     * @param callback
     */
    public void carPlugin(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // Reads "channel", "pluginname" and "code" and passes them to CarPlugin.open with this
        // activity. Missing keys become empty strings through optString.
        String channel = jsonObject.optString("channel");
        String pluginname = jsonObject.optString("pluginname");
        String data = jsonObject.optString("code");
        Messenger messenger = new Messenger() {

            @Override
            public void onNewMesssage(MessageHandler mMessageHandler, Context mContext) {
                // Messages sent back through the Messenger are only written to the debug log when
                // LogUtils.isDebug is set.
                String strValue = mMessageHandler.getMessage();
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "car plugin msg " + strValue);
                }
            }
        };

        CarPlugin.open(mActivity, channel, pluginname, data, messenger);
    }

    /**
     * 选择照片
     *
     * @param jsonObject
     * @param callback
     */
    public void chooseImg(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // An empty or missing "sourcetype" gives returncode 1 "no source type". Otherwise "select"
        // opens the delegate's chooser, "camera" opens the camera directly and "album" opens the
        // album directly. Matching is exact and case-sensitive, so "Camera" falls to the "no such
        // source type" branch.
        String source = jsonObject.optString("sourcetype");
        if (TextUtils.isEmpty(source)) {
            JSONObject result = null;
            try {
                result = new JSONObject("{\"returncode\":1,\"message\":\"no source type\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "choose img", e);
            }

            if (callback == null) {
                LogUtil.w(TAG, "choose img callback null");
                return;
            }

            callback.onCallback(result);
        } else {
            switch (source) {
                case "select":

                    mBaseJsCallJavaProtocolV1ImplCallback.selectImage(new SelectImageCallback() {
                        @Override
                        public void onSelectImageSuccess(String ImgId) {
                            //拍照成功的图片ID
                            String result = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"imgid\":\"" + ImgId
                                    + "\"}}";

                            JSONObject resultJson = null;
                            try {
                                resultJson = new JSONObject(result);
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "choose img", e);
                            }

                            if (callback == null) {
                                LogUtil.w(TAG, "choose img callback null");
                                return;
                            }

                            callback.onCallback(resultJson);
                        }

                        @Override
                        public void onSelectImageFailure(String message) {

                            JSONObject result = null;
                            String errorMsg = "{\"returncode\":1,\"message\":\""
                                    + message
                                    + "\","
                                    + "\"result\":{}}";

                            try {
                                result = new JSONObject(errorMsg);
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "choose img", e);
                            }

                            if (callback == null) {
                                LogUtil.w(TAG, "choose img callback null");
                                return;
                            }
                            callback.onCallback(result);
                        }
                    });

                    break;

                case "camera":
                    mBaseJsCallJavaProtocolV1ImplCallback.selectImageDirectFromCamera(new SelectImageCallback() {
                        @Override
                        public void onSelectImageSuccess(String ImgId) {
                            String result = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"imgid\":\"" + ImgId + "\"}}";
                            JSONObject resultJson = null;
                            try {
                                resultJson = new JSONObject(result);
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "choose img", e);
                            }

                            if (callback == null) {
                                LogUtil.w(TAG, "choose img callback null");
                                return;
                            }
                            callback.onCallback(resultJson);
                        }

                        @Override
                        public void onSelectImageFailure(String message) {

                            JSONObject result = null;
                            try {
                                result = new JSONObject("{\"returncode\":1,\"message\":\""
                                        + message
                                        + "\","
                                        + "\"result\":{}}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "choose img", e);
                            }
                            if (callback == null) {
                                LogUtil.w(TAG, "choose img callback null");
                                return;
                            }
                            callback.onCallback(result);
                        }
                    });
                    break;

                case "album":
                    mBaseJsCallJavaProtocolV1ImplCallback.selectImageDirectFromAlbum(new SelectImageCallback() {
                        @Override
                        public void onSelectImageSuccess(String ImgId) {
                            String result = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"imgid\":\"" + ImgId + "\"}}";
                            JSONObject resultJson = null;
                            try {
                                resultJson = new JSONObject(result);
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "choose img", e);
                            }

                            if (callback == null) {
                                LogUtil.w(TAG, "choose img callback null");
                                return;
                            }
                            callback.onCallback(resultJson);
                        }

                        @Override
                        public void onSelectImageFailure(String message) {
                            String result = "{\"returncode\":1,\"message\":\"" + message + "\",\"result\":{}}";
                            JSONObject resultJson = null;
                            try {
                                resultJson = new JSONObject(result);
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "choose img", e);
                            }

                            if (callback == null) {
                                LogUtil.w(TAG, "choose img callback null");
                                return;
                            }
                            callback.onCallback(resultJson);
                        }
                    });
                    break;

                default:
                    JSONObject result = null;
                    try {
                        result = new JSONObject("{\"returncode\":1,\"message\":\"no such source type\",\"result\":{}}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "choose img", e);
                    }

                    if (callback == null) {
                        LogUtil.w(TAG, "choose img callback null");
                        return;
                    }

                    callback.onCallback(result);
                    break;
            }
        }

    }

    /**
     * 查看大图
     *
     * @param jsonObject
     * @param callback
     */
    public void bigImg(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // optInt returns 0 for a missing or non-numeric key, and values of 0 or less are rejected.
        // The accepted range is 1 up to the array length. With three images, 3 is accepted, while
        // 0 and 4 both get "index invalid". The value is later passed unchanged to
        // ShowBigImgActivity.
        int currentIndex = jsonObject.optInt("currentindex");
        JSONObject result = null;
        if (currentIndex <= 0) {
            try {
                result = new JSONObject("{\"returncode\":1,\"message\":\"index invalid\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "big img", e);
            }

            if (callback == null) {
                LogUtil.w(TAG, "big img callback null");
                return;
            }

            callback.onCallback(result);
            return;
        }

        // optJSONArray returns null when "image" is missing or is not an array, and either case
        // gets "no image". An empty array fails the next check, because any index of at least 1 is
        // greater than length 0.
        JSONArray imgs = jsonObject.optJSONArray("image");
        if (imgs == null) {
            try {
                result = new JSONObject("{\"returncode\":1,\"message\":\"no image\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "big img", e);
            }

            if (callback == null) {
                LogUtil.w(TAG, "big img callback null");
                return;
            }

            callback.onCallback(result);
            return;
        }

        int length = imgs.length();

        if (currentIndex > length) {
            try {
                result = new JSONObject("{\"returncode\":1,\"message\":\"index invalid\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "big img", e);
            }

            if (callback == null) {
                LogUtil.w(TAG, "big img callback null");
                return;
            }

            callback.onCallback(result);
            return;
        }

        final List<BigImgEntity> imgList = new ArrayList<>();
        for (int i = 0; i < length; ++i) {
            // getJSONObject throws for an element that is not an object. temp then stays null and
            // the reply names the zero-based position. For example, a string as the second element
            // yields "img invalid, index:1".
            JSONObject temp = null;
            try {
                temp = imgs.getJSONObject(i);
            } catch (JSONException e) {
                LogUtil.e(TAG, "big img", e);
            }

            if (temp == null) {
                String result2 = "{\"returncode\":1,\"message\":\"img invalid, index:"
                        + i
                        + "\",\"result\":{}}";
                try {
                    result = new JSONObject(result2);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "big img", e);
                }

                if (callback == null) {
                    LogUtil.w(TAG, "big img callback null");
                    return;
                }

                callback.onCallback(result);
                return;
            }

            String title = temp.optString("title");
            // Only "url" and "title" are read. The url is stored as the small image URL of the
            // entry, and an empty url aborts the whole request with the element's zero-based
            // index.
            String url = temp.optString("url"); //bigUrl写成和smallImageUrl一样了

            if (TextUtils.isEmpty(url)) {
                String result2 = "{\"returncode\":1,\"message\":\"url invalid, index:"
                        + i
                        + "\",\"result\":{}}";
                try {
                    result = new JSONObject(result2);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "big img", e);
                }

                if (callback == null) {
                    LogUtil.w(TAG, "big img callback null");
                    return;
                }

                callback.onCallback(result);
                return;
            }

            BigImgEntity bie = new BigImgEntity();
            bie.setTitle(title);
            bie.setSmallImageUrl(url);
            imgList.add(bie);
        }
        if (imgList.size() != length) {
            return;
        }
        // Posting to the decor view runs the launch on the UI thread's queue after this handler
        // returns. The "ok" reply below is therefore sent before the viewer activity starts.
        mActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ShowBigImgActivity.invoke(mActivity, imgList, currentIndex);
            }
        });

        try {
            result = new JSONObject("{\"returncode\":0,\"message\":\"ok\",\"result\":{}}");
        } catch (JSONException e) {
            LogUtil.e(TAG, "big img", e);
        }

        if (callback == null) {
            LogUtil.w(TAG, "big img callback null");
            return;
        }

        callback.onCallback(result);
    }

    /**
     * 获得宿主信息。
     *
     * @param jsonObject
     * @param callback
     */

    public void getDeviceInfo(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // A null callback returns before any data is gathered, so no system services are queried
        // for nothing. The result is a flat map of device, app, network, power, storage and
        // privacy-setting values. It is serialised with JSONObject(Map) and wrapped in the
        // standard envelope.
        LogUtil.i(TAG, "resultJsonStr======>>>" + "getDeviceInfo");
        if (callback == null) {
            LogUtil.w(TAG, "native location callback null");
            return;
        }
        /*
         * resolution 分辨率
         * appver app版本
         * androidid 手机唯一id
         * sysver 手机系统版本
         * devicefirm 厂商
         * devicename 型号
         * platform 平台
         * idfv
         * appkey
         * root 是否ROOT
         * jailbreak
         * supportAR 是否支持AR
         */
        Context mContext = mActivity;
        Map<String, Object> params = new HashMap<>();
        // With a context, app version, resolution, MAC address, device id, session id and related
        // values are looked up. Without one, the same keys are filled with empty strings so the
        // page always sees them.
        if (null != mContext) {
            PackageManager pm = mContext.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
                // A failed package lookup only prints the stack trace, leaving "appver" absent
                // from the map rather than empty.
                params.put("appver", info.versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            WindowManager wm = (WindowManager) mContext.getSystemService(Context
                    .WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;
            // Built as height "x" width in current orientation pixels. A portrait 1080 by 1920
            // screen gives "1920x1080", and rotating the device swaps the two numbers.
            StringBuffer buffer = new StringBuffer();
            buffer.append(height);
            buffer.append("x");
            buffer.append(width);
            params.put("resolution", buffer.toString());
            params.put("mac", getMacAddr());
            // The same device id from AHDeviceUtils is reported under both "deviceid" and "imei".
            String deviceId = AHDeviceUtils.getDeviceId(mContext);
            params.put("deviceid", deviceId);
            params.put("imei", deviceId);
            params.put("sessionid", UmsAgent.getSessionId(mContext));
        } else {
            params.put("resolution", "");
            params.put("appver", "");
            params.put("mac", "");
            params.put("deviceid", "");
            params.put("imei", "");
            params.put("sessionid", "");
        }
        params.put("androidid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure
                .ANDROID_ID));
        params.put("sysver", Build.VERSION.RELEASE);
        params.put("devicefirm", Build.MANUFACTURER);
        params.put("devicename", Build.MODEL);
        // "platform" and "appkey" are fixed at 2. "idfv" and "jailbreak" are constant
        // placeholders, as the inline notes say they do not apply on Android.
        params.put("platform", 2);
        params.put("appkey", 2);
        params.put("idfv", "");//安卓没有
        params.put("root", isRoot());
        params.put("jailbreak", false);//安卓没有
        params.put("supportAR", ARUtil.isShowAR());

        //未联网时为4
        int strNetWorkType = 4;
        if (NetUtil.CheckNetState()) {
            String netWorkType = NetUtil.getNetworkType(mActivity);
            switch (netWorkType) {
                case "NETWORK_TYPE_WIFI":
                    strNetWorkType = 0;
                    break;
                case "NETWORK_TYPE_2G":
                    strNetWorkType = 3;
                    break;
                case "NETWORK_TYPE_3G":
                    strNetWorkType = 2;
                    break;
                case "NETWORK_TYPE_4G":
                    strNetWorkType = 1;
                    break;
                default:
                    strNetWorkType = -1;
                    break;
            }
        }
        params.put("network", strNetWorkType);
        params.put("carrier", getNetProvider());
        // Values from the helper methods below: total RAM in bytes, battery code 0 to 3, and free
        // bytes on the data partition.
        params.put("memsize", getTotalMemory(mActivity));
        params.put("talkingdatadeviceid", "");
        params.put("batterystate", getBatteryStatus());
        params.put("diskspace", getInsideSpace());
        params.put("issimulator", AntiHicker.checkIsRunningInEmulator(mActivity));
        params.put("isPad", AHPadAdaptUtil.isPad(mActivity));
        params.put("compliancestate", ComplianceStateManager.get().getComplianceState());
        params.put("personalizedPush", AHSettingInfoUtil.getInstance().getPersonalizedPushState());
        params.put("partnerAd", AHSettingInfoUtil.getInstance().getPartnerAdState());
        params.put("systemAd", AHSettingInfoUtil.getInstance().getSystemAdState());

        // JSONObject(Map) serialises the collected values. Booleans and numbers stay typed, while
        // strings are quoted and escaped. The whole envelope is then parsed again, and a parse
        // failure is logged without calling the callback.
        String resultJsonStr = "{\"returncode\": 0," +
                "\"message\": " +
                "\"ok\"," +
                "\"result\":" + new JSONObject(params).toString() + "}";
        LogUtil.i(TAG, "resultJsonStr======>>>" + resultJsonStr);
        try {
            callback.onCallback(new JSONObject(resultJsonStr));
        } catch (JSONException e) {
            LogUtil.e(TAG, "native location", e);
        }

    }

    /***
     * 0 未知；1 放电或未充电；2 充电；3 已充满
     * @return
     */
    public int getBatteryStatus() {
        // Returns 0 when there is no activity. registerReceiver with a null receiver only returns
        // the sticky last ACTION_BATTERY_CHANGED intent and registers nothing, so there is nothing
        // to unregister. A missing intent or an unlisted status also gives 0.
        if (mActivity == null) {
            return 0;
        }
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = this.mActivity.registerReceiver(null, ifilter);
        int status = 0;
        if (batteryStatus != null) {
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        }
        int ret = 0;
        // Discharging and not-charging both map to 1, so the page cannot tell them apart. For
        // example, BATTERY_STATUS_FULL gives 3.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                ret = 0;
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                ret = 2;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                ret = 1;
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                ret = 1;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                ret = 3;
                break;
        }
        return ret;
    }

    /**
     * 获取可用磁盘空间，单位字节。
     *
     * @return
     */
    public long getInsideSpace() {
        // Free space is the available block count times the block size on the data partition.
        // Despite its name, totalBlocks holds the available count. Both are widened to long before
        // the multiply, so 1,000,000 blocks of 4096 bytes give 4,096,000,000 without overflow.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getAvailableBlocks();
        return totalBlocks * blockSize;
    }

    /**
     * Reports true if an su binary exists at either of the two system paths checked. A failure
     * while checking leaves the result false.
     */
    public boolean isRoot() {
        boolean bool = false;
        try {
            if ((!new File("/system/bin/su").exists()) && (!new File
                    ("/system/xbin/su").exists())) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (Exception e) {
        }
        return bool;
    }

    /**
     * Uses the plugin-wide context rather than the activity. getSimOperator returns the MCC plus
     * MNC digits of the SIM, and a null from it is turned into an empty string.
     */
    public static String getNetProvider() {
        Context context = PluginContext.getInstance().getContext();
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager.getSimOperator() != null) {
            return telManager.getSimOperator();
        }
        return "";
    }

    /**
     * 获取内存大小
     *
     * @param context
     * @return
     */
    private long getTotalMemory(Context context) {
        // Only the first line of /proc/meminfo is read. It is split on runs of whitespace, and the
        // second field, in kB, is multiplied by 1024L. "MemTotal: 3794568 kB" gives 3,885,637,632
        // bytes. Only IOException is caught, so a null line or a non-numeric field throws out of
        // this method.
        long initial_memory = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            String line = bufferedReader.readLine();
            String[] fields = line.split("\\s+");
            for (String num : fields) {
                // Each split field is logged with the whole line as the tag, purely as a trace of
                // the parse.
                LogUtil.i(line, num + "\t");
            }
            initial_memory = Long.valueOf(fields[1]).intValue() * 1024L;
            bufferedReader.close(); // total Memory
        } catch (IOException e) {
        }
        return initial_memory;
    }

    /**
     * Scans the interfaces for one named wlan0, ignoring case. A wlan0 with no hardware address
     * yields "". An absent wlan0, or any exception while listing interfaces, yields the fixed
     * "02:00:00:00:00:00" string.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                // %02X on a Byte adds 256 to negative values, so every byte prints as exactly two
                // uppercase hex digits. The bytes 0x0A and 0xAB give "0A:AB:" here, and the
                // trailing colon is removed below.
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception ex) {
            return "02:00:00:00:00:00";
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 获取用户地理位置信息。
     *
     * @param jsonResult
     * @param callback
     */
    public void nativelocation(JSONObject jsonResult, final JsCallJavaCallback callback) {
        // A null callback stops at once. Otherwise PermissionApplyUtils handles fine location
        // permission, using the page host and URL for its prompt. A grant tries cached fixes, then
        // live network, then live GPS, and finally falls back to the stored last location. A
        // system denial returns 401 with stored data, and a user denial returns 402.
        if (callback == null) {
            LogUtil.w(TAG, "native location callback null");
            return;
        }
        PermissionApplyUtils.getInstance().tryHandlePermission(mActivity, getHost(), promptTitle(),
                Manifest.permission.ACCESS_FINE_LOCATION, new PermissionApplyActivity
                        .PermissionListener() {

                    @Override
                    public void permissionGranted(String permission) {
                        LogUtil.i(TAG, "resultJsonStr======>>>" + NATIVELOCATION);
                        // Checked again after the grant. Either fine or coarse location is enough
                        // to continue, and having neither answers with 401 and an empty result.
                        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission
                                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(mActivity, Manifest.permission
                                        .ACCESS_COARSE_LOCATION) != PackageManager
                                        .PERMISSION_GRANTED) {

                            callbackNoSystemAuthorization(callback);
                            return;
                        }
                        Context context = mActivity;
                        if (context != null) {
                            final LocationManager locationManager = (LocationManager) context.getSystemService(Context
                                    .LOCATION_SERVICE);
                            // getProviders(true) lists only enabled providers, so the contains
                            // tests below skip disabled ones.
                            List<String> providers = locationManager.getProviders(true);
                            location(locationManager, providers);
                        }
                    }

                    // Cached fixes are tried in the order GPS, network, passive. The first one
                    // with a non-null location and both coordinates non-zero is used. A fix whose
                    // latitude or longitude is exactly 0.0 counts as no fix and moves on to the
                    // next provider.
                    private void location(LocationManager locationManager, List<String> providers) {
                        try {
                            //获取位置信息
                            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                                Location location = locationManager.getLastKnownLocation
                                        (LocationManager.GPS_PROVIDER);
                                if (location != null && 0.0 != location.getLatitude() && 0.0 !=
                                        location
                                        .getLongitude()) {
                                    callbackLocation(location.getLatitude(), location
                                            .getLongitude());
                                    return;
                                }
                            }
                            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                                Location location = locationManager.getLastKnownLocation
                                        (LocationManager.NETWORK_PROVIDER);
                                if (location != null && 0.0 != location.getLatitude() && 0.0 !=
                                        location
                                        .getLongitude()) {
                                    callbackLocation(location.getLatitude(), location
                                            .getLongitude());
                                    return;
                                }
                            }
                            if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                                Location location = locationManager.getLastKnownLocation
                                        (LocationManager.PASSIVE_PROVIDER);
                                if (location != null && 0.0 != location.getLatitude() && 0.0 !=
                                        location
                                                .getLongitude()) {
                                    callbackLocation(location.getLatitude(), location
                                            .getLongitude());
                                    return;
                                }
                            }
                            // Reached only when no cached fix was usable, so the reply now waits
                            // for live updates.
                            networkLocation(locationManager, providers);
                        }
                        catch (SecurityException e) {
                        }
                    }

                    private void networkLocation(final LocationManager locationManager, final
                    List<String> providers) {
                        // Without an enabled network provider this goes straight to gpsLocation.
                        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                            //网络定位不可用（status为0或1）或被关闭时，改用GPS定位
                            try {
                                // The fields are overwritten on each registration, so onDestroy
                                // can remove only the most recent listener.
                                mLocationManager = locationManager;
                                // Asks for updates at most every 1000 ms with no minimum distance.
                                // The listener removes itself on its first meaningful event, so it
                                // acts as a one-shot request.
                                locationManager.requestLocationUpdates(LocationManager
                                        .NETWORK_PROVIDER, 1000, 0, mLocationListener = new
                                        LocationListener() {
                                            // Per-listener flag that allows only one outcome even
                                            // if the system delivers more events before
                                            // removeUpdates takes effect.
                                            boolean isCallback = false;

                                            @Override
                                            public void onLocationChanged(Location location) {
                                                locationManager.removeUpdates(this);
                                                if (!isCallback) {
                                                    double latitude = location.getLatitude();
                                                    double longitude = location.getLongitude();
                                                    callbackLocation(latitude, longitude);
                                                    isCallback = true;
                                                }
                                            }

                                            @Override
                                            public void onStatusChanged(String provider, int
                                                    status, Bundle extras) {
                                                // Only the network provider's own status counts.
                                                // OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE both
                                                // hand over to GPS, while AVAILABLE and other values
                                                // are ignored.
                                                if (LocationManager.NETWORK_PROVIDER.equals
                                                        (provider)) {
                                                    switch (status) {
                                                        case LocationProvider
                                                                .OUT_OF_SERVICE:
                                                            locationManager
                                                                    .removeUpdates(this);
                                                            if (!isCallback) {
                                                                gpsLocation(locationManager,
                                                                        providers);
                                                                isCallback = true;
                                                            }
                                                            break;
                                                        case LocationProvider
                                                                .TEMPORARILY_UNAVAILABLE:
                                                            locationManager
                                                                    .removeUpdates(this);
                                                            if (!isCallback) {
                                                                gpsLocation(locationManager,
                                                                        providers);
                                                                isCallback = true;
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onProviderEnabled(String provider) {
                                            }

                                            @Override
                                            public void onProviderDisabled(String provider) {
                                                // Turning the network provider off while waiting
                                                // also hands over to GPS, once.
                                                if (LocationManager.NETWORK_PROVIDER.equals
                                                        (provider)) {
                                                    locationManager.removeUpdates(this);
                                                    if (!isCallback) {
                                                        gpsLocation(locationManager, providers);
                                                        isCallback = true;
                                                    }
                                                }
                                            }
                                        });

                            }
                            catch (SecurityException e) {
                                e.printStackTrace();
                                // A SecurityException when registering the network listener falls
                                // through to GPS instead of failing the request.
                                gpsLocation(locationManager, providers);
                            }

                        }
                        else {
                            gpsLocation(locationManager, providers);
                        }
                    }

                    // Same one-shot pattern as the network path. Every GPS failure ends in
                    // callbackLocation(-1, -1), which switches the reply to the stored-location
                    // fallback.
                    private void gpsLocation(final LocationManager locationManager, final
                    List<String> providers) {
                        if (providers.contains(LocationManager.GPS_PROVIDER)) {
                            try {
                                mLocationManager = locationManager;
                                locationManager.requestLocationUpdates(LocationManager
                                        .GPS_PROVIDER, 1000, 0, mLocationListener = new
                                        LocationListener() {
                                            boolean isCallback = false;

                                            @Override
                                            public void onLocationChanged(Location location) {
                                                locationManager.removeUpdates(this);
                                                // Unlike the network listener, a null location is
                                                // skipped here without setting isCallback, although
                                                // the listener has already been removed.
                                                if (location != null && !isCallback) {
                                                    double latitude = location.getLatitude();
                                                    double longitude = location.getLongitude();
                                                    callbackLocation(latitude, longitude);
                                                    isCallback = true;
                                                }

                                            }

                                            @Override
                                            public void onStatusChanged(String provider, int
                                                    status, Bundle extras) {
                                                if (LocationManager.GPS_PROVIDER.equals
                                                        (provider)) {
                                                    switch (status) {
                                                        case LocationProvider.OUT_OF_SERVICE:
                                                            locationManager
                                                                    .removeUpdates(this);
                                                            if (!isCallback) {
                                                                callbackLocation(-1, -1);
                                                                isCallback = true;
                                                            }
                                                            break;
                                                        case LocationProvider
                                                                .TEMPORARILY_UNAVAILABLE:
                                                            locationManager
                                                                    .removeUpdates(this);
                                                            if (!isCallback) {
                                                                callbackLocation(-1, -1);
                                                                isCallback = true;
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onProviderEnabled(String provider) {

                                            }

                                            @Override
                                            public void onProviderDisabled(String provider) {
                                                if (LocationManager.GPS_PROVIDER.equals
                                                        (provider)) {
                                                    locationManager.removeUpdates(this);
                                                    if (!isCallback) {
                                                        callbackLocation(-1, -1);
                                                        isCallback = true;
                                                    }
                                                }
                                            }
                                        });
                            }
                            catch (SecurityException e) {
                                e.printStackTrace();
                                callbackLocation(-1, -1);
                            }
                        }
                        else {
                            callbackLocation(-1, -1);
                        }
                    }

                    // (-1, -1) is the sentinel for "no live fix", and only that exact pair takes
                    // the fallback branch. Live results are numbers with returncode 0. Fallback
                    // results are strings with returncode 2, and returncode 1 means no stored
                    // location exists.
                    private void callbackLocation(double latitude, double longitude) {
                        JSONObject result = new JSONObject();
                        String resultJsonStr = null;
                        if (latitude != -1 && longitude != -1) {
                            try {
                                result.put("longitude", longitude);
                                result.put("latitude", latitude);
                                // When LocationHelper's refresh flag is off, province and city are
                                // resolved afresh through requestBaiduLocation. That method then
                                // sends the reply itself, so this one returns without replying.
                                if (!LocationHelper.getInstance().isIsRefreshLocation()) {
                                    //触发百度定位获取省市信息
                                    requestBaiduLocation(result, callback);
                                    return;
                                }
                                // With the flag on, the province and city already stored in
                                // LocationHelper are reported next to the live coordinates.
                                result.put("provinceid", LocationHelper.getInstance()
                                        .getCurrentProvinceId());
                                result.put("provincename", LocationHelper.getInstance()
                                        .getCurrentProvinceName());
                                result.put("cityname", LocationHelper.getInstance()
                                        .getCurrentCityName());
                                result.put("cityid", LocationHelper.getInstance()
                                        .getCurrentCityId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            resultJsonStr = "{\"returncode\": 0," +
                                    "\"message\": " +
                                    "\"ok\"," +
                                    "\"result\": " + result.toString() + "}";
                            LogUtil.i(TAG, "resultJsonStr======>>>" + resultJsonStr);

                        } else {
                            //如果实时定位失败，返回上一次定位信息
                            String lastLatitude = LocationHelper.getInstance().getCurrentLatitude();
                            String lastLongitude = LocationHelper.getInstance()
                                    .getCurrentLongitude();
                            // Both stored strings must be non-empty. They are converted with
                            // BD09LL_2_GCJ02 and then gcj2wgs, so the page receives coordinates in
                            // the same system as the live path.
                            if (!TextUtils.isEmpty(lastLatitude) && !TextUtils.isEmpty
                                    (lastLongitude)) {
                                try {
                                    // Double.valueOf throws on non-numeric stored text. The catch
                                    // leaves result partly filled, and the reply still goes out
                                    // with returncode 2.
                                    AHLatLng ahLatLng = new AHLatLng(Double.valueOf(lastLatitude),
                                            Double.valueOf(lastLongitude));
                                    AHLatLng gca02 = AHLocationUtil.BD09LL_2_GCJ02(ahLatLng);
                                    AHLatLng wgs84 = AHLocationUtil.gcj2wgs(gca02);
                                    result.put("longitude", wgs84.getLongitude() + "");
                                    result.put("latitude", wgs84.getLatitude() + "");
                                    result.put("provinceid", LocationHelper.getInstance()
                                            .getCurrentProvinceId());
                                    result.put("provincename", LocationHelper.getInstance
                                            ().getCurrentProvinceName());
                                    result.put("cityname", LocationHelper.getInstance()
                                            .getCurrentCityName());
                                    result.put("cityid", LocationHelper.getInstance()
                                            .getCurrentCityId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                resultJsonStr = "{\"returncode\": " + 2 + "," +
                                        "\"message\": " +
                                        "\"实时定位失败返回上一次定位信息\"," +
                                        "\"result\": " + result.toString() + "}";
                            } else {
                                resultJsonStr = "{\"returncode\":1,\"message\":\"getLocationInfoError" +
                                        "\",\"result\":{}}";
                            }

                            LogUtil.i(TAG, "resultJsonStr======>>>" + resultJsonStr);
                        }
                        // A parse failure of the assembled string is only logged, and the page
                        // then gets no reply.
                        try {
                            JSONObject resultJson = new JSONObject(resultJsonStr);
                            callback.onCallback(resultJson);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "native location", e);
                        }
                    }

                    @Override
                    public void permissionDenied(@NonNull String permission) {
                        JSONObject result = new JSONObject();
                        try {
                            String lastLatitude = LocationHelper.getInstance().getCurrentLatitude();
                            String lastLongitude = LocationHelper.getInstance()
                                    .getCurrentLongitude();
                            if (!TextUtils.isEmpty(lastLatitude) && !TextUtils.isEmpty
                                    (lastLongitude)) {
                                AHLatLng ahLatLng = new AHLatLng(Double.valueOf(lastLatitude),
                                        Double.valueOf(lastLongitude));
                                AHLatLng gca02 = AHLocationUtil.BD09LL_2_GCJ02(ahLatLng);
                                AHLatLng wgs84 = AHLocationUtil.gcj2wgs(gca02);
                                result.put("longitude", wgs84.getLongitude() + "");
                                result.put("latitude", wgs84.getLatitude() + "");
                            } else {
                                result.put("longitude", "");
                                result.put("latitude", "");
                            }

                            result.put("currentProvinceId", LocationHelper.getInstance()
                                    .getChoseProvinceId());
                            result.put("currentProvinceName", LocationHelper.getInstance()
                                    .getChoseProvinceName());
                            result.put("currentCityName", LocationHelper.getInstance()
                                    .getChoseCityName());
                            result.put("currentCityId", LocationHelper.getInstance()
                                    .getChoseCityId());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        callbackNoSystemAuthorization(callback, result);
                    }

                    @Override
                    public void userPermissionDenied(@NonNull String permission) {
                        // The user refused in the app's own prompt, so returncode 402 with an
                        // empty result is sent.
                        callbackNoUserAuthorization(callback);
                    }
                }, getJsCallJavaPermissionCallback());
    }

    /**
     * 触发百度定位，补全省市信息后回调
     *
     * @param result
     * @param callback
     */
    private void requestBaiduLocation(final JSONObject result, final JsCallJavaCallback callback) {
        // The four area keys are set to "" first, so every reply has them even when the lookup
        // fails or finds no match. Each path below releases the map location instance and replies
        // through callbackSuccess with "ok".
        try {
            result.put("provinceid", "");
            result.put("provincename", "");
            result.put("cityname", "");
            result.put("cityid", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The instance is keyed by the activity's hashCode. The listener is attached with
        // initLocation before locationRequest starts a fix, so no result can arrive before a
        // listener is in place.
        final IAHMapLocation mapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(mActivity.hashCode
                ()), true, mActivity);
        mapLocation.initLocation(new ILocationOKListener() {
            @Override
            public void onComplete(AHLocation ahLocation) {
                // Kept in a field so that onDestroy can cancel an area request still in flight
                // when the page closes.
                servant = new AreaServant(AHBaseServant.ReadCachePolicy.ReadCacheAndNet, true);
                servant.getAreaData(new ResponseListener<List<ProvinceEntity>>() {
                    @Override
                    public void onReceiveData(final List<ProvinceEntity> provinceEntities, final
                    EDataFrom eDataFrom, final Object o) {
                        try {
                            LogUtil.v(SdkUtil.TAG_818, "AreaServant success");
                            if (provinceEntities != null) {

                                // A city matches when the located city name starts with the
                                // entry's name. For "XYZ", an entry "X" matches. The loops do not
                                // stop at a match, so if "X" and "XY" both match, the later entry
                                // in list order decides the stored and reported values.
                                for (final ProvinceEntity entity : provinceEntities) {
                                    for (CityEntity cityEntity : entity.getCityList()) {
                                        if (ahLocation.getCity().startsWith(cityEntity.getName())) {
                                            // A match updates the current area in LocationHelper
                                            // and in AHLogSystem, so later requests in the app see
                                            // this area too.
                                            LocationHelper.getInstance().setCurrentCityName
                                                    (cityEntity.getName());
                                            LocationHelper.getInstance().setCurrentCityId
                                                    (cityEntity.getId());

                                            LocationHelper.getInstance().setCurrentProvinceName
                                                    (entity.getName());
                                            LocationHelper.getInstance().setCurrentProvinceId
                                                    (entity.getId());
                                            AHLogSystem.getInstance().setCityId(cityEntity.getId());
                                            AHLogSystem.getInstance().setProvinceId(entity.getId());

                                            result.put("provinceid", LocationHelper.getInstance()
                                                    .getCurrentProvinceId());
                                            result.put("provincename", LocationHelper.getInstance
                                                    ().getCurrentProvinceName());
                                            result.put("cityname", LocationHelper.getInstance()
                                                    .getCurrentCityName());
                                            result.put("cityid", LocationHelper.getInstance()
                                                    .getCurrentCityId());
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                        if (mapLocation != null) {
                            mapLocation.locationRelease();
                        }
                        callbackSuccess(callback, "ok", result);
                    }

                    @Override
                    public void onFailure(final AHError ahError, final Object requestTag) {
                        // On a failed area request the coordinates are still returned with
                        // returncode "ok" and empty area fields.
                        super.onFailure(ahError, requestTag);
                        mapLocation.locationRelease();
                        callbackSuccess(callback, "ok", result);
                    }
                });
            }

            @Override
            public void onError(AHLocation ahLocation) {
                // A failed fix releases the instance and replies with the coordinates passed in
                // and empty area fields.
                mapLocation.locationRelease();
                callbackSuccess(callback, "ok", result);
            }
        });
        // Low-accuracy mode, per the inline note, avoids turning on GPS for this area lookup.
        mapLocation.setHightAccuracyMode(false);// 设置低精度定位模式，不打开gps
        mapLocation.locationRequest();
    }

    /**
     * 百度经纬度转高德经纬度
     *
     * @param bdLat
     * @param bdLon
     * @return
     */
    public static double[] bd2gcj(double bdLat, double bdLon) {
        // Offsets the input, converts it to a radius z and an angle theta with small sine and
        // cosine corrections, then converts back. The array is returned in {latitude, longitude}
        // order, the same order as the parameters.
        double X_PI = Math.PI * 3000.0 / 180.0;
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /**
     * 上传图片
     *
     * @param jsonObject
     * @param callback
     */
    public void uploadimg(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // Decodes the local image at imgid, applies its EXIF rotation, optionally scales it down,
        // and re-encodes it. It returns base64 data together with the final size and quality. Any
        // exception in the main block gives returncode 1 "image process error", and a null
        // mActivity returns without any reply.
        LogUtil.i(TAG, "uploadimgv2,start");

        //必须在前台调用
        if (mActivity == null) {
            return;
        }
        // Quality defaults to 100. Width and height default to -1, meaning "keep". An explicit 0
        // for width or height is mapped to -1 and a negative quality to -1, which later encodes at
        // 100. A quality above 100 makes Bitmap.compress throw, ending in the process-error reply.
        int mJSQ = jsonObject.optInt("imgquality", 100);//图片质量，0-100可选
        int mJSW = jsonObject.optInt("imgwidth", -1);//图片宽度，不传个或是负值使用原宽度
        int mJSH = jsonObject.optInt("imgheight", -1);//图片高度，不传个或是负值使用原高度
        if (mJSW == 0) {
            mJSW = -1;
        }
        if (mJSH == 0) {
            mJSH = -1;
        }
        if (mJSQ < 0) {
            mJSQ = -1;
        }
        String imgId = jsonObject.optString("imgid");//图片文件路径
        try {
            // The extension test is case-insensitive and has no leading dot. "a.JPG" passes, and
            // so does a name that simply ends in "png". Anything else shows a toast and replies
            // "image type error".
            String imgPathSuffix = imgId.toLowerCase(Locale.CHINA);
            if (!imgPathSuffix.endsWith("jpg") &&
                    !imgPathSuffix.endsWith("jpeg") &&
                    !imgPathSuffix.endsWith("png") &&
                    !imgPathSuffix.endsWith("gif")) {
                AHUIToast.makeNormalText(mActivity, "您选择的不是有效的图片", Toast
                        .LENGTH_SHORT);
                LogUtil.i(TAG, "image file error return");
                callback.onCallback(new JSONObject(
                        getErrorJsonResult("image type error")));
                return;
            }
            File imageFile = new File(imgId);
            imageFile.length();

            // If the file cannot be decoded, the bitmap is null and the first getWidth call
            // throws. The outer catch then turns this into "image process error".
            Bitmap imgBitmap = AHBitmapFactory.decodeFile(imgId);
            //读取照片片exif信息
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            //获取图片的旋转信息
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            int degree = 0;
            // Only the three pure rotations are applied. Mirrored EXIF orientations and the
            // undefined value leave the bitmap as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            if (degree != 0) {
                Matrix mtx = new Matrix();
                mtx.postRotate(degree);
                imgBitmap = AHBitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(), imgBitmap.getHeight(), mtx, true);
            }

            Matrix mtx2 = new Matrix();
            // Scales only when both targets are smaller than the image, using the larger of the
            // two ratios so that neither side goes below its target. A 4000 by 3000 image with
            // 1000 by 1000 gives ratios 0.25 and 0.333. The result is 1333 by 1000, and those
            // actual sizes are then reported.
            if (mJSW > 0 && mJSH > 0) {
                if (mJSW < imgBitmap.getWidth() && mJSH < imgBitmap.getHeight()) {
                    //全部压缩
                    float scaleWidth = ((float) mJSW) / imgBitmap.getWidth();
                    float scaleHeight = ((float) mJSH) / imgBitmap.getHeight();
                    if (scaleWidth != scaleHeight) {
                        //取较大的缩放比例
                        scaleWidth = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
                        scaleHeight = scaleWidth;
                        mtx2.setScale(scaleWidth, scaleHeight);
                    } else {
                        mtx2.setScale(scaleWidth, scaleHeight);
                    }
                    imgBitmap = AHBitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(),
                            imgBitmap.getHeight(), mtx2, true);
                    mJSW = imgBitmap.getWidth();
                    mJSH = imgBitmap.getHeight();
                } else {
                    //不压缩
                    mJSW = imgBitmap.getWidth();
                    mJSH = imgBitmap.getHeight();
                }

            } else if (mJSW == -1 && mJSH > 0) {
                //压缩H
                if (mJSH > imgBitmap.getHeight()) {
                    //不压缩
                    mJSW = imgBitmap.getWidth();
                    mJSH = imgBitmap.getHeight();
                } else {
                    float scaleHeight = ((float) mJSH) / imgBitmap.getHeight();
                    float scaleWidth = scaleHeight;
                    mtx2.setScale(scaleWidth, scaleHeight);
                    mJSW = (int) (imgBitmap.getWidth() * scaleHeight);
                    imgBitmap = AHBitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(),
                            imgBitmap.getHeight(), mtx2, true);
                }
            } else if (mJSW > 0 && mJSH == -1) {
                //压缩W
                if (mJSW > imgBitmap.getWidth()) {
                    //不压缩
                    mJSW = imgBitmap.getWidth();
                    mJSH = imgBitmap.getHeight();
                } else {
                    float scaleWidth = ((float) mJSW) / imgBitmap.getWidth();
                    float scaleHeight = scaleWidth;
                    mtx2.setScale(scaleWidth, scaleHeight);
                    mJSH = (int) (imgBitmap.getHeight() * scaleWidth);
                    imgBitmap = AHBitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(),
                            imgBitmap.getHeight(), mtx2, true);
                }
            } else {
                //不压缩
                mJSW = imgBitmap.getWidth();
                mJSH = imgBitmap.getHeight();
            }
            LogUtil.i(TAG, "uploadimgv2,mJSH:" + mJSH);
            LogUtil.i(TAG, "uploadimgv2,mJSW:" + mJSW);
            LogUtil.i(TAG, "uploadimgv2,mJSQ:" + mJSQ);
            LogUtil.i(TAG, "uploadimgv2,imgPath:" + imgId);

            //png保留透明属性按png编码，其余按jpg编码
            ByteArrayOutputStream mByte = new ByteArrayOutputStream();
            byte[] imgBits = null;
            String imgDataPrefix = "";
            if (imgPathSuffix.endsWith("jpg") || imgPathSuffix.endsWith("jpeg")) {
                //本地图片是jpg图片
                if (imgBitmap.compress(Bitmap.CompressFormat.JPEG, mJSQ != -1 ? mJSQ : 100, mByte)) {
                    imgBits = mByte.toByteArray();
                } else {
                    imgBits = new byte[]{};
                }
                imgDataPrefix = "data:image/jpeg;base64,";
            } else if (imgPathSuffix.endsWith("png")) {
                //本地图片是png图片
                if (imgBitmap.compress(Bitmap.CompressFormat.PNG, mJSQ != -1 ? mJSQ : 100, mByte)) {
                    imgBits = mByte.toByteArray();
                } else {
                    imgBits = new byte[]{};
                }
                imgDataPrefix = "data:image/png;base64,";
            } else {
                //其他格式按jpg压缩
                if (imgBitmap.compress(Bitmap.CompressFormat.JPEG, mJSQ != -1 ? mJSQ : 100, mByte)) {
                    imgBits = mByte.toByteArray();
                } else {
                    imgBits = new byte[]{};
                }
                imgDataPrefix = "data:image/jpeg;base64,";
            }
            mByte.flush();
            mByte.close();

            // NO_WRAP keeps the base64 text free of line breaks, so it can sit inside a JSON
            // string literal.
            String imageBase64 = imgDataPrefix + Base64.encodeToString(imgBits, Base64.NO_WRAP);
            LogUtil.i(TAG, "imageBase64:" + imageBase64);
            //按jpg格式保存到本地，用于计算图片大小
            File mChoosePic_cut = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "choosePic_cut.jpg");
            FileOutputStream fos2 = new FileOutputStream(mChoosePic_cut);
            try {
                imgBitmap.compress(Bitmap.CompressFormat.JPEG, mJSQ != -1 ? mJSQ : 100, fos2);
                fos2.flush();
            } finally {
                fos2.close();
            }
            long mChoosePic_cut_size = mChoosePic_cut.length();
            String resultJsStr = "";
            // A zero-byte file or a zero-sized bitmap gives "image size error" instead of a
            // success envelope.
            if (mChoosePic_cut_size == 0 || imgBitmap.getWidth() == 0 || imgBitmap.getHeight
                    () == 0) {
                resultJsStr = getErrorJsonResult("image size error");
            } else {
                // All result values are written as JSON strings, numbers included. imgId is
                // inserted unescaped, so a path containing a quote makes the parse below throw,
                // which leads to the process-error reply.
                resultJsStr = "{\"returncode\": 0," +
                        "\"message\": " +
                        "\"ok\"," +
                        "\"result\": " +
                        "{" +
                        "\"imgbase64\": \"" + imageBase64 + "\"," +
                        "\"imgid\": \"" + imgId + "\"," +
                        "\"imgquality\": \"" + mJSQ + "\"," +
                        "\"imgwidth\": \"" + mJSW + "\"," +
                        "\"imgheight\": \"" + mJSH + "\"," +
                        "\"imgsize\": \"" + mChoosePic_cut_size + "\"" +
                        "}" +
                        "}";
            }
            LogUtil.i(TAG, "return success:" + resultJsStr);
            callback.onCallback(new JSONObject(resultJsStr));
        } catch (Exception e) {
            LogUtil.i(TAG, "return exception:" + e.getMessage());
            if (callback != null) {
                try {
                    callback.onCallback(new JSONObject(getErrorJsonResult("image process error")));
                } catch (JSONException e1) {
                    LogUtil.e(TAG, "uploadimgv2", e1);
                }
            }
        }

    }

    /**
     * The message is formatted in verbatim, so it must not contain quotes or backslashes. "image
     * type error" becomes {"returncode":1,"message":"image type error","result":{}}.
     */
    private String getErrorJsonResult(String message) {
        return String.format("{\"returncode\":1,\"message\":\"%s\",\"result\":{}}", message);
    }

    private String changeScheme(Uri uri) {
        StringBuilder content = new StringBuilder();
        content.append(ContentResolver.SCHEME_CONTENT);
        content.append(":");
        content.append("//");
        content.append("com.calbedor.provider.jsbridge.InvokeNativeLogic/");
        content.append(uri.getHost());
        int port = uri.getPort();
        if (port != -1) {
            content.append(":");
            content.append(port);
        }
        content.append(uri.getPath());
        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query)) {
            content.append("?");
            content.append(query);
        }
        String fragment = uri.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            content.append("#");
            content.append(fragment);
        }

        return content.toString();
    }

    public void getcallrecordlist(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // Reads nothing and answers with returncode 401 and an empty result. packCallData stays
        // available for subclasses that serve this action.
        callbackNoSystemAuthorization(callback);
    }

    /**
     * Returns {"callrecordlist":[...]} with name, telenum, type, duration and time per entry,
     * skipping null entries. A null or empty list gives an empty array. A JSONException stops the
     * loop but keeps the entries already added.
     */
    protected String packCallData(int mNum, Activity context) {
        String resultJsStr = "";

        JSONObject json = new JSONObject();
        JSONObject jsonTmp = null;
        JSONArray callDataJsonArrayList = new JSONArray();

        List<CallBean> callDataList = MobileCallsReader.getCallsInfo(mNum, context);

        if (callDataList != null && !callDataList.isEmpty()) {

            try {
                for (CallBean mCall : callDataList) {
                    if (mCall != null) {
                        jsonTmp = new JSONObject();
                        jsonTmp.put("name", mCall.name);
                        jsonTmp.put("telenum", mCall.phone);
                        jsonTmp.put("type", mCall.flag);
                        jsonTmp.put("duration", mCall.duration);
                        jsonTmp.put("time", mCall.time);
                        callDataJsonArrayList.put(jsonTmp);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        //"callrecordlist": [
        //     {
        //          "name": "张三",
        //          "telenum": "138******88",
        //          "type": 0,
        //          "duration": 200,
        //          "time": 1477293540
        //     }
        // ]
        try {
            json.put("callrecordlist", callDataJsonArrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        resultJsStr = json.toString();

        return resultJsStr;

    }

    public void getcontactlist(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // Like the call-record handler, this answers with 401 and an empty result without reading
        // any contacts.
        callbackNoSystemAuthorization(callback);
    }

    /**
     * Returns {"contactlist":[...]} with name, telenum and relation per entry. Null entries are
     * skipped, and a null or empty list still produces the key with an empty array.
     */
    protected String packContactData(Activity context) {
        String resultJsStr = "";

        JSONObject json = new JSONObject();
        JSONObject jsonTmp = null;

        List<ContactBean> contactList = ContactReader.getContactInfo(context);
        JSONArray contactJsonList = new JSONArray();

        if (contactList != null && !contactList.isEmpty()) {

            try {
                for (ContactBean mCall : contactList) {
                    if (mCall != null) {
                        jsonTmp = new JSONObject();
                        jsonTmp.put("name", mCall.name);
                        jsonTmp.put("telenum", mCall.phone);
                        jsonTmp.put("relation", mCall.relation);

                        contactJsonList.put(jsonTmp);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        try {
            json.put("contactlist", contactJsonList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        resultJsStr = json.toString();

        return resultJsStr;

    }

    public void selectcontact(JSONObject jsonObject, final JsCallJavaCallback callback) {
        // Answers with 401 and an empty result without opening any contact picker.
        callbackNoSystemAuthorization(callback);
    }

    public void getGlobalValue(final JSONObject args, final JsCallJavaCallback callback) {
        // A null request or a null callback returns silently, and the page gets no reply.
        if (args == null || callback == null) {
            return;
        }

        String cmd = args.optString("key");
        String value = null;

        // "OperatorCardState" is the only supported key. Any other key, or a missing one read as
        // "", leaves value null and takes the callbackError branch.
        switch (cmd) {

            case "OperatorCardState":
                value = SpHelper.getOperatorCardState() + "";
                break;
        }

        if (!TextUtils.isEmpty(value)) {

            try {

                // Replies with {"OperatorCardState":"<value>"} where the value is always a string.
                // A JSONException while building it is only printed, and no reply is sent.
                callbackSuccess(callback, "操作成功", new JSONObject("{\"" + cmd + "\":\"" + value + "\"}"));

            } catch (JSONException e) {

                e.printStackTrace();

            }

        } else {

            callbackError(callback, "获取应用全局值失败");

        }
    }

    public void recordVideo(JSONObject jsonObject, final JsCallJavaCallback callback) {
    }

    public void visitinfo(JSONObject jsonObject, final JsCallJavaCallback callback) {
        JSONObject resultJson;

        // Without a callback nothing is read. Otherwise the reply is {"info": <UmsAgent visit
        // info>} with message "ok".
        if (callback == null) {
            return;
        }

        try {
            resultJson = new JSONObject();
            resultJson.put("info", UmsAgent.getVisitInfo());
            callbackSuccess(callback, "ok", resultJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the host of the current page URL with java.net.URI. An empty or unparseable URL gives
     * "". A URL without an authority part can make getHost return null.
     */
    private String getHost() {
        String url = mBaseJsCallJavaProtocolV1ImplCallback.getmCurrentPageUrl();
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
     * The full current page URL is passed to the permission prompt as its title.
     */
    private String promptTitle() {
        return mBaseJsCallJavaProtocolV1ImplCallback.getmCurrentPageUrl();
    }

    /**
     * Returncode 402, whose message means the user declined authorisation, with an empty result.
     * The callback is called without a null check.
     */
    protected void callbackNoUserAuthorization(final JsCallJavaCallback callback) {
        JSONObject jsonObject = null;
        String result = "{\"returncode\":402,\"message\":\"用户授权拒绝\",\"result\":{}}";
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getcallrecordlist", e);
        }
        callback.onCallback(jsonObject);
    }

    /**
     * Convenience overload for the common case of a 401 reply with an empty result object.
     */
    protected void callbackNoSystemAuthorization(final JsCallJavaCallback callback) {
        callbackNoSystemAuthorization(callback, null);
    }

    /**
     * Returncode 401, whose message means the system permission was refused. The extra data's
     * toString forms the result, and null is replaced by {}. The JSONObject passed in is embedded
     * as it is at the time of this call.
     */
    protected void callbackNoSystemAuthorization(final JsCallJavaCallback callback, JSONObject extraData) {
        JSONObject jsonObject = null;
        if (extraData == null) {
            extraData = new JSONObject();
        }
        String result = "{\"returncode\":401,\"message\":\"系统权限拒绝\",\"result\":" + extraData + "}";
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getcallrecordlist", e);
        }
        callback.onCallback(jsonObject);
    }

    /**
     * 获取协议版本
     *
     * @return
     */
    @Override
    public String getVersion() {
        return JS_CALL_JAVA_PROTOCOL_VERSION;
    }

    //主要响应跳转内部页
    public abstract void appBrowser(JSONObject jsonObject, final JsCallJavaCallback callback);

    //分享H5
    public abstract void h5Share(JSONObject jsonObject, final JsCallJavaCallback callback);

    //设置分享信息
    public abstract void setSingleShareInfo(JSONObject jsonObject, final JsCallJavaCallback callback);

    //唤起微信支付
    public abstract void weixinPay(JSONObject jsonObject, final JsCallJavaCallback callback);

    //唤起支付宝支付
    public abstract void zhifubaoPay(JSONObject jsonObject, final JsCallJavaCallback callback);

    //打开原生页面用
    public abstract void nativePage(JSONObject jsonObject, final JsCallJavaCallback callback);

    //打开原生页面用，记录回调事件
    public abstract void nativePageAsyncResult(JSONObject jsonObject, final JsCallJavaCallback callback);

    //设置导航栏信息
    public abstract void setActionBarInfo(JSONObject jsonObject, final JsCallJavaCallback callback);

    //获取导航栏信息
    public abstract void actionBarInfo(JSONObject jsonObject, final JsCallJavaCallback callback);

    //上传视频
    public void uploadVideo(JSONObject jsonObject, final JsCallJavaCallback callback) {

    }

    /**
     * Host operations this class delegates. The three select methods and selectImageFromOpenCamera
     * must report back through the given SelectImageCallback. The id they pass on becomes "imgid"
     * and is later opened by uploadimg as a local file path.
     */
    public interface BaseJsCallJavaProtocolV1ImplCallback {

        void selectImage(SelectImageCallback callback);

        void selectImageDirectFromCamera(SelectImageCallback callback);

        void selectImageDirectFromAlbum(SelectImageCallback callback);

        void selectImageFromOpenCamera(CameraEntity cameraEntity, SelectImageCallback callback);

        /**
         * login registers its listener here before starting the login screen, so the host must
         * keep it and fire it when the login result arrives.
         */
        void setLoginSuccessCallback(JsCallJavaProtocolV2.LoginResultCallback callback);

        /**
         * Source of the URL used for the permission prompt's host and title in nativelocation.
         */
        String getmCurrentPageUrl();

    }

    /**
     * Adds the v2 success signature, which carries the session value and an int user id, on top of
     * the v1 login callback contract.
     */
    public interface LoginResultCallback extends JsCallJavaProtocolV1.LoginResultCallback {

        void onLoginSuccess(String SESSIONIDClub, int userId);

        void onLoginFailure();

    }

    /**
     * Adds the v2 success and failure methods on top of the v1 image callback. The errorMsg passed
     * on failure is inserted unescaped into the reply JSON.
     */
    public interface SelectImageCallback extends JsCallJavaProtocolV1.SelectImageCallback {

        void onSelectImageSuccess(String imgId);

        void onSelectImageFailure(String errorMsg);

    }

    /**
     * Cancels an area request started by requestBaiduLocation and removes the last registered
     * location listener. A listener registered by an earlier location request and replaced since
     * is not reachable from here.
     */
    public void onDestroy() {
        if (servant != null) {
            servant.cancel();
        }
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * Set by requestBaiduLocation and by the network and GPS registration paths, and read only by
     * onDestroy. Each stays null until the first request of its kind.
     */
    AreaServant servant;
    LocationManager mLocationManager;
    LocationListener mLocationListener;
}
