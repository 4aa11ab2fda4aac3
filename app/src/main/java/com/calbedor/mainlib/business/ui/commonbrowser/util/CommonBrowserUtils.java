/*
 * Helpers for the in-app browser that build the request context a web page sees and the replies
 * sent back to it. getCookie assembles a cookie map of device, city and login fields plus a
 * signature over the device fields. getUAString extends a WebView user agent with an autohomeapp
 * token built by getAppinfoValue, which can carry an encrypted location string. callBackError and
 * callBackSuccess wrap results for H5 callbacks, and loadVideoCache serves a preloaded video file
 * with a MIME type from getVideoMimeType. All members are static and share no mutable state.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.SkinEntity;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.preload.VideoPreloadManager;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.pay.CarMallPayHelper;
import com.calbedor.mainlib.utils.CallTelUtils;
import com.calbedor.ums.UmsAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBrowserUtils {

    private static final String                TAG                    = CommonBrowserUtils.class.getSimpleName();

    public static final String                 COLOR_BLACK            = "#000000";    // 浏览器的系统栏颜色系
    public static final String                 COLOR_WHITE            = "#ffffff";

    /**
     * returncode written by callBackSuccess, value 0.
     */
    public static final int CODE_WHITE = 0x0000000;

    /**
     * returncode written by callBackError, value 1, so H5 code can tell a failure from the 0 of
     * success.
     */
    public static final int CODE_BLACK = 0x0000001;

    //通用浏览器
    public static final int COMMBROWSER_TYPE = 0;

    //互动计步小程序
    public static final int MI_NI_PROGRAM_BROWSER_TYPE = 1;

    /**
     * Sentinel for getUAString: when passed as type, no browsertype token is added; the
     * five-argument overload always passes it.
     */
    public static final int NOTHING_TYPE = -1;

    /**
     * 打电话
     *
     * @param activity
     * @param tel      电话号
     */
    public static void callTel(final Activity activity, String tel) {
        // Every occurrence of the tel: prefix is removed, so tel:12345 dials 12345.
        CallTelUtils.callTel(tel.replace("tel:", ""));
    }

    /**
     * 直接播放MP4、.3gp等
     *
     * @param url
     */
    public static void goMp4And3gp(final Activity activity, String url) {
        // The MIME type is fixed to video/mp4 even for .3gp links; any failure, such as no app
        // handling the intent, is printed and ignored.
        try {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setDataAndType(Uri.parse(url), "video/mp4");
            activity.startActivity(it);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * cookie获取
     *
     * @param provinceId
     * @param cityId
     * @param identy
     * @param payHelper
     * @return
     */
    public static Map<String, String> getCookie(String provinceId, String cityId, CommonBrowserFragment.PAGE_IDENTY identy, final CarMallPayHelper payHelper, String from) {
        // A fresh map is returned on each call; fields are added in order, so if anything inside
        // the try block throws, the map keeps only the fields set before the failure and may lack
        // app_sign.
        Map<String, String> cookie = new HashMap<String, String>();
        cookie.put("app_key", "auto_android");
        cookie.put("app_platform", "android");
        cookie.put("app_ver", AHClientConfig.getInstance().getAhClientVersion());
        cookie.put("app_deviceid", DeviceHelper.getIMEI());
        // 选择城市id
        cookie.put("app_provinceid", provinceId);
        cookie.put("app_cityid", cityId);
        //定位城市id
        String locationCityId = LocationHelper.getInstance().getCurrentCityId(false);
        // A missing located city is sent as 0 rather than as an empty string.
        cookie.put("app_cityid_new", TextUtils.isEmpty(locationCityId) ? "0" : locationCityId);
        if (payHelper != null) {
            // Only added when a pay helper is given, as the text true or false.
            cookie.put("app_issetupwx", payHelper.ismIsWxPaySupported() + "");
        }
        try {
            // Model and release are URL-encoded, so a space in a model name becomes +; the
            // signature below encodes them the same way.
            cookie.put("app_devicename", URLEncoder.encode(android.os.Build.MODEL, "utf-8"));
            cookie.put("app_sysver", URLEncoder.encode(android.os.Build.VERSION.RELEASE, "utf-8"));
            User mUser = null;
            // 插件模式下，插件信息未初始化时不读取登录数据
            boolean loginSatus = false;
            // Until plugin info reports it is initialised, loginSatus stays false and the final
            // else branch sends all three login cookies empty.
            if (PluginConstant.isPlugin()) {
                if (PluginsInfo.getInstance().isInited()) {
                    loginSatus = true;
                }
            } else {
                loginSatus = true;
            }
            if (loginSatus) {
                mUser = UserHelper.getUser();
                String token;
                if (UserHelper.isLogin()) {
                    token = mUser.getUserToken();
                    cookie.put("app_userid", mUser.getUserId() + "");
                    // A logged-in user without a token still gets app_userid, but empty login
                    // cookies.
                    if (TextUtils.isEmpty(token)) {
                        cookie.put("pcpopclub", "");
                        cookie.put("sessionlogin", "");
                    } else {
                        if ("ownerSysMessage".equalsIgnoreCase(from)) {
                            cookie.put("pcpopclub", URLEncoder.encode(token, "utf-8"));
                            String clubUserShow = SpHelper.getClubUserShow();
                            if (!TextUtils.isEmpty(clubUserShow)) {
                                try {
                                    // Keeps the text after the first equals sign, e.g. name=abc
                                    // gives abc; a value with no = makes the index throw and this
                                    // cookie is skipped.
                                    cookie.put("clubUserShow", clubUserShow.split("=")[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            cookie.put("sessionlogin", URLEncoder.encode(mUser.getSessionLogin(), "utf-8"));
                        } else {
                            cookie.put("pcpopclub", URLEncoder.encode(token, "utf-8"));
                            cookie.put("sessionlogin", URLEncoder.encode(mUser.getSessionLogin(), "utf-8"));
                        }
                    }
                } else {
                    cookie.put("pcpopclub", "");
                    cookie.put("sessionlogin", "");
                    cookie.put("app_userid", "");
                }
            } else {
                cookie.put("pcpopclub", "");
                cookie.put("sessionlogin", "");
                cookie.put("app_userid", "");
            }

            // The signed text joins each key name with its value in alphabetical key order,
            // reusing the encoded model and release; app_userid is the user id whenever mUser was
            // read, otherwise empty.
            String source = SignHelper.getStringSign(
                    "app_deviceid" + DeviceHelper.getIMEI()
                            + "app_devicename" + URLEncoder.encode(Build.MODEL, "utf-8")
                            + "app_key" + "auto_android"
                            + "app_platform" + "android"
                            + "app_sysver" + URLEncoder.encode(Build.VERSION.RELEASE, "utf-8")
                            + "app_userid" + (mUser != null ? mUser.getUserId() : "")
                            + "app_ver" + AHClientConfig.getInstance().getAhClientVersion());
            cookie.put("app_sign", source);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Debug builds log the map size and then each key and value.
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.d(TAG, "getCookie size =  " + cookie.size());
            for (String key : cookie.keySet()) {
                LogUtil.i(TAG, "getCookie key = " + key + " value = " + cookie.get(key));
            }
        }
        return cookie;
    }

    /**
     * 获取插件的名称和版本号
     *
     * @return
     */
    public static String getPluginfo() {
        // Plugin entries come first and skin entries are collected separately and appended after
        // all of them, e.g. plugin a version 1 with skin s version 2, then plugin b version 3,
        // gives a_1|b_3|s_2.
        List<ApkEntity> mPlugins = PluginsInfo.getInstance().getPluginsInfo();
        StringBuilder builder = new StringBuilder();
        if (mPlugins != null && mPlugins.size() > 0) {
            StringBuilder sBuilder = new StringBuilder();
            for (ApkEntity skins : mPlugins) {
                builder.append("|")
                        .append(skins.getPackageName()).append("_")
                        .append(skins.getVersion());

                SkinEntity skin = skins.getSkin();
                // 若皮肤不为空
                if (skin != null) {
                    sBuilder.append("|")
                            .append(skin.getPackageName()).append("_")
                            .append(skin.getVersion());
                }
            }
            builder.append(sBuilder);
        }

        String info = "";
        try {
            // Drops the leading |; with no plugins the builder is empty, substring throws, and the
            // empty string is returned.
            info = builder.substring(1);
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 平板设备时在userAgent中加入pad标志
     */
    public static boolean appendUserAgentDeviceType(WebSettings settings) {
        boolean isAppended = false;
        if (settings != null) {
            if (AHPadAdaptUtil.isPad(AHBaseApplication.getContext())) {//如果是平板，要增加标志
                String ua = settings.getUserAgentString();
                try {
                    // Inserts pad; right after the first opening parenthesis, e.g. Mozilla/5.0
                    // (Linux; ...) becomes Mozilla/5.0 (pad; Linux; ...); a UA with no parenthesis
                    // makes substring throw, leaving settings unchanged and returning false, and
                    // calling this twice inserts the flag twice.
                    ua = ua.substring(0, ua.indexOf("(")) + "(pad; " + ua.substring(ua.indexOf("(") + 1, ua.length());
                    settings.setUserAgentString(ua);
                    isAppended = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (LogUtil.isDebug) {
                        LogUtil.d(TAG, "appendUserAgentDeviceType ua=" + ua);
                    }
                }
            }
        }

        return isAppended;
    }

    /**
     * @return 添加的userAgent字段
     */
    public static String getUAString(CommonBrowserFragment.SecretInterface secretInterface, String userAgent, String appinfo, String provinceId, String cityId) {
        return getUAString(secretInterface, userAgent, appinfo, provinceId, cityId, CommonBrowserUtils.NOTHING_TYPE);
    }

    /**
     * @return 添加的userAgent字段
     */
    public static String getUAString(CommonBrowserFragment.SecretInterface secretInterface, String userAgent, String appinfo, String provinceId, String cityId,int type) {
        // The result is the given user agent followed by space-separated name/value tokens:
        // autohomeapp, auto_android with the client version, nettype in lower case, and
        // browsertype only when type is not NOTHING_TYPE.
        StringBuilder ua = new StringBuilder(userAgent);
        ua.append(" ").append("autohomeapp").append("/").append(getAppinfoValue(secretInterface, appinfo, provinceId, cityId));
        ua.append(" ").append("auto_android").append("/").append(AHClientConfig.getInstance().getAhClientVersion());
        ua.append(" ").append("nettype").append("/").append(DeviceHelper.getNetWorkMode().toLowerCase());
        if(type != NOTHING_TYPE){
        	ua.append(" ").append("browsertype").append("/").append(type);
        }
        if(AHClientConfig.getInstance().isDebug()){
            LogUtil.d(TAG, "getUAString " + ua.toString());
        }
        return ua.toString();
    }

    /**
     * 构造追加到userAgent的autohomeapp字段参数<br />
     *
     * @param secretInterface
     * 加密算法实现类
     * @param appinfo
     * 存放位置自定义
     * @param provinceid
     * 指定省份id
     * @param cityid
     * 指定城市id
     * @return
     */
    private static String getAppinfoValue(CommonBrowserFragment.SecretInterface secretInterface, String appinfo, String provinceid, String cityid) {
        // Builds appinfo (auto_android;version;[secret;]release;model;session), where the secret
        // part appears only when an encryption implementation is passed in.
        StringBuilder cur = new StringBuilder(appinfo)
                .append(" (auto_android;").append(AHClientConfig.getInstance().getAhClientVersion()).append(";");

        // 从外部传入的cityid有数据时,优先以外部传入的id为准
        if (secretInterface != null) {
            // 连接成secret接口
            StringBuilder secretsb = new StringBuilder();

            String curCityId;
            String curProvinceId;

            // 已选择的省份id,城市id
            provinceid = TextUtils.isEmpty(provinceid) ? LocationHelper.getInstance().getChoseProvinceId() : provinceid;
            cityid = TextUtils.isEmpty(cityid) ? LocationHelper.getInstance().getChoseCityId() : cityid;

            // 当前定位的省份Id
            curProvinceId = LocationHelper.getInstance().getCurrentProvinceId();
            // 当前定位的城市Id
            curCityId = LocationHelper.getInstance().getCurrentCityId();

            // 连接成规则：provinceid;cityid;locationprovinceId;locationcityId;deviceid;0<br />
            secretsb.append(TextUtils.isEmpty(provinceid) ? "0" : provinceid).append(";")// 已选择的省份id
                    .append(TextUtils.isEmpty(cityid) ? "0" : cityid).append(";")// 已选择的市级
                    .append(TextUtils.isEmpty(curProvinceId) ? "0" : curProvinceId).append(";")// 当前定位的省份Id
                    .append(TextUtils.isEmpty(curCityId) ? "0" : curCityId).append(";")// 当前定位的城市Id
                    .append(DeviceHelper.getIMEI()).append(";").append("0");// 手机设备唯一标识符

            // secret接口加密
            String secret = secretInterface.secret(secretsb.toString());
            cur.append(secret).append(";");
        }

        try { // 参数<手机系统版本;手机设备名;会话id><br/>
            // 手机系统版本
            cur.append(URLEncoder.encode(android.os.Build.VERSION.RELEASE, "utf-8")).append(";");
            // 手机设备名
            cur.append(URLEncoder.encode(android.os.Build.MODEL, "utf-8")).append(";");
            // 会话id
            cur.append(UmsAgent.getSessionId(AHBaseApplication.getContext()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        cur.append(")");

        // 按AB测试版本决定是否对ua字段整体编码
        final String BROWSER_UA_DECODE_VERSION = AHABTesting.get().getTestVersionWithVariable("1020_BROWSER_UA_DECODE");
        LogUtil.i(TAG, "###BROWSER_UA_DECODE_VERSION:" + BROWSER_UA_DECODE_VERSION);
        // With a non-empty variant other than B or X, the whole value, spaces and parentheses
        // included, is URL-encoded; an empty variant, B or X keeps it readable. If encoding fails
        // the method returns an empty string instead of the raw value.
        if (!TextUtils.isEmpty(BROWSER_UA_DECODE_VERSION) && !"B".equals(BROWSER_UA_DECODE_VERSION) && !"X".equals(BROWSER_UA_DECODE_VERSION)) {
            try {
                return URLEncoder.encode(cur.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return "";
        }

        return cur.toString();
    }

    public static void uploadUAString(Context context, String url, String uaString) {
        // Logs are uploaded on every call; the url and UA event is posted only when the SDK switch
        // reports variant B.
        UmsAgent.uploadLog(context);
        if ("B".equals(SdkUtil.getSdkABVersion("upload_uastring_switch"))) {
            UmsParams params = new UmsParams();
            params.put("url", url, 1);
            params.put("uaString", uaString, 2);
            UmsAnalytics.postEventWithParamsStatus("common_browser_uastring", params);
        }

    }

    /**
     * 拼成H5 回退格式
     * @param message
     * @return
     */
    public static JSONObject callBackError(String message) {
        JSONObject jsonObject = new JSONObject();
        JSONObject resultObject = new JSONObject();
        try {
            // result is sent as an empty object rather than omitted.
            jsonObject.put("returncode", CODE_BLACK);
            jsonObject.put("message", message);
            jsonObject.put("result", resultObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 拼成H5 回退格式
     * @return
     */
    public static JSONObject callBackSuccess(Map<String,Object> resultMap) {
        JSONObject jsonObject = new JSONObject();
        JSONObject resultObject = new JSONObject();
        // resultMap must not be null; an entry that JSONObject rejects is skipped and the others
        // are still copied.
        for(String key:resultMap.keySet()){
            Object value=resultMap.get(key);
            try {
                resultObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObject.put("returncode", CODE_WHITE);
            jsonObject.put("message", "ok");
            jsonObject.put("result", resultObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * 加载本地视频缓存，
     * 实现缓存H5播放的mp4等视频
     */
    public static WebResourceResponse loadVideoCache(String url) {
        // A null return from any check below means no cached response exists for this url.
        if (TextUtils.isEmpty(url)) return null;
        String videoPath = VideoPreloadManager.instance().getPreloadVideoPath(url);
        if (TextUtils.isEmpty(videoPath)) return null;
        File videoFile = new File(videoPath);
        // Files of 1024 bytes or less are treated as unusable and ignored.
        if (!videoFile.exists() || videoFile.length() <= 1024) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(videoFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fis = null;
        }
        WebResourceResponse response = null;
        if (fis != null) {
            String videoMimeType = getVideoMimeType(url);
            // The open stream is handed to the response and not closed here, so reading and
            // closing it is left to whoever consumes the response.
            response = new WebResourceResponse(videoMimeType, "UTF-8", fis);
        }
        return response;
    }

    /**
     * 根据url返回视频mimetype
     * @return
     */
    public static String getVideoMimeType(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".mp4")) {
                return "video/mp4";
            } else if (url.endsWith(".3gp")) {
                return "video/mp4";
            } else if (url.endsWith(".avi")) {
                return "video/x-msvideo";
            } else if (url.endsWith(".wmv")) {
                return "video/x-ms-wmv";
            } else if (url.endsWith(".mov")) {
                return "video/quicktime";
            } else {
                return "*/*";
            }
        }
        return "*/*";
    }
}
