/*
 * Runs a background service that sets up push delivery when it is created and keeps the
 * PushServiceModule it builds until it is destroyed. From Android O on, it also promotes itself to
 * the foreground. Each start request that carries a "source" extra posts a "push_service_wakeup"
 * analytics event naming who woke the service. Failures during setup are caught and logged, so
 * creation still completes. Binding is refused.
 */
package com.miravex.autohome.business.push.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.miravex.autohome.business.push.util.PushUtil;
import com.miravex.autohome.util.LogUtil;

public class WakeUpService extends Service {
    private static final String TAG = WakeUpService.class.getSimpleName();
    /**
     * Assigned only inside initPush, after PushUtil.initPush returns; it stays null if that call
     * or the constructor throws, which is why onDestroy checks it before calling stopService.
     */
    private PushServiceModule mPushServiceModule;


    public void onCreate() {
        super.onCreate();
        LogUtil.i("GexinServiceimpl/WakeUpService", "onCreate start");
        try{
            initPush();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This runs after initPush, which catches its own exceptions, so a failed push
                // setup does not skip the foreground call; the notification uses id 1 and the
                // "default" channel.
                startForeground(1, createNotification());
            }
        }catch (Exception e){
            LogUtil.e(TAG,"WakeUpService oncreate "+e.getMessage());
        }

        LogUtil.i("GexinServiceimpl/WakeUpService", "onCreate end");
    }


    @Override
    public void onDestroy() {
        if (mPushServiceModule != null) {
            mPushServiceModule.stopService();
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null && intent.hasExtra("source")){
            boolean isAppAlive = AHUIAnalysis.getInstance().isAppBackground();
            String source = intent.getStringExtra("source");
            LogUtil.d("GexinServiceimpl/WakeUpService", "wakeup by " + source + " isAppAlive:" + isAppAlive);
            // 事件统计
            UmsParams map = new UmsParams();
            map.put("source", source, 1);
            // "running" is "0" when AHUIAnalysis reports the app in the background and "-1"
            // otherwise; the same boolean appears as isAppAlive in the log line above.
            map.put("running", isAppAlive?"0":"-1", 2);
            UmsAnalytics.postEventWithSpecialParams("push_service_wakeup", map);
        }
        // A start without a "source" extra, including one with a null intent, posts no event and
        // only reaches this super call.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * Only called from the O-and-later branch of onCreate, so the channel-building return is the
     * one taken there.
     */
    private Notification createNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification();
        }
        return new Notification.Builder(AHBaseApplication.getContext(), "default").build();
    }

    private void initPush() {
        // The log text lists 1, 6 and 7 as the main, push and channel processes; the value is
        // passed unchanged to PushUtil.initPush.
        short processType = ColdStartupUtil.getProcessType(this);
        LogUtil.d("GexinServiceimpl/WakeUpService", "initPush start processType[1: main 6: push 7:channel]:"
                + processType);
        try {
            PushUtil.initPush(this.getApplication(), processType);
            mPushServiceModule = new PushServiceModule(this);
            // The push type is set before initService. An exception at any step skips the steps
            // after it and is only logged.
            mPushServiceModule.initPushType();
            mPushServiceModule.initService();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG,"initPush exception "+e.getMessage());
        }
        LogUtil.d("GexinServiceimpl/WakeUpService", "initPush end");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is reached only through start
        // requests.
        return null;
    }
}
