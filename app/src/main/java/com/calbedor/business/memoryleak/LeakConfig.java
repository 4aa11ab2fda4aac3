package com.calbedor.business.memoryleak;

/**
 * Who a memory leak report comes from: the app, its version and channel, the user and the city.
 */
public class LeakConfig {

    private final String appid;
    private final String platform;
    private final String channel;
    private final String cityid;
    private final String provinceid;
    private final String appVersion;
    private String userid;

    private LeakConfig(LeakConfigBuilder builder) {
        appid = builder.appid;
        platform = builder.platform;
        channel = builder.channel;
        cityid = builder.cityid;
        provinceid = builder.provinceid;
        appVersion = builder.appVersion;
        userid = builder.userid;
    }

    public String getAppid() {
        return appid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getChannel() {
        return channel;
    }

    public String getCityid() {
        return cityid;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * The user changes after start-up, so the id can be set again.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public static class LeakConfigBuilder {
        private String appid;
        private String platform;
        private String channel;
        private String cityid;
        private String provinceid;
        private String appVersion;
        private String userid = "";

        public LeakConfigBuilder setAppid(String appid) {
            this.appid = appid;
            return this;
        }

        public LeakConfigBuilder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public LeakConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public LeakConfigBuilder setCityid(String cityid) {
            this.cityid = cityid;
            return this;
        }

        public LeakConfigBuilder setProvinceid(String provinceid) {
            this.provinceid = provinceid;
            return this;
        }

        public LeakConfigBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public LeakConfig createLeakConfig() {
            return new LeakConfig(this);
        }
    }
}
