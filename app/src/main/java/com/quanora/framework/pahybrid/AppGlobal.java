package com.quanora.framework.pahybrid;

import android.content.Context;

import com.quanora.framework.pahybrid.db.FinanceDBController;

import java.io.File;

/**
 * The framework's process-wide state: the application context, the web root that modules are
 * unpacked into, and the data that pages keep (in the web cache table).
 */
public class AppGlobal {
    /**
     * The version of the modules that the app ships, sent with update checks.
     */
    public static String versionCode;

    private static final AppGlobal sInstance = new AppGlobal();
    private Context mApplicationContext;

    public static AppGlobal getInstance() {
        return sInstance;
    }

    void init(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public String getWebroot() {
        return new File(mApplicationContext.getFilesDir(), "webroot").getAbsolutePath();
    }

    public boolean setData(String key, String value) {
        return FinanceDBController.getInstance().getWebCacheDao().updateConfig(key, value);
    }

    public String getData(String key) {
        return FinanceDBController.getInstance().getWebCacheDao().getConfig(key);
    }

    public void removeData(String key) {
        FinanceDBController.getInstance().getWebCacheDao().removeConfig(key);
    }

    public boolean clearData() {
        return FinanceDBController.getInstance().getWebCacheDao().clear();
    }
}
