package com.calbedor.logsystem.net.v2;

import java.util.Map;

/**
 * What the V2 network log system sends with each report: who, where and with which client the
 * report comes from. The app may override the getters to read current values.
 */
public class NetLogSystemV2Config {

    /**
     * Gives the server-synchronized time stamp at the moment of a report.
     */
    public interface IRealTimeConfig {
        int getRealTime();
    }

    private String mSource;
    private String mVersion;
    private String mNowCityId;
    private String mUserAgent;
    private String mUmsChannel;
    private String mPlatform;
    private String mAppId;
    private IRealTimeConfig mRealTimeConfig;
    private String mDeviceId;
    private Map<String, String> mNetStrategyMap;

    public NetLogSystemV2Config() {
    }

    public NetLogSystemV2Config(String source, String version, String nowCityId, String userAgent, String umsChannel,
                                String platform, String appId, IRealTimeConfig realTimeConfig) {
        mSource = source;
        mVersion = version;
        mNowCityId = nowCityId;
        mUserAgent = userAgent;
        mUmsChannel = umsChannel;
        mPlatform = platform;
        mAppId = appId;
        mRealTimeConfig = realTimeConfig;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * No user is known to the base configuration.
     */
    public String getUserId() {
        return "";
    }

    public String getCityId() {
        return mNowCityId;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public String getChannel() {
        return mUmsChannel;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public int getSyncStamp() {
        return mRealTimeConfig == null ? 0 : mRealTimeConfig.getRealTime();
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public Map<String, String> getNetStrategyMap() {
        return mNetStrategyMap;
    }

    public void setNetStrategyMap(Map<String, String> netStrategyMap) {
        mNetStrategyMap = netStrategyMap;
    }
}
