/*
 * Turns raw push payloads into PushEntity objects and reports what happens to each push. parseData
 * reads the payload JSON, and parsePVParams classifies the launch scheme into a resource type and
 * object id. Receipts (rtype "0") and opens (rtype "10") go out through pushCountTask, and opens
 * also post an analytics event. initPush registers the vivo or OPPO channel only in process 1 and
 * registers Aliyun in every process. Each successful registration hands its token to
 * PushService.receivePushInfo with a freshness flag and then stores it in GexinConfigData, the
 * shared token store that the reporting and device-info helpers read back. Push settings are read
 * and written through a settings content URI and sent to the server through SaveSettingServant.
 */
package com.miravex.autohome.business.push.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.calbedor.mainlib.business.setting.bean.GenxinSettingEntity;
import com.miravex.autohome.business.push.bean.PushEntity;
import com.miravex.autohome.business.push.request.PushCountRequestTask;
import com.miravex.autohome.business.push.servant.PushErrorSchemeServant;
import com.miravex.autohome.business.push.servant.SaveSettingServant;
import com.miravex.autohome.business.push.service.GexinServiceimpl;
import com.miravex.autohome.business.push.service.PushService;
import com.google.gson.Gson;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {

    /**
     * Registration callbacks compare the time since their own start against this window to set the
     * freshness flag passed to receivePushInfo. For example, a vivo callback after 3200 ms passes
     * true, and one after 20000 ms passes false.
     */
    private static final long VALID_TIME = 15 * 1000; // 厂商通道回调的有效时间
    /**
     * insertPushSetInfo compares this key's value as an int against RESULT_OK, while the two
     * settings parsers compare it as the string RESULT_OK + "", that is "0".
     */
    public static final String RESULT_CODE = "returncode";
    public static final int RESULT_OK = 0;
    private static final String TAG = "PushUtil";


    /**
     * Reports an opened push as rtype "10" and then posts the open analytics event. A null entity
     * does nothing, and any Throwable is caught and logged, so a reporting failure never reaches
     * the caller.
     */
    public static void pushDisposer(PushEntity entity) {

        if(entity != null){

            try {
                LogUtil.d("GexinServiceimpl", entity.toString());


                String pushType = entity.getPushType();
                Log.e("GexinServiceimpl", "pushDisposer pushType == " + pushType);
                // umsAnalyticsPush reads resType and objectId, which only parsePVParams fills in.
                // For an entity built any other way they are sent as empty strings.
                pushCountTask(entity.getId(), "10", pushType,entity.getScheme());
                umsAnalyticsPush(entity);
            }catch (Throwable throwable){
                throwable.printStackTrace();
                Log.e("GexinServiceimpl", "pushDisposer error " + throwable.getMessage());
            }

        }

    }

    /**
     * Maps the short payload keys onto a PushEntity. Missing keys become 0 or "" through the opt
     * getters. An empty payload is reported as PUSH_DATA_IS_NULL and returns null. For example,
     * {"t":1,"id":"9","s":"x"} gives type 1, id "9", scheme "x", and action 0.
     */
    public static PushEntity parseData(String payload, String pushType) {
        if (TextUtils.isEmpty(payload)) {
            umsPushStatus(pushType, "PUSH_DATA_IS_NULL", null, payload);
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(payload);
            PushEntity mPushEntity = new PushEntity();
            mPushEntity.setPushType(pushType);
            mPushEntity.setType(jsonObject.optInt("t"));
            mPushEntity.setId(jsonObject.optString("id"));
            mPushEntity.setAction(jsonObject.optInt("a"));
            mPushEntity.setScheme(jsonObject.optString("s"));
            mPushEntity.setIcon(jsonObject.optString("icon"));
            mPushEntity.setTitle(jsonObject.optString("title"));
            mPushEntity.setContent(jsonObject.optString("content"));
            mPushEntity.setFScheme(jsonObject.optString("fs"));
            mPushEntity.setBadgeType(jsonObject.optInt("bt"));
            mPushEntity.setBadge(jsonObject.optInt("badge"));
            mPushEntity.setApp(jsonObject.optString("app"));
            mPushEntity.setPackage(jsonObject.optString("p"));

            // Each "ds" item must carry a string "k" and an object "d". If any item lacks either,
            // the strict getters throw, and the whole parse returns null rather than skipping that
            // item. A repeated key keeps the last item's "d", and each value is stored as JSON
            // text.
            if (jsonObject.has("ds")) {
                JSONArray dsArray = jsonObject.getJSONArray("ds");
                int size = dsArray.length();
                Map<String, String> dataMap = new HashMap<>(size);
                for (int i = 0; i < size; i++) {
                    JSONObject dsItem = dsArray.getJSONObject(i);
                    String key = dsItem.getString("k");
                    String data = dsItem.getJSONObject("d").toString();
                    dataMap.put(key, data);
                }
                mPushEntity.setData(dataMap);
            }

            // Returns the same entity with resType and objectId added from its scheme.
            return parsePVParams(pushType, mPushEntity);
        } catch (JSONException e) {
            e.printStackTrace();
            umsPushStatus(pushType, "PUSH_DATA_JSON_FORMAT_ERROR", null, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "******** 解析后台数据失败 ********");
        return null;
    }

    static PushEntity parsePVParams(String pushType, PushEntity mPushEntity) {
        try{
            String schema = mPushEntity.getScheme();
            if (!TextUtils.isEmpty(schema)) {
                Uri uri = Uri.parse(schema);
                if (schema.contains("autohome://insidebrowser")) {
                    mPushEntity.setResType("0");//推送推送点击h5
                    mPushEntity.setObjectId(uri.getQueryParameter("url"));
                } else if (schema.contains("autohome://articledetail")) {
                    mPushEntity.setResType("1");//推送帖子
                    mPushEntity.setObjectId(uri.getQueryParameter("newsid"));
                } else if (schema.contains("autohome://topicdetail")) {
                    mPushEntity.setResType("2");//推送话题
                    mPushEntity.setObjectId(uri.getQueryParameter("pageid"));
                } else if (schema.contains("autohome://shuokedetail")) {
                    mPushEntity.setResType("3");//推送说客
                    mPushEntity.setObjectId(uri.getQueryParameter("newsid"));
                } else if (schema.contains("autohome://videodetail")) {
                    mPushEntity.setResType("4");// 推送视频
                    mPushEntity.setObjectId(uri.getQueryParameter("newsid"));
                } else if (schema.contains("autohome://saledetail")) {
                    mPushEntity.setResType("5");// 推送降价
                    mPushEntity.setObjectId(uri.getQueryParameter("newsid"));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            umsPushStatus(pushType, "CONVERT_PUSH_LAUNCH_PAGE_DATA_ERROR", null, mPushEntity.getScheme());

        }
        return mPushEntity;
    }

    /**
     * @param mPushEntity 点击推送做统计
     */
    private static void umsAnalyticsPush(PushEntity mPushEntity) {
        UmsParams params = new UmsParams();
        params.put("taskid", mPushEntity.getId(), 1);
        params.put("usrtype", "0", 2);
        String resType = mPushEntity.getResType();
        if(resType == null){
            resType = "";
        }
        params.put("restype", resType, 3);
        String objectId = mPushEntity.getObjectId();
        if(objectId == null){
            objectId = "";
        }
        params.put("objectid", objectId, 4);
        String pushType = mPushEntity.getPushType();
        String pushType_pv = getPushTypeId(pushType);
        params.put("tunnel", pushType_pv, 5);

        UmsAnalytics.postEventWithParams("special_event_open_push", params);
    }

    /**
     * @param pushType     推送类型
     * @param barCode      状态类型
     * @param deviceToken  token
     * @param originalText 原文
     */
    public static void umsPushStatus(String pushType, final String barCode, String
            deviceToken, String originalText) {
        Log.i("930push", "report#" + pushType + "#" + barCode);
    }

    /**
     * Reports how a push intent reached the push handler (startService, doStartCommand or
     * callBack) and how long the hand-over took.
     */
    public static void report(Context context, String type, String pushType, long consumeTime) {
        // The status code is built from the type and the elapsed time. For example, type
        // "callBack" with 120 ms gives "RECEIVE_BY_callBack_120MS".
        umsPushStatus(pushType, "RECEIVE_BY_" + type + "_" + consumeTime + "MS", null, null);
    }

    /**
     * Reports the receipt of a push (receipt type "0", the open being "10"). A push that did
     * not parse reports nothing.
     */
    public static void reportReceivePush(PushEntity entity, String pushType) {
        if (entity == null) {
            return;
        }
        pushCountTask(entity.getId(), "0", pushType, entity.getScheme());
    }

    /**
     * 推送回调反馈
     *
     * @param intent
     */
    public static void pushFeedback(Intent intent) {
        if (intent == null) {
            return;
        }
        Object extra = intent.getSerializableExtra("pushentity");
        PushEntity entity = extra instanceof PushEntity ? (PushEntity) extra : null;
        if (entity == null) {
            return;
        }

        String msgOID = entity.getId();
        String pushType = entity.getPushType();

        if ("pushType_aliyun".equals(pushType)) {
            if ("pushType_aliyun".equals(pushType)) { // 如果是阿里推送
                LogUtil.e("===> checkAliyunMessage");
                checkAliyunMessage((CPushMessage) intent.getParcelableExtra("aliyunmsg"), 1);
            }
        }
        if (!TextUtils.isEmpty(msgOID)) {
            pushCountTask(msgOID, "10", pushType,entity.getScheme());
        } else {
            PushUtil.umsPushStatus(pushType, "FAILED_TO_REPORT_10_WHEN_OID_PARAM_EMPTY", null, entity.toString());
        }
    }

    /**
     * Limiting the intent to this app's package means only this app's own activities can handle
     * the scheme. A null context or an empty scheme does nothing.
     */
    public static final void startActivityByScheme(Context context, String scheme) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(scheme));
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * The action is "com.calbedor.push." + pluginKey, delivered only within this package. Nothing
     * is sent, and nothing is logged, until the plugin framework is initialized.
     */
    public static final void sendPushBroadCast(Context context, String pluginKey, String payload) {
        if (context == null || TextUtils.isEmpty(pluginKey) || TextUtils.isEmpty(payload)) {
            LogUtil.d(TAG, "send failed, params is null");
            return;
        }
        if (PluginsInfo.getInstance().isInited()) {
            String pushAction = "com.calbedor.push." + pluginKey;
            String pkgName = context.getPackageName();
            Intent intent = new Intent();
            intent.setAction(pushAction);
            intent.putExtra("payload", payload);
            intent.setPackage(pkgName);
            context.sendBroadcast(intent);
        }
    }

    /**
     * The entity is serialized with Gson into the pushSetEntity query parameter of the insert URI,
     * and the provider's reply is a JSON string. The method returns true only when returncode
     * parses as the int 0. An empty reply, a missing key or a non-numeric value all give false,
     * because getInt throws and the exception is caught.
     */
    public static boolean insertPushSetInfo(GenxinSettingEntity settingEntity) {
        if (settingEntity == null) {
            return false;
        }
        Log.i("GexinServiceimpl", "insertPushSetInfo sysMode:" + settingEntity.getAllowSystem() + " userMode:" + settingEntity.getAllowPerson() + " startTM:" + settingEntity.getStartTime() + " endTM:" + settingEntity.getEndTime());

        String extraData = new Gson().toJson(settingEntity);
        boolean insertResult = false;

        Uri uri = Uri.parse("content://com.calbedor.plugin.setting.data.settings/insertpushset")
                .buildUpon()
                .appendQueryParameter("pushSetEntity", extraData)
                .build();
        String data = null;
        data = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getInt(PushUtil.RESULT_CODE) == PushUtil.RESULT_OK) {
                    insertResult = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return insertResult;
    }

    /**
     * Sends the settings with user id 0 when no user is logged in. The request runs through
     * SaveSettingServant, and both success and failure are only logged.
     */
    public static void syncPushSetting(GenxinSettingEntity settingEntity) {

        if (settingEntity == null) {
            return;
        }
        Log.i("GexinServiceimpl", "syncPushSetting sysMode:" + settingEntity.getAllowSystem() + " userMode:" + settingEntity.getAllowPerson() + " startTM:" + settingEntity.getStartTime() + " endTM:" + settingEntity.getEndTime());

        int userId = 0;
        User user = UserHelper.getUser();
        if (user != null) {
            userId = user.getUserId();
        }

        SaveSettingServant servant = new SaveSettingServant();
        servant.saveSettings(userId, settingEntity, new ResponseListener<CommonResultEntity>() {
            @Override
            public void onReceiveData(CommonResultEntity data, EDataFrom from, Object tag) {
                LogUtil.e("PushUtil", "syncPushSetting onReceiveData data:" + data);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                LogUtil.e("PushUtil", "syncPushSetting errorcode:" + error.errorcode + " errorMsg:" + error.errorMsg);
            }
        });
    }

    /**
     * Returns null when the plugin framework is not initialized, when the provider returns
     * nothing, or when parsing throws. parseLocalPushSettingData can also return null on its own,
     * for example when returncode is not "0".
     */
    public static GenxinSettingEntity getPushSetting() {
        GenxinSettingEntity settingEntity = null;
        if (!PluginsInfo.getInstance().isInited())//插件未初始化
        {
            LogUtil.e("PushUtil", "setting plugin is not installed");
            return null;
        }


        Uri uri = Uri.parse("content://com.calbedor.plugin.setting.data.settings/getpushset");

        String result = PluginDataHelper.getData(uri);
        LogUtil.e("GexinServiceimpl", "getPushSetting result:" + result);

        if (!TextUtils.isEmpty(result)) {
            try {
                settingEntity = parseLocalPushSettingData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return settingEntity;
    }

    /**
     * 本地和服务端数据是否需要同步
     *
     * @param localSetting
     * @param serverSetting
     */
    public static boolean needSyncPushSettings(GenxinSettingEntity localSetting, GenxinSettingEntity serverSetting) {
        boolean needSync = false;

        do {
            if (localSetting == null || serverSetting == null) {
                break;
            }

            if (localSetting.getAllowSystem() != serverSetting.getAllowSystem() || localSetting.getAllowPerson() != serverSetting.getAllowPerson() || localSetting.getStartTime() != serverSetting.getStartTime() || localSetting.getEndTime() != serverSetting.getEndTime()) {
                needSync = true;
            }
        } while (false);
        LogUtil.e("GexinServiceimpl", "*** needSyncPushSettings:" + needSync + " ***");
        return needSync;
    }

    /**
     * 上报回执
     */
    public static void pushCountTask(String oid, final String rtype, String pushType, String schema) {
        if (TextUtils.isEmpty(oid)) {
            oid = "";
        }
        String deviceToken = GexinConfigData.getDeviceToken(pushType);
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = "";
        }

        new PushCountRequestTask(getPushPVId(pushType), deviceToken, oid, rtype,schema).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * 初始化推送
     */
    public static void initPush(final Context applicationContext, int proID) {
        LogUtil.d("GexinServiceimpl", "initPush processType[1: main 6: push 7:channel]:" + proID);

        if (proID == 1 && MIUIUtils.isVivo()) {
            initVivoPush(applicationContext);
        } else if (proID == 1 && MIUIUtils.isOPPO()) {
            initOppoPush(applicationContext);
        }

        initALiCloudPush(applicationContext);
    }

    /**
     * Timing starts before initialize, so the flag covers the whole turn-on. Only state 0 with a
     * non-empty regId forwards and stores the token; other states are just logged. receivePushInfo
     * runs before the token is written to GexinConfigData.
     */
    public static void initVivoPush(final Context context) {
        LogUtil.e("GexinServiceimpl", "vivo_init");
        final long now = SystemClock.elapsedRealtime();
        final PushClient pushClient = PushClient.getInstance(context);
        pushClient.initialize();
        pushClient.turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                String regId = pushClient.getRegId();
                long time = SystemClock.elapsedRealtime() - now;
                LogUtil.e("GexinServiceimpl", "vivo push onStateChanged state " + state + " regId:" + regId + " time:" + time);
                if (state == 0 && !TextUtils.isEmpty(regId)) {
                    Intent intent = new Intent(context, GexinServiceimpl.class);
                    intent.putExtra("pushType", "pushType_vpush");
                    intent.putExtra("clientid", regId);
                    PushService.receivePushInfo(context, intent, time < VALID_TIME);

                    GexinConfigData.writeDeviceToken("pushType_vpush", regId);
                }
            }
        });
    }

    /**
     * PushServiceFactory.init must run before getCloudPushService. On success the token is the
     * service's device id, and an empty id forwards nothing. Exceptions from forwarding are caught
     * and logged, and a registration failure is only logged.
     */
    public static void initALiCloudPush(final Context context) {
        LogUtil.e("GexinServiceimpl", "aliyun_init");
        final long now = SystemClock.elapsedRealtime();
        PushServiceFactory.init(context);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                String deviceToken = pushService.getDeviceId();

                long time = SystemClock.elapsedRealtime() - now;
                LogUtil.e("GexinServiceimpl", "aliyun push onSuccess deviceToken:" + deviceToken + " time:" + time);
                try {
                    if (!TextUtils.isEmpty(deviceToken)) {
                        Intent intent = new Intent(context, GexinServiceimpl.class);
                        intent.putExtra("pushType", "pushType_aliyun");
                        intent.putExtra("clientid", deviceToken);
                        PushService.receivePushInfo(context, intent, time < VALID_TIME);

                        GexinConfigData.writeDeviceToken("pushType_aliyun", deviceToken);
                    }
                } catch (Exception e) {
                    LogUtil.e("GexinServiceimpl", "initALiCloudPush error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtil.e("GexinServiceimpl", "init aliyun failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

    }


    /**
     * Returns early when the context is null or the device does not support OPPO push. Code 0
     * means success, and the register id is then forwarded and stored. Any other code is only
     * logged, and the second argument is printed as the message.
     */
    public static void initOppoPush(final Context context) {
        boolean supportPush = PushManager.isSupportPush(context);
        LogUtil.e("GexinServiceimpl", "oppo_init registerOppo isSupportPush:" + supportPush);
        if (context == null || !supportPush) {
            return;
        }
        try {
            final long now = SystemClock.elapsedRealtime();
            PushManager.getInstance().register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new PushAdapter() {
                @Override
                public void onRegister(int code, String registerId) {
                    long time = SystemClock.elapsedRealtime() - now;
                    LogUtil.e("GexinServiceimpl", "init oppo onRegister code:" + code + " s:" + registerId + " time:" + time);
                    if (code == 0) {
                        LogUtil.e(TAG, "oppo 注册成功 registerId:" + registerId);
                        Intent intent = new Intent(context, GexinServiceimpl.class);
                        intent.putExtra("pushType", "pushType_opush");
                        intent.putExtra("clientid", registerId);
                        PushService.receivePushInfo(context, intent, time < VALID_TIME);

                        GexinConfigData.writeDeviceToken("pushType_opush", registerId);
                    } else {
                        LogUtil.i(TAG, "注册失败 code:" + code + ",msg=" + registerId);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("GexinServiceimpl", "initOppoPush error");
            e.printStackTrace();
        }

    }

    /**
     * Synchronized on the class, so click and dismiss notices go to the SDK one at a time. click 1
     * calls clickMessage and 2 calls dismissMessage. Any other value, a null message or a null
     * service does nothing, and exceptions are swallowed.
     */
    public synchronized static void checkAliyunMessage(CPushMessage cPushMessage, int click) {
        try {
            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
            LogUtil.e("GexinServiceimpl", "** checkAliyunMessage message:" + cPushMessage + " pushService:" + pushService + " **");
            if (pushService != null) {
                if (cPushMessage != null) {
                    if (click == 1) {
                        pushService.clickMessage(cPushMessage);
                    } else if (click == 2) {
                        pushService.dismissMessage(cPushMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a channel name to the platform code sent with count reports. pushType_gexin is not
     * listed, so it gets the fallback "2", the same as null or unknown names. For example,
     * "pushType_vpush" gives "82".
     */
    public static String getPushPVId(String pushType) {
        String pushPf = "";
        if ("pushType_huawei".equals(pushType)) {
            pushPf = "12";
        } else if ("pushType_opush".equals(pushType)) {
            pushPf = "72";
        } else if ("pushType_xiaomi".equals(pushType)) {
            pushPf = "22";
        } else if ("pushType_aliyun".equals(pushType)) {
            pushPf = "42";
        } else if ("pushType_meizu".equals(pushType)) {
            pushPf = "52";
        } else if ("pushType_jpush".equals(pushType)) {
            pushPf = "62";
        } else if ("pushType_vpush".equals(pushType)) {
            pushPf = "82";
        } else {
            pushPf = "2";
        }
        return pushPf;
    }

    /**
     * Maps a channel name to the tunnel id used in analytics. Unlike getPushPVId, pushType_gexin
     * is listed as "1", and unknown or null names also fall back to "1".
     */
    public static String getPushTypeId(String pushType) {
        String pushTypeId = "";
        if ("pushType_huawei".equals(pushType)) {
            pushTypeId = "2";
        } else if ("pushType_opush".equals(pushType)) {
            pushTypeId = "8";
        } else if ("pushType_xiaomi".equals(pushType)) {
            pushTypeId = "3";
        } else if ("pushType_gexin".equals(pushType)) {
            pushTypeId = "1";
        } else if ("pushType_aliyun".equals(pushType)) {
            pushTypeId = "5";
        } else if ("pushType_meizu".equals(pushType)) {
            pushTypeId = "6";
        } else if ("pushType_jpush".equals(pushType)) {
            pushTypeId = "7";
        } else if ("pushType_vpush".equals(pushType)) {
            pushTypeId = "9";
        } else {
            pushTypeId = "1";
        }
        return pushTypeId;
    }

    /**
     * 判断应用是否安装
     *
     * @param context
     * @param pageName
     * @return
     */
    public static boolean isAppInstalled(Context context, String pageName) {
        boolean isInstalled = false;
        try {
            PackageInfo packageInfo = null;
            if (!TextUtils.isEmpty(pageName)) {
                packageInfo = context.getPackageManager().getPackageInfo(pageName, 0);
            }
            if (packageInfo != null) {
                isInstalled = true;
            }
        } catch (Exception e) {

        }
        return isInstalled;
    }

    /**
     * getString returns a numeric returncode as text, so both 0 and "0" pass. Any other code
     * throws ApiException -20000, and JSON errors throw -20002. A new entity is built for every
     * element of "list", so only the last element is returned. An empty list, a missing "result"
     * or an empty input gives null.
     */
    public static GenxinSettingEntity parsePushSettingData(String data) throws Exception {
        GenxinSettingEntity settingEntity = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getString(RESULT_CODE).equals(RESULT_OK + "")) {
                    if (jsonObject.has("result")) {
                        JSONObject jsonResult = jsonObject.getJSONObject("result");
                        if (jsonResult != null) {
                            JSONArray resultJSON = jsonResult.getJSONArray("list");
                            for (int index = 0; index < resultJSON.length(); index++) {
                                settingEntity = new GenxinSettingEntity();
                                JSONObject pushSettingJSON = resultJSON.getJSONObject(index);
                                if (pushSettingJSON.has("AllowSystem")) {
                                    settingEntity.setAllowSystem(pushSettingJSON.getInt("AllowSystem"));
                                }
                                if (pushSettingJSON.has("AllowPerson")) {
                                    settingEntity.setAllowPerson(pushSettingJSON.getInt("AllowPerson"));
                                }
                                if (pushSettingJSON.has("StartTime")) {
                                    settingEntity.setStartTime(pushSettingJSON.getInt("StartTime"));
                                }
                                if (pushSettingJSON.has("EndTime")) {
                                    settingEntity.setEndTime(pushSettingJSON.getInt("EndTime"));
                                }
                            }
                        }
                    }
                } else {
                    throw new ApiException(-20000, "网络请求失败, 请重试", null);
                }
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return settingEntity;
    }

    /**
     * 解析本地推送设置数据
     *
     * @param response
     * @return
     */
    public static GenxinSettingEntity parseLocalPushSettingData(String response) throws Exception {
        GenxinSettingEntity settingEntity = null;
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString(RESULT_CODE).equals(RESULT_OK + "")) {
                    if (jsonObject.has("result")) {
                        JSONObject pushSettingJSON = jsonObject.getJSONObject("result");
                        settingEntity = new GenxinSettingEntity();
                        if (pushSettingJSON != null) {
                            if (pushSettingJSON.has("userMode")) {
                                settingEntity.setAllowPerson(pushSettingJSON.getInt("userMode"));
                            }
                            if (pushSettingJSON.has("sysMode")) {
                                settingEntity.setAllowSystem(pushSettingJSON.getInt("sysMode"));
                            }
                            if (pushSettingJSON.has("startTime")) {
                                settingEntity.setStartTime(pushSettingJSON.getInt("startTime"));
                            }
                            if (pushSettingJSON.has("endTime")) {
                                settingEntity.setEndTime(pushSettingJSON.getInt("endTime"));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return settingEntity;
    }

    /**
     * ROM checks run in a fixed order, and the first match wins. On other devices the codes of the
     * channels whose flags 1, 16 and 64 are enabled are joined with commas. For example, flags 1
     * and 16 give "2,42," with a trailing comma, and no enabled flags give "".
     */
    public static String getDeviceType() {
        String deviceType = "";
        if (MIUIUtils.isEMUI()) {
            deviceType = getPushPVId("pushType_huawei");
        } else if (MIUIUtils.isOPPO()) {
            deviceType = getPushPVId("pushType_opush");
        } else if (MIUIUtils.isMIUI()) {
            deviceType = getPushPVId("pushType_xiaomi");
        } else if (MIUIUtils.isFlyme()) {
            deviceType = getPushPVId("pushType_meizu");
        } else if (MIUIUtils.isVivo()) {
            deviceType = getPushPVId("pushType_vpush");
        } else {
            StringBuilder sb = new StringBuilder();
            if (GexinConfigData.isPushEnable(1)) {
                sb.append(getPushPVId("pushType_gexin")).append(",");
            }
            if (GexinConfigData.isPushEnable(16)) {
                sb.append(getPushPVId("pushType_aliyun")).append(",");
            }
            if (GexinConfigData.isPushEnable(64)) {
                sb.append(getPushPVId("pushType_jpush"));
            }

            deviceType = sb.toString();
        }
        return deviceType;
    }

    /**
     * Uses the same check order and flag order as getDeviceType, so each token sits in the same
     * position as its code there. A channel with no stored token still adds its comma.
     */
    public static String getDeviceToken() {
        String deviceToken = "";
        if (MIUIUtils.isEMUI()) {
            deviceToken = GexinConfigData.getDeviceToken("pushType_huawei");
        } else if (MIUIUtils.isOPPO()) {
            deviceToken = GexinConfigData.getDeviceToken("pushType_opush");
        } else if (MIUIUtils.isMIUI()) {
            deviceToken = GexinConfigData.getDeviceToken("pushType_xiaomi");
        } else if (MIUIUtils.isFlyme()) {
            deviceToken = GexinConfigData.getDeviceToken("pushType_meizu");
        } else if (MIUIUtils.isVivo()) {
            deviceToken = GexinConfigData.getDeviceToken("pushType_vpush");
        } else {
            StringBuilder sb = new StringBuilder();
            if (GexinConfigData.isPushEnable(1)) {
                sb.append(GexinConfigData.getDeviceToken("pushType_gexin")).append(",");
            }
            if (GexinConfigData.isPushEnable(16)) {
                sb.append(GexinConfigData.getDeviceToken("pushType_aliyun")).append(",");
            }
            if (GexinConfigData.isPushEnable(64)) {
                sb.append(GexinConfigData.getDeviceToken("pushType_jpush"));
            }
            deviceToken = sb.toString();
        }
        return deviceToken;
    }

    /**
     * Follows the same ROM order as getDeviceType. Every non-vendor device falls back to the gexin
     * id, whatever flags are enabled.
     */
    public static String getDeviceId() {
        String deviceId = "";
        if (MIUIUtils.isEMUI()) {
            deviceId = DeviceHelper.getPushSettingDeviceID("pushType_huawei");
        } else if (MIUIUtils.isOPPO()) {
            deviceId = DeviceHelper.getPushSettingDeviceID("pushType_opush");
        } else if (MIUIUtils.isMIUI()) {
            deviceId = DeviceHelper.getPushSettingDeviceID("pushType_xiaomi");
        } else if (MIUIUtils.isFlyme()) {
            deviceId = DeviceHelper.getPushSettingDeviceID("pushType_meizu");
        } else if (MIUIUtils.isVivo()) {
            deviceId = DeviceHelper.getPushSettingDeviceID("pushType_vpush");
        } else {
            deviceId = DeviceHelper.getPushSettingDeviceID("pushType_gexin");
        }
        return deviceId;
    }

    /**
     * Names looked up by reflection on AppOpsManager in getNotificationId.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * Returns 0 when notifications are allowed or on API 19 and below, 1 when the op check returns
     * anything but MODE_ALLOWED, and 2 when any reflection step throws. Reflection reads the
     * static OP_POST_NOTIFICATION op code and calls checkOpNoThrow with that op, the app's uid and
     * the package name.
     */
    public static int getNotificationId(Context context) {
        int kind = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            kind = 2;
            try {
                AppOpsManager mAppOps = (AppOpsManager) context
                        .getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                Class appOpsClass;
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(
                        CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass
                        .getDeclaredField(OP_POST_NOTIFICATION);
                // The field is static, so the object passed to get is ignored.
                int value = (Integer) opPostNotificationValue
                        .get(Integer.class);
                int result = (Integer) checkOpNoThrowMethod.invoke(mAppOps,
                        value, uid, pkg);
                if (result == AppOpsManager.MODE_ALLOWED) {
                    kind = 0;
                } else {
                    kind = 1;
                }
            } catch (Exception e) {

            }
        }
        return kind;
    }

    /**
     * Sends the failing scheme and push id through PushErrorSchemeServant. The outcome is only
     * logged, and onFailure runs the listener's default handling before logging.
     */
    public static void reportErrorSchema(String oid, String schema) {
        PushErrorSchemeServant servant = new PushErrorSchemeServant();
        servant.report(oid, schema, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom eDataFrom, Object requestTag) {
                LogUtil.i("GexinServiceimpl", "report error schematic SUCCESS!");
            }

            @Override
            public void onFailure(AHError error, Object requestTag) {
                super.onFailure(error, requestTag);
                LogUtil.e("GexinServiceimpl", "report error schematic FAILURE!");
            }
        });
    }

    /**
     * Scans at most 200 running services for an exact class-name match. Since Android O,
     * getRunningServices returns only the caller's own services, so services of other apps are not
     * found.
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean running = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(200);
        if ((list.size() > 0)) {
            for (ActivityManager.RunningServiceInfo serviceInfo :
                    list) {
                if (serviceInfo.service.getClassName().equals(className)) {
                    running = true;
                    break;
                }
            }
        }
        return running;
    }

}
