/*
 * Binds to GexinServiceimpl and, once connected, hands the service a callback binder. Through that
 * binder the service reads and writes push device tokens and the registered-channel bitmask in
 * GexinConfigData. bindGexin has to come first, because loginCheck, registerDevice and onFinish
 * all act through the connected binder. loginCheck posts a task that, for each channel bit set in
 * that mask, either registers the device after login or logs the user out.
 * updatePushNotificationEnableState separately reports the system notification switch to UMS.
 */
package com.miravex.autohome.business.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.miravex.autohome.business.push.service.GexinServiceIBinder;
import com.miravex.autohome.business.push.service.GexinServiceIReverseBinder;
import com.miravex.autohome.business.push.service.GexinServiceimpl;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.util.PushSwitchUtils;

/**
 * Push模块处理类
 * <p>
 * 1、注册退出时的处理
 * 2、启动绑定服务
 * 3、sdk开放组件的登录处理
 */

public class PushModule {

    public class PushLoginCheckTask implements Runnable {
        private Intent intent;

        public PushLoginCheckTask(Intent intent) {
            this.intent = intent;
        }

        /**
         * When logged in, this registers the device on this channel and sets the log system user
         * id to the current user's id, or 0 without a user. When logged out, it asks the service
         * to log out uid on this channel and resets the id to 0. The generic catch also takes the
         * NullPointerException raised while the binder is still null.
         */
        private void checkLogin(boolean isLogin, int uid, String pushType) {
            if (isLogin) {
                registerDevice(pushType);
                // 更新UMS用户标识
                User user = UserHelper.getUser();
                AHLogSystem.getInstance().setUserId(user != null ? String.valueOf(user.getUserId()) : "0");
            } else {
                try {
                    sGexinServiceBinder.logout(uid, pushType);
                } catch (RemoteException e) {
                    LogUtil.e("PushModule", null, e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 更新UMS用户标识
                AHLogSystem.getInstance().setUserId("0");
            }
        }


        @Override
        public void run() {
            if (intent == null)
                return;
            boolean isLogin = intent.getBooleanExtra("bundle_login_state", false);
            int uid = intent.getIntExtra("userid", 0);

            int regState = GexinConfigData.getPushId();
            // When isBrand holds, only the first vendor bit set, in the order 2, 128, 256, 4, 32,
            // is handled; bits 1 and 512 below are checked on every device. Example: regState 131
            // (128+2+1) handles huawei and gexin, never opush.
            if (MIUIUtils.isBrand()) {
                if (isPushRegister(2, regState)) {
                    checkLogin(isLogin, uid, "pushType_huawei");
                } else if (isPushRegister(128, regState)) {
                    checkLogin(isLogin, uid, "pushType_opush");
                } else if (isPushRegister(256, regState)) {
                    checkLogin(isLogin, uid, "pushType_vpush");
                } else if (isPushRegister(4, regState)) {
                    checkLogin(isLogin, uid, "pushType_xiaomi");
                } else if (isPushRegister(32, regState)) {
                    checkLogin(isLogin, uid, "pushType_meizu");
                }
            }

            if (isPushRegister(1, regState)) {
                checkLogin(isLogin, uid, "pushType_gexin");
            }

            if (isPushRegister(512, regState)) {
                checkLogin(isLogin, uid, "pushType_autohome");
            }
        }
    }

    /**
     * Null until onServiceConnected sets it from the service's IBinder.
     */
    public GexinServiceIBinder sGexinServiceBinder = null;
    /**
     * Created on the first connection and reused on reconnects, so the service always gets the
     * same callback object.
     */
    public GexinServiceIReverseBinder sGexinServiceReverseBinder = null;
    public ServiceConnection sGexinServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LogUtil.i("GexinServiceimpl", "PushModule # onServiceConnected");
            sGexinServiceBinder = GexinServiceIBinder.Stub.asInterface(binder);
            if (sGexinServiceBinder != null) {
                if (sGexinServiceReverseBinder == null) {
                    // The service calls these across the binder to store and read a token per push
                    // type and to save the channel bitmask that PushLoginCheckTask later reads;
                    // saveDeviceToken always returns null.
                    sGexinServiceReverseBinder = new GexinServiceIReverseBinder.Stub() {

                        @Override
                        public String saveDeviceToken(String pushType, String deviceToken) throws RemoteException {
                            LogUtil.i("GexinServiceimpl", "PushModule # onServiceConnected # saveDeviceToken " +
                                    "pushType:" + pushType + " deviceToken:" + deviceToken);
                            GexinConfigData.writeDeviceToken(pushType, deviceToken);
                            return null;
                        }

                        @Override
                        public String getDeviceToken(String pushType) throws RemoteException {
                            LogUtil.i("GexinServiceimpl", "PushModule # onServiceConnected # getDeviceToken " +
                                    "pushType:" + pushType);
                            return GexinConfigData.getDeviceToken(pushType);
                        }

                        @Override
                        public void savePushId(int pushId) throws RemoteException {
                            LogUtil.i("GexinServiceimpl", "PushModule # onServiceConnected # savePushId " + pushId);
                            GexinConfigData.setPushId(pushId);
                        }
                    };
                }

                // Moves the two remote calls in initPushService onto a background-priority thread,
                // off the main thread where ServiceConnection callbacks arrive.
                new Thread() {
                    public void run() {
                        android.os.Process.setThreadPriority(android.os.Process
                                .THREAD_PRIORITY_BACKGROUND);
                        initPushService();
                    }

                }.start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i("GexinServiceimpl", "PushModule # onServiceDisconnected");
        }
    };
    /**
     * Set only after bindService returns without throwing. It guards unbindService, which throws
     * for a connection never bound, and is reset so that a second onFinish does not unbind again.
     */
    private boolean flag_gexin_service_start;


    /**
     * initPushType runs before initService passes in the callback binder; a RemoteException from
     * either is logged, and any call after it is skipped.
     */
    private void initPushService() {
        try {
            LogUtil.i("GexinServiceimpl", "PushModule # initPushService");
            sGexinServiceBinder.initPushType();
            sGexinServiceBinder.initService(sGexinServiceReverseBinder);
        } catch (RemoteException e) {
            LogUtil.e("PushModule", null, e);
        }
    }

    public void bindGexin(Activity activity) {
        try {
            long mt = System.currentTimeMillis();
            activity.bindService(new Intent(activity, GexinServiceimpl.class),
                    sGexinServiceConnection, Context.BIND_AUTO_CREATE);
            flag_gexin_service_start = true;
            ColdStartupUtil.time(" bindGexin ", mt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets GexinConfigData.appStatus to 3, asks a connected service to stop, then unbinds; the
     * binder field is not cleared.
     */
    public void onFinish(Activity activity) {
        GexinConfigData.appStatus = 3;
        if (sGexinServiceBinder != null) {
            try {
                sGexinServiceBinder.stopService();
            } catch (RemoteException e) {
                LogUtil.e("PushModule", null, e);
            }
        }
        // 取消推送服务的绑定
        try {
            if (flag_gexin_service_start) {
                activity.unbindService(sGexinServiceConnection);
                flag_gexin_service_start = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently when the service is not connected, when no IMEI is available or when
     * pushType is empty. It uses the user-bound registration while a user exists, and saves the
     * IMEI as the local device id even if the remote call failed.
     */
    private void registerDevice(String pushType) {
        if (sGexinServiceBinder == null) {
            return;
        }

        String mImei = DeviceHelper.getIMEI();
        if (TextUtils.isEmpty(mImei)) {
            return;
        }

        if (TextUtils.isEmpty(pushType)) {
            return;
        }

        if (UserHelper.getUser() != null) {
            try {
                sGexinServiceBinder.regitstDeviceByUser(pushType);
            } catch (RemoteException e) {
                LogUtil.e("PushModule", null, e);
            }
        } else {
            try {
                sGexinServiceBinder.registDevice(pushType);
            } catch (RemoteException e) {
                LogUtil.e("PushModule", null, e);
            }
        }
        SpHelper.setLocalDeviceID(mImei);
    }

    /**
     * A null intent makes the posted task return at once.
     */
    public void loginCheck(Intent intent) {
        ColdStartupUtil.post(new PushLoginCheckTask(intent));
    }

    // UMS记录手机通知订阅状态
    public void updatePushNotificationEnableState(Activity context) {
        if(SdkUtil.is818Event())
            return;
        // Only a return value of 1 counts as enabled. The stored state is updated and the open or
        // close event posted only when the state changed, while android_phone_open_sys goes out on
        // every call with typeid 1 for enabled and 2 for disabled.
        boolean isPushState = PushSwitchUtils.isNotificationEnabled(context) == 1;
        if (isPushState != PushSwitchUtils.getPhonePushState(context)) {
            PushSwitchUtils.setPhonePushState(context, isPushState);
            // 状态发生改变时才进行统计
            if (isPushState) {
                UmsAnalytics.postEventWithUserIdParams("user_phone_sys_info");
            } else {
                UmsAnalytics.postEventWithUserIdParams("user_phone_sys_info_close");
            }
        }

        // 这里的状态永远都只是当前
        UmsAnalytics.postEventWithParams("android_phone_open_sys", getUmsParams(isPushState ? "1" : "2"));
    }

    /**
     * Carries the UMS user id as a string and the given status as typeid, numbered 1 and 2.
     */
    public UmsParams getUmsParams(String status) {
        UmsParams pvParams = new UmsParams();
        pvParams.put("userid", "" + UmsAnalytics.getUserId(), 1);
        pvParams.put("typeid", status, 2);
        return pvParams;
    }

    /**
     * True when every bit of pushRegister is set in regState, so a combined mask needs all of its
     * bits. Example: regState 130 gives true for 2 and 128, but false for 4 or 6. Negative
     * arguments give false.
     */
    public boolean isPushRegister(int pushRegister, int regState) {
        if (pushRegister < 0 || regState < 0) {
            return false;
        }

        return (pushRegister == (regState & pushRegister));
    }
}
