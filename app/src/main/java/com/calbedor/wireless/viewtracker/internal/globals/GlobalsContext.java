package com.calbedor.wireless.viewtracker.internal.globals;

import com.calbedor.wireless.viewtracker.api.IDataCommit;

/**
 * The tracker's switches and where it hands its events.
 */
public class GlobalsContext {

    /**
     * Clicks are committed only while on.
     */
    public static boolean trackerOpen;

    /**
     * Exposures are measured only while on.
     */
    public static boolean trackerExposureOpen;

    public static boolean logOpen;

    public static IDataCommit trackerCommit;
}
