// Stand-in for the observer that hears the errors of the React Native engine.
package com.facebook.react.listeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RNExceptionsObserver {

    public interface RNExceptionsListener {
        void onException(RNExceptionType errorType, Exception e);
    }

    public interface RNExceptionListener {
        void onException(RNExceptionType errorType, Exception e, String bundlePath);
    }

    private static final RNExceptionsObserver sInstance = new RNExceptionsObserver();
    private final List<RNExceptionsListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<RNExceptionListener> mBundleListeners = new CopyOnWriteArrayList<>();

    public static RNExceptionsObserver getInstance() {
        return sInstance;
    }

    public void registerListener(RNExceptionsListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void registerRNExceptionListener(RNExceptionListener listener) {
        if (listener != null && !mBundleListeners.contains(listener)) {
            mBundleListeners.add(listener);
        }
    }

    public void onException(RNExceptionType errorType, Exception e, String bundlePath) {
        for (RNExceptionsListener listener : mListeners) {
            listener.onException(errorType, e);
        }
        for (RNExceptionListener listener : mBundleListeners) {
            listener.onException(errorType, e, bundlePath);
        }
    }
}
