package com.calbedor.statisticsanalytics.common;

import java.util.TimeZone;

/**
 * Time formats for the statistics: those of the ums TimeUtil, and the name of the time zone.
 */
public class TimeUtil extends com.calbedor.ums.common.TimeUtil {

    /**
     * The id of the phone's time zone, e.g. "Asia/Shanghai".
     */
    public static String getTimeZoneName() {
        return TimeZone.getDefault().getID();
    }
}
