package com.calbedor.wireless.viewtracker.internal.process.commit;

import com.calbedor.wireless.viewtracker.internal.globals.GlobalsContext;

import java.util.HashMap;

/**
 * Hands the tracker's events to the app's commit.
 */
public class DataProcess {

    /**
     * The event's own values and the reserved ones go together, the reserved ones last.
     */
    public static void commitClickParams(HashMap<String, Object> eventMap, String viewName, HashMap<String, Object> reserveMap) {
        if (GlobalsContext.trackerCommit == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (eventMap != null) {
            params.putAll(eventMap);
        }
        if (reserveMap != null) {
            params.putAll(reserveMap);
        }
        GlobalsContext.trackerCommit.commitClickEvent(viewName, params);
    }

    public static void commitExposureParams(String viewName, HashMap<String, Object> extra, long startTime) {
        if (GlobalsContext.trackerCommit != null) {
            GlobalsContext.trackerCommit.commitExposureEvent(viewName, extra, startTime, null);
        }
    }
}
