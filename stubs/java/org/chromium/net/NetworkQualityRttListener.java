// Stand-in for Cronet, Chromium's network stack (a native engine that can't be had here): hears round-trip time observations. This stand-in estimates no network quality, so none come.
package org.chromium.net;

import java.util.concurrent.Executor;

public abstract class NetworkQualityRttListener {

    private final Executor mExecutor;

    public NetworkQualityRttListener(Executor executor) {
        mExecutor = executor;
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    public abstract void onRttObservation(int rttMs, long whenMs, int source);
}
