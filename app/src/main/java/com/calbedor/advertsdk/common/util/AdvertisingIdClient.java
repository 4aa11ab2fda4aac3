package com.calbedor.advertsdk.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Reads the device's advertising id from the system's advertising id service, when the device
 * has one. The answer comes to the listener, from a worker thread.
 */
public class AdvertisingIdClient {

    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public interface AIDListener {
        void onSuccess(String id);

        void onError(String error);
    }

    public static void getAdvertisingId(final Context context, final AIDListener listener) {
        if (context == null) {
            listener.onError("no context");
            return;
        }
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, final IBinder service) {
                final ServiceConnection self = this;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
                            service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                            reply.readException();
                            listener.onSuccess(reply.readString());
                        } catch (Exception e) {
                            listener.onError(String.valueOf(e));
                        } finally {
                            data.recycle();
                            reply.recycle();
                            context.getApplicationContext().unbindService(self);
                        }
                    }
                }, "advertising-id").start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound;
        try {
            bound = context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            listener.onError("no advertising id service");
        }
    }
}
