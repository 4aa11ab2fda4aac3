/*
 * No-op implementation of the discovery callback, so callers can subclass it and override only the
 * events they need; the manager stores its listener as this class.
 */
package com.calbedor.videodlna.callback;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

public class SimpileMediaRenderDeviceChangeCallback implements IMediaRenderDeviceChangeCallback {
    @Override
    public void onStarted() {

    }

    @Override
    public void onFinished(int reason) {

    }

    @Override
    public void onDeviceListChanged(List<LelinkServiceInfo> arrayList) {

    }
}
