/*
 * Implements the "v1" bridge through which page JavaScript requests native actions: calling,
 * login, choosing, uploading and previewing images, location and device details, with payment,
 * sharing, navigation and action bar handlers left abstract. getMethodTags pairs each JavaScript
 * tag with a handler name here. Each handler reads a JSONObject and replies through
 * JsCallJavaCallback with a returncode (0 ok, 1 error), message and result envelope. Host work
 * such as image picking, login results and the page URL comes from
 * BaseJsCallJavaProtocolV1ImplCallback. Uploads only accept image ids that chooseImg recorded, and
 * the location and device calls require the page host to be on the static whitelist.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.location.request.SaleRequestManager;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.ShowBigImgActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BigImgEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.request.UploadImageServant;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.common.map.AHLocation;
import com.calbedor.mainlib.common.map.AHMapLocationFactory;
import com.calbedor.mainlib.common.map.IAHMapLocation;
import com.calbedor.mainlib.common.map.ILocationOKListener;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.CallTelUtils;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uikit.toast.AHUIToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* <p>Description: js回调的接口的实现</p> */
public abstract class JsCallJavaProtocolV1 extends JSCallJavaProtocol {
    private static final String TAG = "JsCallJavaImpl";
    /**
     * Shared success envelope: returncode 0, message "ok" and an empty result object. tel and
     * bigImg parse it into a fresh JSONObject for each reply, so no two replies share an instance.
     */
    private static final String JS_RESULT_OK = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
    public final static String JS_CALL_JAVA_PROTOCOL_VERSION = "v1";
    /**
     * Host activity. It is used to start the login screen, to post the image viewer onto its
     * window, and as the Context for location, package, display and device queries. uploadimgv2
     * returns early when it is null.
     */
    private Activity mActivity;
    /**
     * Host hooks for work this class does not do itself: picking images, receiving the login
     * outcome and reporting the current page URL for the whitelist check. The field is
     * package-private.
     */
    BaseJsCallJavaProtocolV1ImplCallback mBaseJsCallJavaProtocolV1ImplCallback;
    /**
     * Static, so every instance shares one whitelist. It starts empty, so the three gated calls
     * answer "unauthorized" until setJSBridgeWhiteList supplies entries.
     */
    private static List<String> sJSBridgeWhiteList = new ArrayList<>();
    /**
     * Image ids, which are file paths, handed back by a successful chooseImg.
     * Collections.synchronizedSet makes each add from a selection callback and each lookup from an
     * upload handler run under the set's lock. Nothing in this class removes entries, so an id
     * stays accepted for as long as this instance lives.
     */
    private final Set<String> mChosenImgIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Stores the host activity and callback for later handler calls. Neither is checked for null
     * here, and login and the whitelist checks call the callback without a check.
     */
    public JsCallJavaProtocolV1(Activity activity, BaseJsCallJavaProtocolV1ImplCallback callback) {
        this.mActivity = activity;
        this.mBaseJsCallJavaProtocolV1ImplCallback = callback;
        LogUtil.i(TAG, "JsCallJavaImpl start");
    }

    /**
     * Tag strings that JavaScript uses to name an action; getMethodTags maps each one to the
     * handler that serves it. SETACTIONBARINFO keeps mixed case, unlike the rest.
     */
    public static final String APPBROWSER = "appbrowser";
    public static final String TEL = "tel";
    public static final String LOGIN = "login";
    public static final String CHOOSEIMG = "chooseimg";
    public static final String UPLOADIMG = "uploadimg";
    public static final String BIGIMG = "bigimg";
    public static final String WEIXINPAY = "weixinpay";
    public static final String ZHIFUBAOPAY = "zhifubaopay";
    public static final String SHARE = "share";
    public static final String H5SHARE = "h5share";
    public static final String NATIVEPAGE = "nativepage";
    public static final String SETACTIONBARINFO = "setActionBarInfo";
    public static final String ACTIONBARINFO = "actionbarinfo";
    public static final String NATIVELOCATION = "nativelocation";
    public static final String GETDEVICEINFO = "getdeviceinfo";
    public static final String NATIVELOCATIONV2 = "nativelocationv2";
    public static final String UPLOADIMGV2 = "uploadimgv2";
    public static final String NATIVEPAGEASYNCRESULT = "nativepageasyncresult";
    /*
    * 网关标签与本地方法的对应
    * */
    @Override
    public List<JSCallJavaMethodInfo> getMethodTags() {
        // Builds a fresh list on each call. Each entry pairs a tag with the name of a handler
        // declared in this class, for example TEL with tel and SHARE with setSingleShareInfo. The
        // names match letter for letter, including the all-lower-case nativelocationv2 and
        // uploadimgv2, so keep the two in step when renaming a handler.
        List<JSCallJavaMethodInfo> methodInfoList = new ArrayList<>();
        methodInfoList.add(new JSCallJavaMethodInfo(APPBROWSER, "appBrowser"));
        methodInfoList.add(new JSCallJavaMethodInfo(TEL, "tel"));
        methodInfoList.add(new JSCallJavaMethodInfo(LOGIN, "login"));
        methodInfoList.add(new JSCallJavaMethodInfo(CHOOSEIMG, "chooseImg"));
        methodInfoList.add(new JSCallJavaMethodInfo(UPLOADIMG, "uploadImg"));
        methodInfoList.add(new JSCallJavaMethodInfo(BIGIMG, "bigImg"));
        methodInfoList.add(new JSCallJavaMethodInfo(WEIXINPAY, "weixinPay"));
        methodInfoList.add(new JSCallJavaMethodInfo(ZHIFUBAOPAY, "zhifubaoPay"));
        methodInfoList.add(new JSCallJavaMethodInfo(SHARE, "setSingleShareInfo"));
        methodInfoList.add(new JSCallJavaMethodInfo(H5SHARE, "h5Share"));
        methodInfoList.add(new JSCallJavaMethodInfo(NATIVEPAGE, "nativePage"));
        methodInfoList.add(new JSCallJavaMethodInfo(SETACTIONBARINFO, "setActionBarInfo"));
        methodInfoList.add(new JSCallJavaMethodInfo(ACTIONBARINFO, "actionBarInfo"));
        methodInfoList.add(new JSCallJavaMethodInfo(NATIVELOCATION, "nativeLocation"));
        methodInfoList.add(new JSCallJavaMethodInfo(GETDEVICEINFO, "getDeviceInfo"));
        methodInfoList.add(new JSCallJavaMethodInfo(NATIVELOCATIONV2, "nativelocationv2"));
        methodInfoList.add(new JSCallJavaMethodInfo(UPLOADIMGV2, "uploadimgv2"));
        methodInfoList.add(new JSCallJavaMethodInfo(NATIVEPAGEASYNCRESULT, "nativePageAsyncResult"));
        return methodInfoList;
    }

    /**
     * Left to the subclass, like the payment, share, native page and action bar handlers below.
     */
    public abstract void appBrowser(JSONObject jsonObject, JsCallJavaCallback callback);

    /**
     * Places a call to the "tel" argument through CallTelUtils and replies with the shared ok
     * envelope. A missing or empty number gets returncode 1 "no tel" instead, and no call is made.
     */
    public void tel(JSONObject jsonObject, JsCallJavaCallback callback) {
        String tel = jsonObject.optString("tel");
        if (TextUtils.isEmpty(tel)) {
            JSONObject resultJson = null;
            try {
                // If parsing this fixed string ever failed, resultJson would stay null and that
                // null would still be passed to the callback. The same build-then-check pattern
                // recurs throughout the handlers below.
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no tel\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "tel", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "tel callback null");
                return;
            }
            callback.onCallback(resultJson);
            return;
        }
        CallTelUtils.callTel(tel);
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(JS_RESULT_OK);
        } catch (JSONException e) {
            LogUtil.e(TAG, "tel", e);
        }
        // The call has already been placed by this point, so a null callback only loses the reply.
        if (callback == null) {
            LogUtil.w(TAG, "tel callback null");
            return;
        }
        callback.onCallback(resultJson);
    }

    /**
     * Hands the host a LoginResultCallback, then takes one of two paths. It fails at once when
     * running as a plugin whose plugin registry is not initialised; otherwise it opens the login
     * screen for a result. In the normal case the reply reaches JavaScript later, when the host
     * invokes onLoginSuccess or onLoginFailure.
     */
    public void login(JSONObject jsonObject, final JsCallJavaCallback currentCallback) {
        // Registered before the plugin check, so the host already holds this callback even on the
        // early-failure path below.
        mBaseJsCallJavaProtocolV1ImplCallback.setLoginSuccessCallback(new LoginResultCallback() {
            @Override
            public void onLoginSuccess(String pcPopClub, int userId) {
                // pcPopClub is placed between quotes, and userId is also written as a quoted
                // string. For a user id of 42, JavaScript receives userid "42" rather than the
                // number 42.
                String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"pcpopclub\": \"" + pcPopClub
                        + "\",\"userid\": \"" + userId + "\"}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "login", e);
                }
                if (currentCallback == null) {
                    LogUtil.w(TAG, "login callback null");
                    return;
                }
                currentCallback.onCallback(resultJson);
            }

            @Override
            public void onLoginFailure() {
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject("{\"returncode\":1,\"message\":\"user cancel or login fail\",\"result\":{}}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "login", e);
                }
                if (currentCallback == null) {
                    LogUtil.w(TAG, "login callback null");
                    return;
                }
                currentCallback.onCallback(resultJson);
            }
        });
        // Applies only when PluginConstant.isPlugin() is true. Outside plugin mode the login
        // screen opens regardless of PluginsInfo.
        if (PluginConstant.isPlugin() && (!PluginsInfo.getInstance().isInited())) {
            LogUtil.w(TAG, "plugins not inited");
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "login", e);
            }
            if (currentCallback == null) {
                LogUtil.w(TAG, "login callback null");
                return;
            }
            currentCallback.onCallback(resultJson);
            return;
        }
        // Started for a result with request code 1239 on the host activity. Nothing in this class
        // listens for that activity result; the reply depends on the host calling the registered
        // LoginResultCallback.
        IntentHelper.startActivityForResult(mActivity,
                new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/login")), 1239);
    }

    /**
     * Probes the default camera by opening it and writing its own parameters back. Any exception
     * yields false, including the NullPointerException that follows when Camera.open() returns
     * null on a device without a back-facing camera.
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
        // Release runs on both outcomes whenever open() returned an instance, so the probe does
        // not keep the camera held. A failure to release is only printed.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    /**
     * Dispatches on "sourcetype": "select" lets the host choose how to pick, while "camera" and
     * "album" go straight to that source. Each success records the returned id in mChosenImgIds
     * before replying with it as imgid. That record is what later lets uploadImg and uploadimgv2
     * accept the id.
     */
    public void chooseImg(JSONObject jsonObject, final JsCallJavaCallback currentCallback) {
        final String tagImgFrom = "choose img";
        String sourcetype = jsonObject.optString("sourcetype");
        // Checked before the switch, so an empty or absent type gets "no source type". An unknown
        // value gets the separate "no such source type" reply.
        if (TextUtils.isEmpty(sourcetype)) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no source type\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, tagImgFrom, e);
            }
            if (currentCallback == null) {
                LogUtil.w(TAG, "choose img callback null");
                return;
            }
            currentCallback.onCallback(resultJson);
            return;
        }
        // A switch on a String compares with equals, so the values are case-sensitive: "Camera"
        // falls to the default branch.
        switch (sourcetype) {
            case "select":
                mBaseJsCallJavaProtocolV1ImplCallback.selectImage(new SelectImageCallback() {
                    @Override
                    public void onSelectImageSuccess(String strImgId) {
                        String resultJsonStr = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"imgid\":\""
                                + strImgId + "\"}}";
                        // Recorded before the reply is built or sent. The id is therefore already
                        // accepted by the upload handlers by the time JavaScript sees it, even
                        // when the callback is null.
                        mChosenImgIds.add(strImgId);
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(resultJsonStr);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, tagImgFrom, e);
                        }
                        if (currentCallback == null) {
                            LogUtil.w(TAG, "choose img callback null");
                            return;
                        }
                        currentCallback.onCallback(resultJson);
                    }

                    @Override
                    public void onSelectImageFailure(String errorReason) {
                        // The host's reason becomes the message text with returncode 1. Each
                        // failure callback in this switch builds the same shape.
                        String resultJsonStr = "{\"returncode\":1,\"message\":\"" + errorReason + "\",\"result\":{}}";
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(resultJsonStr);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, tagImgFrom, e);
                        }
                        if (currentCallback == null) {
                            LogUtil.w(TAG, "choose img callback null");
                            return;
                        }
                        currentCallback.onCallback(resultJson);
                    }
                });
                break;
            case "camera":
                // Same success and failure shape as "select"; only the host entry point differs.
                mBaseJsCallJavaProtocolV1ImplCallback.selectImageDirectFromCamera(new SelectImageCallback() {
                    @Override
                    public void onSelectImageSuccess(String strImgId) {
                        String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"imgid\":\"" +strImgId+"\"}}";
                        mChosenImgIds.add(strImgId);
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(resultJsonStr);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, tagImgFrom, e);
                        }
                        if (currentCallback == null) {
                            LogUtil.w(TAG, "choose img callback null");
                            return;
                        }
                        currentCallback.onCallback(resultJson);
                    }

                    @Override
                    public void onSelectImageFailure(String errorReason) {
                        String resultJsonStr = "{\"returncode\":1,\"message\":\""+errorReason+"\",\"result\":{}}";
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(resultJsonStr);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, tagImgFrom, e);
                        }
                        if (currentCallback == null) {
                            LogUtil.w(TAG, "choose img callback null");
                            return;
                        }
                        currentCallback.onCallback(resultJson);
                    }
                });
                break;
            case "album":
                mBaseJsCallJavaProtocolV1ImplCallback.selectImageDirectFromAlbum(new SelectImageCallback() {
                    @Override
                    public void onSelectImageSuccess(String strImgId) {
                        String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"imgid\":\"" + strImgId+"\"}}";
                        mChosenImgIds.add(strImgId);
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(resultJsonStr);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, tagImgFrom, e);
                        }
                        if (currentCallback == null) {
                            LogUtil.w(TAG, "choose img callback null");
                            return;
                        }
                        currentCallback.onCallback(resultJson);
                    }

                    @Override
                    public void onSelectImageFailure(String errorReason) {
                        String resultJsonStr = "{\"returncode\":1,\"message\":\""+errorReason+"\",\"result\":{}}";
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(resultJsonStr);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, tagImgFrom, e);
                        }
                        if (currentCallback == null) {
                            LogUtil.w(TAG, "choose img callback null");
                            return;
                        }
                        currentCallback.onCallback(resultJson);
                    }
                });
                break;
            // Any other value, for example "gallery", is rejected without calling the host.
            default:
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no such source type\",\"result\":{}}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, tagImgFrom, e);
                }
                if (currentCallback == null) {
                    LogUtil.w(TAG, "choose img callback null");
                    return;
                }
                currentCallback.onCallback(resultJson);
                break;
        }

    }

    /**
     * What the host provides: three ways to pick an image that report through SelectImageCallback,
     * a place to hold the LoginResultCallback handed over by login(), and the URL of the page
     * currently loaded, whose host the whitelist check reads.
     */
    public interface BaseJsCallJavaProtocolV1ImplCallback {
        void selectImage(SelectImageCallback callback);

        void selectImageDirectFromCamera(SelectImageCallback callback);

        void selectImageDirectFromAlbum(SelectImageCallback callback);

        void setLoginSuccessCallback(LoginResultCallback callback);

        /**
         * Parsed with java.net.URI by the gated calls. A parse failure is swallowed, and the check
         * then runs on an empty host string.
         */
        String getmCurrentPageUrl();
    }

    /**
     * Outcome of a login started by login(). Each method forwards one reply to the JavaScript
     * callback captured there.
     */
    public interface LoginResultCallback {
        void onLoginSuccess(String pcPopClub, int userId);

        void onLoginFailure();
    }

    /**
     * Outcome of a host image pick. The success id serves both as the imgid that JavaScript sees
     * and as a file path in the upload handlers.
     */
    public interface SelectImageCallback {
        void onSelectImageSuccess(String strImgId);

        void onSelectImageFailure(String errorReason);
    }

    /**
     * Uploads a previously chosen image file through UploadImageServant and replies with the
     * returned URL plus the caller's imgindex. Three guards run first, in order: imgindex must be
     * present, imgid must be present, and imgid must be both recorded by chooseImg and present on
     * disk.
     */
    public void uploadImg(JSONObject jsonObject, final JsCallJavaCallback currentCallback) {
        final String tagUploadImg = "upload img";
        final String imageIndex = jsonObject.optString("imgindex");
        if (TextUtils.isEmpty(imageIndex)) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no img index\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, tagUploadImg, e);
            }
            if (currentCallback == null) {
                LogUtil.w(TAG, "upload img callback null");
                return;
            }
            currentCallback.onCallback(resultJson);
            return;
        }
        String imgId = jsonObject.optString("imgid");
        if (TextUtils.isEmpty(imgId)) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no img id\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, tagUploadImg, e);
            }
            if (currentCallback == null) {
                LogUtil.w(TAG, "upload img callback null");
                return;
            }
            currentCallback.onCallback(resultJson);
            return;
        }
        File file = new File(imgId);
        // Both conditions must hold. An arbitrary path from JavaScript is refused even if the file
        // exists, and a recorded id is refused once its file is gone.
        if (!mChosenImgIds.contains(imgId) || !file.exists()) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"img not exists\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, tagUploadImg, e);
            }
            if (currentCallback == null) {
                LogUtil.w(TAG, "upload img callback null");
                return;
            }
            currentCallback.onCallback(resultJson);
            return;
        }
        jsonObject.optString("source");
        // The upload is asynchronous: this method returns before either listener method sends the
        // reply.
        new UploadImageServant().uploadImage(file, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String responseData, EDataFrom dataFrom, Object tag) {
                // responseData is used as the image URL unchanged. imgindex is inserted without
                // quotes, so an index such as 2 arrives as the number 2, and a non-numeric index
                // fails to parse, leaving the callback with null.
                String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"imgurl\": \"" + responseData
                        + "\",\"imgindex\": " + imageIndex + "}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, tagUploadImg, e);
                }
                if (currentCallback == null) {
                    LogUtil.w(TAG, "upload img callback null");
                    return;
                }
                currentCallback.onCallback(resultJson);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                // The listener's default failure handling runs first, then the reply is sent.
                // JSONObject.quote escapes the error text, so the message always forms valid JSON.
                super.onFailure(error, tag);
                String resultJsonStr = "{\"returncode\":1,\"message\":" + JSONObject.quote(error.errorMsg) + ",\"result\":{}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, tagUploadImg, e);
                }
                if (currentCallback == null) {
                    LogUtil.w(TAG, "upload img callback null");
                    return;
                }
                currentCallback.onCallback(resultJson);
            }
        });

    }

    /**
     * Opens ShowBigImgActivity over the "image" array, starting at "currentindex", which counts
     * from 1. Every array element must be an object with a non-empty url; the first bad element
     * aborts with a message naming its zero-based position. Success is reported as soon as the
     * launch is posted, before the viewer appears.
     */
    public void bigImg(JSONObject jsonObject, JsCallJavaCallback callback) {
        final String tagBigImg = "big img";
        // optInt yields 0 when the key is absent or not a number, so a missing index is rejected
        // here along with negative ones.
        final int currentIndex = jsonObject.optInt("currentindex");
        if (currentIndex <= 0) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"index invalid\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, tagBigImg, e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "big img callback null");
                return;
            }
            callback.onCallback(resultJson);
            return;
        }
        // optJSONArray returns null both for a missing key and for a value that is not an array,
        // and both get "no image".
        JSONArray jsonArray = jsonObject.optJSONArray("image");
        if (jsonArray == null) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no image\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, tagBigImg, e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "big img callback null");
                return;
            }
            callback.onCallback(resultJson);
            return;
        }
        int len = jsonArray.length();
        // Upper bound for the 1-based index: with 3 images, 3 is accepted and 4 gets "index
        // invalid". An empty array also fails here, because any index that passed the earlier
        // check is at least 1.
        if (currentIndex > len) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"index invalid\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, tagBigImg, e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "big img callback null");
                return;
            }
            callback.onCallback(resultJson);
            return;
        }
        final List<BigImgEntity> imgList = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            JSONObject imgJSONObject = null;
            try {
                imgJSONObject = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                LogUtil.e(TAG, tagBigImg, e);
            }
            // getJSONObject throws for an element that is not an object, such as a plain string.
            // The exception is logged and the resulting null triggers this reply, for example "img
            // invalid, index:0" for the first element.
            if (imgJSONObject == null) {
                String resultJsonStr = "{\"returncode\":1,\"message\":\"" + "img invalid, index:" + i + "\",\"result\":{}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, tagBigImg, e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "big img callback null");
                    return;
                }
                callback.onCallback(resultJson);
                return;
            }
            String title = imgJSONObject.optString("title");
            String url = imgJSONObject.optString("url");
            // title may be empty; only url is required. The url is stored as the entity's
            // small-image URL.
            if (!TextUtils.isEmpty(url)) {
                BigImgEntity entity = new BigImgEntity();
                entity.setTitle(title);
                entity.setSmallImageUrl(url);
                imgList.add(entity);
            } else {
                String resultJsonStr = "{\"returncode\":1,\"message\":\"" + "url invalid, index:" + i + "\",\"result\":{}}";
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(resultJsonStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, tagBigImg, e);
                }
                if (callback == null) {
                    LogUtil.w(TAG, "big img callback null");
                    return;
                }
                callback.onCallback(resultJson);
                return;
            }
        }
        if (imgList.size() != len) {
            return;
        }
        // Posted to the decor view, so the viewer starts on the UI thread whichever thread this
        // handler runs on. The ok reply below does not wait for it.
        mActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ShowBigImgActivity.invoke(mActivity, imgList, currentIndex);
            }
        });
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(JS_RESULT_OK);
        } catch (JSONException e) {
            LogUtil.e(TAG, tagBigImg, e);
        }
        if (callback == null) {
            LogUtil.w(TAG, "big img callback null");
            return;
        }
        callback.onCallback(resultJson);
    }

    /**
     * Payment handlers are left abstract; this class runs no checks before them.
     */
    public abstract void weixinPay(JSONObject jsonObject, JsCallJavaCallback callback);
    public abstract void zhifubaoPay(JSONObject jsonObject, JsCallJavaCallback callback);

    public abstract void setSingleShareInfo(JSONObject jsonObject, JsCallJavaCallback callback);

    public abstract void h5Share(JSONObject jsonObject, JsCallJavaCallback callback);

    public abstract void nativePage(JSONObject jsonObject, JsCallJavaCallback callback);

    public abstract void setActionBarInfo(JSONObject jsonObject, JsCallJavaCallback callback);
    public abstract void actionBarInfo(JSONObject jsonObject, JsCallJavaCallback callback);

    /**
     * Returns the live static list, not a copy, so changes made through it affect every instance.
     */
    public static List<String> getJSBridgeWhiteList() {
        return sJSBridgeWhiteList;
    }

    /**
     * Replaces the list reference for all instances. Later checks read the given list directly, so
     * later edits to it take effect.
     */
    public static void setJSBridgeWhiteList(List<String> jsBridgeWhiteList) {
        sJSBridgeWhiteList = jsBridgeWhiteList;
    }

    /**
     * A host matches an entry when it equals the entry or ends with a dot followed by the entry,
     * and a leading dot in the entry is not doubled. For "example.com", both "example.com" and
     * "m.example.com" match, but "badexample.com" does not. For ".example.com", equality would
     * require the host itself to start with a dot.
     */
    private static boolean isHostMatched(String host, String whiteItem) {
        // URI.getHost() returns null for URLs without a host, such as relative ones, so those
        // never match.
        if (host == null) {
            return false;
        }
        String suffix = whiteItem.startsWith(".") ? whiteItem : "." + whiteItem;
        return host.equals(whiteItem) || host.endsWith(suffix);
    }

    /**
     * Gets the device position from the app's map location service and adds province and city ids
     * from the cached province list; the call is gated by the whitelist. Every path answers
     * JavaScript and then stops and releases the location instance. Even a location error answers
     * returncode 0, with longitude and latitude "-1" and empty ids.
     */
    public void nativeLocation(JSONObject jsonObject, final JsCallJavaCallback currentCallback) {
        String host = "";
        try {
            // Parse errors are swallowed, leaving host as an empty string for the whitelist loop.
            host = new URI(mBaseJsCallJavaProtocolV1ImplCallback.getmCurrentPageUrl()).getHost();
        } catch (URISyntaxException e) {
        }
        boolean isInWhiteList = false;
        // The loop keeps going after a match; the outcome depends only on whether any entry
        // matched.
        for (String whiteItem : sJSBridgeWhiteList) {
            if (isHostMatched(host, whiteItem)) {
                isInWhiteList = true;
            }
        }
        if (!isInWhiteList) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"unauthorized\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "native location", e);
            }
            if (currentCallback == null) {
                LogUtil.w(TAG, "native location callback null");
                return;
            }
            currentCallback.onCallback(resultJson);
            return;
        }
        String logTag = SdkUtil.TAG_818;
        // Requested with this object's hashCode as its string key. The same instance is stopped
        // and released in every callback path below.
        final IAHMapLocation iAHMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(JsCallJavaProtocolV1.this.hashCode()), true, mActivity);
        // The listener is registered through initLocation before locationRequest(), at the end of
        // this method, starts the lookup.
        iAHMapLocation.initLocation(new ILocationOKListener() {
            @Override
            public void onError(AHLocation value) {
                JSONObject resultJson = null;
                try {
                    // A failed position reading still reports success, with -1 coordinates and
                    // empty province and city fields. The page must therefore check the values,
                    // not returncode.
                    resultJson = new JSONObject("{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"longitude\": \"-1\",\"latitude\": \"-1\",\"provinceid\": \"\",\"provincename\": \"\",\"cityid\": \"\",\"cityname\": \"\"}}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "native location", e);
                }
                if (currentCallback == null) {
                    LogUtil.w(TAG, "native location null");
                    iAHMapLocation.locationStop();
                    iAHMapLocation.locationRelease();
                    return;
                }
                currentCallback.onCallback(resultJson);
                iAHMapLocation.locationStop();
                iAHMapLocation.locationRelease();
            }

            @Override
            public void onComplete(final AHLocation currentLocation) {
                final SaleRequestManager requestMgr = SaleRequestManager.getInstance();
                // ReadCacheOnly limits the province list to the cache. Whether an empty cache
                // arrives as null data here or through onFailure, both paths still reply with the
                // raw coordinates.
                requestMgr.getProvinceList(null, AHBaseServant.ReadCachePolicy.ReadCacheOnly, true, new ResponseListener<List<ProvinceEntity>>() {
                    @Override
                    public void onReceiveData(List<ProvinceEntity> data, EDataFrom from, Object tag) {
                        LogUtil.v(logTag, "AreaServant success");
                        boolean hasResult = false;
                        if (data != null && data.size() > 0) {
                            for (ProvinceEntity province : data) {
                                List<CityEntity> cityList = province.getCityList();
                                for (CityEntity city : cityList) {
                                    String cur = currentLocation.getCity();
                                    // Prefix match against the located city name: a located
                                    // "Chengdu City" matches a list entry "Chengdu". The first
                                    // matching city in list order wins, and its province supplies
                                    // provinceid and provincename.
                                    if (cur.startsWith(city.getName())) {
                                        String resultJsonStr = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"longitude\": \""
                                                + currentLocation.getLongitude()
                                                + "\",\"latitude\": \""
                                                + currentLocation.getLatitude()
                                                + "\",\"provinceid\": \""
                                                + province.getId()
                                                + "\",\"provincename\": \""
                                                + province.getName()
                                                + "\",\"cityid\": \""
                                                + city.getId()
                                                + "\",\"cityname\": \""
                                                + city.getName()
                                                + "\"}}";
                                        JSONObject resultJson = null;
                                        try {
                                            resultJson = new JSONObject(resultJsonStr);
                                        } catch (JSONException e) {
                                            LogUtil.e(TAG, "native location", e);
                                        }
                                        if (currentCallback == null) {
                                            LogUtil.w(TAG, "native location null");
                                            iAHMapLocation.locationStop();
                                            iAHMapLocation.locationRelease();
                                            return;
                                        }
                                        currentCallback.onCallback(resultJson);
                                        hasResult = true;
                                        // Leaves the city loop; hasResult then breaks the province
                                        // loop too, so only one reply is sent.
                                        break;
                                    }
                                }
                                if (hasResult) {
                                    break;
                                }
                            }
                        }
                        // Reached when no city matched or the list was null or empty: the reply
                        // carries the coordinates with empty ids.
                        if (!hasResult) {
                            String resultJsonStr = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"longitude\": \""
                                    + currentLocation.getLongitude()
                                    + "\",\"latitude\": \""
                                    + currentLocation.getLatitude()
                                    + "\",\"provinceid\": \"\",\"provincename\": \"\",\"cityid\": \"\",\"cityname\": \"\"}}";
                            JSONObject resultJson = null;
                            try {
                                resultJson = new JSONObject(resultJsonStr);
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "native location", e);
                            }
                            if (currentCallback == null) {
                                LogUtil.w(TAG, "native location null");
                                iAHMapLocation.locationStop();
                                iAHMapLocation.locationRelease();
                                return;
                            }
                            currentCallback.onCallback(resultJson);
                        }
                        // Cleanup for both the matched and unmatched paths. The early
                        // null-callback returns above do this themselves because they skip this
                        // point.
                        iAHMapLocation.locationStop();
                        iAHMapLocation.locationRelease();
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        // Here cleanup runs before the reply, unlike onReceiveData. The reply
                        // still carries the coordinates captured in onComplete.
                        super.onFailure(error, tag);
                        iAHMapLocation.locationStop();
                        iAHMapLocation.locationRelease();
                        String resultJsonStr = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"longitude\": \""
                                + currentLocation.getLongitude()
                                + "\",\"latitude\": \""
                                + currentLocation.getLatitude()
                                + "\",\"provinceid\": \"\",\"provincename\": \"\",\"cityid\": \"\",\"cityname\": \"\"}}";
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(resultJsonStr);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "native location", e);
                        }
                        if (currentCallback == null) {
                            LogUtil.w(TAG, "native location null");
                            return;
                        }
                        currentCallback.onCallback(resultJson);
                    }
                });
            }
        });
        // Starts the lookup. The reply comes later through the listener above, not from this
        // method.
        iAHMapLocation.locationRequest();
    }

    /**
     * Replies with app version, screen size, MAC address, device id, Android ID, and OS and device
     * model details. Unlike nativeLocation, it returns silently when the callback is null, before
     * the whitelist check, so nothing is gathered.
     */
    public void getDeviceInfo(JSONObject jsonObject, JsCallJavaCallback callback) {
        LogUtil.i("JsCallJavaImpl",
                "resultJsonStr======>>>getDeviceInfo");
        if (callback == null) {
            LogUtil.w(TAG, "native location callback null");
            return;
        }
        String host = "";
        try {
            host = new URI(mBaseJsCallJavaProtocolV1ImplCallback.getmCurrentPageUrl()).getHost();
        } catch (URISyntaxException e) {
        }
        boolean isInWhiteList = false;
        for (String whiteItem : sJSBridgeWhiteList) {
            if (isHostMatched(host, whiteItem)) {
                isInWhiteList = true;
            }
        }
        if (!isInWhiteList) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"unauthorized\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "native location", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "native location callback null");
                return;
            }
            callback.onCallback(resultJson);
            return;
        }
        // These reads need a Context. When mActivity is null, the activity-dependent keys are
        // filled with empty strings instead.
        Context con = mActivity;
        Map<String, Object> map = new HashMap<>();
        if(con!=null){
            String packageName = con.getPackageName();
            PackageManager pm = con.getPackageManager();
            PackageInfo pi = null;
            try {
                // Looks up this app's own package. If that throws, the appver key is left out of
                // the result rather than set to an empty string.
                pi = pm.getPackageInfo(packageName, 0);
                map.put("appver", pi.versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Height comes first: a portrait screen 1080 wide and 2340 high reports "2340x1080".
            map.put("resolution", height + "x" + width);
            map.put("mac", getMacAddr());
            String deviceId = AHDeviceUtils.getDeviceId(con);
            map.put("deviceId", deviceId);
            // The same AHDeviceUtils value is returned under both deviceId and imei.
            map.put("imei", deviceId);
        }else{
            map.put("resolution", "");
            map.put("appver", "");
            map.put("mac", "");
            map.put("deviceId", "");
            map.put("imei", "");
        }
        String androidid = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
        map.put("androidid", androidid);
        map.put("sysver", Build.VERSION.RELEASE);
        map.put("devicefirm", Build.MANUFACTURER);
        map.put("devicename", Build.MODEL);
        // platform and appkey are sent as the number 2 and idfv as an empty string. These are
        // fixed values, not read from the device.
        map.put("platform", 2);
        map.put("appkey", 2);
        map.put("idfv", "");
        JSONObject jo = new JSONObject(map);
        // The map is serialized by JSONObject, concatenated into the envelope and parsed again to
        // produce the object passed to JavaScript.
        String resultJsonStr = "{\"returncode\": 0,\"message\": \"ok\",\"result\":" + jo.toString() + "}";
        LogUtil.i("JsCallJavaImpl",
                "resultJsonStr======>>>" + resultJsonStr);
        try {
            callback.onCallback(new JSONObject(resultJsonStr));
        } catch (JSONException e) {
            LogUtil.e(TAG, "native location", e);
        }
    }

    /**
     * Reads the last known position from GPS, or failing that from the network provider, and
     * answers at once with longitude and latitude as strings. It is gated by the whitelist like
     * the other location call.
     */
    public void nativelocationv2(JSONObject jsonObject, JsCallJavaCallback callback) {
        if (callback == null) {
            LogUtil.w(TAG, "native location callback null");
            return;
        }
        String host = "";
        try {
            host = new URI(mBaseJsCallJavaProtocolV1ImplCallback.getmCurrentPageUrl()).getHost();
        } catch (URISyntaxException e) {
        }
        boolean isInWhiteList = false;
        for (String whiteItem : sJSBridgeWhiteList) {
            if (isHostMatched(host, whiteItem)) {
                isInWhiteList = true;
            }
        }
        if (!isInWhiteList) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"unauthorized\",\"result\":{}}");
            } catch (JSONException e) {
                LogUtil.e(TAG, "native location", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "native location callback null");
                return;
            }
            callback.onCallback(resultJson);
            return;
        }
        LogUtil.i("JsCallJavaImpl","resultJsonStr======>>>nativelocationv2");
        Context con = mActivity;
        // -1 marks "no position". The reply is an error unless both values have changed.
        double latitude = -1;
        double longitude = -1;
        if(con!=null){
            try {
                LocationManager service = (LocationManager) con.getSystemService(Activity.LOCATION_SERVICE);
                // Lists only the providers currently enabled, so a disabled GPS goes straight to
                // the network branch.
                List<String> providers1 = service.getProviders(true);

                Location location = null;
                if (providers1.contains(LocationManager.GPS_PROVIDER)) {
                    location = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
                // Reached when GPS is disabled or has no last known position.
                if (location == null && providers1.contains(LocationManager.NETWORK_PROVIDER)) {
                    // Requests network updates with a 1 s minimum interval and 0 m distance; the
                    // listener removes itself on the first change. The reading used below is still
                    // the last known one, taken immediately, not an update from this listener.
                    service.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            service.removeUpdates(this);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {

                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }

                    });
                    // If the network provider has no last known position, this stays null and the
                    // coordinates remain -1.
                    Location location2 = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location2 != null) {
                        latitude = location2.getLatitude();
                        longitude = location2.getLongitude();
                    }
                }
            } catch (SecurityException e) {
                // Thrown when location permission is missing. The coordinates stay -1, so the
                // reply becomes getLocationInfoError.
                e.printStackTrace();
            }
        }
        String resultJsonStr;
        // Both values must differ from -1: latitude 39.9 with longitude -1 still returns the
        // error.
        if (latitude != -1 && longitude != -1) {
            resultJsonStr = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"longitude\": \"" + longitude
                    + "\",\"latitude\": \"" + latitude + "\"}}";
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"getLocationInfoError\",\"result\":{}}";
        }
        LogUtil.i("JsCallJavaImpl",
                "resultJsonStr======>>>" + resultJsonStr);
        try {
            callback.onCallback(new JSONObject(resultJsonStr));
        } catch (JSONException e) {
            LogUtil.e(TAG, "native location", e);
        }
    }

    /**
     * Formats the hardware address of the interface named wlan0, in any case, as colon-separated
     * upper-case hex pairs: bytes 0A 1B 2C 3D 4E 5F give "0A:1B:2C:3D:4E:5F". It returns an empty
     * string when that interface reports no address. It returns the fixed value at the end when no
     * wlan0 exists or enumeration throws.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X on a byte prints its unsigned value, so a byte of -1 is written FF.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    // Removes the trailing colon left by the loop. The length check covers an
                    // empty address array.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }


    /**
     * Loads a chosen image, applies EXIF rotation, optionally scales it toward imgwidth and
     * imgheight, and returns it base64-encoded as a data URI along with the sizes used. Unlike
     * uploadImg, it sends nothing over the network. It also writes a JPEG copy whose byte length
     * becomes imgsize. imgquality defaults to 100; a width or height of 0, or one that is absent,
     * means "not given".
     */
    public void uploadimgv2(final JSONObject jsonObject, final JsCallJavaCallback currentCallback) {
        String logTag = "JsCallJavaImpl";
        LogUtil.i(logTag, "uploadimgv2,start");
        final Activity activity = mActivity;
        // With no activity, the method returns without replying, and the JavaScript call gets no
        // answer.
        if (activity == null) {
            return;
        }
        int imgQuality = jsonObject.optInt("imgquality", 100);
        int imgwidth = jsonObject.optInt("imgwidth", -1);
        int imgheight = jsonObject.optInt("imgheight", -1);
        // 0 is folded into -1 so the scaling cases below only distinguish positive values from -1.
        if (imgwidth == 0) imgwidth = -1;
        if (imgheight == 0) imgheight = -1;
        // A negative quality becomes -1, which every compress call below turns back into 100.
        // Values above 100 pass through; Bitmap.compress throws for them, which ends in the catch
        // with "image process error".
        int mJSQ = (imgQuality >= 0) ? imgQuality : -1;
        String imgPath = jsonObject.optString("imgid");
        try {
            // Only ids returned by chooseImg are processed. The callback is used without a null
            // check inside this try; a null callback raises an exception that lands in the catch,
            // which then skips replying.
            if (!mChosenImgIds.contains(imgPath)) {
                LogUtil.i(logTag, "image file not chosen return");
                currentCallback.onCallback(new JSONObject(getErrorJsonResult("image not exists")));
                return;
            }
            // The extension test is a plain suffix match on the lower-cased path, so
            // "/sdcard/a.JPG" passes as jpg. GIF is accepted but is re-encoded as JPEG below.
            String lowerImgPath = imgPath.toLowerCase(Locale.CHINA);
            if (!lowerImgPath.endsWith("jpg") && !lowerImgPath.endsWith("jpeg") && !lowerImgPath.endsWith("png")
                    && !lowerImgPath.endsWith("gif")) {
                // Shows a toast on the activity in addition to the error reply, passing 0 as the
                // duration argument.
                AHUIToast.makeNormalText(activity, "您选择的不是有效的图片", 0);
                LogUtil.i(logTag, "image file error return");
                String resultJsonStr = getErrorJsonResult("image type error");
                currentCallback.onCallback(new JSONObject(resultJsonStr));
                return;
            }

            File imgFile = new File(imgPath);
            imgFile.length();
            // Decodes the full file. Rotation and scaling below each replace desBitmap with a new
            // bitmap.
            Bitmap desBitmap = AHBitmapFactory.decodeFile(imgPath);

            int degree = 0;
            ExifInterface exifInterface = new ExifInterface(imgFile.getAbsolutePath());
            // Only the three pure rotations are applied. Mirrored orientations and a missing tag
            // leave degree at 0 and the pixels unchanged.
            int r = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (r) {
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
            // Rotation happens before scaling, so imgwidth and imgheight refer to the upright
            // image. A bitmap decoded as 4000x3000 with a 90-degree tag is 3000x4000 before
            // scaling.
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                desBitmap = AHBitmap.createBitmap(desBitmap, 0, 0,desBitmap.getWidth(), desBitmap.getHeight(), matrix, true);
            }

            // 压缩至指定大小
            int mJSH = -1;
            int mJSW = -1;
            Matrix matrix = new Matrix();
            // When both are given and either requested side is at least the bitmap's, nothing is
            // scaled and the bitmap's own size is reported.
            if (imgwidth > 0 && imgheight > 0) {
                if (imgwidth >= desBitmap.getWidth() || imgheight >= desBitmap.getHeight()) {
                    mJSW = desBitmap.getWidth();
                    mJSH = desBitmap.getHeight();
                } else {
                    float scaleWidth = (float) imgwidth / desBitmap.getWidth();
                    float scaleHeight = (float) imgheight / desBitmap.getHeight();
                    if (scaleWidth != scaleHeight) {
                        // Takes the larger factor, so the result covers the requested box rather
                        // than fitting inside it. For 4000x3000 toward 1000x1000, the factors are
                        // 0.25 and 0.333; 0.333 is used, giving about 1333x1000.
                        float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
                        matrix.setScale(scale, scale);
                    } else {
                        matrix.setScale(scaleWidth, scaleHeight);
                    }
                    desBitmap = AHBitmap.createBitmap(desBitmap, 0, 0,
                            desBitmap.getWidth(), desBitmap.getHeight(), matrix, true);
                    mJSW = desBitmap.getWidth();
                    mJSH = desBitmap.getHeight();
                }
            } else if ((imgwidth == -1) && (imgheight > 0)) {
                // Height only: a request taller than the bitmap keeps it unchanged, while an equal
                // height still scales with factor 1. For 4000x3000 and imgheight 1500, the factor
                // is 0.5, giving 2000x1500.
                if (imgheight > desBitmap.getHeight()) {
                    mJSW = desBitmap.getWidth();
                    mJSH = desBitmap.getHeight();
                } else {
                    float scaleHeight = (float) imgheight / desBitmap.getHeight();
                    // mJSW is truncated from the pre-scale width times the factor, not read back
                    // from the new bitmap.
                    mJSW = (int) (desBitmap.getWidth() * scaleHeight);
                    mJSH = imgheight;
                    matrix.setScale(scaleHeight, scaleHeight);
                    desBitmap = AHBitmap.createBitmap(desBitmap, 0, 0,
                            desBitmap.getWidth(), desBitmap.getHeight(), matrix, true);
                }
            } else if (imgwidth > 0 && (imgheight == -1)) {
                // Width only, mirroring the height case: 4000x3000 with imgwidth 1000 scales by
                // 0.25 to 1000x750.
                if (imgwidth > desBitmap.getWidth()) {
                    mJSW = desBitmap.getWidth();
                    mJSH = desBitmap.getHeight();
                } else {
                    float scaleWidth = (float) imgwidth / desBitmap.getWidth();
                    mJSW = imgwidth;
                    mJSH = (int) (desBitmap.getHeight() * scaleWidth);
                    matrix.setScale(scaleWidth, scaleWidth);
                    desBitmap = AHBitmap.createBitmap(desBitmap, 0, 0,
                            desBitmap.getWidth(), desBitmap.getHeight(), matrix, true);
                }
            } else {
                // Every case that reaches this branch has at least one side that is not positive,
                // such as both -1 or a negative value other than -1. The test therefore always
                // holds, and the original size is reported.
                if (imgwidth <= 0 || imgheight <= 0) {
                    mJSW = desBitmap.getWidth();
                    mJSH = desBitmap.getHeight();
                }
            }

            LogUtil.i(logTag, "uploadimgv2,mJSH:" + mJSH);
            LogUtil.i(logTag, "uploadimgv2,mJSW:" + mJSW);
            LogUtil.i(logTag, "uploadimgv2,mJSQ:" + mJSQ);
            LogUtil.i(logTag, "uploadimgv2,imgPath:" + imgPath);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            String prefix = "data:image/jpeg;base64,";
            byte[] bytes;
            // Format and data URI prefix follow the file extension: jpg and jpeg encode as JPEG,
            // and png as PNG, which ignores the quality value. Anything else, which by now can
            // only be gif, encodes as JPEG with the jpeg prefix. A failed compress yields an empty
            // byte array and a bare prefix.
            if (lowerImgPath.endsWith("jpg") || lowerImgPath.endsWith("jpeg")) {
                int mQ = (mJSQ != -1) ? mJSQ : 100;
                bytes = desBitmap.compress(Bitmap.CompressFormat.JPEG, mQ, baos) ? baos.toByteArray() : new byte[]{};
            } else if (lowerImgPath.endsWith("png")) {
                prefix = "data:image/png;base64,";
                int mQ = (mJSQ != -1) ? mJSQ : 100;
                bytes = desBitmap.compress(Bitmap.CompressFormat.PNG, mQ, baos) ? baos.toByteArray() : new byte[]{};
            } else {
                int mQ = (mJSQ != -1) ? mJSQ : 100;
                bytes = desBitmap.compress(Bitmap.CompressFormat.JPEG, mQ, baos) ? baos.toByteArray() : new byte[]{};
            }
            baos.flush();
            baos.close();
            // NO_WRAP keeps the base64 text on one line, so it can be spliced into the JSON string
            // below without embedded newlines.
            String imageBase64 = prefix + Base64.encodeToString(bytes, Base64.NO_WRAP);
            LogUtil.i(logTag, "imageBase64:" + imageBase64);

            // Always written as JPEG under the same file name in the
            // DiskUtil.SaveDir.getSDCARDCarcme() directory, whatever the source format, so each
            // call overwrites the previous copy. imgsize reports this file's size, not the size of
            // the base64 payload.
            File newImgPath = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "choosePic_cut.jpg");
            FileOutputStream baos2 = new FileOutputStream(newImgPath);
            try {
                desBitmap.compress(Bitmap.CompressFormat.JPEG, (mJSQ != -1) ? mJSQ : 100, baos2);
                baos2.flush();
            } finally {
                baos2.close();
            }
            // Read after the stream is closed, so the byte count is final.
            long desImgSize = newImgPath.length();

            String resultJsonStr;
            int width = desBitmap.getWidth();
            int height = desBitmap.getHeight();
            // An empty bitmap or an empty saved file produces an error reply instead of a success
            // with zeros.
            if (width == 0 || height == 0 || desImgSize == 0) {
                resultJsonStr = getErrorJsonResult("image size error");
            } else {
                // All numbers go out as strings. A negative requested quality gives "imgquality":
                // "-1" even though 100 was used for encoding. imgid echoes the path unchanged.
                resultJsonStr = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"imgbase64\": \"" + imageBase64
                        + "\",\"imgid\": \"" + imgPath + "\",\"imgquality\": \"" + mJSQ
                        + "\",\"imgwidth\": \"" + mJSW + "\",\"imgheight\": \"" + mJSH
                        + "\",\"imgsize\": \"" + desImgSize + "\"}}";
            }

            LogUtil.i(logTag, "return success:" + resultJsonStr);
            currentCallback.onCallback(new JSONObject(resultJsonStr));
        } catch (Exception e) {
            String message = e.getMessage();
            LogUtil.i(logTag, "return exception:" + message);
            // Exceptions from decoding, EXIF reading, file writing or JSON parsing all end here
            // and become "image process error"; the original message is only logged.
            if (currentCallback != null) {
                try {
                    currentCallback.onCallback(new JSONObject(getErrorJsonResult("image process error")));
                } catch (JSONException je) {
                    LogUtil.e(TAG, "uploadimgv2", je);
                }
            }
        }
    }

    /**
     * Formats the standard error envelope around the given text: "image type error" gives
     * {"returncode":1,"message":"image type error","result":{}}. The text is inserted as is, so
     * callers here pass fixed strings without quotes.
     */
    private String getErrorJsonResult(String errorCode) {
        String ErrorResult;
        ErrorResult = String.format("{\"returncode\":1,\"message\":\"%s\",\"result\":{}}", errorCode);
        return ErrorResult;
    }

    /**
     * Handled entirely by the subclass.
     */
    public abstract void nativePageAsyncResult(JSONObject jsonObject, JsCallJavaCallback callback);
    /**
     * 把Uri scheme替换成content://形式
     * @param uri
     * @return
     */
    private String changeScheme(Uri uri) {
        StringBuilder url = new StringBuilder();
        url.append("content");
        url.append(":");
        url.append("//");
        url.append("com.calbedor.provider.jsbridge.InvokeNativeLogic");
        url.append("/");
        url.append(uri.getHost());
        int port = uri.getPort();
        // Uri.getPort() returns -1 when the URI has no port, so the colon is written only for an
        // explicit port.
        if (port != -1) {
            url.append(":");
            url.append(port);
        }
        url.append(uri.getPath());
        String query = uri.getQuery();
        // An empty or absent query or fragment adds nothing, so no bare "?" or "#" is produced.
        if (!TextUtils.isEmpty(query)) {
            url.append("?");
            url.append(query);
        }
        String fragment = uri.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            url.append("#");
            url.append(fragment);
        }
        return url.toString();
    }
}
