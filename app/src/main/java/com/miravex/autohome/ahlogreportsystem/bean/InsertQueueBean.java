/*
 * Holds one log entry's URL, text, type and reliability value, fixed by the constructor and only
 * read back through getters.
 */
package com.miravex.autohome.ahlogreportsystem.bean;

/**
 * 入库线程实体类
 *
 */

public class InsertQueueBean {

    private String mUrl;
    private String mLog;
    private int    mType;
    private int    mReliable;

    /**
     * No argument is checked, so null strings and any int values are stored as given.
     */
    public InsertQueueBean(String url, String log, int type, int reliable) {
        this.mUrl = url;
        this.mLog = log;
        this.mType = type;
        this.mReliable = reliable;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getLog() {
        return mLog;
    }

    public int getType() {
        return mType;
    }

    public int getReliable() {
        return mReliable;
    }
}
