package com.calbedor.ums.common;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The runtime state of the statistics SDK, with the app's background flag and location source.
 */
public class UmsContents extends com.calbedor.statisticsanalytics.common.UmsContents {

    /**
     * True while no activity of the app is in the foreground.
     */
    public static final AtomicBoolean isRuningBg = new AtomicBoolean(false);

    public static LocationListener locationListener;
}
