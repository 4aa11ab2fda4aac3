package com.pingan.anydoor.sdk.module.loginflow.model;

/**
 * One run of the login flow: its session id and what it was started for.
 */
public class OldViewModel {
    public String sessionId;
    public Object owner;
    public String pluginUid;
    public String url;
    public String title;
    public String params;
    public String from;
}
