// Stand-in for the observer that hears the JavaScript errors of the React Native engine.
package com.facebook.react.listeners;

import com.facebook.react.bridge.ReadableArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JSExceptionsObserver {

    public interface JSExceptionsListener {
        void reportFatalAndSoftException(String message, ReadableArray stackArray, int dexHash);
    }

    private static final JSExceptionsObserver sInstance = new JSExceptionsObserver();
    private final List<JSExceptionsListener> mListeners = new CopyOnWriteArrayList<>();

    public static JSExceptionsObserver getInstance() {
        return sInstance;
    }

    public void registerListener(JSExceptionsListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(JSExceptionsListener listener) {
        mListeners.remove(listener);
    }

    public void reportFatalAndSoftException(String message, ReadableArray stackArray, int dexHash) {
        for (JSExceptionsListener listener : mListeners) {
            listener.reportFatalAndSoftException(message, stackArray, dexHash);
        }
    }
}
