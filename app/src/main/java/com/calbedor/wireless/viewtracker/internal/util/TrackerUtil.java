package com.calbedor.wireless.viewtracker.internal.util;

/**
 * Names of the tracked views.
 */
public class TrackerUtil {

    /**
     * The name an event is committed under: the view's name, marked "exposure_" for exposures.
     */
    public static String getClickViewName(String viewName, boolean isExposure) {
        return isExposure ? "exposure_" + viewName : viewName;
    }
}
