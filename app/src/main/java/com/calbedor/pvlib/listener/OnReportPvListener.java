/*
 * Callbacks for exposure, negative and click events; an exposure callback receives a JSONArray of
 * values with start and end positions.
 */
package com.calbedor.pvlib.listener;

import java.util.Map;

import org.json.JSONArray;

public interface OnReportPvListener {

    void onReportLight(String pvlight, JSONArray valuesA, int positionStart, int positionEnd);

    void onReportNegative(String uniqueId, String seriesid, Map<String, String> map, String Brand, String name, String score);

    void onReportClick(String pvlight, String uniqueId, Map<String, String> lightParams);

}
