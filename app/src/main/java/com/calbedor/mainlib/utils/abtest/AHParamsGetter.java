/*
 * Collects the device and client fields sent with the A/B configuration request, returned as a new
 * string map on each call. ABTestServant's no-argument constructor turns these into URL query
 * parameters.
 */
package com.calbedor.mainlib.utils.abtest;

import com.calbedor.abtest.IABParamsGetter;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * AB 测试
 */
public class AHParamsGetter extends IABParamsGetter {


    public static IABParamsGetter create(){
        return new AHParamsGetter();
    }

    @Override
    public Map<String, String> getParams() {
        // A new HashMap is made per call, so a caller can change it without affecting later calls.
        // Key order is not fixed.
        Map<String ,String> map = new HashMap<String, String>();
        map.put("clientversion",AHClientConfig.getInstance().getAhClientVersion());
        map.put("systemtype","Android");
        map.put("systemversion",DeviceHelper.getOSVersion());
        map.put("channel", AHBaseApplication.getInstance().getUMSChannelValue());
        map.put("deviceid",DeviceHelper.getIMEI());
        map.put("appkey","auto_android");
        map.put("devicemodel",DeviceHelper.getDeviceMode());

        // Screen sizes are converted to decimal strings because the map holds only strings.
        map.put("screenwidth",String.valueOf(ScreenUtils.getScreenWidth(AHBaseApplication.getContext())));
        map.put("screenheight",String.valueOf(ScreenUtils.getScreenHeight(AHBaseApplication.getContext())));

        map.put("sdkversion", "1.0.0");
        return map;
    }
}
