/*
 * Exposes signing and encryption routines implemented in a native library that init loads. The
 * native methods belong to one lazily created instance, and all but getInterfaceSignRSA are
 * synchronized on it, so those calls run one at a time. init must load the library before any
 * native method is called; until it does, those calls throw UnsatisfiedLinkError. A failed load is
 * reported through AHBBLogReporter with code 135001 under type 135000.
 */
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.util.Log;

import com.calbedor.mainlib.common.location.LocationHelperHook;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * getInterfaceSign：接口签名
 * interfaceResponseDeCrypt：返回体内容解密
 */

public class BlackBox {
    /**
     * Base name of the native library, passed to BlackBoxReTryLoaderSo.
     */
    private static String soName = "blackBox";
    private static Context context = null;
    public synchronized native String getk();

    public synchronized native String getStringSign(String data);

    public synchronized native String getStringSign(String data, String key);

    public synchronized native String getak();

    // 接口签名
    public synchronized native String getInterfaceSign(List<NameValuePair> noneAPILValues);

    public synchronized native String getInterfaceSign(List<NameValuePair> noneAPILValues, String randomString);

    public synchronized native String getInterfaceSign(List<NameValuePair> noneAPILValues, int version);

    public native String getInterfaceSignRSA(List<NameValuePair> noneAPILValues, String rsakeypri);

    public synchronized native String data818Encrypt(String data, String salt);

    // 返回体内容加密
    public synchronized native String interfaceResponseEnCrypt(String data);

    // 返回体内容解密
    public synchronized native String interfaceResponseDeCrypt(String data);

    public synchronized native String data2EncryptWithSeed(String data, String salt);

    public synchronized native String data2DecryptWithSeed(String data, String salt, int version);

    public synchronized native String data2Decrypt(String data, int version);

    public synchronized native String data2Encrypt(String data);

    public synchronized native LocationHelperHook boom();

    public synchronized native LocationHelperHook cancelBoom();


    // =========BlackBox单例调用===========
    private static BlackBox sInstance;

    private BlackBox() {
    }

    /**
     * The nested holder class is initialized on first access, so class loading creates the
     * instance lazily and exactly once.
     */
    public static synchronized BlackBox getInstance() {
        return BlackBoxInstance.mBlackbox;
    }

    public static class BlackBoxInstance {
        public static final BlackBox mBlackbox = new BlackBox();
    }

    public synchronized void init(Context mContext) {
        context = mContext;
        // The context is kept in a static field and handed to the retry loader; a false result
        // only logs and reports, it does not throw.
        if (!BlackBoxReTryLoaderSo.rtloadLibrary(soName, context)) {
            Log.d("reTryLoader", "blackBox loader失败！");
            AHBBLogReporter.reportPluginContainerLog(AHBBLogReporter.IncrementalUpdateLog.TYPE_BLACKBOX_REPORTERROR_SO_LOADER_FAILED, AHBBLogReporter.IncrementalUpdateLog.MSG_BLACKBOX_REPORTERROR_SO_LOADER_FAILED);
        }
    }

    /**
     * blackBox原生代码错误上报
     */
    public void reportNativeErrorCode(int traceBackFlag, String errMsg) {

        // The flag is passed on as the code, so it is reported under type 135000.
        AHBBLogReporter.reportPluginContainerLog(traceBackFlag, errMsg);

    }
}
