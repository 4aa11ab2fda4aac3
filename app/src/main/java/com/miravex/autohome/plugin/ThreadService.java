package com.miravex.autohome.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

/**
 * 在一条工作线程上依次处理每次 startService 的 Intent。
 * 与 IntentService 不同，处理完不会自动停止：由子类在工作真正结束时 stopSelf。
 */
public abstract class ThreadService extends Service {

    private final String mName;

    private HandlerThread mThread;

    private Handler mHandler;

    public ThreadService(String name) {
        mName = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread("ThreadService[" + mName + "]");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onHandleIntent(intent);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 在工作线程上运行；intent 可能为 null
     */
    protected abstract void onHandleIntent(Intent intent);
}
