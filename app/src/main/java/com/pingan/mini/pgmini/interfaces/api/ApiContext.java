package com.pingan.mini.pgmini.interfaces.api;

import android.app.Activity;

import com.pingan.mini.base.model.MinaInfo;

/**
 * Where an api call of a mini-program runs: its activity and its mini-program.
 */
public interface ApiContext {

    Activity getContext();

    String getAppId();

    MinaInfo getMinaInfo();

    default String getMinaId() {
        return getAppId();
    }

    /** The page the call came from; "" when the container has no page name. */
    default String getPageName() {
        return "";
    }

    /** The api being run; "" when the container does not tell. */
    default String getApiName() {
        return "";
    }
}
