package com.pingan.anydoor.sdk.module.plugin.visittrace;

/**
 * The answer to a visit trace report: whether it was taken, and the server's code or the error.
 */
public interface IVisitTraceCallback {
    void onCallback(boolean success, String msg);
}
