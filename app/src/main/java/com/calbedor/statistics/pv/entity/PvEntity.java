package com.calbedor.statistics.pv.entity;

import java.util.HashMap;

/**
 * A PV to report for a page: its event and page names, and the parameters and content ids that
 * go with it.
 */
public class PvEntity {

    private String className;
    private String expression;
    private String url;
    private String eventId;
    private String pageName;
    private final HashMap<String, String> paramsMap = new HashMap<>();
    private final HashMap<String, String> contentIdMap = new HashMap<>();

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public HashMap<String, String> getParamsMap() {
        return paramsMap;
    }

    public HashMap<String, String> getContentIdMap() {
        return contentIdMap;
    }
}
