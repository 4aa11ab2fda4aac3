/*
 * Declares the JNI entry points that return configuration values and keys from a native library,
 * loaded once when the class is first initialized. If loading fails, the error is only logged, so
 * any later call to these native methods throws UnsatisfiedLinkError.
 */
package com.pingan.anydoor.common.configure;

import android.util.Log;

public class HFConfigJNI {
    static{
        try{
            System.loadLibrary("cofigjni");
        }catch(Throwable e){
            Log.i("HFConfigJNI","加载configjni出错:"+e.toString());
        }
    }
    public static native String getConfigValue(String key , String env);
    public static native String getYZTKey();
    public static native String getPcenterSRAPubKey(String env);
    public static native String getPcenterSRAPrikey(String env);
    public static native String getTalkingDataAppId(String env);
    public static native String getWiFiKey(String env);
    public static native String getWebKey(String env);
    public static native String getVerifySignSRAPrikey(String env);
    public static native String getGateWayKey();
    public static native String getPublicTxtKey(String env);
}
