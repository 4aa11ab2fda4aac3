/*
 * Android service that exposes a ClientHandlerStub to bound clients and otherwise only logs its
 * lifecycle, with START_STICKY asking the system to recreate it after a kill. The system normally
 * calls onBind once per intent and hands that same binder to later clients, so they share one
 * stub.
 */
package com.calbedor.imlib.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calbedor.imlib.util.IMLog;

public class IMClientService extends Service {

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
        return new ClientHandlerStub();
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
