package com.miravex.autohome.sharedpreferenceimpl;

import android.app.Application;

import java.io.File;

/**
 * Where the platform keeps a preferences file: shared_prefs/NAME.xml in the app's data folder.
 */
public class SharedPreferencesHelper {

    public static File getSharedPrefsFile(Application application, String name) {
        File prefsDir = new File(application.getApplicationInfo().dataDir, "shared_prefs");
        return new File(prefsDir, name + ".xml");
    }
}
