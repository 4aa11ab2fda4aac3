/*
 * Callbacks for analytics: click events carry a HashMap report, duration events a UmsParams.
 */
package com.calbedor.mainlib.business.analysis;

import java.util.HashMap;

public interface IPvEventIdListener {
    void onPostClickPvEventId(String name, String pvName, HashMap<String, String> reportInfo);
    void onPostDurationPvEvent(String name, String pvName, UmsParams umsParams);
}
