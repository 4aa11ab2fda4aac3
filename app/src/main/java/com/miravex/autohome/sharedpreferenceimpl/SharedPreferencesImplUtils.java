/*
 * Keeps one SharedPreferencesImpl per preference name for the whole process. The first request for
 * a name builds it from the file that SharedPreferencesHelper resolves, and later requests get the
 * same instance back. When the caller passes MODE_MULTI_PROCESS, an existing instance is asked to
 * reload if its file changed.
 */
package com.miravex.autohome.sharedpreferenceimpl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;

public class SharedPreferencesImplUtils {
    /**
     * Keyed by name only, so a later call with a different mode still gets the instance built with
     * the first mode's flags; every access locks on the map itself.
     */
    private static final HashMap<String, SharedPreferencesImpl> sSharedPrefs =
            new HashMap<String, SharedPreferencesImpl>();

    /**
     * 获取 SharedPreferences 实例
     *
     * @param name SharedPreferences 名字
     */
    public static SharedPreferences getSharedPreferences(Application application, String name,
            int mode) {
        SharedPreferencesImpl sp;
        synchronized (sSharedPrefs) {
            sp = sSharedPrefs.get(name);
            if (sp == null) {
                File prefsFile = SharedPreferencesHelper.getSharedPrefsFile(application, name);
                SharedPreferencesImpl spi = new SharedPreferencesImpl(prefsFile, mode);
                sSharedPrefs.put(name, spi);
                // A newly built instance returns here, before the multi-process reload check,
                // because it was just read from its file.
                return spi;
            }
        }
        if ((mode & Context.MODE_MULTI_PROCESS) != 0) {
            // If somebody else (some other process) changed the prefs
            // file behind our back, we reload it.
            sp.startReloadIfChangedUnexpectedly();
        }
        return sp;
    }
}
