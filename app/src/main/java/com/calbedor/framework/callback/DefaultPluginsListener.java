/*
 * Adapts plugin-update and report callbacks into overridable hooks. Each public final entry point
 * passes its arguments unchanged to a matching ...Safe method and catches any Throwable it throws,
 * logging it instead of letting it reach the caller. Subclasses override only the ...Safe methods,
 * which are empty here, so a hook that is not overridden does nothing.
 */
package com.calbedor.framework.callback;

import android.util.Log;

import com.calbedor.framework.core.IPluginsListener;

/**
 * Implements two interfaces with the same simple name, one imported from the core package and one
 * from this package, so the second is written with its fully qualified name.
 */
public class DefaultPluginsListener implements IPluginsListener,
        com.calbedor.framework.callback.IPluginsListener {
    public static final String OPTIMUS_EVENT_FILE = "optimus-event.file";
    private static final String TAG = "DefaultPluginsListener";

    @Override
    public final void onPluginsUpdateSuccess(String key, String value, String newPluginPath) {
        // Catching Throwable rather than Exception also keeps Errors raised in subclass code from
        // reaching the caller.
        try {
            onPluginsUpdateSuccessSafe(key, value, newPluginPath);
        } catch (Throwable e) {
            Log.e(TAG, "Call onPluginsUpdateSuccessSafe Excepiotion: " + e.toString());
        }
    }

    public void onPluginsUpdateSuccessSafe(String key, String value, String newPluginPath) {
    }

    @Override
    public final void onPluginsUpdateFailed(String key, String value, String newPluginPath, String errorInfo) {
        try {
            onPluginsUpdateFailedSafe(key, value, newPluginPath, errorInfo);
        } catch (Throwable e) {
            Log.e(TAG, "Call onPluginsUpdateFailedSafe Excepiotion: " + e.toString());
        }
    }

    public void onPluginsUpdateFailedSafe(String key, String value, String newPluginPath, String errorInfo) {
    }

    public final void onReport(int code, String msg) {
        try {
            onReportSafe(code, msg);
        } catch (Throwable e) {
            Log.e(TAG, "Call onReportSafe Excepiotion: " + e.toString());
        }
    }

    /**
     * Deprecated, but onReport still calls it, so an override still takes effect.
     */
    @Deprecated
    public void onReportSafe(int code, String msg) {
    }

    public final void onFailed(int code, String msg) {
        try {
            onFailedSafe(code, msg);
        } catch (Throwable e) {
            Log.e(TAG, "Call onFailedSafe Excepiotion: " + e.toString());
        }
    }

    @Deprecated
    public void onFailedSafe(int code, String msg) {
    }

    public final void onException(int code, String msg, Throwable throwable) {
        try {
            onExceptionSafe(code, msg, throwable);
        } catch (Throwable e) {
            Log.e(TAG, "Call onExceptionSafe Excepiotion: " + e.toString());
        }
    }

    @Deprecated
    public void onExceptionSafe(int code, String msg, Throwable throwable) {
    }
}
