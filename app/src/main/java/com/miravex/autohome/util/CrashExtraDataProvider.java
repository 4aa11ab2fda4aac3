/*
 * Supplies extra key-value data for crash reports: two device identifiers from AdvertDeviceHelper
 * and five AntiHicker environment probes, each boolean encoded as "1" or "0". An exception while
 * collecting discards the whole map and returns null, so one failing probe drops every field.
 */
package com.miravex.autohome.util;

import com.calbedor.advertsdk.common.util.AdvertDeviceHelper;
import com.calbedor.ahcrashanalysis.AbsCrashExtraDataProvider;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.HashMap;
import java.util.Map;

public class CrashExtraDataProvider extends AbsCrashExtraDataProvider {
    @Override
    public Map<String, String> getExtraInfo() {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("aid", AdvertDeviceHelper.getAndroid_ID());
            hashMap.put("aaid", AdvertDeviceHelper.getAAID());
            hashMap.put("isRoot", AntiHicker.checkIsRoot() ? "1" : "0");
            // isDebugging reflects only the debugger connection, without the USB-charging
            // condition that checkIsDebugging adds. USB charging is reported separately as
            // isCharging.
            hashMap.put("isDebugging", AntiHicker.checkIsDebuggerConnected() ? "1" : "0");
            hashMap.put("isCharging", AntiHicker.checkIsUsbCharging(AHBaseApplication.getContext()) ? "1" : "0");
            hashMap.put("isXposed", AntiHicker.isXposedExist() ? "1" : "0");
            hashMap.put("isEmu", AntiHicker.checkIsRunningInEmulator(AHBaseApplication.getContext()) ? "1" : "0");
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
