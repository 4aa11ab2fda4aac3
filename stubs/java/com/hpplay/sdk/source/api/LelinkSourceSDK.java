/*
 * Stand-in for a screen-casting SDK, which no registry serves: only what the app calls. No
 * casting service or network stands behind it: binding fails, a search finds no device, and
 * playing answers an error.
 */
package com.hpplay.sdk.source.api;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;

public class LelinkSourceSDK {
    /** The result of a search that could not run. */
    public static final int BROWSE_FAILED = -1;
    /** The error of a play that could not start. */
    public static final int PLAY_ERROR_NOT_AVAILABLE = -1;

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;
    private IBrowseListener browseListener;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        if (listener != null) {
            listener.onBindCallback(false);
        }
    }

    public void unBindSdk() {
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void startBrowse() {
        if (browseListener != null) {
            browseListener.onBrowse(BROWSE_FAILED, new ArrayList<LelinkServiceInfo>());
        }
    }

    public void stopBrowse() {
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        if (playListener != null) {
            playListener.onError(PLAY_ERROR_NOT_AVAILABLE, PLAY_ERROR_NOT_AVAILABLE);
        }
    }

    public void stopPlay() {
    }

    public void disConnect(LelinkServiceInfo info) {
    }
}
