package com.calbedor.main.article.bean.iterface;

import org.json.JSONObject;

/**
 * Data that builds the report of an event on it (eventName) from a place in the app (source).
 */
public interface IReport {
    JSONObject generateReportData(int eventName, int source);
}
