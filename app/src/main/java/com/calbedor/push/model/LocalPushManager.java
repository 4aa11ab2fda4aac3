/*
 * Manages scheduling of local pushes through two preference stores. The local-push file maps each
 * key to the entity's toString, and the default store maps the same key to a flag: 1 for pushes
 * issued by the server and 2 for pushes opened from H5. Each key's hashCode is the job or alarm
 * id, so unregister can rebuild the id from the key alone. requestLocalPush clears the schedules
 * issued earlier by the server, checks both notification switches, then fetches new pushes and
 * registers them and applies the server's cancel prefixes. The H5 entry points add or remove
 * entries with the same bookkeeping.
 */
package com.calbedor.push.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.push.bean.LocalPushEntity;
import com.calbedor.push.servant.GetLocalPushServant;
import com.calbedor.push.util.AccountSyncUtil;
import com.calbedor.push.util.AppUserUtil;
import com.calbedor.push.util.SharedPreferencesUtil;
import com.calbedor.push.util.SystemUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地推送的管理类，具体设置定时逻辑及上次接口
 */
public class LocalPushManager {

    public static final String TAG = "LocalPushManager";

    private LocalPushManager() {

    }

    /**
     * 注册帐号同步、alarm定时任务
     */
    public static void register(Context context, long delayTime, int pushID) {
        // A null context does nothing.
        if (context != null) {
            LocalPushStrategy lpStrategy = new LocalPushStrategyImpl();
            //获取是否已经存在帐号同步
            boolean isRegister = AccountSyncUtil.checkAccountExisted(context);
            // Account sync is added only when no synced account exists yet, so repeated
            // registrations do not add it again.
            if (!isRegister) {
                //帐号同步
                lpStrategy.startAccountSync(context, delayTime);
            }
            //判断android的api版本分别采用对应的定时方式
            if (Build.VERSION.SDK_INT >= 21) {
                lpStrategy.startJobSchedule(context, delayTime, pushID);
            } else {
                lpStrategy.startAlarmService(context, delayTime, pushID);
            }
        }
    }

    /**
     * 取消相对应推送任务
     */
    public static void unregister(Context context, int pushID) {
        if (context != null) {
            LocalPushStrategy lpStrategy = new LocalPushStrategyImpl();
            //判断android的api版本分别采用对应的定时方式
            if (Build.VERSION.SDK_INT >= 21) {
                lpStrategy.cancleJobSchedule(context, pushID);
            } else {
                lpStrategy.cancleAlarmService(context, pushID);
            }
        }
    }

    public static void requestLocalPush(final Context context) {
        //取消之前已注册过的本地推送,然后再进行注册新的本地推送
        LocalPushManager.clearNotification(context);
        //判断通知是否是开启
        boolean isAppNotify = (AppUserUtil.getAppNotiSysMsgState() == 0);
        boolean isMobileNotify = SystemUtil.isNotificationEnabled(context);
        if (!(isAppNotify && isMobileNotify)) {
            return;
        }

        GetLocalPushServant getLocalPushServant = new GetLocalPushServant();
        getLocalPushServant.getLocalPush(new ResponseListener<LocalPushEntity>() {

            @Override
            public void onReceiveData(LocalPushEntity dataEntity, EDataFrom from, Object requestParams) {
                LogUtil.i(TAG, "onReceiveData");

                if (dataEntity == null) {
                    return;
                }

                int isShow = dataEntity.isshow;
                // isshow on the wrapper gates only registration; the cancel list below is applied
                // either way.
                if (isShow == 1) {
                    List<LocalPushEntity> data = dataEntity.data;
                    LocalPushEntity pushEntity;
                    for (int i = 0; i < data.size(); i++) {
                        pushEntity = data.get(i);
                        // Server pushes are keyed by pushId alone, and flag 1 marks them for
                        // removal by the next clearNotification.
                        register(context, pushEntity.getIntervalTime(), pushEntity.pushId.hashCode());
                        SharedPreferencesUtil.putString(pushEntity.pushId, pushEntity.toString(),
                                SharedPreferencesUtil.LOCAL_PUSH_PREFERENCES_FILENAME);
                        SharedPreferencesUtil.putInt(pushEntity.pushId, 1);
                    }
                }

                List<String> cancle = dataEntity.cancle;
                if (cancle != null && cancle.size() > 0) {
                    for (int i = 0; i < cancle.size(); i++) {
                        //获取要取消的推送id
                        String pushIdPrefix = cancle.get(i);
                        //传递context进去为了获取SharedPreferences
                        h5CancleLocalPush(PluginContext.getInstance().getContext(), pushIdPrefix);
                    }
                }
            }
        });
    }

    /**
     * H5开启本地推送，已注册过的推送不再重复注册
     */
    public static void h5InvokeLocalPush(Context context, List<LocalPushEntity> list) {
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                LocalPushEntity pushEntity = list.get(i);
                String pushId = pushEntity.pushId;
                //pushID相同，在不同天调用，那么是两个集合，这里要合并
                pushId = pushId + pushEntity.date;
                String pushMagUrl = SharedPreferencesUtil.getString(pushId, "", SharedPreferencesUtil.LOCAL_PUSH_PREFERENCES_FILENAME);
                if (!TextUtils.isEmpty(pushMagUrl)) {
                    // Skips an already-stored entry; later entries in the list still register.
                    continue;
                }
                register(context, pushEntity.getIntervalTime(), pushId.hashCode());
                SharedPreferencesUtil.putString(pushId, pushEntity.toString(),
                        SharedPreferencesUtil.LOCAL_PUSH_PREFERENCES_FILENAME);

                //标志位 1在系统发现页开启 2H5开启
                SharedPreferencesUtil.putInt(pushId, 2);
            }
        }
    }

    /**
     * pushIdPerfix是取消的id，取消的原则是pushIdPerfix相同元素都要取消
     */
    public static void h5CancleLocalPush(Context context, String pushIdPrefix) {

        // Without this check, an empty prefix would match every stored key.
        if (TextUtils.isEmpty(pushIdPrefix)) {
            return;
        }
        Map<String, ?> localPush = SharedPreferencesUtil.getAll(SharedPreferencesUtil.LOCAL_PUSH_PREFERENCES_FILENAME);
        if (localPush == null || localPush.size() == 0) {
            return;
        }
        Iterator iter = localPush.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String pushLocalIdString = (String) entry.getKey();
            // This is a plain prefix test, so "a1" matches "a1", "a1d" and also "a10". Each match
            // loses its schedule, its stored string and its flag.
            if (pushLocalIdString.startsWith(pushIdPrefix)) {
                LogUtil.i(TAG, "pushIdPrefix = " + pushIdPrefix + " pushId = " + pushLocalIdString);
                //删除对应定时任务
                unregister(context, pushLocalIdString.hashCode());
                //删除对应存储在本地的数据
                SharedPreferencesUtil.remove(pushLocalIdString, SharedPreferencesUtil.LOCAL_PUSH_PREFERENCES_FILENAME);
                //清除标记位
                SharedPreferencesUtil.remove(pushLocalIdString);
            }
        }
    }

    /**
     * 执行通知任务
     */
    public static void startLocalPushTask(Context context, int pushType) {
        LocalPushTask localPushTask = new LocalPushTaskImpl();
        localPushTask.excute(context, pushType);
    }

    /**
     * 根据Entity不同进行不同的推送
     */
    public static void startNotification(LocalPushEntity entity, Context context, int pushType) {

        // A new instance per call keeps each notification's context in its own object.
        LocalNotification notification = new LocalNotificationImpl();
        notification.notify(context, entity, pushType);
    }

    /**
     * 核心逻辑，哪些通知是需要清除的，哪些通知是不需要清除的
     */
    public static void clearNotification(Context context) {

        // The comments below give the flag rule: entries flagged 0 or 1 lose their schedule and
        // stored string. Their flags stay in the default store.
        Map<String, ?> localPush = SharedPreferencesUtil.getAll(SharedPreferencesUtil.LOCAL_PUSH_PREFERENCES_FILENAME);
        if (localPush == null) {
            return;
        }
        int size = localPush.size();
        LogUtil.i(TAG, "size = " + size);
        for (String key : localPush.keySet()) {
            // 标志位：0为未标记，1为接口下发的推送，2为H5开启的推送；
            // 只清除0和1，H5开启的推送任务不被删除

            int isFlag = SharedPreferencesUtil.getInt(key, 0);
            //接口下发的推送需要清除之前注册的通知
            if (isFlag == 1) {
                // key.hashCode is the same id that register used, so this cancels the matching job
                // or alarm.
                LocalPushManager.unregister(context, key.hashCode());
                //删除存储在本地的数据
                SharedPreferencesUtil.remove(key,
                        SharedPreferencesUtil.LOCAL_PUSH_PREFERENCES_FILENAME);
            } else if (isFlag == 0) {
                LocalPushManager.unregister(context, key.hashCode());

                //存入map中的时候key:value为pushID:content，删除对应关系
                SharedPreferencesUtil.remove(key,
                        SharedPreferencesUtil.LOCAL_PUSH_PREFERENCES_FILENAME);
            }
        }
    }

}
