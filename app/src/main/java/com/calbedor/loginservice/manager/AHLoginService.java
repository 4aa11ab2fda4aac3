/*
 * Holds client identity and timing values for the login code in one instance created by the
 * holder-class idiom. init() stores every value passed in, and the getters return those values
 * unchanged. Until init() runs, the getters return the field defaults: "" for strings, 0 for
 * timestamps and null for the context. The debug flag is set separately and init() does not change
 * it.
 */
package com.calbedor.loginservice.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public class AHLoginService {
    private Application mContext;
    private boolean mDebug=false;
    private String mUserAgent="";
   /**
    * The three timestamps are stored exactly as given; nothing in this class relates them to each
    * other or derives a current time from them.
    */
   private long mServerTimeStamp=0L;
   private long mCurrentServerTimeStamp=0L;
   private long mBootTimeStamp=0L;
   private String mDeviceId="";
   private String mAppid="";
   private String mClientVersion="";
   private String mApp="";

    /**
     * The JVM initializes this nested class on the first getInstance() call, and only once under
     * its class-initialization lock, so creation is lazy and needs no explicit synchronization.
     */
    private static class SingletonHolder {
        public static AHLoginService INSTANCE = new AHLoginService();
    }

    public static AHLoginService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 资源初始化
     */
    public void init(Application context, String userAgent, long serverTimeStamp,long bootTimeStamp, long currentServerTimeStamp,
                     String deviceId,String appid,String clientVersion,String app) {
        // Nothing is validated here, and a second call overwrites every value. That includes
        // setting the device id to null or "", which setDeviceId would refuse.
        this.mContext = context;
        this.mUserAgent = userAgent;
        this.mServerTimeStamp =serverTimeStamp;
        this.mBootTimeStamp = bootTimeStamp;
        this.mCurrentServerTimeStamp=currentServerTimeStamp;
        this.mDeviceId =deviceId;
        this.mAppid = appid;
        this.mApp =app;
        this.mClientVersion = clientVersion;
    }

    public String getClientVersion() {
        return mClientVersion;
    }

    public long getServerTimeStamp() {
        return mServerTimeStamp;
    }

    public long getBootTimeStamp() {
        return mBootTimeStamp;
    }

    public long getCurrentServerTimeStamp() {
        return mCurrentServerTimeStamp;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * 设置deviceid,为空时保留原值
     */
    public void setDeviceId(String mDeviceId) {
        // Null and "" are ignored, so the id from init() or an earlier call stays in place.
        if (!TextUtils.isEmpty(mDeviceId)){
            this.mDeviceId = mDeviceId;
        }
    }

    public String getAppid() {
        return mAppid;
    }

    public String getApp() {
        return mApp;
    }

    /**
     * 设置是否是debug
     */
    public void setDebugMode(boolean debug) {
        this.mDebug = debug;
    }


    /**
     * 获取是否是debug
     */
    public boolean isDebug() {
        return mDebug;
    }
    /**
     * 获取context上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 获取User Agent
     */
    public String getUserAgent(){
        return mUserAgent;
    }

    private AHLoginService() {

    }
}
