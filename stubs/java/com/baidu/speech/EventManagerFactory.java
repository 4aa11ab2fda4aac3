/*
 * Stand-in for the Baidu speech SDK, which no registry serves: only what the app calls. No
 * recognizer stands behind it: a start is answered, on the main thread, with an "asr.error"
 * event, and nothing is recognized.
 */
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new EventManager() {
            private final List<EventListener> listeners = new ArrayList<>();
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void registerListener(EventListener listener) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }

            @Override
            public void unregisterListener(EventListener listener) {
                listeners.remove(listener);
            }

            @Override
            public void send(String event, String params, byte[] data, int offset, int length) {
                if (!event.endsWith(".start")) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (EventListener listener : new ArrayList<>(listeners)) {
                            listener.onEvent("asr.error", "{\"error\":-1,\"desc\":\"speech recognition not available\"}", null, 0, 0);
                        }
                    }
                });
            }
        };
    }
}
