/*
 * Holds the request constants PvCore sends when syncing rules, a flag that makes it fetch the rule
 * list without a timestamp, and a singleton carrying the debug flag.
 */
package com.calbedor.statistics.pv;

public class PvConfig {
    public static String mDefaultPackageName = "com.miravex.autohome";
    public static String URL = "http://pvlist.example/common/pv/pvList";

    public static final String APP_ID = "1";
    public static final String PLATFORM = "2";
    public static final String APP_VERSION = "8.1.0";
    public static String Default_TimeStamp = "1495712687690";

    public static boolean IsIrrigationDataModel = false;//是否是灌数据模式

    private boolean isDebug = false;

    public static PvConfig getInstance() {
        return PvConfigInstance.mPvConfig;
    }

    public boolean getIsDebug() {
        return isDebug;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Holder class creates the instance on the first getInstance call.
     */
    private static class PvConfigInstance {
        private static final PvConfig mPvConfig = new PvConfig();
    }
}
