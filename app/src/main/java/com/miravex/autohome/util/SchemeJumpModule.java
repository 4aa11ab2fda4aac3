/*
 * Routes an incoming intent whose data URI uses the autohomeinside scheme to an in-app destination
 * and reports what happened. handleExternalJump first reads performance-test and push data from
 * the intent, then switches on the URI host: a few hosts drive MainActivity directly, while most
 * go through generalUriJump, which reissues the URI as an ACTION_VIEW intent through
 * IntentHelper.invokePushActivity. parseBackTabIndex must run before any jump helper, because it
 * fills the scheme and taskId fields that each invokePushActivity call and its error callback
 * read. For counted hosts a page-view event is posted, and the Boolean result is turned into one
 * of three int codes.
 */
package com.miravex.autohome.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.RNBundleCacheClear;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.leakcanary.DebugLeakCanaryHelper;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SchemeRecordUtils;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.business.push.bean.PushEntity;
import com.miravex.autohome.business.push.util.PushUtil;
import com.miravex.autohome.debug.SharedPreferencesHelper;
import com.miravex.autohome.util.anydoor.AHAnyDoorUtil;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部跳转处理
 */
public class SchemeJumpModule {

    private static final String TAG = "GexinServiceimpl";

    /**
     * Return codes of handleExternalJump. SUCCESS means a helper returned true or the host was
     * empty, FAILED means a helper returned false, and NONE means no helper gave a result, as for
     * other schemes or for hosts such as apphomepage that only call MainActivity.
     */
    public static final int JUMP_RESULT_SUCCESS = 1;
    public static final int JUMP_RESULT_FAILED = -1;
    public static final int JUMP_RESULT_NONE = 0;

    /**
     * Back tab chosen from push data, where -1 means none. It is written by parseBackTabIndex and
     * setBackTabIndex and is never reset per intent, so an earlier value stays unless a later
     * intent overwrites it.
     */
    private int mBackTabIndex = -1;
    /**
     * Several hosts cast this to MainActivity without checking its type, so those hosts need a
     * MainActivity host.
     */
    private Activity activity;
    /**
     * Scheme and id of the last PushEntity seen by parseBackTabIndex, passed on to every launch
     * and error report; both stay null until a push entity arrives and keep their old values when
     * an intent carries none.
     */
    private String scheme = null;
    private String taskId = null;

    public SchemeJumpModule(Activity activity) {
        this.activity = activity;
    }


    /**
     * Handles one intent and returns a JUMP_RESULT code. A null intent, a missing data URI or a
     * different scheme skips all work and returns NONE.
     */
    public int handleExternalJump(Intent intent) {
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.i("super-advert", "SchemeJumpModule#handleExternalJump " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }
        LogUtil.i(TAG, "MainActivity#handleExternalJump");
        // result stays null for hosts handled without a helper, which maps to NONE; counted hosts
        // that set no page id report pageId 0.
        Boolean result = null;
        int pageId = 0;
        boolean isCount = false;

        if (intent != null && intent.getData() != null && "autohomeinside".equals(intent.getData().getScheme())) {
            // An empty host returns SUCCESS at once, with no parsing and no analytics.
            if (TextUtils.isEmpty(intent.getData().getHost())) {
                return JUMP_RESULT_SUCCESS;
            }
            // Defaults to "0"; hosts that read a query parameter replace it, with null when that
            // parameter is absent.
            String objectid = String.valueOf(0);
            parsePerformanceTestParams(intent);
            // Must come before the switch, since it sets scheme and taskId, which the jump helpers
            // forward.
            parseBackTabIndex(intent);
            String host = intent.getData().getHost();
            LogUtil.i(TAG, "host:" + host);
            // The host was checked for emptiness above, so the string switch gets a non-null
            // value.
            switch (host) {
                case "apphomepage": // 首页
                    ((MainActivity) activity).switchActivity(0);
                    isCount = true;
                    break;
                case "apptabswitch": // Tab切换
                    try {
                        ((MainActivity) activity).jump2AppHome(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isCount = true;
                    break;
                case "appfindcar": // 找车
                    ((MainActivity) activity).jump2Findcar(intent);
                    pageId = 9;
                    isCount = true;
                    break;
                case "appcarbrand": // 找车-品牌
                    ((MainActivity) activity).jump2Findcar(intent);
                    pageId = 5;
                    objectid = intent.getData().getQueryParameter("brandid");
                    isCount = true;
                    break;
                case "carbrand": //找车-车型类别
                    ((MainActivity) activity).jump2Findcar(intent);
                    // Same screen as appcarbrand, but not counted, so no event is sent.
                    isCount = false;
                    break;
                case "specconfig": //车型-参配
                    result = jump2CarTypeParams(intent);
                    pageId = 12;
                    objectid = intent.getData().getQueryParameter("specid");
                    isCount = true;
                    break;
                case "seriesmain"://车系-主页
                    result = jump2CarSeriesMain(intent);
                    pageId = 6;
                    objectid = intent.getData().getQueryParameter("seriesid");
                    isCount = true;
                    break;
                case "specmain"://车型-主页
                    result = jump2CarTypeMain(intent);
                    pageId = 7;
                    objectid = intent.getData().getQueryParameter("specid");
                    isCount = true;
                    break;
                case "topiclist": //论坛-俱乐部列表
                    result = jump2ClubList(intent);
                    pageId = 8;
                    objectid = intent.getData().getQueryParameter("bbsid");
                    isCount = true;
                    break;
                case "seriespicture": //车系-车款图片
                    result = jump2CarSeriesPictureList(intent);
                    pageId = 10;
                    objectid = intent.getData().getQueryParameter("seriesid");
                    isCount = true;
                    break;
                case "specpicture": //车型-车款图片
                    result = jump2CarTypePictureList(intent);
                    pageId = 13;
                    objectid = intent.getData().getQueryParameter("specid");
                    isCount = true;
                    break;
                case "topicdetail": //用车-专题详情
                    result = jump2Topic(intent);
                    pageId = 4;
                    // This runs after jump2Topic has appended from=1 to the data, so it reads the
                    // rebuilt URI; pageid itself is unchanged.
                    objectid = intent.getData().getQueryParameter("pageid");
                    isCount = true;
                    break;
                case "shuokedetail"://评车详情
                    result = jump2Persuader(intent);
                    pageId = 3;
                    objectid = intent.getData().getQueryParameter("newsid");
                    isCount = true;
                    break;
                case "articledetail": //咨询-文章详情
                    result = jump2Article(intent);
                    pageId = 1;
                    objectid = intent.getData().getQueryParameter("newsid");
                    isCount = true;
                    break;
                case "videodetail"://视频详情
                    result = jump2Video(intent);
                    pageId = 2;
                    objectid = intent.getData().getQueryParameter("newsid");
                    isCount = true;
                    break;
                case "koubeidetail"://口碑详情
                    result = jump2KouBeiDetail(intent);
                    pageId = 11;
                    objectid = intent.getData().getQueryParameter("koubeiid");
                    isCount = true;
                    break;
                case "pictextdetail"://图文详情
                    result = jump2PictureText(intent);
                    isCount = true;
                    break;

                case "articlesubject"://专题
                    LogUtil.i(TAG, "jump 2 ARTICLESUBJECT");
                    result = jump2ArticleSubject(intent);
                    isCount = true;
                    break;

                case "bulletindetail"://公告
                    result = jump2Bulletin(intent);
                    isCount = true;
                    break;

                case "insidebrowser"://内部浏览器
                    result = jump2InsideBrowser(intent);
                    isCount = true;
                    break;

                case "main":
                    // Only the /test path does anything; any other path leaves isCount false and
                    // result null, so nothing is counted and NONE is returned.
                    if ("/test".equals(intent.getData().getPath())) {
                        if (activity != null
                                && activity instanceof MainActivity) {
                            ((MainActivity) activity).getDebugModule().showFloatService(true);
                        }
                        isCount = true;
                    }
                    break;

                case "wxminiprogram":
                    // 微信小程序跳转
                    result = SchemeRecordUtils.launchWxMiniProgram(activity, intent);
                    isCount = true;
                    break;

                case "openparymapp":
                    // Only stores the full data string for AHAnyDoorUtil and reports success;
                    // nothing is launched here.
                    AHAnyDoorUtil.setAnyDoorScheme(intent.getDataString());
                    isCount = true;
                    result = true;
                    break;

                case "debug":
                    // Counted, but result stays null, so this host returns NONE.
                    jumpDebugParams(intent);
                    isCount = true;
                    break;
                case "rntools":
                    LogUtils.d("RN_TOOLS", "SchemeJumpModule#RN_TOOLS");
                    // Local RN data is cleared only for the /clearrndata path, yet success is
                    // reported for any path.
                    if ("/clearrndata".equals(intent.getData().getPath())) {
                        new RNBundleCacheClear().clearAllLocalRNData(AHBaseApplication.getContext());
                        LogUtils.d("RN_TOOLS", "SchemeJumpModule#EXTERNAL_CLEAR_RN_DATA");
                    }

                    isCount = true;
                    result = true;
                    break;

                default://处理其他情景
                    // Unknown hosts are still launched, but isCount stays false, so no event is
                    // posted.
                    result = generalUriJump(intent);
                    break;
            }
            if (isCount) {
                AnalyticsClickPvParamsM(pageId, objectid);
            }
        }

        // null gives NONE, true gives SUCCESS, false gives FAILED.
        return result == null ? JUMP_RESULT_NONE : (result ? JUMP_RESULT_SUCCESS : JUMP_RESULT_FAILED);
    }

    /**
     * 推送消息scheme，跳转失败汇报
     */
    public void reportPushJumpFailed(final int type, Intent intent) {
        // A null intent sends no report. The intent text and extras are turned into strings now,
        // so the report posted 6000 ms later shows the intent as it was at this call.
        if (intent == null)
            return;
        final String data = intent.toString();
        Bundle bundle = intent.getExtras();
        final String extrasData = bundle != null ? bundle.toString() : "";

        ColdStartupUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The JSON detail holds the caller's source type and the extras text; the intent
                // string goes as the main payload.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("fromSource", type);
                    jsonObject.put("bundle_infos", extrasData);
                    TemplateReport.generalTempReportLog(150000,
                            150007,
                            data,
                            jsonObject.toString());

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, 6000);

    }

    private void parsePerformanceTestParams(Intent intent) {
        // Does nothing unless the client runs in performance-test mode.
        if (!AHClientConfig.getInstance().isPerformanceTest()) return;

        if (intent == null || intent.getData() == null) {
            return;
        }


        Uri uri = intent.getData();

        try {

            // The process id is forwarded only when it is non-empty.
            String processId = uri.getQueryParameter("processid");
            if (!TextUtils.isEmpty(processId)) {
                LogUtil.i("PerformanceTest", "Process Id:" + processId);
                AHRNPropertyManager.get().setProcessId(processId);
            }

            String closeGoBack = uri.getQueryParameter("closeGoBack");
            // Only the value "1" is forwarded, as integer 1; any other value, including null, is
            // only logged.
            if ("1".equals(closeGoBack)) {
                AHRNPropertyManager.get().setCloseSchemeJump(Integer.valueOf(closeGoBack));
                LogUtil.i("PerformanceTest", "Can Go Back:" + closeGoBack);
            } else {
                LogUtil.i("PerformanceTest", "Can Go Back:" + closeGoBack);
            }
        } catch (Exception e) {
        }


    }

    private void parseBackTabIndex(Intent intent) {
        LogUtil.i(TAG, "MainActivity#parseBackTabIndex");
        // In debug builds a push-flagged intent takes BackTabIndex from the query, with 0 when it
        // is absent; the push entity mapping below may overwrite it.
        if (LogUtils.isDebug && intent.getBooleanExtra("is_push_jump", false)) {
            String backTabParam = intent.getData().getQueryParameter("BackTabIndex");
            mBackTabIndex = backTabParam == null ? 0 : Integer.parseInt(backTabParam);
        }

        // Anything other than a PushEntity, including null, leaves scheme, taskId and the tab
        // index unchanged.
        Serializable extra = intent.getSerializableExtra("pushentity");
        if (!(extra instanceof PushEntity)) {
            LogUtil.i(TAG, "extraEntity null");
            return;
        }

        PushEntity extraEntity = (PushEntity) extra;
        scheme = extraEntity.getScheme();
        taskId = extraEntity.getId();
        Map<String, String> datas = extraEntity.getData();
        // BasicFrame must hold JSON whose "j" key names the tab; a parse error is logged and
        // handled like a missing key, which returns without changing the index.
        if (datas != null && datas.size() > 0) {
            String basicFrameValue = datas.get("BasicFrame");
            if (TextUtils.isEmpty(basicFrameValue)) {
                LogUtil.i(TAG, "basicFrameValue null");
                return;
            }
            String backTab = null;
            try {
                JSONObject jsonObject = new JSONObject(basicFrameValue);
                if (jsonObject.has("j")) {
                    backTab = jsonObject.getString("j");
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }

            if (TextUtils.isEmpty(backTab)) {
                LogUtil.i(TAG, "backTab null");
                return;
            }

            // Five known codes map to tab indexes 0 to 4, and any other non-empty value resets the
            // index to -1.
            switch (backTab) {
                case "0x61":
                    mBackTabIndex = 0;
                    break;
                case "0x62":
                    mBackTabIndex = 1;
                    break;
                case "0x63":
                    mBackTabIndex = 2;
                    break;
                case "0x64":
                    mBackTabIndex = 3;
                    break;
                case "owner_push":
                    mBackTabIndex = 4;
                    break;

                default:
                    mBackTabIndex = -1;
                    break;
            }
            LogUtil.i(TAG, "mBackTabIndex:" + mBackTabIndex);
        } else {
            LogUtil.i(TAG, "datas:" + datas);
        }
    }


    public int getBackTabIndex() {
        return mBackTabIndex;
    }

    public void setBackTabIndex(int backTabIndex) {
        mBackTabIndex = backTabIndex;
    }

    /**
     * Builds a new intent that keeps the original action and copies all extras, unlike
     * generalUriJump, which forces ACTION_VIEW. The return value comes from invokePushActivity,
     * and launch errors are reported against the current taskId.
     */
    private boolean jump2PictureText(Intent intent) {
        Intent intentNew = new Intent(intent.getAction(), intent.getData());
        intentNew.putExtras(intent);
        return IntentHelper.invokePushActivity(activity, intentNew,
                scheme, new IntentHelper.PushCallback() {
                    @Override
                    public void onError(String error, String schema) {
                        PushUtil.reportErrorSchema(taskId, error);
                    }
                });
    }

    /**
     * Same launch path as jump2PictureText, used by the articlesubject host.
     */
    private boolean jump2ArticleSubject(Intent intent) {
        Intent intentNew = new Intent(intent.getAction(), intent.getData());
        intentNew.putExtras(intent);
        return IntentHelper.invokePushActivity(activity, intentNew,
                scheme, new IntentHelper.PushCallback() {
                    @Override
                    public void onError(String error, String schema) {
                        PushUtil.reportErrorSchema(taskId, error);
                    }
                });
    }

    /**
     * Same launch path as jump2PictureText, used by the bulletindetail host.
     */
    private boolean jump2Bulletin(Intent intent) {
        Intent intentNew = new Intent(intent.getAction(), intent.getData());
        intentNew.putExtras(intent);
        return IntentHelper.invokePushActivity(activity, intentNew,
                scheme, new IntentHelper.PushCallback() {
                    @Override
                    public void onError(String error, String schema) {
                        PushUtil.reportErrorSchema(taskId, error);
                    }
                });
    }

    private boolean jump2InsideBrowser(Intent intent) {
        // A non-empty url query parameter is required; without it a push status event is logged
        // and false is returned, which gives FAILED.
        String webUrl = Uri.parse(intent.getDataString()).getQueryParameter("url");
        if (!TextUtils.isEmpty(webUrl)) {
            return generalUriJump(intent);
        }
        PushUtil.umsPushStatus(GexinConfigData.getPushType(), "MainActivity URL_IS_NULL_JUMP_BROWSER_ERROR", null, null);
        return false;
    }

    /**
     * Reissues the data URI as an ACTION_VIEW intent with the original extras. Its boolean comes
     * from invokePushActivity, and launch errors go to PushUtil with the current taskId.
     */
    private boolean generalUriJump(Intent intent) {
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.i("super-advert", "SchemeJumpModule#generalUriJump " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }
        Intent intentNew = new Intent(Intent.ACTION_VIEW, intent.getData());
        intentNew.putExtras(intent);
        return IntentHelper.invokePushActivity(activity, intentNew,
                scheme, new IntentHelper.PushCallback() {
                    @Override
                    public void onError(String error, String schema) {
                        PushUtil.reportErrorSchema(taskId, error);
                    }
                });
    }

    private boolean jump2KouBeiDetail(Intent intent) {
        // Like the wrappers below, passes the intent unchanged to generalUriJump.
        return generalUriJump(intent);
    }

    private boolean jump2Video(Intent intent) {
        return generalUriJump(intent);
    }

    private boolean jump2Article(Intent intent) {
        return generalUriJump(intent);
    }

    private boolean jump2Persuader(Intent intent) {
        return generalUriJump(intent);
    }

    /**
     * Topic 需要添加from参数
     */
    private boolean jump2Topic(Intent intent) {
        Uri oldUri = intent.getData();
        if (oldUri != null) {
            intent.setData(oldUri.buildUpon().appendQueryParameter("from", String.valueOf(1)).build());
        }
        return generalUriJump(intent);
    }

    /**
     * 车型-图片
     */
    private boolean jump2CarTypePictureList(Intent intent) {
        // Rebuilds the query in the fixed order seriesid, specid, title, frometype, dropping any
        // other parameters. The caller's intent is changed, and its later specid lookup reads this
        // rebuilt URI.
        Uri oldUri = intent.getData();
        if (oldUri != null) {
            String specId = oldUri.getQueryParameter("specid");
            String seriesId = oldUri.getQueryParameter("seriesid");
            String fromType = oldUri.getQueryParameter("frometype");
            intent.setData(oldUri.buildUpon().clearQuery().appendQueryParameter("seriesid", seriesId).appendQueryParameter("specid", specId)
                    .appendQueryParameter("title", "图片").appendQueryParameter("frometype", fromType).build());
        }
        return generalUriJump(intent);
    }

    /**
     * 车系-图片
     */
    private boolean jump2CarSeriesPictureList(Intent intent) {
        Uri oldUri = intent.getData();
        if (oldUri != null) {
            String seriesId = oldUri.getQueryParameter("seriesid");
            String title = oldUri.getQueryParameter("title");
            // The incoming title gets the fixed suffix 图片, so title=X becomes "X图片" and a missing
            // title gives just the suffix.
            title = (title == null ? "" : title) + "" + "图片";
            String fromType = oldUri.getQueryParameter("frometype");
            // Clears the query and keeps only seriesid, title and frometype, so any other
            // parameter is lost before generalUriJump.
            intent.setData(oldUri.buildUpon().clearQuery().appendQueryParameter("seriesid", seriesId)
                    .appendQueryParameter("title", title).appendQueryParameter("frometype", fromType).build());
        }
        return generalUriJump(intent);
    }

    /**
     * 车系 - 俱乐部
     */
    private boolean jump2ClubList(Intent intent) {
        return generalUriJump(intent);
    }

    /**
     * 车型 - 主页
     */
    private boolean jump2CarTypeMain(Intent intent) {
        return generalUriJump(intent);
    }

    /**
     * 车系 - 主页
     */
    private boolean jump2CarSeriesMain(Intent intent) {
        return generalUriJump(intent);
    }

    /**
     * 车型 - 参配
     */
    private boolean jump2CarTypeParams(Intent intent) {
        return generalUriJump(intent);
    }
    /**
     * 外部跳转汇报PV
     */
    private void AnalyticsClickPvParamsM(int pageId, String objectid) {
        // sourceid is always "1". pageid is the caller's page number as text, and objectid may be
        // null when the URI lacked the parameter.
        UmsParams umsParams = new UmsParams();
        umsParams.put("sourceid", "1", 1);
        umsParams.put("pageid", pageId + "", 2);
        umsParams.put("objectid", objectid, 3);
        UmsAnalytics.postEventWithParams("channel_call_app", umsParams);
    }

    /**
     * 开关Leakcanary注入
     */
    private void jumpDebugParams(Intent intent) {
        // Works only in debug builds; release builds ignore the debug host.
        if (!LogUtils.isDebug) {
            return;
        }
        Uri oldUri = intent.getData();
        if (oldUri != null) {
            String openLeakCanary = oldUri.getQueryParameter("OpenLeakCanary");
            // A missing or empty OpenLeakCanary parameter changes nothing. "1" saves injection as
            // on and starts the helper; any other value saves it as off and stops it.
            if (TextUtils.isEmpty(openLeakCanary)) {
                return;
            }
            if ("1".equals(openLeakCanary)) {
                SharedPreferencesHelper.setLeakcanaryInject(true);
                DebugLeakCanaryHelper.startLeackCanary(activity.getApplicationContext());
            } else {
                SharedPreferencesHelper.setLeakcanaryInject(false);
                DebugLeakCanaryHelper.stopLeackCanary();
            }
        }
    }

}
