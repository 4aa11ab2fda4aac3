package com.calbedor.business.permission.util;

import com.calbedor.business.permission.listener.IMRequestState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the outcome of each permission request to the registered observers.
 */
public class MRequestStateObserver {

    private static final MRequestStateObserver sInstance = new MRequestStateObserver();
    private final CopyOnWriteArrayList<IMRequestState> mObservers = new CopyOnWriteArrayList<IMRequestState>();

    public static MRequestStateObserver getInstance() {
        return sInstance;
    }

    public void registerObserver(IMRequestState observer) {
        if (observer != null) {
            mObservers.addIfAbsent(observer);
        }
    }

    public void callbackSucceed(List<String> permissions) {
        for (IMRequestState observer : mObservers) {
            observer.callbackSucceed(permissions);
        }
    }

    public void callbackFailed(List<String> permissions, List<String> deniedPermissions) {
        for (IMRequestState observer : mObservers) {
            observer.callbackFailed(permissions, deniedPermissions);
        }
    }
}
