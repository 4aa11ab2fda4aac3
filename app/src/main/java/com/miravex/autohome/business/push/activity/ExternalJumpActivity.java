/*
 * Routes an intent from another app, then finishes itself unless the intent is null. If the action
 * is the third-party jump action, it reads a serialized PushEntity under KEY_ENTITY, counts the
 * push, posts analytics and opens either the entity's scheme or its fallback scheme, depending on
 * whether the target package is installed. Otherwise it reads the data URI. Inside-scheme hosts
 * are passed to IntentHelper.startPushActivity, a few hosts go to MainActivity, and the Huawei
 * notification URI is handed to PushService as a payload intent. The error callbacks report a
 * failed scheme using mTaskId and mScheme, which are filled from a "pushentity" extra.
 */
package com.miravex.autohome.business.push.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.RNBundleCacheClear;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.business.push.bean.PushEntity;
import com.miravex.autohome.business.push.service.GexinServiceimpl;
import com.miravex.autohome.business.push.service.PushService;
import com.miravex.autohome.business.push.util.PushUtil;
import com.miravex.autohome.util.anydoor.AHAnyDoorUtil;

/**
 * 外部其它App调用本App时进行跳转处理。
 */
public class ExternalJumpActivity extends Activity{

    /**
     * Push task id from the "pushentity" extra, sent with mScheme when a start reports an error;
     * it stays null when that extra is absent.
     */
    private String mTaskId;
    /**
     * Scheme from the entity; handleMainJump fills it with the whole data URI when it is still
     * empty, so later starts in the default branch get a non-empty value.
     */
    private String mScheme;
    /**
     * Extra key read only on the third-party path; the ordinary path reads "pushentity" instead.
     */
    public static final String KEY_ENTITY = "entity";
    private static final String TAG = "GeXinServieImpl/ExternalJumpActivity";

    // 跳转第三方App
    public static final String ACTION_3RDAPP_JUMP = "com.calbedor.3rd.jump";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.i(TAG, "ExternalJumpActivity#onCreate");

        final Intent intent = getIntent();

        if(intent == null){
            LogUtil.e(TAG, "ExternalJumpActivity#onCreate intent is null, return");
            return;
        }


        // 本App和三方渠道的通信
        if(ACTION_3RDAPP_JUMP.equals(intent.getAction())){
            handle3rdAppJump();
        }
        else{
            // 处理普通跳转
            handleExternalJump();
        }
        // Any startActivity calls have already been issued by this point, so finishing removes
        // this forwarding screen without cancelling them.
        finish();
    }

    private void handle3rdAppJump(){
        Intent intentFrom3rd = getIntent();
        // When the extra is absent the entity is null and nothing is counted or launched.
        PushEntity entity = (PushEntity) intentFrom3rd.getSerializableExtra(KEY_ENTITY);
        if(entity != null){
            String pushType = entity.getPushType();
            String app = entity.getApp();
            String packageName = entity.getPackage();
            // The count is sent before the parameters are checked, so it is reported even when
            // startActivity below returns early on an empty field.
            PushUtil.pushCountTask(entity.getId(), "10", pushType, entity.getScheme());
            //把用户跳转去三方APP
            LogUtil.i(TAG, "handle3rdAppJump pushType:" + pushType + " app:" + app + " packageName:" + packageName);
            // The click event uses the app value as typeid and is posted before install status is
            // known.
            umsAnalytics3rdPushClick(app);
            // Calls the private four-string overload below, not Activity.startActivity(Intent).
            startActivity(app, packageName, entity.getScheme(), entity.getFScheme());
        }
    }

    /**
     * 跳转第三方
     * @param app
     * @param packageName
     * @param scheme
     * @param fscheme
     */
    private void startActivity(String app, String packageName, String scheme, String fscheme){
        LogUtil.i(TAG, "handle3rdAppJump startActivity scheme:" + scheme + " fsScheme:" + fscheme);
        try {

            // All four values must be non-empty; for example, an empty fscheme stops the launch
            // even when the app is installed and only scheme would be used.
            if (TextUtils.isEmpty(app)
                    || TextUtils.isEmpty(packageName)
                    || TextUtils.isEmpty(scheme)
                    || TextUtils.isEmpty(fscheme)
                    ) {
                LogUtil.e(TAG, "handle3rdAppJump startActivity param is null return");
                return;
            }

            // Installed picks scheme, not installed picks fscheme; the status event is posted
            // first, so it is recorded even if the launch throws.
            boolean isInstall = PushUtil.isAppInstalled(this, packageName);
            // 未安装目标APP，跳转fscheme
            umsAnalytics3rdPushStatus(isInstall, app);
            String go_scheme = isInstall ? scheme : fscheme;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(go_scheme));
            // The flag opens the target in its own task, since this activity finishes right after.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception e) {
            // Failures such as ActivityNotFoundException, when nothing handles the URI, are
            // printed and swallowed, and onCreate still finishes.
            e.printStackTrace();
        }
    }

    //各种渠道的推送点击ums
    private void umsAnalytics3rdPushClick(String typeId){
        UmsParams umsParams = new UmsParams();
        umsParams.put("typeid", typeId, 1);
        UmsAnalytics.postEventWithParams("android_app_change_user", umsParams);
    }

    //各种推送类型的推送目的app的包是否存在状态
    private void umsAnalytics3rdPushStatus(boolean isInstall, String typeId){
        UmsParams umsParams = new UmsParams();
        // The app value is kept only when installed; for example, app "x" posts "x" if installed
        // and "2" if not.
        typeId = isInstall ? typeId : "2";
        umsParams.put("typeid", typeId, 1);
        // Same event name as the click, but sent through the status variant of the post call.
        UmsAnalytics.postEventWithParamsStatus("android_app_change_user", umsParams);
    }


    private void handleExternalJump() {

        LogUtil.i(TAG, "ExternalJumpActivity#handleExternalJump");

        final Intent intent = getIntent();

        // A data URI is required for every branch below; without it nothing is launched or
        // reported.
        final Uri uriDate = getIntent().getData();
        if(uriDate == null) {
            LogUtil.e(TAG, "ExternalJumpActivity#handleExternalJump data is null, return");
            return;
        }

        try {
            // The extra is optional, and the catch lets a bad cast leave both fields unset while
            // routing continues.
            PushEntity entity = (PushEntity) intent.getSerializableExtra("pushentity");

            if(entity != null){
                mTaskId = entity.getId();
                mScheme = entity.getScheme();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        LogUtil.i(TAG,  "ExternalJumpActivity#handleExternalJump data" + (intent != null ? intent.getDataString() : ""));

        // 本App内部协议，点击推送自定义的协议
        if ("autohomeinside".equals(uriDate.getScheme())) {
            // A null host returns before any jump or analytics.
            String host = intent.getData().getHost();
            if (host == null) {
                LogUtil.e(TAG, "ExternalJumpActivity#handleExternalJump host is null, return");
                return;
            }
            // Defaults are kept for hosts that do not set them; for example, bulletindetail posts
            // pageid "0" and objectid "0".
            String newsId = String.valueOf(0);
            int type = 0;
            boolean isNeedUmsClick = true;
            switch (host) {
                case "articledetail":
                    jump2Article(intent);
                    // getQueryParameter returns null when newsid is absent, and that null is
                    // posted as objectid.
                    newsId = intent.getData().getQueryParameter("newsid");
                    type = 1;
                    break;
                case "videodetail":
                    jump2Video(intent);
                    newsId = intent.getData().getQueryParameter("newsid");
                    type = 2;
                    break;
                case "bulletindetail":
                    jump2Bulletin(intent);
                    break;
                case "pictextdetail":
                    jump2PictureText(intent);
                    break;
                case "articlesubject":
                    LogUtil.i(TAG, "jump 2 ARTICLESUBJECT");
                    jump2ArticleSubject(intent);
                    break;
                case "topicdetail":
                    jump2Topic(intent);
                    // jump2Topic has already replaced the data with a copy plus from=1, and pageid
                    // is read from that copy.
                    newsId = intent.getData().getQueryParameter("pageid");
                    type = 4;
                    break;
                case "shuokedetail":
                    jump2Persuader(intent);
                    newsId = intent.getData().getQueryParameter("newsid");
                    type = 3;
                    break;
                case "openparymapp":
                    // Only stores the data string and starts nothing, but the click analytics
                    // below are still posted.
                    AHAnyDoorUtil.setAnyDoorScheme(intent.getDataString());
                    break;
                case "rntools":
                    LogUtils.d("RN_TOOLS", "ExternalJumpActivity#RN_TOOLS");
                    String path = intent.getData().getPath();
                    // Only the path /clearrndata clears data; any other path does nothing.
                    if ("/clearrndata".equals(path)) {
                        //清除本地RN更新相关信息
                        new RNBundleCacheClear().clearAllLocalRNData(AHBaseApplication.getContext());
                        LogUtils.d("RN_TOOLS", "ExternalJumpActivity#EXTERNAL_CLEAR_RN_DATA");
                    }
                    break;
                case "insidebrowser":
                    jump2InsideBrowser(intent);
                    // This is the only inside host that skips the click event.
                    isNeedUmsClick = false;
                    break;
                default:
                    // A true result means the main jump handled the host or the host was empty,
                    // and returning here also skips the click event.
                    if (handleMainJump()) {
                        return;
                    }

                    // No target class is set, so IntentHelper resolves the page from the URI; the
                    // original extras are copied along.
                    final Intent intentDataToMain = new Intent(Intent.ACTION_VIEW, intent.getData());
                    intentDataToMain.putExtras(intent);
                    IntentHelper.startPushActivity(ExternalJumpActivity.this, intentDataToMain, mScheme, new IntentHelper.PushCallback() {
                        @Override
                        public void onError(String type, String typeId) {
                            PushUtil.reportErrorSchema(mTaskId, mScheme);
                        }
                    });

            }
            if (isNeedUmsClick) {
                analyticsClickPvParamsM(type, newsId);
            }
        } else if ("huaweipush".equals(uriDate.getScheme()) && "notificationpush".equals(uriDate.getHost())) {
            //华为推送，走外抛方式
            String payload = intent.getData().getQueryParameter("msg");
            Intent intent_receiver = new Intent(this, GexinServiceimpl.class);
            intent_receiver.putExtra("payload", payload);
            intent_receiver.putExtra("pushType", "pushType_huawei");
            intent_receiver.putExtra("messageType", "huawei_NotificationMessage");
            PushService.receivePushInfo(this, intent_receiver);
        }
    }

    //主app跳转
    private boolean handleMainJump() {
        // Returns true when the host was sent to MainActivity or is empty, and false for any other
        // host so the caller falls back to the generic jump.
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            // Fills mScheme here so that an error report, and the caller's later generic start,
            // carry the URI when the entity had no scheme.
            if (TextUtils.isEmpty(mScheme)) {
                mScheme = String.valueOf(intent.getData());
            }
            // An empty host counts as handled, so nothing is launched.
            if ("".equals(intent.getData().getHost())) {
                return true;
            }
            // It is only reached from the default branch, where the host was already checked
            // non-null, so this switch never gets null.
            switch (intent.getData().getHost()) {
                case "main":
                case "appfindcar":
                case "appcarbrand":
                case "carbrand":
                case "apptabswitch":
                case "wxminiprogram":
                case "debug":
                case "apphomepage":
                    final Intent intentDataToMain = new Intent(Intent.ACTION_VIEW, intent.getData());
                    intentDataToMain.setClass(ExternalJumpActivity.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, removes the
                    // activities above it and passes it the new intent.
                    intentDataToMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentDataToMain.putExtras(intent);
                    IntentHelper.startPushActivity(ExternalJumpActivity.this, intentDataToMain, mScheme, new IntentHelper.PushCallback() {
                        @Override
                        public void onError(String type, String typeId) {
                            PushUtil.reportErrorSchema(mTaskId, mScheme);
                        }
                    });

                    return true;
            }
        }
        // Hosts not listed are left for the caller.
        return false;
    }

    /**
     * These wrappers all delegate unchanged; only jump2Topic alters the intent first.
     */
    private void jump2Article(Intent intent) {
        jump2xxx(intent);
    }

    private void jump2Bulletin(Intent intent) {
        jump2xxx(intent);
    }

    private void jump2Video(Intent intent) {
        jump2xxx(intent);
    }

    private void jump2PictureText(Intent intent) {
        jump2xxx(intent);
    }


    private void jump2ArticleSubject(Intent intent) {
        jump2xxx(intent);
    }

    private void jump2Persuader(Intent intent) {
        jump2xxx(intent);
    }

    private void jump2Topic(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            // This changes the data of the activity's own intent, which handleExternalJump reads
            // again after this call.
            intent.setData(uri.buildUpon().appendQueryParameter("from",String.valueOf(1)).build()); //给话题详情页增加参数from=1
        }
        jump2xxx(intent);
    }

    private void jump2InsideBrowser(Intent intent){
        jump2xxx(intent);
    }

    private void jump2xxx(Intent intent) {
        // A new intent carries only the data and extras, not the action or flags of the incoming
        // one.
        final Intent intentDataToMain = new Intent(Intent.ACTION_VIEW, intent.getData());
        intentDataToMain.putExtras(intent);
        IntentHelper.startPushActivity(ExternalJumpActivity.this, intentDataToMain, mScheme, new IntentHelper.PushCallback() {
            @Override
            public void onError(String type, String typeId) {
                // It runs only when IntentHelper reports an error; it sends the task id and the
                // scheme held at that moment.
                PushUtil.reportErrorSchema(mTaskId, mScheme);
            }
        });
    }

    /**
     * Maps the host result to the event; for example, articledetail with newsid=123 posts sourceid
     * "1", pageid "1" and objectid "123".
     */
    private void analyticsClickPvParamsM(int type, String newsId) {
        UmsParams params = new UmsParams();
        params.put("sourceid", "1", 1);
        params.put("pageid", type + "", 2);
        params.put("objectid", newsId, 3);
        UmsAnalytics.postEventWithParams("channel_call_app", params);
    }

}
