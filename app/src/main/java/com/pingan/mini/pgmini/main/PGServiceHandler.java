package com.pingan.mini.pgmini.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pingan.mini.pgmini.model.Event;

import java.lang.ref.WeakReference;

/**
 * The service's side of its Messenger: what 1 runs an api call ("event") of a mini-program and
 * answers its replyTo; what 2 hands an activity result ("requestCode", "resultCode", "data") to
 * the plugins waiting for one.
 */
final class PGServiceHandler extends Handler {

    static final int MSG_INVOKE = 1;
    static final int MSG_ACTIVITY_RESULT = 2;

    private final WeakReference<PGService> serviceRef;

    PGServiceHandler(PGService service) {
        super(Looper.getMainLooper());
        serviceRef = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        PGService service = serviceRef.get();
        if (service == null) {
            return;
        }
        Bundle data = msg.getData();
        data.setClassLoader(Event.class.getClassLoader());
        switch (msg.what) {
            case MSG_INVOKE:
                Event event = data.getParcelable("event");
                if (event != null && msg.replyTo != null) {
                    service.dispatchEvent(event, msg.replyTo);
                }
                break;
            case MSG_ACTIVITY_RESULT:
                Intent intent = data.getParcelable("data");
                service.dispatchActivityResult(data.getInt("requestCode"), data.getInt("resultCode"), intent);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
