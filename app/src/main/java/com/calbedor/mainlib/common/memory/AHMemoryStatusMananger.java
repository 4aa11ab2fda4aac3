/*
 * Fans memory-pressure signals out to registered AHMemoryStatusListener instances from two
 * sources: the system's ComponentCallbacks2 trim and low-memory callbacks, and a background
 * MemoryWatcher that samples heap use every 3000 ms. The watcher thread posts the used percent,
 * cut to an int, to a main-looper Handler. The Handler rounds it down to one of the bands 50, 60,
 * 70, 80, 90 or 95 and then notifies listeners through onAppLowMemory. init must run with an
 * Application before startWatch, which uses it to register the system callbacks. stopWatch ends
 * the thread, drops all listeners and unregisters those callbacks.
 */
package com.calbedor.mainlib.common.memory;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.database.Observable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calbedor.mainlib.common.memory.watcher.InterruptionListener;
import com.calbedor.mainlib.common.memory.watcher.MemoryListener;
import com.calbedor.mainlib.common.memory.watcher.MemoryWatcher;
import com.calbedor.mainlib.common.util.LogUtil;

/**
 * 内存状态管理全局管理器
 */
public class AHMemoryStatusMananger {

    private static final String TAG = "MemoryStatusMananger[lff-mem] ";

    private Application mApplication;

    /**
     * The one dispatch point shared by the system callbacks, the watcher's Handler and the test
     * methods; it is itself a listener, so forwarding an event is a single call.
     */
    private MemoryStatusObservable mMemoryStatusObservable = new MemoryStatusObservable();

    /**
     * Builds on android.database.Observable, whose registerObserver and unregisterObserver throw
     * on null, duplicate or unknown observers and lock the same mObservers list that the dispatch
     * loops below hold.
     */
    private static class MemoryStatusObservable extends Observable<AHMemoryStatusListener> implements AHMemoryStatusListener {

        /**
         * Membership check used by register and unregister, so that duplicates and absent
         * listeners are skipped instead of reaching the throwing Observable methods.
         */
        public boolean isRegisterObserver(AHMemoryStatusListener listener) {
            return mObservers.contains(listener);
        }

        @Override
        public void onTrimMemory(int level) {
            LogUtil.v(TAG, "----- MemoryStatusObservable, onTrimMemory: " + level);
            synchronized (mObservers) {
                // Iterates from the end, so a listener that unregisters itself during its
                // callback, allowed because the lock is reentrant, does not cause the remaining
                // listeners to be skipped.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onTrimMemory(level);
                }
            }
        }

        @Override
        public void onLowMemory() {
            LogUtil.v(TAG, "----- MemoryStatusObservable, onLowMemory");
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onLowMemory();
                }
            }
        }

        /**
         * 应用内存大小控制
         */
        @Override
        public void onAppLowMemory(int level) {
            // level is the band chosen in UI_HANDLER, not the raw percent.
            LogUtil.v(TAG, "----- onAppLowMemory, onAppLowMemory: " + level);
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onAppLowMemory(level);
                }
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final AHMemoryStatusMananger INSTANCE = new AHMemoryStatusMananger();
    }

    public static AHMemoryStatusMananger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 私有化构造函数
     */
    private AHMemoryStatusMananger() {

    }

    /**
     * The stored Application is later needed to register and unregister the system callbacks, so a
     * null value is rejected here rather than failing there.
     */
    public void init(Application app) {
        if (app == null) {
            throw new IllegalArgumentException("application cannot be null");
        }
        mApplication = app;
    }

    public void registerMemoryStatusListener(AHMemoryStatusListener listener) {
        // Null and already-registered listeners are ignored, so repeated registration has no
        // effect.
        if (listener != null && !mMemoryStatusObservable.isRegisterObserver(listener)) {
            try {
                mMemoryStatusObservable.registerObserver(listener);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void unregisterMemoryStatusListener(AHMemoryStatusListener listener) {
        if (listener != null && mMemoryStatusObservable.isRegisterObserver(listener)) {
            try {
                mMemoryStatusObservable.unregisterObserver(listener);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private MemoryWatcher mMemoryWatcher;

    /**
     * Each call builds and starts a new watcher thread and replaces mMemoryWatcher; the threshold
     * 50 means that only samples above 50% of the max heap reach the Handler.
     */
    public void startWatch() {
        // 监听系统低内存回调
        mApplication.registerComponentCallbacks(mSystemMemoryPressureListener);
        // 监听应用是否低内存
        mMemoryWatcher = new MemoryWatcher.MemoryWatcherBuilder()
                .setInterval(3000)
                .setMinUsedPercentForCallback(50)
                .setInterruptionListener(new InterruptionListener() {
                    @Override
                    public void onInterrupted(InterruptedException e) {
                        LogUtil.e(TAG, "----- onInterrupted, exception: " + e);
                    }
                })
                .setListener(new MemoryListener() {
                    @Override
                    public void onMemorySize(float usedMemoryInMb, float usedPercent) {
                        LogUtil.v(TAG, "onMemorySize, usedMemoryInMb: " + usedMemoryInMb + ", usedPercent: " + usedPercent);
                        // onMemorySize runs on the watcher thread, so the value is posted to the
                        // main-looper Handler and listeners receive onAppLowMemory on the main
                        // thread; for example, 73.8 is sent as 73.
                        Message message = Message.obtain();
                        // 注意，此处的数值是强转后的值
                        message.obj = (int) usedPercent;
                        UI_HANDLER.sendMessage(message);
                    }
                }).build();
        mMemoryWatcher.startWatch();
    }

    /**
     * Interrupts the thread, then clears every listener, and then unregisters the system
     * callbacks, so no later event reaches listeners.
     */
    public void stopWatch() {
        mMemoryWatcher.stopWatch();
        mMemoryWatcher = null;
        // 及时清除，否则会持有外部类引用
        mMemoryStatusObservable.unregisterAll();
        // 反注册系统监听器
        mApplication.unregisterComponentCallbacks(mSystemMemoryPressureListener);
    }

    /**
     * 模拟触发内存低，用于模拟测试
     */
    public void testOnLowMemory() {
        if (mMemoryStatusObservable != null) {
            mMemoryStatusObservable.onLowMemory();
        }
    }

    public void testOnTrimMemory(int level) {
        if (mMemoryStatusObservable != null) {
            mMemoryStatusObservable.onTrimMemory(level);
        }
    }

    /**
     * Uses the same Handler path as real samples, so banding applies: 91.5 becomes 91 and triggers
     * onAppLowMemory(90).
     */
    public void testOnAppLowMemory(float usedPercent) {
        Message message = Message.obtain();
        // 注意，此处的数值是强转后的值
        message.obj = (int) usedPercent;
        UI_HANDLER.sendMessage(message);
    }

    /**
     * System trim and low-memory events are forwarded without banding; the raw trim level reaches
     * listeners.
     */
    private ComponentCallbacks2 mSystemMemoryPressureListener = new ComponentCallbacks2() {
        @Override
        public void onTrimMemory(int level) {
            // 内存状态改变
            LogUtil.e(TAG, "----- onTrimMemory, level: " + level);
            mMemoryStatusObservable.onTrimMemory(level);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onLowMemory() {
            LogUtil.e(TAG, "----- onLowMemory, perform recycle check now!");
            mMemoryStatusObservable.onLowMemory();
        }
    };

    private final Handler UI_HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only Integer payloads are handled; any other message is dropped.
            if (msg.obj instanceof Integer) {
                if (mMemoryStatusObservable == null) {
                    return;
                }
                int usedPercent = (int) msg.obj;
                LogUtil.v(TAG, "UI_HANDLER memory usedPercent --> " + usedPercent);
                // Rounds down to the highest band reached: 83 gives 80 and 95 or more gives 95,
                // while anything under 50 sends nothing; a watcher sample of 50.4 is cut to 50 and
                // gives band 50.
                if (usedPercent >= 95) {
                    mMemoryStatusObservable.onAppLowMemory(95);
                } else if (usedPercent >= 90) {
                    mMemoryStatusObservable.onAppLowMemory(90);
                } else if (usedPercent >= 80) {
                    mMemoryStatusObservable.onAppLowMemory(80);
                } else if (usedPercent >= 70) {
                    mMemoryStatusObservable.onAppLowMemory(70);
                } else if (usedPercent >= 60) {
                    mMemoryStatusObservable.onAppLowMemory(60);
                } else if (usedPercent >= 50) {
                    mMemoryStatusObservable.onAppLowMemory(50);
                }

            }

        }
    };

}
