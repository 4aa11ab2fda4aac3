/*
 * Turns an incoming deep-link URI into a plugin launch, or answers a plugin-status query by local
 * broadcast. onCreate hands the intent data to TransferParamDesc.parse. For each known public
 * scheme prefix, parse picks a target plugin package and rewrites the URI to a private scheme; for
 * any other URI it reads the pkgname, pluginname, minsysver and scheme query parameters. A launch
 * request goes to PluginLoadManager.openPlugin with the intent extras, and the activity finishes
 * at once. A status query runs getPluginInfo, which reports a result code through
 * sendPluginInfoResult and may start PluginLoadActivity to fetch the plugin. The activity finishes
 * on every path through onCreate.
 */
package com.calbedor.mainlib.business.pluginload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.pluginload.bean.PluginLoadInfoBean;
import com.calbedor.mainlib.business.pluginload.util.PluginInfoFactory;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.uikit.toast.AHUIToast;

import java.net.URLDecoder;

/**
 * 用于通过schema启动其他插件中的页面
 *         scheme=autohomeinside://getplugininfo?packageName=xxxx&pluginName=xxxxx[&pageOri=1]: 获取/下载插件，结果通过本地广播返回
 *         scheme=autohomeinside://ar/main?xxxxx: AR看车
 *         scheme=autohomeinside://ar/refitentry?xxxxx: AR改装入口
 *         scheme=autohomeinside://ar/refitcar?xxxxx: AR改装单车
 *         scheme=autohomeinside://littlevideorecord?xxxxxxx: 小视频录制
 *         scheme=autohomeinside://littlevideopreview?xxxxxxx: 小视频预览
 *         scheme=autohomeinside://microvideoedit?xxxxxx: 小视频编辑
 *         scheme=autohomeinside://littlevideodownload?xxxxx: 小视频缩略图下载
 *         scheme=autohomeinside://littlevideodownloadportrait?xxxxx: 小视频详情页缩略图下载
 *         scheme=autohomeinside://argame/robot?xxxxx: AR扫一扫
 *         scheme=autohomeinside://argame/autohomebankcard?xxxxx: 卡片识别
 *         其他scheme通过pkgname、pluginname、minsysver、scheme参数指定目标插件
 *
 *         其余参数通过Activity Intent extra 传递
 *
 */
public class PluginTransferInvokeActivity extends Activity {
    private static final String TAG = PluginTransferInvokeActivity.class.getSimpleName();
    /**
     * Constants come in public/private pairs: parse matches an incoming URI against the public one
     * and replaces it with the private one before the URI reaches the plugin.
     */
    public static final String SCHEMA_VIDEO_CALL_PUBLIC = "autohomeinside://videocall/homepage";
    public static final String SCHEMA_VIDEO_CALL_PRIVATE = "autohome://videocall/homepageprivate";
    public static final String SCHEMA_VIDEO_CALLING_PUBLIC = "autohomeinside://videocall/calling";
    public static final String SCHEMA_VIDEO_CALLING_PRIVATE = "autohome://videocall/callingprivate";
    public static final String SCHEME_TEST_PLUGIN_PUBLIC = "autohomeinside://testplugin";
    public static final String SCHEME_TEST_PLUGIN_PRIVATE = "autohome://testpluginprivate";
    public static final String SCHEME_PLUGIN_LOAD_TEST_PUBLIC = "autohomeinside://pluginloadtest";
    public static final String SCHEME_PLUGIN_LOAD_TEST_PRIVATE = "autohome://pluginloadtestprivate";
    public static final String SCHEME_FACE_DETECTOR_PUBLIC = "autohomeinside://facedetector";
    public static final String SCHEME_FACE_DETECTOR_PRIVATE = "autohome://facedetectorprivate";
    public static final String SCHEME_LIVE_PUBLIC = "autohomeinside://livemain/main";
    public static final String SCHEME_LIVE_PRIVATE = "autohome://livemain/mainprivate";
    public static final String SCHEME_LIVE_LANDSCAPE_PUBLIC = "autohomeinside://livemain/landscape";
    public static final String SCHEME_LIVE_LANDSCAPE_PRIVATE = "autohome://livemain/landscapeprivate";
    public static final String SCHEME_LIVE_PORTRAIT_PUBLIC = "autohomeinside://livemain/portrait";
    public static final String SCHEME_LIVE_PORTRAIT_PRIVATE = "autohome://livemain/portraitprivate";
    public static final String SCHEME_AR_TOOL_PUBLIC = "autohomeinside://ar/main";
    public static final String SCHEME_AR_TOOL_PRIVATE = "autohome://ar/lookcar";
    public static final String SCHEME_AR_REFITENTRY_PUBLIC = "autohomeinside://ar/refitentry";
    public static final String SCHEME_AR_REFITENTRY_PRIVATE = "autohome://ar/refitentryprivate";
    public static final String SCHEME_AR_REFITCAR_PUBLIC = "autohomeinside://ar/refitcar";
    public static final String SCHEME_AR_REFITCAR_PRIVATE = "autohome://ar/refitcarprivate";
    public static final String SCHEME_AR_SCENE_PUBLIC = "autohomeinside://arscene/main";
    public static final String SCHEME_AR_SCENE_PRIVATE = "autohome://arscene/mainprivate";
    public static final String SCHEME_LITTLE_VIDEO_PREVIEW_PUBLIC = "autohomeinside://littlevideopreview";
    /**
     * The _NEW private schemes are chosen when useSmallVideoTypebyAB returns true and go with the
     * microvideo package; the older private schemes go with the littlevideoshot package.
     */
    public static final String SCHEME_LITTLE_VIDEO_SHOT_PREVIEW_PRIVATE_NEW = "autohome://microvideopreviewprivate";
    public static final String SCHEME_LITTLE_VIDEO_SHOT_PREVIEW_PRIVATE = "autohome://shotvideopreviewprivate";
    public static final String SCHEME_LITTLE_VIDEO_RECORD_PUBLIC = "autohomeinside://littlevideorecord";
    public static final String SCHEME_LITTLE_VIDEO_SHOT_PRIVATE_NEW = "autohome://microvideoprivate";
    public static final String SCHEME_LITTLE_VIDEO_SHOT_PRIVATE = "autohome://littlevideoshotprivate";
    public static final String SCHEME_MICRO_VIDEO_EDIT_PUBLIC = "autohomeinside://microvideoedit";
    public static final String SCHEME_MICRO_VIDEO_EDIT_PRIVATE = "autohome://microvideoeditprivate";
    public static final String SCHEME_LITTLE_VIDEO_DOWNLOAD_PUBLIC = "autohomeinside://littlevideodownload";
    public static final String SCHEME_LITTLE_VIDEO_DOWNLOAD_PRIVATE_NEW = "autohome://microvideodownloadprivate";
    public static final String SCHEME_LITTLE_VIDEO_DOWNLOAD_PRIVATE = "autohome://littlevideodownloadprivate";
    /**
     * This constant starts with SCHEME_LITTLE_VIDEO_DOWNLOAD_PUBLIC, so parse must test it before
     * that one.
     */
    public static final String SCHEME_LITTLE_VIDEO_DOWNLOAD_PORTRAIT_PUBLIC = "autohomeinside://littlevideodownloadportrait";
    public static final String SCHEME_LITTLE_VIDEO_DOWNLOAD_PORTRAIT_PRIVATE_NEW = "autohome://microvideodownloadportraitprivate";
    public static final String SCHEME_LITTLE_VIDEO_DOWNLOAD_PORTRAIT_PRIVATE = "autohome://littlevideodownloadportraitprivate";
    public static final String SCHEME_AR_GAME_ROBOT_PUBLIC = "autohomeinside://argame/robot";
    public static final String SCHEME_AR_GAME_ROBOT_PRIVATE = "autohome://argame/robotprivate";
    public static final String SCHEME_AR_BANK_CARD_PUBLIC = "autohomeinside://argame/autohomebankcard";
    public static final String SCHEME_AR_BANK_CARD_PRIVATE = "autohome://argame/autohomebankcardprivate";
    public static final String SCHEMA_TRAVEL_VIDEO_PLAN_PUBLIC = "autohomeinside://travel/travelPlan";
    public static final String SCHEMA_TRAVEL_VIDEO_PLAN_PRIVATE = "autohome://travel/travelPlanPrivate";
    public static final String SCHEMA_TRAVEL_VIDEO_TOUR_EDIT_PUBLIC = "autohomeinside://travel/tourEdit";
    public static final String SCHEMA_TRAVEL_VIDEO_TOUR_EDIT_PRIVATE = "autohome://travel/tourEditprivate";
    public static final String SCHEMA_TRAVEL_TRIP_ROUTE_PUBLIC = "autohomeinside://travel/tripRoute";
    public static final String SCHEMA_TRAVEL_TRIP_ROUTE_PRIVATE = "autohome://travel/tripRouteprivate";
    public static final String SCHEMA_PDF_VIEWER_PUBLIC = "autohomeinside://insidepdfbrowser";
    public static final String SCHEMA_PDF_VIEWER_PRIVATE = "autohome://insidepdfbrowserprivate";
    /**
     * Marks a status query rather than a launch; it is also passed as the scheme to
     * PluginInfoFactory when the load bean is built.
     */
    public static final String SCHEME_PLUGIN_INFO = "autohomeinside://getplugininfo";
    /**
     * Action of the broadcast sent by sendPluginInfoResult; receivers must register with
     * LocalBroadcastManager for it, because a receiver registered with the global system does not
     * get local broadcasts.
     */
    public static final String ACTION_PLUGIN_INFO = "action_plugin_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri scheme = intent.getData();
        LogUtil.d("plugin_transfer", "PluginInvokeLoadActivity is created with scheme: " + scheme);
        // parse returns null when the intent carries no data URI; that null takes the else branch,
        // where invokePlugin ignores it.
        TransferParamDesc paramDesc = TransferParamDesc.parse(scheme);
        // getPluginInfo finishes the activity itself on each of its exits, so this branch calls no
        // finish; the null check guards the field reads inside it.
        if (paramDesc != null && paramDesc.isGetPluginInfo) {
            getPluginInfo(paramDesc);
        } else {
            // Extras of the launching intent are forwarded untouched as the plugin's bundle.
            invokePlugin(paramDesc, intent.getExtras());
            // Finishes right after the hand-off, whether or not a plugin was opened.
            finish();
        }
    }

    /**
     * Does nothing, and shows no message, when the descriptor is null or lacks a package or
     * scheme. A minSysVer of 0 skips the API-level check; otherwise, for example, minsysver=24 on
     * a device at SDK_INT 23 calls the too-old-system toast helper instead of opening the plugin.
     */
    private void invokePlugin(TransferParamDesc paramDesc, Bundle bundle) {
        if (paramDesc == null || !paramDesc.isValid()) {
            return;
        }
        if (paramDesc.minSysVer != TransferParamDesc.SYS_VER_NO_LIMIT && Build.VERSION.SDK_INT < paramDesc.minSysVer) {
            AHUIToast.makeNormalText(getApplicationContext(), "系统版本过低，无法运行此功能", Toast.LENGTH_SHORT);
        } else {
            // paramDesc.scheme here is already the rewritten private scheme, or the decoded scheme
            // parameter from the generic branch.
            PluginLoadManager.getInstance().openPlugin(this, paramDesc.packageName, paramDesc.scheme, paramDesc.pluginName, bundle);
        }
    }

    /**
     * Answers a status query for one package by broadcasting a code. The codes are: -1 for a
     * missing packageName; -2 when PluginConstant.isPlugin() is false; 100 when the plugin is
     * installed, sent with its version; -3 for no network; -4 when another load holds the slot; -5
     * when no load bean could be built. The checks run in the order listed, so a missing package
     * name is reported even when offline.
     */
    private void getPluginInfo(TransferParamDesc paramDesc) {
        if (TextUtils.isEmpty(paramDesc.packageName)) {
            setResultAndFinish(-1, "缺少packageName参数", "");
            return;
        }
        //非插件状态时返回非法
        if (!PluginConstant.isPlugin()) {
            setResultAndFinish(-2, "非集成环境", paramDesc.packageName);
            return;
        }
        //已安装
        ApkEntity entity = PluginsInfo.getInstance().getPluginInfo(paramDesc.packageName);
        // All three conditions must hold for code 100; an entity that exists but is not installed
        // or not valid falls through to the download path. This is the only result that carries a
        // real version; every other one carries -1.
        if (entity != null && entity.isInstalled() && entity.isValid()) {
            sendPluginInfoResult(this, 100, "插件已安装", entity.getVersion(), paramDesc.packageName);
            finish();
            return;
        }
        // The network is checked only once a download is needed, so an installed plugin is still
        // reported as installed when offline.
        if (!NetUtil.CheckNetState()) {
            setResultAndFinish(-3, "当前网络不可用,请检查网络设置", paramDesc.packageName);
            return;
        }
        //没有其他插件在加载时，打开插件加载页
        if (PluginLoadManager.getInstance().mInfoBean == null) {
            PluginLoadInfoBean infoBean = PluginInfoFactory.getInstance()
                    .getPluginBean(paramDesc.packageName, SCHEME_PLUGIN_INFO, paramDesc.pluginName, null);
            PluginLoadManager.getInstance().mInfoBean = infoBean;
            if (infoBean != null) {
                // Portrait unless pageOri is exactly "1"; a missing value or any other value gives
                // portrait.
                boolean isPortrait = !TransferParamDesc.PAGE_ORI_LANDSCAPE.equals(paramDesc.pageOri);
                try {
                    PluginLoadActivity.invoke(this, isPortrait);
                } catch (Exception e) {
                    // A failure to start the load page is only printed to the stack trace.
                    e.printStackTrace();
                }
            } else {
                // Reached when the factory returned null, which was also stored into the slot, so
                // a later query is not blocked by this one.
                sendPluginInfoResult(this, -5, "获取插件信息失败", -1, paramDesc.packageName);
            }
            finish();
        } else {
            setResultAndFinish(-4, "正在加载其他插件，请稍后再试", paramDesc.packageName);
        }
    }

    /**
     * Shortcut for the failure codes: broadcasts with version -1, then finishes.
     */
    private void setResultAndFinish(int code, String msg, String pkgName) {
        sendPluginInfoResult(this, code, msg, -1, pkgName);
        finish();
    }

    /**
     * Broadcasts one result inside this app: setPackage limits the intent to this app's package,
     * and LocalBroadcastManager delivers it in-process. Extras are pluginVersion (an int, -1 when
     * unknown), packageName, code and message. A null context sends nothing.
     */
    public static void sendPluginInfoResult(Context context, int code, String msg, int version, String pkgName) {
        if (context != null) {
            if (LogUtil.isDebug) {
                LogUtil.d("plugin_transfer", "code=" + code + ",message=" + msg + ",packageName=" + pkgName + ",pluginVersion=" + version);
            }
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.putExtra("pluginVersion", version);
            intent.putExtra("packageName", pkgName);
            intent.putExtra("code", code);
            intent.putExtra("message", msg);
            intent.setAction(ACTION_PLUGIN_INFO);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Parsed form of an incoming URI: the target package, display name, minimum API level and the
     * scheme handed to the plugin, plus the status-query flag and page orientation, which only
     * getPluginInfo reads.
     */
    public static final class TransferParamDesc {
        /**
         * 0 means no API-level requirement; it is also the int default, so a branch that never
         * sets minSysVer still gets no limit.
         */
        public static final int SYS_VER_NO_LIMIT = 0;
        public static final String PARAM_PACKAGE_NAME = "pkgname";
        public static final String PARAM_PLUGIN_NAME = "pluginname";
        public static final String PARAM_MIN_SYS_VER = "minsysver";
        public static final String PARAM_SCHEME = "scheme";
        /**
         * Only this exact pageOri value selects landscape.
         */
        public static final String PAGE_ORI_LANDSCAPE = "1";//1-横屏
        public String packageName;
        public String pluginName;
        public int minSysVer;
        public String scheme;
        public String pageOri;
        public boolean isGetPluginInfo;

        /**
         * Returns null only for a null URI. Branches are tried top to bottom by string prefix and
         * the first match wins, so a URI that continues past a public constant without a separator
         * still matches that constant. A URI matching no constant falls to the generic branch. The
         * fixed branches rewrite with String.replace, which changes every occurrence of the public
         * constant in the string, not only the leading one; for example SCHEME_AR_TOOL_PUBLIC +
         * "?id=5" becomes SCHEME_AR_TOOL_PRIVATE + "?id=5".
         */
        public static TransferParamDesc parse(Uri scheme) {
            TransferParamDesc desc = null;
            if (scheme != null) {
                desc = new TransferParamDesc();
                String uri = scheme.toString();
                //获取插件信息，只设置plugin相关的四个参数
                if (uri.startsWith(SCHEME_PLUGIN_INFO)) {
                    desc.packageName = scheme.getQueryParameter("packageName");
                    desc.pluginName = scheme.getQueryParameter("pluginName");
                    desc.pageOri = scheme.getQueryParameter("pageOri");
                    desc.isGetPluginInfo = true;
                    return desc;
                } else if (uri.startsWith(SCHEME_AR_TOOL_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.artool";
                    desc.pluginName = "AR看车";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEME_AR_TOOL_PUBLIC, SCHEME_AR_TOOL_PRIVATE);
                } else if (uri.startsWith(SCHEME_AR_SCENE_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.arscene";
                    desc.pluginName = "场景AR";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEME_AR_SCENE_PUBLIC, SCHEME_AR_SCENE_PRIVATE);
                } else if (uri.startsWith(SCHEME_AR_REFITENTRY_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.artool";
                    desc.pluginName = "AR看车";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEME_AR_REFITENTRY_PUBLIC, SCHEME_AR_REFITENTRY_PRIVATE);
                } else if (uri.startsWith(SCHEME_AR_REFITCAR_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.artool";
                    desc.pluginName = "AR看车";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEME_AR_REFITCAR_PUBLIC, SCHEME_AR_REFITCAR_PRIVATE);
                } else if (uri.startsWith(SCHEME_LITTLE_VIDEO_RECORD_PUBLIC)) {
                    // Package and scheme both depend on the A/B check, which is evaluated
                    // separately for each. A true result pairs the microvideo package with its
                    // _NEW scheme; a false result pairs littlevideoshot with the older scheme.
                    desc.packageName = useSmallVideoTypebyAB() ? "com.calbedor.plugin.microvideo" : "com.calbedor.plugin.littlevideoshot";
                    desc.scheme = uri.replace(SCHEME_LITTLE_VIDEO_RECORD_PUBLIC,
                            useSmallVideoTypebyAB() ? SCHEME_LITTLE_VIDEO_SHOT_PRIVATE_NEW : SCHEME_LITTLE_VIDEO_SHOT_PRIVATE);
                    desc.pluginName = "";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                } else if (uri.startsWith(SCHEME_LITTLE_VIDEO_PREVIEW_PUBLIC)) {
                    desc.packageName = useSmallVideoTypebyAB() ? "com.calbedor.plugin.microvideo" : "com.calbedor.plugin.littlevideoshot";
                    desc.scheme = uri.replace(SCHEME_LITTLE_VIDEO_PREVIEW_PUBLIC,
                            useSmallVideoTypebyAB() ? SCHEME_LITTLE_VIDEO_SHOT_PREVIEW_PRIVATE_NEW : SCHEME_LITTLE_VIDEO_SHOT_PREVIEW_PRIVATE);
                    desc.pluginName = "";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                } else if (uri.startsWith(SCHEME_MICRO_VIDEO_EDIT_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.microvideo";
                    desc.scheme = uri.replace(SCHEME_MICRO_VIDEO_EDIT_PUBLIC, SCHEME_MICRO_VIDEO_EDIT_PRIVATE);
                    desc.pluginName = "";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                } else if (uri.startsWith(SCHEME_LITTLE_VIDEO_DOWNLOAD_PORTRAIT_PUBLIC)) {
                    desc.packageName = useSmallVideoTypebyAB() ? "com.calbedor.plugin.microvideo" : "com.calbedor.plugin.littlevideoshot";
                    desc.scheme = uri.replace(SCHEME_LITTLE_VIDEO_DOWNLOAD_PORTRAIT_PUBLIC,
                            useSmallVideoTypebyAB() ? SCHEME_LITTLE_VIDEO_DOWNLOAD_PORTRAIT_PRIVATE_NEW : SCHEME_LITTLE_VIDEO_DOWNLOAD_PORTRAIT_PRIVATE);
                    desc.pluginName = "";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                } else if (uri.startsWith(SCHEME_LITTLE_VIDEO_DOWNLOAD_PUBLIC)) {
                    desc.packageName = useSmallVideoTypebyAB() ? "com.calbedor.plugin.microvideo" : "com.calbedor.plugin.littlevideoshot";
                    desc.scheme = uri.replace(SCHEME_LITTLE_VIDEO_DOWNLOAD_PUBLIC,
                            useSmallVideoTypebyAB() ? SCHEME_LITTLE_VIDEO_DOWNLOAD_PRIVATE_NEW : SCHEME_LITTLE_VIDEO_DOWNLOAD_PRIVATE);
                    desc.pluginName = "";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                } else if (uri.startsWith(SCHEME_AR_GAME_ROBOT_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.argame";
                    desc.pluginName = "AR扫一扫";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEME_AR_GAME_ROBOT_PUBLIC, SCHEME_AR_GAME_ROBOT_PRIVATE);
                } else if (uri.startsWith(SCHEME_AR_BANK_CARD_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.argame";
                    // pluginName is left empty here, as in the video branches; isValid does not
                    // require it.
                    desc.pluginName = "";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEME_AR_BANK_CARD_PUBLIC, SCHEME_AR_BANK_CARD_PRIVATE);
                } else if (uri.startsWith(SCHEME_LIVE_PUBLIC)) {
                    // None of the three live constants is a prefix of another, so the order of
                    // these three branches does not change which one matches.
                    desc.packageName = "com.calbedor.plugin.ahlive";
                    desc.pluginName = "直播推流";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEME_LIVE_PUBLIC, SCHEME_LIVE_PRIVATE);
                } else if (uri.startsWith(SCHEME_LIVE_LANDSCAPE_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.ahlive";
                    desc.pluginName = "直播推流";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEME_LIVE_LANDSCAPE_PUBLIC, SCHEME_LIVE_LANDSCAPE_PRIVATE);
                } else if (uri.startsWith(SCHEME_LIVE_PORTRAIT_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.ahlive";
                    desc.pluginName = "直播推流";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEME_LIVE_PORTRAIT_PUBLIC, SCHEME_LIVE_PORTRAIT_PRIVATE);
                } else if (uri.startsWith(SCHEME_TEST_PLUGIN_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.test";
                    desc.pluginName = "测试";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEME_TEST_PLUGIN_PUBLIC, SCHEME_TEST_PLUGIN_PRIVATE);
                } else if (uri.startsWith(SCHEME_PLUGIN_LOAD_TEST_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.test";
                    desc.pluginName = "插件下发验证";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEME_PLUGIN_LOAD_TEST_PUBLIC, SCHEME_PLUGIN_LOAD_TEST_PRIVATE);
                } else if (uri.startsWith(SCHEME_FACE_DETECTOR_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.facedetector";
                    desc.pluginName = "人脸识别";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEME_FACE_DETECTOR_PUBLIC, SCHEME_FACE_DETECTOR_PRIVATE);
                } else if (uri.startsWith(SCHEMA_TRAVEL_VIDEO_PLAN_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.travelvideo";
                    desc.pluginName = "旅行家";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEMA_TRAVEL_VIDEO_PLAN_PUBLIC, SCHEMA_TRAVEL_VIDEO_PLAN_PRIVATE);
                } else if (uri.startsWith(SCHEMA_TRAVEL_VIDEO_TOUR_EDIT_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.travelvideo";
                    desc.pluginName = "旅行家";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEMA_TRAVEL_VIDEO_TOUR_EDIT_PUBLIC, SCHEMA_TRAVEL_VIDEO_TOUR_EDIT_PRIVATE);
                } else if (uri.startsWith(SCHEMA_TRAVEL_TRIP_ROUTE_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.travelvideo";
                    desc.pluginName = "旅行家";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEMA_TRAVEL_TRIP_ROUTE_PUBLIC, SCHEMA_TRAVEL_TRIP_ROUTE_PRIVATE);
                } else if (uri.startsWith(SCHEMA_PDF_VIEWER_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.pdfviewer";
                    desc.pluginName = "PDF阅读器";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEMA_PDF_VIEWER_PUBLIC, SCHEMA_PDF_VIEWER_PRIVATE);
                } else if (uri.startsWith(SCHEMA_VIDEO_CALL_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.videochat";
                    desc.pluginName = "视频看车";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEMA_VIDEO_CALL_PUBLIC, SCHEMA_VIDEO_CALL_PRIVATE);
                } else if (uri.startsWith(SCHEMA_VIDEO_CALLING_PUBLIC)) {
                    desc.packageName = "com.calbedor.plugin.videochat";
                    desc.pluginName = "视频看车";
                    desc.minSysVer = SYS_VER_NO_LIMIT;
                    desc.scheme = uri.replace(SCHEMA_VIDEO_CALLING_PUBLIC, SCHEMA_VIDEO_CALLING_PRIVATE);
                } else {
                    // The target comes entirely from the query. Parameters that are missing stay
                    // null, and isValid then rejects the descriptor if pkgname or scheme is among
                    // them.
                    desc.packageName = scheme.getQueryParameter(PARAM_PACKAGE_NAME);
                    desc.pluginName = scheme.getQueryParameter(PARAM_PLUGIN_NAME);
                    try {
                        // A missing parameter passes null to parseInt, which throws just as a
                        // non-number does, so both cases fall back to no limit; for example
                        // minsysver=abc gives 0.
                        desc.minSysVer = Integer.parseInt(scheme.getQueryParameter(PARAM_MIN_SYS_VER));
                    } catch (Exception e) {
                        desc.minSysVer = SYS_VER_NO_LIMIT;
                    }
                    // getQueryParameter has already decoded the value once; decodeUrl may decode
                    // it a second time when it holds an encoded web URL.
                    desc.scheme = decodeUrl(scheme.getQueryParameter(PARAM_SCHEME));
                }
                LogUtil.d("plugin_transfer", uri + " is changed by " + desc.scheme);
            }
            return desc;
        }

        private static String decodeUrl(String scheme) {
            String result = scheme;
            if (!TextUtils.isEmpty(scheme)) {
                result = scheme.trim();
                if (result.startsWith("http%3A%2F%2F") || result.startsWith("https%3A%2F%2F")) {
                    result = URLDecoder.decode(result);
                }
            }
            return result;
        }

        /**
         * Requires both a package and a scheme, while pluginName may be empty. A status-query
         * descriptor has no scheme and so is never valid, but onCreate sends it to getPluginInfo,
         * which does not call this check.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(scheme);
        }
    }

    /**
     *
     * 通过 AB实验的分支值, 确定使用微视频还是小视频
     *
     * AB切换小视频/微视频
     */
    private static boolean useSmallVideoTypebyAB(){
        String abKeyName = "microvideo_plugin_entrance_control";
        // Reads the experiment branch for this key synchronously, so parse waits for it inside
        // onCreate.
        String testVersion = AHABTesting.get().getTestVersionWithVariableSync(abKeyName);
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "--->choose smallvideo type (自研还是美摄)："+testVersion );
        }
        // True selects the microvideo package and the _NEW schemes. It holds for any branch value
        // other than "A", including null when no branch value comes back.
        return !"A".equals(testVersion );
    }
}
