/*
 * Carries the login SDK configuration: app ids, device id, callback URI, environment and log flag.
 * It derives the environment name and treats data without an appId as invalid. It also adds these
 * ids, plus the SDK and host app versions, to analytics events sent through TDManager.
 */
package com.pingan.anydoor.rymlogin.sdk.model;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.rymlogin.library.hflog.YLog;
import com.pingan.anydoor.rymlogin.sdk.common.Constants;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class YztLoginSdkBean {

    public boolean isPrd;//环境
    public String appId;//开发商ID
    public String mamcAppId;
    public String deviceId;//安盾
    public String uriCallback;//回调
    public boolean isOpenLog;
    public String authAppId;
    public Drawable drawable;

    public YztLoginSdkBean(){super();}

    public YztLoginSdkBean(String appId,String uriCallback){
        //容错
        this.appId = appId;
        this.uriCallback = uriCallback;
    }

    public YztLoginSdkBean(String appId, String mamcAppId,String deviceId, boolean isPrd, String uriCallback, boolean isOpenLog, Drawable drawable){
        this.isPrd = isPrd;
        this.appId = appId;
        this.deviceId = deviceId;
        this.uriCallback = uriCallback;
        this.isOpenLog = isOpenLog;
        this.mamcAppId = mamcAppId;
        this.drawable = drawable;
    }

    public void setAuthAppId(String authAppId) {
        this.authAppId = authAppId;
    }

    /**
     * True when appId is null or empty; no other field is checked.
     */
    public boolean isErrorData(){
        return TextUtils.isEmpty(appId);
    }

    /**
     * 获取预发布/部署环境变量
     */
    public String getEnv(){
        // isPrd true gives "prd"; false, the default, gives "stg".
        return isPrd ? "prd":"stg";
    }

    /**
     * A passed map is changed in place, and any same-named keys it already holds are overwritten;
     * a null map is replaced by a new one.
     */
    public void setTalkingData(String category,String event,Map<String, String> pro){
        Map<String, String> map = pro == null ? new HashMap<String, String>():pro;
        map.put("YztDeviceId",deviceId);
        map.put("YztAppId",appId);
        map.put("YztVersion",Constants.SDK_VERSION);
        map.put("YztAppVersion",getAppVersionName());
        TDManager.setTalkingData(category,event, map);
    }


    /**
     * Obtains the application context through reflection on ActivityThread.currentApplication, so
     * no Context has to be passed in; any failure is logged and an empty string is returned.
     */
    private String getAppVersionName() {
        String appVersionName = "";
        try {
            Class atClass = Class.forName("android.app.ActivityThread");
            Method method = atClass.getMethod("currentApplication");
            Context context = (Application) method.invoke(null, (Object[]) null);

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            YLog.d("appVersionName:" + appVersionName);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return appVersionName;
    }
}
