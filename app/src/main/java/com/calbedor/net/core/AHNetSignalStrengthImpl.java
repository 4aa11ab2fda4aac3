/*
 * Turns raw readings from SignalStrengthControl into a percentage placed between the weakest and
 * strongest readings seen so far for mobile or Wi-Fi. Those bounds are stored with
 * PreferencesHelper, so they carry over between runs and widen as new extremes arrive. init must
 * be called with a non-null context first. It loads the stored bounds and registers a network
 * observer that drops the cached result whenever the type changes. getSignalStrength then
 * recomputes at most once every five seconds and returns the last percentage in between.
 */
package com.calbedor.net.core;

import android.content.Context;

import com.calbedor.net.antihijack.networkObserver.NetWorkObservable;
import com.calbedor.net.sharePreferences.PreferencesHelper;

public class AHNetSignalStrengthImpl extends AHNetSignalStrength{
    /**
     * Guards init so that only the first call with a context loads bounds and registers the
     * observer.
     */
    private boolean initialized = false;
    private PreferencesHelper helper = PreferencesHelper.defaultInstance();
    private SignalStrengthControl strengthControl = SignalStrengthControl.get();

    /**
     * MAX_VALUE marks a bound as not yet seen; the first reading replaces both bounds.
     */
    private int mobileStrengthMax = Integer.MAX_VALUE;  // mobile网络信号强度强网定义
    private int mobileStrengthMin = Integer.MAX_VALUE;  // mobile网络信号强度弱网定义
    /**
     * Denominator for calculate, recomputed whenever either bound moves.
     */
    private int relativeMobileMax = 0;                  // 强弱网相对值

    private int wifiStrengthMax = Integer.MAX_VALUE;  // wifi网络信号强度强网定义
    private int wifiStrengthMin = Integer.MAX_VALUE;  // wif网络信号强度弱网定义
    private int relativeWIfiMax = 0;                  // 强弱网相对值

    private int wifiStrengthAverage = 0;
    private int mobileStrengthAverage = 0;

    private final String SP_MOBILE_STRENGTH_MAX = "spMobileStrengthMax";
    private final String SP_MOBILE_STRENGTH_MIN = "spMobileStrengthMin";

    private final String SP_WIFI_STRENGTH_MIN = "spWifiStrengthMax";
    private final String SP_WIFI_STRENGTH_MAX = "spWifiStrengthMin";

    private NetWorkObservable.NetType lastNetType = NetWorkObservable.NetType.UNKNOWN;

    /**
     * A value of 0 forces the next getSignalStrength call to take a fresh reading.
     */
    private long lastStrengthControlTime = 0;
    public AHNetSignalStrengthImpl() {
    }

    @Override
    public void init(Context context) {
        if (!initialized && context != null){
            initialized = true;
            helper.init(context);
            strengthControl.init(context);
            mobileStrengthMax = helper.getInt(SP_MOBILE_STRENGTH_MAX, Integer.MAX_VALUE);
            mobileStrengthMin = helper.getInt(SP_MOBILE_STRENGTH_MIN, Integer.MAX_VALUE);
            wifiStrengthMax = helper.getInt(SP_WIFI_STRENGTH_MAX, Integer.MAX_VALUE);
            wifiStrengthMin = helper.getInt(SP_WIFI_STRENGTH_MIN, Integer.MAX_VALUE);
            relativeMobileMax = mobileStrengthMax - mobileStrengthMin;
            relativeWIfiMax = wifiStrengthMax - wifiStrengthMin;

            NetWorkObservable.getInstance(context).register(new NetWorkObservable.NetWorkObserver() {
                @Override
                public void updateNetWork(NetWorkObservable.NetType type) {
                    // Only a real change of type resets the timer, so repeated callbacks with the
                    // same type keep the cached result.
                    if (type!= lastNetType){
                        lastNetType = type;
                        lastStrengthControlTime = 0;
                        SignalStrengthControl.get().updateSignalStrength();
                    }
                }
            });
        }
    }

    @Override
    public int getSignalStrength() {
        // 5秒内直接返回上次计算的结果
        if (lastNetType == null || System.currentTimeMillis() - lastStrengthControlTime > 5000) {

            // A fresh value is read when more than five seconds have passed or lastNetType is
            // null, which keeps the later switch on lastNetType from seeing null.
            SignalStrengthControl.Item item = strengthControl.getCurrentValue();

            // With no reading the result is 0 and the timer is not touched, so the next call tries
            // again.
            if (item == null) {
                return 0;
            }

            lastStrengthControlTime = System.currentTimeMillis();

            int result = 0;

            // Type 1 uses the mobile scale and type 2 the Wi-Fi scale. Any other type yields 0 but
            // still starts the five-second window.
            switch (item.networkType){
                case 1:
                    result = getMobileStrength(item.signalstrength);
                    break;
                case 2:
                    result = getWifiStrength(item.signalstrength);
                    break;
            }

            return result;
        }else{
            int result = 0;
            // Within the window the last percentage for the current type is returned; UNKNOWN and
            // other types give 0.
            switch (lastNetType) {
                case WIFI:
                    result = wifiStrengthAverage;
                    break;
                case MOBILE2:
                case MOBILE3:
                case MOBILE4:
                case MOBILE5:
                    result = mobileStrengthAverage;
                    break;
            }
            return result;
        }
    }

    // 计算移动网络信号强度
    private int getMobileStrength(int signalstrength) {
        // For a first mobile reading of -90, max(-90, MAX_VALUE) stays MAX_VALUE and is replaced
        // by -90. The min then becomes -90 and the range 0, so the result is 100.
        int temp = mobileStrengthMax;
        mobileStrengthMax = Math.max(signalstrength, mobileStrengthMax);
        if (mobileStrengthMax == Integer.MAX_VALUE){
            mobileStrengthMax = signalstrength;
        }
        if (mobileStrengthMax != temp){
            helper.applyInt(SP_MOBILE_STRENGTH_MAX, mobileStrengthMax);
            relativeMobileMax = mobileStrengthMax - mobileStrengthMin;
        }


        temp = mobileStrengthMin;
        mobileStrengthMin = Math.min(signalstrength, temp);
        if (mobileStrengthMin == Integer.MIN_VALUE){
            mobileStrengthMin = signalstrength;
        }
        if (mobileStrengthMin != temp){
            helper.applyInt(SP_MOBILE_STRENGTH_MIN, mobileStrengthMin);
            relativeMobileMax = mobileStrengthMax - mobileStrengthMin;
        }

        // With bounds -110 and -70, a reading of -90 gives (-90 - -110) * 100 / 40 = 50.
        mobileStrengthAverage = calculate(signalstrength - mobileStrengthMin, relativeMobileMax);
        return mobileStrengthAverage;
    }

    // 计算wifi网络信号强度
    private int getWifiStrength(int signalstrength) {
        // Uses the same scheme as getMobileStrength with separate Wi-Fi bounds and keys.
        int temp = wifiStrengthMax;
        wifiStrengthMax = Math.max(signalstrength, temp);
        if (wifiStrengthMax == Integer.MAX_VALUE){
            wifiStrengthMax = signalstrength;
        }
        if (wifiStrengthMax != temp){
            helper.applyInt(SP_WIFI_STRENGTH_MAX, wifiStrengthMax);
            relativeWIfiMax = wifiStrengthMax - wifiStrengthMin;
        }


        temp = wifiStrengthMin;
        wifiStrengthMin = Math.min(signalstrength, temp);
        if (wifiStrengthMin == Integer.MIN_VALUE){
            wifiStrengthMin = signalstrength;
        }
        if (wifiStrengthMin != temp){
            helper.applyInt(SP_WIFI_STRENGTH_MIN, wifiStrengthMin);
            relativeWIfiMax = wifiStrengthMax - wifiStrengthMin;
        }

        wifiStrengthAverage = calculate(signalstrength - wifiStrengthMin, relativeWIfiMax);
        return wifiStrengthAverage;
    }

    /**
     * Returns a as a percentage of b using integer division. A zero range or a reading at the top
     * bound gives 100, and a reading at the bottom bound gives 0.
     */
    private int calculate(int a, int b){
        int result;
        if (a == b || b == 0){
            result = 100;
        }else {
            result = a * 100 / b;
        }

        return result;
    }

    @Override
    public int getMobileStrengthMax() {
        return mobileStrengthMax;
    }

    @Override
    public int getMobileStrengthMin() {
        return mobileStrengthMin;
    }

    @Override
    public int getWifiStrengthMax() {
        return wifiStrengthMax;
    }

    @Override
    public int getWifiStrengthMin() {
        return wifiStrengthMin;
    }
}
