/*
 * An entry Activity that hands its lifecycle steps, key events and SharedPreferences lookups to a
 * LogoActivityProxy built in the constructor. It applies a reset font size to the resources at
 * creation and on every getResources call. In debug builds each lifecycle step logs the
 * milliseconds elapsed since app start, and a static counter records how many times onCreate has
 * run.
 */
package com.miravex.autohome;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calbedor.mainlib.business.resetfontsize.AHResetFontSizeManager;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

public class LogoActivity extends Activity {

    public final static String TAG = "LogoActivity";
    /**
     * Incremented on each onCreate and never reset in this class.
     */
    public static int LogoActivityCreateCount = 0;

    private LogoActivityProxy proxy;

    public LogoActivity() {
        // Built in the constructor so it already exists before any delegating override can be
        // called.
        proxy = new LogoActivityProxy(this, false);
    }

    /**
     * After the guide, with the floating recommend data of the user-info collect: the screen that
     * shows it is a plug-in's, not in this tree, so the app goes on to the main screen.
     */
    public static void goUsinFocollect(Activity activity, String floatingData) {
        // floatingData is not passed on; MainActivity.invoke receives null.
        MainActivity.invoke(activity, null);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return proxy.getSharedPreferences(name, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the proxy and super.onCreate, so resources used during creation already
        // carry the reset font size.
        AHResetFontSizeManager.resetFontSizeCurr(this, super.getResources());

        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.i("super-advert", "LogoActivity#onCreate " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }
        // The proxy is called before super here and in every other lifecycle override.
        proxy.onCreate();
        super.onCreate(savedInstanceState);
        LogoActivityCreateCount++;
    }

    @Override
    protected void onResume() {
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.i("super-advert", "LogoActivity#onResume " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }
        proxy.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.i("super-advert", "LogoActivity#onPause " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }
        proxy.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.i("super-advert", "LogoActivity#onDestroy " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }
        proxy.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // super.dispatchKeyEvent is not called here, so the proxy alone decides how keys are
        // handled and what is returned.
        return proxy.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only to reapply the font reset before super handles the new configuration; the
        // returned value is discarded.
        getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup passes through the font reset, applied to the base resources.
        return AHResetFontSizeManager.resetFontSizeCurr(this, super.getResources());
    }

}
