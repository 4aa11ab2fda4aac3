package com.pingan.mini.pgmini.main;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.sdk.internal.td.TDEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports that a mini-program was opened, for the mini-programs that ask for it.
 */
final class OpenInfoTask implements Runnable {

    private final BasePGActivity activity;
    private final MinaInfo minaInfo;

    OpenInfoTask(BasePGActivity activity, MinaInfo minaInfo) {
        this.activity = activity;
        this.minaInfo = minaInfo;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", minaInfo.appId);
        params.put("appVersion", minaInfo.appVersion == null ? "" : minaInfo.appVersion);
        params.put("runMode", minaInfo.runMode == null ? "" : minaInfo.runMode);
        TDEvent.track("PAMina", "open", params);
    }
}
