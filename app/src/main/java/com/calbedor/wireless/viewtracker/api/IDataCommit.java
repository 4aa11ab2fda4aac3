/*
 * Contract for delivering tracked data: exposure events carry a start time and extras, click
 * events only a string and an event map.
 */
package com.calbedor.wireless.viewtracker.api;

import java.util.HashMap;

public interface IDataCommit {

    public void commitExposureEvent(String s, HashMap<String, Object> eventHashMap, long startTime, HashMap<String, Object> extras);

    public void commitClickEvent(String s, HashMap<String, Object> eventHashMap);
}
