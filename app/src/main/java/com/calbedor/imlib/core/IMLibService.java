/*
 * Service that exposes a LibHandlerStub, which holds the WebSocket connection, to bound clients,
 * with START_STICKY asking the system to recreate it after a kill. Its log tag is
 * "IMClientService", so its lifecycle logs share that tag with the other service.
 */
package com.calbedor.imlib.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calbedor.imlib.util.IMLog;

/**
 * 连接服务器，收发消息
 */
public class IMLibService extends Service {


    private static final String TAG = "IMClientService";

    @Override
    public void onCreate() {
        super.onCreate();
        IMLog.i(TAG,"onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IMLog.i(TAG,"onStartCommand");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        IMLog.i(TAG,"onBind");
        return new LibHandlerStub();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        IMLog.i(TAG,"onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMLog.i(TAG,"onDestroy");
    }
}
