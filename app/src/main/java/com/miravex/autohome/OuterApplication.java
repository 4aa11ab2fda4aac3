/*
 * A Tinker application entry point that passes its constructor arguments, including the class
 * names of the delegate application and the loader, to TinkerApplication. getBaseContext peels one
 * ContextWrapper layer off the base context, and SharedPreferences lookups go unchanged to the
 * superclass.
 */
package com.miravex.autohome;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.miravex.autohome.sharedpreferenceimpl.SharedPreferencesImpl;
import com.tencent.tinker.loader.app.TinkerApplication;

import java.util.HashMap;

public class OuterApplication extends TinkerApplication {

    public OuterApplication() {
        super(
                7,
                "com.miravex.autohome.MyApplication",
                "com.tencent.tinker.loader.TinkerLoader",
                false
        );
    }

    @Override
    public Context getBaseContext() {
        return getOriginalBaseContext(super.getBaseContext());
    }

    public static Context getOriginalBaseContext(Context base) {
        // Unwraps exactly one wrapper layer; a context that is not a ContextWrapper is returned as
        // it is.
        return base instanceof ContextWrapper ? ((ContextWrapper)base).getBaseContext() : base;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return super.getSharedPreferences(name, mode);
    }


    private static final HashMap<String, SharedPreferencesImpl> sSharedPrefs = new HashMap<>();

}
