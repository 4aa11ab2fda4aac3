/*
 * Lets A/B test variables change the core and maximum thread counts of the network, picture and
 * log executors. init reads the three variables and stores each usable value in shared preferences
 * through a ThreadModule; setCorePoolSize then reads the stored counts back and applies them to
 * the executors. One lazily created singleton owns the three modules, each keyed by its own
 * preference name, with the executor's starting core size as its default.
 */
package com.calbedor.mainlib.utils;

import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commontools.android.concurrent.AHExecutorUtil;
import com.calbedor.commontools.android.concurrent.AHPlatformLogExecutor;
import com.calbedor.commontools.android.concurrent.AHPlatformNetworkExecutor;
import com.calbedor.commontools.android.concurrent.AHPlatformPictureExecutor;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 根据AB实验配置修改网络、图片、日志线程池的线程数量
 */
public class ThreadPoolSizeHelper {
    private static final String TAG = "is818Event " + ThreadPoolSizeHelper.class.getSimpleName();

    /**
     * The holder class is loaded on the first get(), so the singleton and its three modules are
     * created once, on first use, under the class-loading lock.
     */
    private static class ThreadPoolHolder {
        private static final ThreadPoolSizeHelper INSTANCE = new ThreadPoolSizeHelper();
    }

    private static ThreadPoolSizeHelper get() {
        return ThreadPoolHolder.INSTANCE;
    }

    public static void init() {
        LogUtil.v(TAG, "init");
        // An empty or missing variable leaves the stored count for that pool untouched.
        String  netProcess        = AHABTesting.get().getTestVersionWithVariable("network_process_count");
        if (!TextUtils.isEmpty(netProcess)) {
            ThreadPoolSizeHelper.getNetworkProcess().setCount(netProcess);
        }
        String  imageLoaderProcess     = AHABTesting.get().getTestVersionWithVariable("imageloader_process_count");
        if (!TextUtils.isEmpty(imageLoaderProcess)) {
            ThreadPoolSizeHelper.getImageProcess().setCount(imageLoaderProcess);
        }
        String  logProcess        = AHABTesting.get().getTestVersionWithVariable("logsystem_process_count");
        if (!TextUtils.isEmpty(logProcess)) {
            ThreadPoolSizeHelper.getLogSystem().setCount(logProcess);
        }

        // Runs even when no variable was set, so stored counts are applied again on every init.
        setCorePoolSize();

    }

    /**
     * Each delegated executor must be a ThreadPoolExecutor or the cast throws ClassCastException;
     * the maximum is derived from the new core size by AHExecutorUtil.
     */
    public static void setCorePoolSize() {
        LogUtil.v(TAG, "setCorePoolSize");
        int imageCorePoolSize = ThreadPoolSizeHelper.getImageProcess().getCount();
        Executor                 picExecutor   = AHPlatformPictureExecutor.getInstance().getDelegatedExecutorService();
        ThreadPoolExecutor picThreadPool = (ThreadPoolExecutor) picExecutor;
        picThreadPool.setCorePoolSize(imageCorePoolSize);
        picThreadPool.setMaximumPoolSize(AHExecutorUtil.getMaximumPoolSize(imageCorePoolSize));


        int  logCorePoolSize = ThreadPoolSizeHelper.getLogSystem().getCount();
        Executor                 logExecutor   = AHPlatformLogExecutor.getInstance().getDelegatedExecutorService();
        ThreadPoolExecutor logThreadPool = (ThreadPoolExecutor) logExecutor;
        logThreadPool.setCorePoolSize(logCorePoolSize);
        logThreadPool.setMaximumPoolSize(AHExecutorUtil.getMaximumPoolSize(logCorePoolSize));

        int  netCorePoolSize = ThreadPoolSizeHelper.getNetworkProcess().getCount();
        Executor                 netExecutor   = AHPlatformNetworkExecutor.getInstance().getDelegatedExecutorService();
        ThreadPoolExecutor netThreadPool = (ThreadPoolExecutor) netExecutor;
        netThreadPool.setCorePoolSize(netCorePoolSize);
        netThreadPool.setMaximumPoolSize(AHExecutorUtil.getMaximumPoolSize(netCorePoolSize));
    }

    public static ThreadModule getLogSystem() {
        return get().mLogSystem;
    }

    public static ThreadModule getNetworkProcess() {
        return get().mNetProcess;
    }

    public static ThreadModule getImageProcess() {
        return get().mImageLoaderProcess;
    }

    /**
     * Each default is the executor's core pool size at the moment the singleton is built, captured
     * before any change that setCorePoolSize makes.
     */
    private ThreadModule mNetProcess       = new ThreadModule("NETWORK_PROCESS_COUNT_CONTENT",AHPlatformNetworkExecutor.getInstance().getCorePoolSize());
    private ThreadModule mImageLoaderProcess    = new ThreadModule("IMAGELOADER_PROCESS_COUNT_CONTENT",AHPlatformPictureExecutor.getInstance().getCorePoolSize());
    private ThreadModule mLogSystem       = new ThreadModule("LOGSYSTEM_PROCESS_COUNT_CONTENT",AHPlatformLogExecutor.getInstance().getCorePoolSize());

    /**
     * Caches one pool's thread count backed by a preference; isInit marks whether mCount may be
     * returned without reading SpHelper.
     */
    public static class ThreadModule {
        String      KEY;
        int         DEFALUT;
        int         mCount ;
        boolean     isInit ;

        ThreadModule(String key, int defalut) {
            KEY = key;
            mCount = defalut;
            DEFALUT = defalut;
        }

        /**
         * "X"：恢复默认值，否则为非负的线程数量
         *
         * @param count
         */
        public void setCount(String count) {
            LogUtil.v(TAG, KEY + " setCount " + count);
            // "X" writes the default back under KEY, e.g. a default of 4 stores 4, and makes the
            // next getCount read it.
            if ("X".equals(count)) {
                isInit = false;
                SpHelper.commitInt(KEY, DEFALUT);
                return;
            }
            try {
                // A negative number is not stored but still forces a fresh read; a non-numeric
                // string such as "abc" throws, is logged and changes nothing.
                int i = Integer.valueOf(count);
                if (i >= 0){
                    SpHelper.commitInt(KEY, i);
                }
                isInit = false;
            } catch (Throwable e) {
                LogUtil.e(TAG, KEY + " setCount ", e);
            }
        }

        public int getCount() {
            if (isInit) {
                LogUtil.v(TAG, KEY + " getCount " + mCount);
                return mCount;
            }

            // A successful read returns from inside the try after the finally logs it, so isInit
            // is left unchanged; the lines after the block run only when reading throws, and they
            // mark the module initialised and return the default.
            try {
                mCount = SpHelper.getInt(KEY, DEFALUT);
                return mCount;
            } catch (Throwable e) {
                LogUtil.e(TAG, KEY + " getCount ", e);
            } finally {
                LogUtil.v(TAG, KEY + " getCount " + mCount);
            }
            isInit = true;
            return DEFALUT;
        }
    }
}
